/*
 * Shows dispatch trips in one ListView and switches between two data sources with a radio button.
 * A Timer started in onResume calls getCuocXe every 5 s from its own thread, and getCuocXe picks
 * the request according to rdThongKe. Each response builds a fresh adapter whose item clicks open
 * HuyCuocDialog for that trip. The timer is cancelled in onStop and recreated on the next
 * onResume, so polling runs only between those two callbacks.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.ChiTietCuocAdapter;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.CuocXeAdapter;
import com.quaronix.taxi.quocte.activity.dieuhanh.dialog.HuyCuocDialog;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.ChiTietCuoc;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.ChiTietCuocResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXeResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Trips tab: the trips of the online session (CuocXeAdapter) or today's trip statistics
 * (ChiTietCuocAdapter), refreshed every 5 s. A row that forwards its click opens HuyCuocDialog.
 */
public class CuocXeFragment extends Fragment {
    private ListView lvCuocXe;
    private RadioButton rdThongKe;
    /**
     * Null whenever polling is stopped; onResume relies on that to avoid starting a second timer.
     */
    private Timer timer;
    @SuppressLint("SimpleDateFormat")
    DateFormat formatForAPI = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cuoc_xe, container, false);
        lvCuocXe = view.findViewById(R.id.lv_cuoc_xe);
        rdThongKe = view.findViewById(R.id.rdThongKe);
        ((RadioButton) view.findViewById(R.id.rdOnline)).setChecked(true);
        // The listener is attached after rdOnline is checked, so that initial state triggers no
        // load; afterwards every switch, whether checked or unchecked, reloads at once instead of
        // waiting for the next tick.
        rdThongKe.setOnCheckedChangeListener((buttonView, isChecked) -> getCuocXe());
        return view;
    }

    private void getCuocXe() {
        // The mode is read at call time, so a tick that runs just after the user switches already
        // loads the new mode.
        if (rdThongKe.isChecked()) {
            getThongKe();
        } else {
            getOnlineSession();
        }
    }

    private void getOnlineSession() {
        API.getAPIService().getOnlineSession(DieuHanhActivity.token, null).enqueue(new Callback<DieuXeResponse>() {
            @Override
            public void onResponse(Call<DieuXeResponse> call, Response<DieuXeResponse> response) {
                if (!response.isSuccessful()) {
                    DieuHanhActivity.showToastLoi();
                } else if (getContext() != null && !rdThongKe.isChecked()) {
                    final List<DieuXe> list = response.body().getListDieuXe();
                    CuocXeAdapter adapter = new CuocXeAdapter(getContext(), R.layout.item_danh_sach_cuoc_xe, list);
                    adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The list captured here belongs to this adapter, so position indexes
                            // the same rows that the adapter displays.
                            new HuyCuocDialog(list.get(position)).show(getFragmentManager(), "HuyCuocDialog");
                        }
                    });
                    lvCuocXe.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<DieuXeResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }

    private void getThongKe() {
        // The start is today's midnight in the device's time zone; milliseconds are left as they
        // are, but the format drops them. For example, a refresh at 14:30:05 asks for T00:00:00 to
        // T14:30:05 of the same day.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        String end = formatForAPI.format(Calendar.getInstance().getTime());
        API.getAPIService().getThongKeChiTietCuoc(DieuHanhActivity.token, formatForAPI.format(start.getTime()), end, null)
                .enqueue(new Callback<ChiTietCuocResponse>() {
                    @Override
                    public void onResponse(Call<ChiTietCuocResponse> call, Response<ChiTietCuocResponse> response) {
                        if (!response.isSuccessful()) {
                            DieuHanhActivity.showToastLoi();
                        } else if (getContext() != null && rdThongKe.isChecked()) {
                            final List<ChiTietCuoc> list = response.body().getListChiTietCuoc();
                            ChiTietCuocAdapter adapter = new ChiTietCuocAdapter(getContext(), R.layout.item_danh_sach_cuoc_xe, list);
                            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    new HuyCuocDialog(list.get(position)).show(getFragmentManager(), "HuyCuocDialog");
                                }
                            });
                            lvCuocXe.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ChiTietCuocResponse> call, Throwable t) {
                        DieuHanhActivity.showToastLoi();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer == null) {
            timer = new Timer();
            // A delay of 0 loads at once and then repeats every 5000 ms; the TimerTask runs on the
            // Timer's background thread, while Retrofit's Android callbacks that touch the views
            // come back on the main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getCuocXe();
                }
            }, 0, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel stops future runs, and clearing the field lets the next onResume create a new
        // Timer, since a cancelled Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
