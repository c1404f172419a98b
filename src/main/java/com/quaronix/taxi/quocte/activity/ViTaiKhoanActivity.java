/*
 * Runs a wallet screen with three tabs. It fetches the account balance from the server, draws a QR
 * code from the stored authentication string, and keeps a list of scanned cards on the device.
 * Pressing the scan button starts a scan. The scanned text goes from onActivityResult to
 * handleData, which parses it into a BodySCCRequest, and getInfoSCCCard posts that request.
 * setView then shows the card and can append it to mDanhSachSccCards. That list backs mAdapter and
 * is saved as JSON in the "USER" SharedPreferences under a key built from MainActivity.sdt. It is
 * read once in onCreate and rewritten after every save or swipe-delete.
 */
package com.quaronix.taxi.quocte.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.adapter.SccCardAdapter;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.dialog.QRCodeSccCardDialogFragment;
import com.quaronix.taxi.quocte.models.SccCardInfo;
import com.quaronix.taxi.quocte.models.ThongTinGiaoDichOnline;
import com.quaronix.taxi.quocte.models.vitaikhoan.ViCuaToiResponse;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.model.BodySCCRequest;
import com.quaronix.taxi.quocte.networking.model.InfoSCCResponse;
import com.quaronix.taxi.quocte.vn.SharedRefs.SharedPrefManager;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViTaiKhoanActivity extends AppCompatActivity {
    private static final String TAG = ViTaiKhoanActivity.class.getSimpleName();
    /**
     * Starts the card scan through the shared IntentIntegrator.
     */
    private Button btQuetMaThe;
    private Button btLichSuGiaoDich;
    private View viewTraTruoc;
    private View viewTraSau;
    private TextView tvIdKhachHang;
    private TextView tvSoTienKH;
    private TextView tvTienGhiNo;
    private TextView tvTenKH;
    private Toolbar mToolbar;
    SharedPrefManager sharedPref;
    private Context mContext;
    private String chuoiXacThuc = "";
    ImageView qrCode;
    private SharedPreferences sharedPreferences;
    private SwipeMenuListView lvDanhSachSccCard;
    private View mViewQRcode;
    private TextView mContent;
    private TextView tvIdCard;
    private TextView tvTien;
    private TextView tvThoiHan;

    /**
     * 0x0000ffff is 65535. onActivityResult accepts this code as well as the library's own scan
     * request code.
     */
    public final int CUSTOMIZED_REQUEST_CODE = 0x0000ffff;
    private SccCardAdapter mAdapter;
    /**
     * The same list instance is passed to mAdapter, so adding or removing items here and then
     * calling notifyDataSetChanged refreshes the list view without creating a new adapter.
     */
    private List<SccCardInfo> mDanhSachSccCards = null;
    /**
     * handleData sets this from the scanned body's code. setView reads it to fill the card ID text
     * and to build the saved SccCardInfo.
     */
    public String idCard =""; // dùng để lưu vào sharePreference.
    /**
     * Built once in onCreate with a custom capture activity and reused for every scan button
     * press.
     */
    IntentIntegrator integrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitaikhoan);
        mToolbar = (Toolbar) findViewById(R.id.toollbar);
        setSupportActionBar(mToolbar);
        // Turns on the toolbar's up arrow; onOptionsItemSelected answers android.R.id.home by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_vi_tai_khoan));
        sharedPref = new SharedPrefManager(this);
        mContext = this;
        // Card lists are stored in this private "USER" file, not through sharedPref. getLocalData
        // and saveLocalData both depend on this field being set before they run.
        sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // setup tab
        loadTabs();
        // Both account-type layouts start hidden. getMyWallet makes at most one of them visible
        // once the server says which type the account is.
        viewTraTruoc = (View) findViewById(R.id.vitaikhoan_layouttratruoc);
        viewTraTruoc.setVisibility(View.GONE);
        viewTraSau = (View) findViewById(R.id.vitaikhoan_layouttrasau);
        viewTraSau.setVisibility(View.GONE);

        tvIdKhachHang = (TextView) findViewById(R.id.id_vitaikhoan_kh);
        tvSoTienKH = (TextView) findViewById(R.id.sodu_vitaikhoan_kh);
        tvTienGhiNo = (TextView) findViewById(R.id.vitaikhoan_ghino);
        tvTenKH = (TextView) findViewById(R.id.tv_tentaikhoan_kh);
        // The name comes from a static field on MainActivity, so it shows whatever was stored
        // there before this screen opened.
        tvTenKH.setText(MainActivity.username);
        btLichSuGiaoDich = (Button) findViewById(R.id.bt_lsgiaodich);
        qrCode = (ImageView) findViewById(R.id.img_qrcode);
        chuoiXacThuc = sharedPref.getChuoiXacThuc();

        // Chỉ tạo mã QR khi chuỗi xác thực có dạng JSON.
        if (chuoiXacThuc.contains("{") && chuoiXacThuc.contains("}")) {
            // Only the QR image is filled here. If the string has no braces, qrCode keeps whatever
            // the layout gives it.
            xacThucThanhToanOnline(chuoiXacThuc);
        }

        lvDanhSachSccCard = (SwipeMenuListView) findViewById(R.id.lv_danh_ach_scc_card);
        mViewQRcode = (View) findViewById(R.id.view_qrcode_tinh);
        mContent = (TextView) findViewById(R.id.tv_content);
        tvIdCard = (TextView) findViewById(R.id.tv_id_card);
        tvTien = (TextView) findViewById(R.id.tv_tien);
        tvThoiHan = (TextView) findViewById(R.id.tv_thoihan);
        btQuetMaThe = (Button) findViewById(R.id.bt_scan_qr_code);

        //+ QUET MA THE.
        integrator = new IntentIntegrator(this);
        // Lets the scanner follow device rotation; the capture screen is SmallQRCaptureActivity,
        // not the library default.
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(SmallQRCaptureActivity.class);
        btQuetMaThe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (integrator != null) {
                    // The result comes back asynchronously in onActivityResult, not here.
                    integrator.initiateScan();
                }

            }
        });

        Log.d(TAG, "Token: " + MainActivity.mToken);
        // làm mới số dư.
        getMyWallet();

        btLichSuGiaoDich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Click Button.");
                Intent intent = new Intent(ViTaiKhoanActivity.this, LichSuGiaoDichActivity.class);
                ViTaiKhoanActivity.this.startActivity(intent);
            }
        });

        // ########### Lấy dữ liệu SCC CARD  .
        mDanhSachSccCards = new ArrayList<>();

        // Replaces the empty list made on the line above with the list saved for the current
        // MainActivity.sdt. If nothing was saved, it is a new empty list.
        mDanhSachSccCards = getLocalData();
        Log.e("scc_card", "Size: " + mDanhSachSccCards.size());
        mAdapter = new SccCardAdapter(this, mDanhSachSccCards);
        lvDanhSachSccCard.setAdapter(mAdapter);
        lvDanhSachSccCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the card from the list view so the position matches what the adapter
                // shows.
                SccCardInfo scc = (SccCardInfo) lvDanhSachSccCard.getItemAtPosition(position);
                Gson gson = new Gson();
                // Shows the card's stored request body, not its balance, as JSON. This is the same
                // shape of data a scan parses in handleData.
                String response = gson.toJson(scc.getBodyRequest());
                showDialog(response);
            }
        });
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The menu has a single delete item, so a swipe action can only arrive at
                // onMenuItemClick with index 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(170);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_trash);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lvDanhSachSccCard.setMenuCreator(creator);
        lvDanhSachSccCard.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        Log.d(TAG, "onMenuItemClick: clicked item " + index + " " + position);
                        // Removes the card from memory, refreshes the list, and then writes the
                        // shortened list back. If saving came first, the deleted card would return
                        // on the next getLocalData.
                        mDanhSachSccCards.remove(position);
                        mAdapter.notifyDataSetChanged();
                        saveLocalData(mDanhSachSccCards);
                        break;
                    case 1:
                        Log.d(TAG, "onMenuItemClick: clicked item " + index);
                        break;
                }
                // Returning false lets the swipe menu close after the action.
                return false;
            }
        });
    }

    /**
     * Encodes the whole authentication string into a square QR bitmap 300dp on each side,
     * converted to pixels with MainActivity.getPixelsFromDp, and shows it in qrCode.
     */
    public void xacThucThanhToanOnline(String chuoi) {
        Gson gson = new Gson();
        ThongTinGiaoDichOnline thongTinGiaoDichOnline = gson.fromJson(chuoi, ThongTinGiaoDichOnline.class);

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(chuoi, BarcodeFormat.QR_CODE, MainActivity.getPixelsFromDp(getBaseContext(), 300), MainActivity.getPixelsFromDp(getBaseContext(), 300));
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrCode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // If encoding fails, the stack trace is printed and qrCode is left unchanged.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * setup tab
     */
    public void loadTabs() {
        // A TabHost found by ID must have setup() called before addTab. Tags t1 to t3 match
        // content views tab1 to tab3 in order.
        final TabHost tab = (TabHost) findViewById(android.R.id.tabhost);
        tab.setup();

        TabHost.TabSpec spec = tab.newTabSpec("t1"); // tab id
        spec.setContent(R.id.tab1); // layout id
        spec.setIndicator("CARD"); // tab title
        tab.addTab(spec);

        spec = tab.newTabSpec("t2");
        spec.setContent(R.id.tab2);
        spec.setIndicator("THANH TOÁN");
        tab.addTab(spec);
        spec = tab.newTabSpec("t3");
        spec.setContent(R.id.tab3);
        spec.setIndicator("SCC CARD");
        tab.addTab(spec);

        // Index 0 is the "CARD" tab, so it shows first.
        tab.setCurrentTab(0); // default's tab

        tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Listens only to log the tag and index of the chosen tab; switching tabs loads no
                // data.
                String tabName = "Tab tag = " + tabId + "; index =" + tab.getCurrentTab();

                Log.d(TAG, " Select tab : " + tabName);
            }
        });
    }

    public void getMyWallet() {
        // Each call builds a new client whose connect, read and write timeouts are each 2000
        // seconds.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(2000, TimeUnit.SECONDS)
                .readTimeout(2000, TimeUnit.SECONDS)
                .writeTimeout(2000, TimeUnit.SECONDS)
                .build();
        // Sends a GET request to /auth/vitaikhoan on the configured GPS server, with
        // MainActivity.mToken in the "token" header and a fixed companyId query parameter. The
        // JSON reply is parsed into a ViCuaToiResponse.
        AndroidNetworking
                .get("http://" + Config.GPS_SERVER + ":" + Config.GPS_SERVER_PORT + "/auth/vitaikhoan")
                .addHeaders("token", MainActivity.mToken)
                .addQueryParameter("companyId", "6DFA")
                .setTag("test")
                .setPriority(Priority.LOW)
                .setOkHttpClient(okHttpClient)  // passing a custom okHttpClient
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    // Logs only timing and byte counts for the request; it has no effect on the
                    // UI.
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis);
                        Log.d(TAG, " bytesSent : " + bytesSent);
                        Log.d(TAG, " bytesReceived : " + bytesReceived);
                        Log.d(TAG, " isFromCache : " + isFromCache);
                    }
                })
                .getAsObject(ViCuaToiResponse.class, new ParsedRequestListener<ViCuaToiResponse>() {
                    @Override
                    public void onResponse(ViCuaToiResponse result) {
                        Log.d(TAG, "Số dư ví tài khoản: " + result.getSoTien());
                        Log.d(TAG, "Type: " + result.getType());
                        Log.d(TAG, "Mã CODE: " + result.getMaCode());
                        Log.d(TAG, "Giới hạn ghi nợ: " + result.getGioiHanGhiNo());
                        Log.d(TAG, "Số tiền ghi nợ: " + result.getSoTienDaNo());
                        Log.d(TAG, "Message: " + result.getMessage());
                        tvIdKhachHang.setText(result.getMaCode());
                        // Type 0 shows viewTraTruoc and type 1 shows viewTraSau. Any other value
                        // leaves both hidden, as onCreate left them.
                        if (result.getType() == 0) {
                            viewTraTruoc.setVisibility(View.VISIBLE);
                        } else if (result.getType() == 1) {
                            viewTraSau.setVisibility(View.VISIBLE);
                        }
                        // Both amounts use German number grouping. For example, a balance of
                        // 1500000 is shown as "1.500.000 VND".
                        tvSoTienKH.setText(convertMoney(Double.valueOf(result.getSoTien())) + " VND");
                        String soTienGhiNo = convertMoney((double) result.getSoTienDaNo()) + " VND";
                        tvTienGhiNo.setText(soTienGhiNo);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Any network or parse error only shows a short toast. The text views keep
                        // their layout defaults.
                        Toast.makeText(mContext, "Lỗi kết nối!", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    //+ Scan code.

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // ZONE :: PROCESS ZXING RESPONSE.
        if (requestCode == CUSTOMIZED_REQUEST_CODE || requestCode == IntentIntegrator.REQUEST_CODE) {
            // The extra toast appears only for the custom code, not for the library's default scan
            // code.
            if (requestCode == CUSTOMIZED_REQUEST_CODE) {
                Toast.makeText(this, "REQUEST_CODE = " + requestCode, Toast.LENGTH_LONG).show();
            }

            // A null content means the scanner closed without a result, for example when the user
            // backs out.
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);
            if (result.getContents() == null) {
                Log.d("MainActivity", "Cancelled scan");
                Toast.makeText(this, "Đã hủy ", Toast.LENGTH_LONG).show();

            } else {
                Log.d("MainActivity", "Scanned");


                Log.d("MainActivity", "Scanned: " + result.getContents());
                handleData(result.getContents());
            }
            // Scan results return here, so super.onActivityResult only sees other request codes.
            return;
        }
        // END ZONE.

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one QR dialog
     * is attached. addToBackStack lets Back dismiss it.
     */
    private void showDialog(String quickResponse) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = new QRCodeSccCardDialogFragment(mContext, quickResponse);
        newFragment.show(ft, "dialog");
    }

    // ##########################  SCC CARD.

    private void handleData(String response) {
        // The JSON parse, the request and reading body.getCode() all sit in one try block, so any
        // exception among them ends in the "no data" toast.
        Gson gson = new Gson();
        BodySCCRequest body = new BodySCCRequest();
        try {
            body = gson.fromJson(response, BodySCCRequest.class);

            // enqueue returns at once and its callback runs later on the main thread. idCard is
            // therefore set on the next line before setView reads it.
            getInfoSCCCard(body);

            idCard = body.getCode();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Không tìm thấy DATA.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Posts the scanned body through the Retrofit API service with MainActivity.mToken. Only a
     * successful HTTP reply whose body has status 1 reaches setView.
     */
    public void getInfoSCCCard(BodySCCRequest jsonBody) {
        Log.e("scc_card", "Body: " + new Gson().toJson(jsonBody));
        API.getAPIService().getInfoSCCCard(MainActivity.mToken, jsonBody).enqueue(new Callback<InfoSCCResponse>() {
            @Override
            public void onResponse(Call<InfoSCCResponse> call, Response<InfoSCCResponse> response) {
                if (response.isSuccessful()) {
                    // Any other status shows the server's message in the error dialog. If the body
                    // is null, the dialog shows the fixed "not found" text.
                    if (response.body() != null && response.body().getStatus() == 1) {
                        Log.e("scc_card", "response: " + new Gson().toJson(response.body()));
                        // Every outcome hides mViewQRcode, whether it is success, a bad status, an
                        // HTTP error or a failure.
                        mViewQRcode.setVisibility(View.GONE);
                        setView(response.body(),jsonBody);
                    } else {
                        showDialogThongBaoTheKhongHopLe(response.body() != null ? response.body().getMessage() : "Không tìm thấy DATA.");
                        mViewQRcode.setVisibility(View.GONE);
                    }
                } else {
                    mViewQRcode.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Không tìm thấy DATA.", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<InfoSCCResponse> call, Throwable t) {
                mViewQRcode.setVisibility(View.GONE);
                Toast.makeText(mContext, "Lỗi kết nối!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fills the card detail views first, then decides whether the card may be saved. Saving is
     * refused if it is a duplicate or if the server sent a message. A zero or negative balance
     * only shows a toast. Otherwise a confirmation dialog is shown.
     */
    private void setView(InfoSCCResponse response,BodySCCRequest bodyRequest) {
        Log.d("MainActivity", "Data: " + response.getId() + " / " + response.getMoney() + " / " + response.getLimit());

        tvIdCard.setText(idCard);
        tvTien.setText(convertMoney(response.getMoney()) + " VND");
        // Keeps only the text before the first "T" of the limit timestamp and reverses its
        // dash-separated parts into slash form.
        tvThoiHan.setText(convertToNgayThangNam(response.getLimit().split("T")[0]));

        SccCardInfo theLuu = new SccCardInfo(idCard, response.getMoney(), convertToNgayThangNam(response.getLimit().split("T")[0]), response.getMessage(),bodyRequest);
        boolean biTrung = false;
        // IDs are compared ignoring case, so "abc" and "ABC" count as the same card. The loop does
        // not stop early, but the flag only needs one match.
        for (SccCardInfo item : mDanhSachSccCards) {
            if (theLuu.getmIdCard().equalsIgnoreCase(item.getmIdCard())) {
                Log.e("scc_card", "lỗi");
                biTrung = true;

            }
        }
        if (biTrung) {
            Toast.makeText(mContext, "Thẻ đã được lưu. Vui lòng kiểm tra lại.", Toast.LENGTH_LONG).show();
        } else {
            // A non-empty server message blocks saving even when the balance is positive.
            if (!response.getMessage().equals("")) {
                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                if (response.getMoney() > 0) {

                    AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(mContext);
                    alertDialog2.setTitle("Thông tin thẻ");
                    alertDialog2.setMessage(" ID Card: " + idCard +
                            "\n\rTiền: " + convertMoney(response.getMoney()) + " VND" +
                            "\n\rThời hạn: " + theLuu.getmThoiHan());

                    // Not cancelable, so the user must pick Close or Save.
                    alertDialog2.setCancelable(false);

                    alertDialog2.setNegativeButton(
                            getString(R.string.btn_close),
                            new DialogInterface.OnClickListener() {
                                // Close only dismisses the dialog, so nothing is stored.
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            });
                    alertDialog2.setPositiveButton("Lưu",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // The card is added only when Save is pressed. The whole list
                                    // is then saved again, so the new card survives restarts.
                                    mDanhSachSccCards.add(theLuu);
                                    mAdapter.notifyDataSetChanged();
                                    saveLocalData(mDanhSachSccCards);
                                }
                            });
                    alertDialog2.show();

                } else {
                    Toast.makeText(mContext, "Thẻ hết tiền", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    // DATA.
    public List<SccCardInfo> getLocalData() {
        Gson gson = new Gson();
        // The key joins a fixed prefix with MainActivity.sdt, so each value of sdt has its own
        // saved list. If nothing is stored, the empty default leads to a new empty list.
        String jsonString = sharedPreferences.getString("LIST_SCC_CARD_" + MainActivity.sdt, "");
        Log.e("scc_card", jsonString);
        if (jsonString.isEmpty()) {
            return new ArrayList<>();
        }
        // A TypeToken is needed so Gson builds SccCardInfo elements rather than generic maps.
        Type listType = new TypeToken<List<SccCardInfo>>() {
        }.getType();
        List<SccCardInfo> cardList = gson.fromJson(jsonString, listType);
        if (cardList.size() > 0) {
            Log.e("scc_card", "Item [0] " + cardList.get(0).getmIdCard());
        }
        return cardList;
    }

    /**
     * Serializes the whole list and overwrites the stored value under the same key that
     * getLocalData reads. Because commit writes synchronously, the data is on disk when this
     * returns.
     */
    public void saveLocalData(List<SccCardInfo> mList) {
        Gson gson = new Gson();
        String json = gson.toJson(mList);

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString("LIST_SCC_CARD_" + MainActivity.sdt, json);
        prefsEditor.commit();
    }

//  Format convert

    public static String convertToNgayThangNam(String date_yyyy_mm_dd) {
        // Splits on "-" and puts each new token in front of what has been built so far. For
        // example, "a-b-c" becomes "a", then "b/a", then "c/b/a". An input with no dash comes back
        // unchanged, and an empty input gives "".
        StringTokenizer tokenizer = new StringTokenizer(date_yyyy_mm_dd, "-");
        String dateInddMMYYYY = "";
        while (tokenizer.hasMoreTokens()) {
            Log.e("Reversed", "[Before] Reverse: " + dateInddMMYYYY);
            dateInddMMYYYY = tokenizer.nextToken() + (dateInddMMYYYY.equals("") ? "" : "/") + dateInddMMYYYY;
            Log.e("Reversed", "[After] Reverse: " + dateInddMMYYYY);
        }
        return dateInddMMYYYY;
    }

    public String convertMoney(Double soTien) {
        // Locale.GERMAN groups thousands with "." and uses "," for decimals. For example,
        // 1234567.5 becomes "1.234.567,5".
        return NumberFormat.getNumberInstance(Locale.GERMAN).format(soTien);

    }

    /**
     * Shows a custom centered dialog, as wide as the screen, that displays the given message. Its
     * OK button and outside taps or Back both dismiss it. The dim level is light, at 0.2.
     */
    public void showDialogThongBaoTheKhongHopLe(String message) {
        // ZONE :: SET GIA TRI.
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_base_layout, null);
        TextView mThongBao = (TextView) dialoglayout.findViewById(R.id.ed_ghichu);
        mThongBao.setText(message);
        Button mDongY = (Button) dialoglayout.findViewById(R.id.bt_ok);
        // END ZONE.

        // ZONE :: THIET LAP DIA;OG.
        final Dialog dialog = new Dialog(ViTaiKhoanActivity.this, R.style.MaterialDialogNhapMaGioiThieu);

        mDongY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialoglayout);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setDimAmount((float) 0.2);

        dialog.show();
        // END ZONE.

    }

    /**
     * Shows a stored card's ID, balance and expiry in a custom dialog with a heavier dim of 0.75.
     * It can be dismissed with Close, the btSave button or, since it is cancelable, with Back.
     */
    public void showDialogBaoLuu(SccCardInfo cards) {

        // ZONE :: SET GIA TRI.
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_scc_card_bao_save, null);
        TextView tvIdCard = (TextView) dialoglayout.findViewById(R.id.tv_id_card);
        TextView tvTienTrongThe = (TextView) dialoglayout.findViewById(R.id.tv_tien_trong_the);
        TextView tvThoihan = (TextView) dialoglayout.findViewById(R.id.tv_thoihan);

        tvIdCard.setText(cards.getmIdCard());
        // The card's money is boxed with Double.valueOf so it can go through convertMoney, like
        // the balance in getMyWallet.
        tvTienTrongThe.setText(convertMoney(Double.valueOf(cards.getmMoney())) + " VND");
        tvThoihan.setText(cards.getmThoiHan());
        Button mClose = (Button) dialoglayout.findViewById(R.id.bt_close);
        Button btSave = (Button) findViewById(R.id.btSave);

        // END ZONE.

        // ZONE :: THIET LAP DIA;OG.
        final Dialog dialog = new Dialog(mContext, R.style.MaterialDialogNhapMaGioiThieu);

        dialog.setContentView(dialoglayout);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setDimAmount((float) 0.75);
        // btSave is looked up from the activity's layout by findViewById, not from dialoglayout,
        // and its click also just dismisses the dialog.
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // END ZONE.
    }


}
