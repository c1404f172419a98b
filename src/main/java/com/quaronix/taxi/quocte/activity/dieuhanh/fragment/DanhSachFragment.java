/*
 * Shows the logged-in TaiXe records in a list that refreshes from the server on a timer, and lets
 * the dispatcher send a car or open per-driver actions. onCreateView wires the sort radio buttons,
 * the seat-count and XepTaiType spinners and the dispatch button, then starts the loads of
 * XepTaiType, VungXepTai and TaiXe data and schedules the refresh. Each TaiXe fetch rebuilds the
 * adapter from mListTaiXe and reattaches the item-click handler, which opens a detail Dialog
 * indexed into that same list. The timer is cancelled in onStop and recreated in onResume, and the
 * chosen sort order persists in SharedPrefs under SORT_TYPE.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.DanhSachTaiAdapter;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.LoaiXepTaiAdapter;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.SoChoAdapter;
import com.quaronix.taxi.quocte.activity.dieuhanh.dialog.HuyXepTaiDialog;
import com.quaronix.taxi.quocte.activity.dieuhanh.dialog.XepTaiDialog;
import com.quaronix.taxi.quocte.models.SoCho;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.ApiDataService;
import com.quaronix.taxi.quocte.networking.model.Location;
import com.quaronix.taxi.quocte.networking.model.YeuCauXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.BasicResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaiXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaiXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TheoDoiXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TheoDoiXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.VungXepTai;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.VungXepTaiResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiType;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiTypeResponse;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Several fields are set only from asynchronous callbacks and stay null until their response
 * arrives: mListTaiXe, mListVungXepTai, xepTaiTypes, mListLoaiXepTai and xepTaiAdapter.
 */
public class DanhSachFragment extends Fragment {

    /**
     * SORT_TYPE is the SharedPrefs key; these two constants are the values stored under it, which
     * onCreateView compares to decide which radio button to check.
     */
    public static final String SORT_THU_TU_TAI = "SORT_THU_TU_TAI";
    public static final String SORT_LOAI_XEP_TAI = "SORT_LOAI_XEP_TAI";
    public static String SORT_TYPE = "SORT_TYPE";

    private Context context;
    private ListView lvDSXepTai;
    private DanhSachTaiAdapter xepTaiAdapter = null;
    /**
     * Holds only entries whose getIsLogin() is true, in the order chosen at fetch time; the
     * adapter and the item-click handler both index into it, and each refresh replaces it with a
     * new list rather than changing it in place.
     */
    private List<TaiXe> mListTaiXe;
    /**
     * Null means no refresh is scheduled; capNhatXepTai and onStop rely on that to keep at most
     * one Timer alive.
     */
    private Timer timer = null;
    XepTaiDialog xepTaiDialog;
    HuyXepTaiDialog huyXepTaiDialog;
    private List<VungXepTai> mListVungXepTai;
    /**
     * Static, so the first VungXepTai from the latest successful load is reachable from other
     * classes and outlives this fragment instance.
     */
    public static VungXepTai vungXepTai;
    private List<TheoDoiXe> mListXepTai;
    private RadioButton rdLoaiXepTai;
    private RadioButton rdThuTuTai;

    /**
     * Display format for the detail dialog; formatForAPI below parses the server strings before
     * they are reformatted with this one.
     */
    @SuppressLint("SimpleDateFormat")
    DateFormat formatForDate = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
    @SuppressLint("SimpleDateFormat")
    DateFormat formatForAPI = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private Spinner spLoaiXepTai, spSoCho;
    private Button btDieuXe;
    /**
     * Backs the spLoaiXepTai spinner, so dieuXe uses the spinner position as a direct index into
     * it; mListLoaiXepTai is a separate copy handed to XepTaiDialog.
     */
    private List<XepTaiType> xepTaiTypes;
    private List<XepTaiType> mListLoaiXepTai;
    /**
     * Seat-count options for spSoCho, where value 0 is the option sent as 0 by dieuXe.
     */
    private List<SoCho> soCho = new ArrayList<>();

    /**
     * Filled once per instance; with the retained instance the same list is reused by every
     * rebuilt view.
     */
    public DanhSachFragment() {
        soCho.add(new SoCho(0, "Bất kỳ"));
        soCho.add(new SoCho(4, "4 chỗ"));
        soCho.add(new SoCho(7, "7 chỗ"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its lists and timer, across configuration changes; only the
        // views are rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_danh_sach_dieu_hanh, container, false);
        spLoaiXepTai = view.findViewById(R.id.sp_loaixeptai);
        spSoCho = view.findViewById(R.id.sp_soCho);
        btDieuXe = view.findViewById(R.id.bt_xeptai);
        btDieuXe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; the negative button carries the "Đồng ý" label and
                // is the one that calls dieuXe, while the positive "Hủy" button only dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Điều xe");
                builder.setMessage("Bạn có chắc chắn muốn thực hiện thao tác điều xe?");
                builder.setNegativeButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dieuXe();
                    }
                });
                builder.setPositiveButton("Hủy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();

            }
        });
        lvDSXepTai = view.findViewById(R.id.lv_danhsachxeptai);
        rdLoaiXepTai = view.findViewById(R.id.rdLoaiXT);
        // Fires both when this button becomes checked and when it becomes unchecked, so switching
        // sort order makes each radio listener start a TaiXe fetch; only the newly checked one
        // writes SORT_TYPE.
        rdLoaiXepTai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getTaiXe();
                if (isChecked) {
                    SharedPrefs.getInstance().put(SORT_TYPE, SORT_LOAI_XEP_TAI);
                }
            }
        });

        rdThuTuTai = view.findViewById(R.id.rdThuTu);
        rdThuTuTai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getTaiXe();
                if(isChecked){
                    SharedPrefs.getInstance().put(SORT_TYPE, SORT_THU_TU_TAI);
                }
            }
        });
        // Restoring the saved choice with setChecked triggers the listeners above, which fetch
        // TaiXe data and write the same value back. With no saved value neither button is checked
        // and fetched lists keep server order.
        String typeSort = SharedPrefs.getInstance().get(SORT_TYPE, String.class);
        if(typeSort!=null){
            if(typeSort.equals(SORT_THU_TU_TAI)){
                rdThuTuTai.setChecked(true);
            }else if(typeSort.equals(SORT_LOAI_XEP_TAI)){
                rdLoaiXepTai.setChecked(true);
            }
        }
        SoChoAdapter soChoAdapter = new SoChoAdapter(getContext(),
                android.R.layout.select_dialog_item, soCho);
        spSoCho.setAdapter(soChoAdapter);
        // Each of these loads is asynchronous, so responses can arrive in any order; the radio
        // buttons are already restored when getTaiXe's response reads them, and capNhatXepTai
        // schedules the first timed refresh one second later.
        getLoaiXepTai();
        getAllVungXepTai();
        getTaiXe();
        capNhatXepTai();
        return view;
    }


    /**
     * Builds one DieuXe request for a single car from the activity's current location, the
     * selected seat count and the selected XepTaiType, then sends it with the activity's token;
     * without a current location it shows a toast and sends nothing.
     */
    private void dieuXe() {
        Log.e("DIEUXe", "OK");
        if (DieuHanhActivity.currentLocation == null) {
            Toast.makeText(getContext(), "Không thể điều xe", Toast.LENGTH_LONG).show();
            return;
        }
        Log.e("Location", DieuHanhActivity.currentLocation.getLatitude() + "," + DieuHanhActivity.currentLocation.getLongitude());
        DieuXe dieuXe = new DieuXe();
        YeuCauXe yeuCau = new YeuCauXe();
        // Both branches send the selected value unchanged: position 2 gives 7, position 0 gives 0.
        if (soCho.get(spSoCho.getSelectedItemPosition()).getValue() != 0) {
            yeuCau.setSoCho(soCho.get(spSoCho.getSelectedItemPosition()).getValue());
        } else {
            yeuCau.setSoCho(0);
        }
        yeuCau.setSoLuongXe(1);
        yeuCau.setLoaiXe("");
        List<YeuCauXe> yeuCauXes = new ArrayList<>();
        yeuCauXes.add(yeuCau);
        dieuXe.setYeuCauXe(yeuCauXes);
        Location location = new Location();
        location.setLat(DieuHanhActivity.currentLocation.getLatitude());
        location.setLng(DieuHanhActivity.currentLocation.getLongitude());
        dieuXe.setAddressStart(location);
        // Without userInfo the phone is the literal "0" and the customer name is empty.
        if (DieuHanhActivity.userInfo != null) {
            dieuXe.setPhone(DieuHanhActivity.userInfo.getUsername());
            dieuXe.setCustomerName("ĐHV: " + DieuHanhActivity.userInfo.getDisplayName());
        } else {
            dieuXe.setPhone("0");
            dieuXe.setCustomerName("");
        }
        // If xepTaiTypes has not loaded, neither vungDieuXe nor note is set. When the selected
        // name equals LOAI_XEP_TAI_ALL, vungDieuXe becomes empty and note stays unset; otherwise
        // that name goes into both.
        if (xepTaiTypes != null) {
            if (!xepTaiTypes.get(spLoaiXepTai.getSelectedItemPosition()).getName().equals(DieuHanhActivity.LOAI_XEP_TAI_ALL)) {
                dieuXe.setVungDieuXe(xepTaiTypes.get(spLoaiXepTai.getSelectedItemPosition()).getName());
                dieuXe.setNote(xepTaiTypes.get(spLoaiXepTai.getSelectedItemPosition()).getName());
            } else {
                dieuXe.setVungDieuXe("");
            }
        }
        dieuXe.setFinish(1);

        ApiDataService apiDataService = API.getAPIService();
        // enqueue returns at once; the result arrives later in the callback below.
        apiDataService.dieuXe(DieuHanhActivity.token, dieuXe).enqueue(new Callback<DieuXeResponse>() {
            @Override
            public void onResponse(Call<DieuXeResponse> call, Response<DieuXeResponse> response) {
                // Only the first DieuXe in the response is read; an empty list or an unsuccessful
                // HTTP status shows nothing, and an idCuoc of 0 is reported as failure.
                if (response.isSuccessful()) {
                    if (response.body().getListDieuXe().size() > 0) {
                        DieuXe dieuXe = response.body().getListDieuXe().get(0);
                        if (dieuXe.getIdCuoc() == 0) {
                            Toast.makeText(getContext(), "Điều xe không thành công!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "Điều xe thành công ID Cuốc: " + dieuXe.getIdCuoc(), Toast.LENGTH_LONG).show();

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DieuXeResponse> call, Throwable t) {
                Toast.makeText(getContext(), getString(R.string.vui_long_lien_he_quan_tri_vien), Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Removes any fragment tagged "dialog" and shows a new XepTaiDialog in the same transaction,
     * added to the back stack so Back pops it; the cached XepTaiType and VungXepTai lists passed
     * in are null if their loads have not finished.
     */
    private void dialogXepTai(TaiXe taiXe, Dialog dialog) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        xepTaiDialog = new XepTaiDialog(taiXe, mListLoaiXepTai, mListVungXepTai, dialog);
        xepTaiDialog.show(ft, "dialog");

    }

    /**
     * Same remove-then-show sequence as dialogXepTai, for a HuyXepTaiDialog that receives the
     * TaiXe and the detail Dialog.
     */
    private void dialogHuyXepTai(TaiXe taiXe, Dialog dialog) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        huyXepTaiDialog = new HuyXepTaiDialog(taiXe, dialog);
        huyXepTaiDialog.show(ft, "dialog");

    }

    private void getXepTai() {
        API.getAPIService().layDanhSachTai(DieuHanhActivity.token).enqueue(new Callback<TheoDoiXeResponse>() {
            @Override
            public void onResponse(Call<TheoDoiXeResponse> call, Response<TheoDoiXeResponse> response) {
                if (response.isSuccessful()) {
                    mListXepTai = new ArrayList<>();
                    List<TaiXe> taiXes = new ArrayList<>();
                    List<TheoDoiXe> taiXeServer = response.body().getListTheoDoiXe();

                    for (int i = 0; i < taiXeServer.size(); i++) {
                        for (int j = 0; j < mListTaiXe.size(); j++) {
                            if (taiXeServer.get(i).getSoTai().equals(mListTaiXe.get(j).getTaxiId())) {
                                taiXeServer.get(i).setDriverName(mListTaiXe.get(j).getTenTaiXe());
                                taiXeServer.get(i).setDriverPhone(mListTaiXe.get(j).getPhone());
                                taiXeServer.get(i).setLoaiXepTai(mListTaiXe.get(j).getKhuVucHoatDong());
                                taiXeServer.get(i).setBusy(mListTaiXe.get(j).getIsBusy());
                            }
                        }


                    }

                    for (TheoDoiXe xe : taiXeServer) {
                        if (xe.isLogin()) {
                            mListXepTai.add(xe);
                        }
                    }
                    if (rdThuTuTai.isChecked()) {
                        Collections.sort(mListXepTai, TheoDoiXe.thuTuTaiComparator);
                        Log.e("SORT", "Thứ tự tài");
                    } else if (rdLoaiXepTai.isChecked()) {
                        Collections.sort(mListXepTai, TheoDoiXe.loaiXepTaiComparator);
                        Log.e("SORT", "Loại xếp tài");
                    }
                    xepTaiAdapter = new DanhSachTaiAdapter(getContext(), R.layout.item_danh_sach_xeo_tai, mListTaiXe);
                    lvDSXepTai.setAdapter(xepTaiAdapter);

                    setClickXepTaiAdapter();
                }
            }

            @Override
            public void onFailure(Call<TheoDoiXeResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }

    /**
     * Fetches all TaiXe records, keeps those with getIsLogin() true, sorts them by the checked
     * radio button, then rebuilds the adapter and reattaches the click handler; it is called from
     * both radio listeners, onCreateView and every timer tick.
     */
    private void getTaiXe() {
        API.getAPIService().getDanhSachTaiXe(DieuHanhActivity.token).enqueue(new Callback<TaiXeResponse>() {
            @Override
            public void onResponse(Call<TaiXeResponse> call, Response<TaiXeResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getmListTaiXe() != null) {
                        mListTaiXe = new ArrayList<>();
                        List<TaiXe> mList = response.body().getmListTaiXe();
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getIsLogin()) {
                                mListTaiXe.add(mList.get(i));
                            }
                        }
                        // With neither button checked the server order is kept.
                        if (rdThuTuTai.isChecked()) {
                            Collections.sort(mListTaiXe, TaiXe.thuTuTaiComparator);
                            Log.e("SORT", "Thứ tự tài");
                        } else if (rdLoaiXepTai.isChecked()) {
                            // Two passes: Collections.sort is stable, so after the second sort any
                            // entries that tie under loaiXepTaiComparator keep the order
                            // thuTuTaiComparator gave them in the first pass.
                            Collections.sort(mListTaiXe, TaiXe.thuTuTaiComparator);
                            Collections.sort(mListTaiXe, TaiXe.loaiXepTaiComparator);
                            Log.e("SORT", "Loại xếp tài");
                        }

                        // A new adapter is built on every refresh, so the click handler has to be
                        // attached again each time; setClickXepTaiAdapter reads xepTaiAdapter,
                        // which is non-null only from this point.
                        xepTaiAdapter = new DanhSachTaiAdapter(getContext(), R.layout.item_danh_sach_xeo_tai, mListTaiXe);
                        lvDSXepTai.setAdapter(xepTaiAdapter);
                        setClickXepTaiAdapter();
                    } else {
                        // A null list leaves mListTaiXe empty and the list view keeps the adapter
                        // it already had.
                        mListTaiXe = new ArrayList<>();
                    }
                } else {
                    DieuHanhActivity.showToastLoi();
                }
            }

            @Override
            public void onFailure(Call<TaiXeResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }

    /**
     * The null check makes the calls from onCreateView and onResume share one Timer. The first
     * tick runs one second after scheduling and then every five seconds; the task runs on the
     * Timer's own thread and only enqueues the request, and Retrofit on Android delivers the
     * callback on the main thread where the views are touched.
     */
    private void capNhatXepTai() {
        if (timer == null) {
            timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    getTaiXe();
                }
            };
            timer.schedule(tt, 1000, 5000);
        }
    }

    /**
     * Installs the handler on the current adapter; each click builds a new detail Dialog for the
     * TaiXe at that position in mListTaiXe.
     */
    private void setClickXepTaiAdapter() {
        xepTaiAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.activity_thong_tin_xep_tai);
                // Stretches the dialog to the screen width while its height follows the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                Button btXepTai = (Button) dialog.findViewById(R.id.btXepTai);
                TextView tvSoTai = (TextView) dialog.findViewById(R.id.tvSoTai);
                TextView tvBienSo = (TextView) dialog.findViewById(R.id.tvBienSo);
                TextView tvModelXe = (TextView) dialog.findViewById(R.id.tvModelXe);
                TextView tvSoCho = (TextView) dialog.findViewById(R.id.tvSoCho);
                TextView tvTenTaiXe = (TextView) dialog.findViewById(R.id.tvTenTaiXe);
                TextView tvSdt = (TextView) dialog.findViewById(R.id.tvSDT);
                tvSdt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                // The menu is shown only from the click handler below, after the number passes
                // isValidPhone.
                tvSdt.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        MenuItem doCall = menu.add("Gọi");
                        MenuItem doSendSms = menu.add("Nhắn tin");

                        doCall.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // ACTION_DIAL opens the dialer with the number filled in; the user
                                // still has to place the call.
                                Uri number = Uri.parse("tel:" + tvSdt.getText());
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                                startActivity(callIntent);

                                return true;
                            }
                        });
                        doSendSms.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                Uri uri = Uri.parse(String.format("smsto:%s", tvSdt.getText()));
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                // Targets the package DieuHanhActivity reports as the default SMS
                                // app instead of letting the system pick a handler.
                                intent.setPackage(DieuHanhActivity.getDefaultSmsAppPackageName(getContext()));
                                startActivity(intent);

                                return true;
                            }
                        });
                    }
                });
                tvSdt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Validates the text set from getPhone() below, read at click time.
                        if (DieuHanhActivity.isValidPhone(tvSdt.getText().toString())) {
                            v.showContextMenu();
                        } else {
                            Toast.makeText(getContext(), "Số điện thoại không hợp lệ để thực hiện gọi hoặc nhắn tin", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                TextView tvTGDinhVi = (TextView) dialog.findViewById(R.id.tvTGDinhVi);
                TextView tvTGTablet = (TextView) dialog.findViewById(R.id.tvTGTablet);
                // Read within the click itself, so it is the same entry the display fields below
                // read from that position.
                final TaiXe taiXe = mListTaiXe.get(position);
                tvSoTai.setText(mListTaiXe.get(position).getTaxiId());
                tvBienSo.setText(mListTaiXe.get(position).getBienSo());
                tvModelXe.setText(mListTaiXe.get(position).getLoaiXe());
                tvSoCho.setText("" + mListTaiXe.get(position).getSoCho());
                tvTenTaiXe.setText(mListTaiXe.get(position).getTenTaiXe());
                tvSdt.setText(mListTaiXe.get(position).getPhone());
                Date dateTablet = null;
                Date dateDinhVi = null;
                // Both timestamps share one try block: if the tablet value fails to parse, the
                // device value is never parsed and both fields show empty, while a failure on the
                // device value alone still leaves the tablet time displayed.
                try {
                    dateTablet = formatForAPI.parse(mListTaiXe.get(position).getTabletUpdate());
                    dateDinhVi = formatForAPI.parse(mListTaiXe.get(position).getDeviceUpdate());

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Turns the server form yyyy-MM-dd'T'HH:mm:ss into HH:mm:ss dd/MM/yyyy; an
                // unparsed value shows as empty text.
                tvTGDinhVi.setText(dateDinhVi != null ? formatForDate.format(dateDinhVi) : "");
                tvTGTablet.setText(dateTablet != null ? formatForDate.format(dateTablet) : "");

                btXepTai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The driver the dialog shows: a refresh every 5 s may reorder mListTaiXe.
                        dialogXepTai(taiXe, dialog);
                    }
                });

                Button btHuyXepTai = (Button) dialog.findViewById(R.id.btHuyXepTai);
                btHuyXepTai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHuyXepTai(taiXe, dialog);
                    }
                });
                // TRANG_THAI_XE_XEP_TAI shows both buttons, TRANG_THAI_XE_ROI shows only btXepTai,
                // and any other getTrangThai() value hides both.
                if (mListTaiXe.get(position).getTrangThai().equals(DieuHanhActivity.TRANG_THAI_XE_XEP_TAI)) {
                    btXepTai.setVisibility(View.VISIBLE);
                    btHuyXepTai.setVisibility(View.VISIBLE);
                } else {
                    if (mListTaiXe.get(position).getTrangThai().equals(DieuHanhActivity.TRANG_THAI_XE_ROI)) {
                        btXepTai.setVisibility(View.VISIBLE);
                        btHuyXepTai.setVisibility(View.GONE);
                    } else {
                        btXepTai.setVisibility(View.GONE);
                        btHuyXepTai.setVisibility(View.GONE);
                    }
                }

                dialog.show();
            }
        });
    }

    /**
     * Stores the whole VungXepTai list for the dialogs and publishes its first entry in the static
     * vungXepTai; an empty list leaves vungXepTai at its previous value.
     */
    private void getAllVungXepTai() {
        ApiDataService apiService = API.getAPIService();
        apiService.getAllVungXepTai(DieuHanhActivity.token).enqueue(new Callback<VungXepTaiResponse>() {
            @Override
            public void onResponse(Call<VungXepTaiResponse> call, Response<VungXepTaiResponse> response) {
                if (response.isSuccessful()) {
                    mListVungXepTai = response.body().getListVungXepTai();
                    if (mListVungXepTai.size() > 0) {
                        vungXepTai = mListVungXepTai.get(0);
                    }
                } else {
                    DieuHanhActivity.showToastLoi();
                }
            }

            @Override
            public void onFailure(Call<VungXepTaiResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }

    private void xepTai(String taxiId, String soCuoc, int soCho, String lyDo, Dialog dialog) {
        ApiDataService apiService = API.getAPIService();
        XepTaiRequest request = new XepTaiRequest(mListVungXepTai.get(0).getId(),
                mListVungXepTai.get(0).getName(), soCuoc, soCho, lyDo);

        apiService.xepTaiChiDinh(DieuHanhActivity.token, taxiId, request).enqueue(new Callback<XepTaiResponse>() {
            @Override
            public void onResponse(Call<XepTaiResponse> call, Response<XepTaiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getContext(), "Xếp tài thành công!", Toast.LENGTH_LONG).show();
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getContext(), "Xếp tài không thành công!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    DieuHanhActivity.showToastLoi();
                }
            }

            @Override
            public void onFailure(Call<XepTaiResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }

    private void huyXepTai(String taxiId, String soCuoc, Dialog dialog) {
        ApiDataService apiService = API.getAPIService();
        String[] taiId = {taxiId};
        apiService.huyXepTai(DieuHanhActivity.token, soCuoc, taiId).enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        Toast.makeText(getContext(), "Hủy xếp tài thành công!", Toast.LENGTH_LONG).show();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        Toast.makeText(getContext(), "Hủy xếp tài không thành công!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    DieuHanhActivity.showToastLoi();
                }
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }

    /**
     * Loads the XepTaiType list into spLoaiXepTai and preselects DEFAULT_LOAI_XT. Any exception in
     * the try block, such as from a null body, is swallowed, leaving the spinner without a new
     * adapter and xepTaiTypes unchanged.
     */
    private void getLoaiXepTai() {
        ApiDataService apiService = API.getAPIService();
        apiService.getLoaiXepTai(DieuHanhActivity.token).enqueue(new Callback<XepTaiTypeResponse>() {
            @Override
            public void onResponse(Call<XepTaiTypeResponse> call, Response<XepTaiTypeResponse> response) {
                if (response.isSuccessful()) {

                    try {
                        xepTaiTypes = response.body().getData();
                        // A copy made with new ArrayList, so XepTaiDialog gets a list distinct
                        // from the one backing the spinner adapter.
                        mListLoaiXepTai = new ArrayList<>(xepTaiTypes);
                        LoaiXepTaiAdapter loaiXepTaiAdapter = new LoaiXepTaiAdapter(getContext(),
                                android.R.layout.select_dialog_item, xepTaiTypes);
                        spLoaiXepTai.setAdapter(loaiXepTaiAdapter);
                        // Runs after setAdapter so the selection indexes the new items.
                        setDefaultSpinner(xepTaiTypes, spLoaiXepTai);
                    } catch (Exception e) {

                    }

                } else {
                    DieuHanhActivity.showToastLoi();
                }
            }

            @Override
            public void onFailure(Call<XepTaiTypeResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }

    /**
     * Every match is checked, so the last entry named DEFAULT_LOAI_XT wins. With no match the
     * spinner stays at position 0.
     */
    private void setDefaultSpinner(List<XepTaiType> lst, Spinner sp) {
        for (int i = 0; i < lst.size(); i++) {
            if (lst.get(i).getName().equals(DieuHanhActivity.DEFAULT_LOAI_XT)) {
                sp.setSelection(i);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the periodic refresh while the fragment is stopped
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets onResume create a fresh Timer, since a cancelled Timer
            // accepts no new tasks.
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh after onStop; on first display the Timer created in onCreateView
        // already exists, so this call does nothing.
        capNhatXepTai();

    }
}
