/*
 * Shows wallet transaction history for a chosen period, grouped into one RecyclerView section per
 * day. onCreate precomputes GMT+7 date strings for today, seven days back and thirty days back,
 * loads today's entries at once, and wires a segmented control to reload those ranges or reveal a
 * custom-range panel. The custom range is held in tOther1 and tOther2. One shared DatePickerDialog
 * sets them, isBefore picks which one it fills, and the view button fetches the range.
 * layLichSuGiaoDich fetches and orders the list, and on every successful reply setUpView rebuilds
 * the headers, the static per-day map and a new sectioned adapter.
 */
package com.quaronix.taxi.quocte.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.adapter.ThongTinGiaoDichAdapter;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.models.vitaikhoan.ThongTinGiaoDichViTaiKhoanResponse;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class LichSuGiaoDichActivity extends AppCompatActivity{
    private static final String TAG = "LichSuGiaoDichActivity";
    //The RecyclerView
    private RecyclerView recyclerView;
    //List of below RecyclerView
    private List<ThongTinGiaoDichViTaiKhoanResponse> listGiaoDich = new ArrayList<>();
    //Layout Manager
    private RecyclerView.LayoutManager layoutManager;

    View vgChonTgShowGiaodich;
    private Button btXeGiaoDich;
    DatePickerDialog mDatePicker;

    private TextView tgTruoc, tgSau;
    private SectionedRecyclerViewAdapter sectionAdapter;
    // cac Ngay trong Du lieu lay tu server ve
    List<String> headerNgaySection = new ArrayList<>();
    // Hashmap
    public static HashMap<String, List<ThongTinGiaoDichViTaiKhoanResponse>> hashMapLSGiaoDich = new HashMap<>();
    /**
     * Set by whichever date label was tapped just before the picker opens; onDateSet reads it to
     * decide which bound to update.
     */
    private boolean isBefore = false;
    /**
     * Custom range start and end, sent as the begin and end parameters; they default to today and
     * tomorrow in yyyy-MM-dd.
     */
    String tOther1 = null;
    String tOther2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lich_su_giao_dich);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_giaodich);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        vgChonTgShowGiaodich = findViewById(R.id.view_chon_tg_show);
        vgChonTgShowGiaodich.setVisibility(View.GONE);
        tgTruoc = findViewById(R.id.tv_truoc);
        tgSau = findViewById(R.id.tv_sau);
        btXeGiaoDich = findViewById(R.id.bt_xem_ls_giaodich);

        // Every range string uses GMT+7 whatever the device zone, and all are computed once here,
        // so the day, week and month choices stay anchored at the moment the screen opened.
        final Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+7:00"));
        Calendar calOneDaybefore = Calendar.getInstance(TimeZone.getTimeZone("GMT+7:00"));
        // Adding zero days leaves this at today, so the day range starts at today's date with no
        // time part and ends at tCurrent, the full current timestamp.
        calOneDaybefore.add(Calendar.DAY_OF_MONTH, 0);
        Date oneDaybefore = calOneDaybefore.getTime();
        Calendar calOneWeekbefore = Calendar.getInstance(TimeZone.getTimeZone("GMT+7:00"));
        calOneWeekbefore.add(Calendar.DAY_OF_MONTH, -7);
        Date oneWeekbefore = calOneWeekbefore.getTime();
        Calendar calOneMonthbefore = Calendar.getInstance(TimeZone.getTimeZone("GMT+7:00"));
        // The month range is a fixed 30 days back, not a calendar month.
        calOneMonthbefore.add(Calendar.DAY_OF_MONTH, -30);
        Date nMonthbefore = calOneMonthbefore.getTime();
        Date currentDate = startCal.getTime();
        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df1.setTimeZone(TimeZone.getTimeZone("GMT+7:00"));
        df2.setTimeZone(TimeZone.getTimeZone("GMT+7:00"));
        String tCurrent = df2.format(currentDate);
        tCurrent.replace(" ", "%20");
        String tOneDaybefore = df1.format(oneDaybefore);
        String tOneWeekbefore = df1.format(oneWeekbefore);
        String tNMonthbefore = df1.format(nMonthbefore);

        // The first load uses the same range as the btNgay segment.
        layLichSuGiaoDich(tOneDaybefore, tCurrent);
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate1 = df.format(currentDate);
        // Both labels start at today's date in dd/MM/yyyy, formatted in the device's default zone,
        // unlike the GMT+7 strings above.
        tgTruoc.setText(currentDate1);
        tgSau.setText(currentDate1);

        tOther1 = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
        // The end bound is 24 hours past now, so a range ending on a chosen day covers that whole
        // day; if today is D, then tOther1 is D and tOther2 is D+1.
        tOther2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(currentDate.getTime() + TimeUnit.DAYS.toMillis(1)));
        Log.d(TAG, "Result: " + tOneWeekbefore);
        Log.d(TAG, "Result: " + tCurrent);
        final Calendar c = Calendar.getInstance();
        int nMinute = c.get(Calendar.MINUTE);
        int nHour = c.get(Calendar.HOUR_OF_DAY);

        // The picker opens on today's date in the device's default time zone.
        final Calendar cldr = Calendar.getInstance();
        int year = cldr.get(Calendar.YEAR);
        int month = cldr.get(Calendar.MONTH);
        int day = cldr.get(Calendar.DAY_OF_MONTH);


        // mDatePicker is assigned further down in onCreate; taps can only arrive after onCreate
        // returns, so it is set by then.
        tgTruoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBefore = true;
                mDatePicker.show();
            }
        });
        tgSau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBefore = false;
                mDatePicker.show();
            }
        });


        mDatePicker = new DatePickerDialog(LichSuGiaoDichActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // DatePicker months are zero-based, so thang is the calendar month used for
                // display and for the start string.
                int thang = selectedmonth+1;
                if (isBefore) {
                    Log.d(TAG, "Chọn: " + selectedyear + selectedmonth + selectedday + datepicker.getMonth()+"1");
                    tgTruoc.setText(selectedday + "/" + thang + "/" + selectedyear);
                    // The start string is built by concatenation without zero padding: month index
                    // 2 and day 5 give year-3-5.
                    tOther1 = selectedyear + "-" + thang + "-" + (selectedday);
                } else {
                    tgSau.setText(selectedday + "/" + thang + "/" + selectedyear);
                    // The end is the picked day plus one, so the chosen last day is included;
                    // GregorianCalendar is lenient, so day 31 of month index 0 rolls over to the
                    // first of month index 1, and the result is zero-padded yyyy-MM-dd.
                    tOther2 = new SimpleDateFormat("yyyy-MM-dd").format(new GregorianCalendar(selectedyear, selectedmonth, selectedday + 1).getTime());
                }
            }
        }, year, month, day);
        //setting title bar
        mDatePicker.setTitle("Chọn thời gian ");
        SegmentedGroup segmented2 = findViewById(R.id.segment);
        segmented2.setTintColor(Color.DKGRAY);

        segmented2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any segment change hides the custom panel; choosing btKhac only reveals it and
                // fetches nothing until the view button is pressed.
                listGiaoDich.clear();
                vgChonTgShowGiaodich.setVisibility(View.GONE);
                recyclerView.requestLayout();
                switch (checkedId) {
                    case R.id.btNgay:
                        // These locals are effectively final captures from onCreate, so every tab
                        // press reuses the strings computed when the screen opened.
                        layLichSuGiaoDich(tOneDaybefore, tCurrent);
                        break;
                    case R.id.btTuan:
                        layLichSuGiaoDich(tOneWeekbefore, tCurrent);
                        break;
                    case R.id.btThang:
                        layLichSuGiaoDich(tNMonthbefore, tCurrent);
                        break;
                    case R.id.btKhac:
                        vgChonTgShowGiaodich.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        btXeGiaoDich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Result: " + tOther1);
                Log.d(TAG, "Result: " + tOther2);
                // Sends the current custom bounds, so with the picker untouched it fetches today
                // through tomorrow.
                layLichSuGiaoDich(tOther1, tOther2);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Xử lý sự kiện khi click vào mũi tên trở về
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void layLichSuGiaoDich(String begin, String end) {

        // A new client is built for every call, with 2000-second connect, read and write timeouts.
        final OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(2000, TimeUnit.SECONDS)
                .readTimeout(2000, TimeUnit.SECONDS)
                .writeTimeout(2000, TimeUnit.SECONDS)
                .build();
        String URL = "http://" + Config.GPS_SERVER + ":" + Config.GPS_SERVER_PORT + "/auth/laythongtingiaodich";
        // The token goes in a header and the range goes in the begin and end query parameters,
        // next to a fixed companyId.
        AndroidNetworking.get(URL)
                .addHeaders("token", MainActivity.mToken)
                .addHeaders("Content-Type", "application/json")
                .addQueryParameter("begin", begin)
                .addQueryParameter("end", end)
                .addQueryParameter("companyId", "6DFA")
                .setTag("test")
                .setPriority(Priority.LOW)
                .setOkHttpClient(okHttpClient)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        Log.d(TAG, " timeTakenInMillis : " + timeTakenInMillis);
                        Log.d(TAG, " bytesSent : " + bytesSent);
                        Log.d(TAG, " bytesReceived : " + bytesReceived);
                        Log.d(TAG, " isFromCache : " + isFromCache);
                    }
                })
                .getAsObjectList(ThongTinGiaoDichViTaiKhoanResponse.class, new ParsedRequestListener<List<ThongTinGiaoDichViTaiKhoanResponse>>() {
                    @Override
                    public void onResponse(List<ThongTinGiaoDichViTaiKhoanResponse> list) {
                        // The field is replaced by the parsed list, sorted by the response type's
                        // natural ordering and then reversed, so setUpView sees it in descending
                        // order of that ordering.
                        listGiaoDich = list;
                        Collections.sort(listGiaoDich);
                        Collections.reverse(listGiaoDich);
                        for (ThongTinGiaoDichViTaiKhoanResponse s : listGiaoDich) {
                            Log.d(TAG, "@@@@@@@@@@@@@@@@@ TEST @@@@@@@@@@@@@@@@@@ ");
                            Log.d(TAG, "(Ngày - Giờ): " + s.getTimeUpdate());
                        }
                        setUpView();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // An error shows a toast only; the sections already on screen stay as they
                        // were.
                        Log.d(TAG, " ERROR ");
                        Toast.makeText(LichSuGiaoDichActivity.this, getString(R.string.ket_noi_mang), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the day sections from listGiaoDich and expects items of the same date to sit next to
     * each other; the date is the part of getTimeUpdate before "T".
     */
    private void setUpView() {
        //Mỗi lần thay đổi dữ liệu , thì cần khởi tạo lại header để tránh header cũ vẫn hiển thị
        headerNgaySection.clear();
        // get Danh sách header . Trong từng header, lấy ra danh sách con chứa news id
        //Add Ngày cho List Header với Logic:  Mỗi ngày sẽ có ít nhất 1 Lịch sử giao dịch
        String mLastDate = "ADSUN";
        // Cờ chuyển ngày hôm sau.
        int demNgay = 0;
        // A header is added when an item's timestamp does not contain the last header's text, so
        // each run of consecutive items sharing a date gives one header; timestamps D1T10, D1T08,
        // D2T23 give headers D1 then D2.
        for (int i = 0; i < listGiaoDich.size(); i++) {
            // Add Ngày đầu tiên vào List Ngày
            if (demNgay == 0) {
                // Runs on the first pass only, and item 0 then matches its own header so it is not
                // added twice; if the first timestamp has no "T", the whole string becomes the
                // header.
                mLastDate = listGiaoDich.get(0).getTimeUpdate();
                if (mLastDate.contains("T")) {
                    mLastDate = mLastDate.split("T")[0];
                }
                headerNgaySection.add(mLastDate);
                demNgay++;
            }
            //Từ ngày thứ hai , sẽ bắt đầu kiểm tra
            if (!listGiaoDich.get(i).getTimeUpdate().contains(mLastDate)) {
                headerNgaySection.add(listGiaoDich.get(i).getTimeUpdate().split("T")[0]);
                demNgay++;
                mLastDate = listGiaoDich.get(i).getTimeUpdate().split("T")[0];
            }
        } // các phần tử con dựa trên ngày
        Log.d(TAG, "Số lượng Header " + headerNgaySection.size());
        /// tạo danh sách các section item
        // get dataitem
        if (headerNgaySection !=null && headerNgaySection.size() > 0 && listGiaoDich != null) {
            for (int k = 0; k < headerNgaySection.size(); k++) {
                List<ThongTinGiaoDichViTaiKhoanResponse> listIteminHeader = new ArrayList<>();
                for (ThongTinGiaoDichViTaiKhoanResponse g : listGiaoDich) {
                    if (g.getTimeUpdate().contains(headerNgaySection.get(k))) {
                        listIteminHeader.add(g);
                        Log.d(TAG, "Add item for Header " + k + " : " + g.getId());
                    }
                }
                // The map is static and never cleared, so keys from earlier fetches remain, but
                // only keys in the current headerNgaySection are read back below.
                hashMapLSGiaoDich.put(headerNgaySection.get(k), listIteminHeader);
            }
        }
        // A fresh sectioned adapter replaces the old one each time; an empty reply gives no
        // headers, so the list shows nothing.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        for (int i = 0; i < headerNgaySection.size(); i++) {
            ThongTinGiaoDichAdapter thongTinGiaoDichAdapter = new ThongTinGiaoDichAdapter(headerNgaySection.get(i), hashMapLSGiaoDich.get(headerNgaySection.get(i)));
            sectionAdapter.addSection(thongTinGiaoDichAdapter);
        }
        recyclerView.setAdapter(sectionAdapter);
    }
}
