/*
 * Shows taxis on a Google map that refreshes every five seconds, and offers actions on a tapped
 * taxi. onCreateView starts the reference-data fetches and the ping timer. onMapReady builds the
 * cluster manager and then fetches a key, and that key starts the polling timer. Each poll
 * replaces taxiByDhKeys, keeps the prior list in previousTaxi to work out headings, and passes the
 * result to updateTaxi, which adds or edits markers drawn by setMarkerDrawable2. The single
 * retained instance keeps its fields, timers and inflated view across activity recreation, so all
 * of that state persists between visits.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.transition.Fade;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.LoaiXepTaiAdapter;
import com.quaronix.taxi.quocte.activity.dieuhanh.dialog.HuyXepTaiDialog;
import com.quaronix.taxi.quocte.activity.dieuhanh.dialog.XepTaiDialog;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.ApiDataService;
import com.quaronix.taxi.quocte.networking.model.Location;
import com.quaronix.taxi.quocte.networking.model.YeuCauXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.BasicResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.DieuXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.KeyDieuHanhRespone;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaiXe;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaiXeResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.TaxiByDhKey;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.VungXepTai;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.VungXepTaiResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiType;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiTypeResponse;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own map-ready, click, cluster-item-click and map-click listener. A map click clears
 * the selected taxi. Item clicks reach onClusterItemClick only because onMapReady routes marker
 * clicks through the cluster manager.
 */
public class BanDoFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, ClusterManager.OnClusterItemClickListener<TaxiByDhKey>, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    XepTaiDialog xepTaiDialog;
    HuyXepTaiDialog huyXepTaiDialog;
    private ViewGroup viewGroup;
    MapView mapView;
    GoogleMap mMap;
    private Spinner lvLoaiXepTai;
    FloatingActionButton fabFilter, fabSearch;
    /**
     * Holds the types as the server returned them. getLoaiXepTai copies the list before inserting
     * the "all" entry, so these are the real types that the assignment dialog receives.
     */
    List<XepTaiType> mListLoaiXepTai;
    /**
     * Backs the spinner. Index 0 is the inserted "all" entry and later indices follow the server
     * list, so updateTaxi reads a spinner position directly as an index into this list.
     */
    List<XepTaiType> xepTaiTypes;
    private List<TaiXe> mListTaiXe;
    private List<VungXepTai> mListVungXepTai;
    /**
     * Stays empty until getKeyDieuHanh succeeds. onResume checks for emptiness to decide whether
     * polling can be restarted.
     */
    String keyDieuHanh = "";
    ClusterManager<TaxiByDhKey> mClusterManager;
    /**
     * Latest poll result. It is replaced by a new list object on each successful poll.
     */
    List<TaxiByDhKey> taxiByDhKeys = new ArrayList<>();
    /**
     * After filterTaxi runs, this refers to the same list object as taxiByDhKeys. It is the list
     * that updateTaxi, findTaxi and the click handlers read.
     */
    List<TaxiByDhKey> taxiByDhKeysFilter = new ArrayList<>();
    /**
     * Prior poll result, used to carry headings forward and to detect which taxis changed since
     * the last poll.
     */
    List<TaxiByDhKey> previousTaxi = new ArrayList<>();
    /**
     * Both timers are null whenever they are not running. The start methods create a timer only
     * when the field is null, and onStop cancels and nulls them, so each timer runs at most once
     * at a time.
     */
    Timer timer = null;
    Timer timerPing = null;
    @SuppressLint("SimpleDateFormat")
    DateFormat formatForDate = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
    @SuppressLint("SimpleDateFormat")
    DateFormat formatForAPI = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Cached after the first inflation, so a retained instance hands back the same view tree and
     * the same MapView on later onCreateView calls.
     */
    View view = null;
    CustomClusterRenderer mRenderer;
    List<Marker> mListMarker = new ArrayList<>();
    /**
     * The single shared instance returned by getInstance.
     */
    private static BanDoFragment banDoFragment;
    /**
     * Set by onClusterItemClick and cleared by onMapClick. It decides the label box colour in
     * setMarkerDrawable2, the z-index in the renderer, and whether a marker's info window is
     * hidden when it updates.
     */
    TaxiByDhKey mSelectedTaxi;
    TextView tvStatus;
    /**
     * Stays true until a poll returns at least one taxi. That poll's taxis are added to the
     * cluster manager in one batch.
     */
    private boolean isFirst = true;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     * Each call logs which of the two cases happened.
     */
    public static BanDoFragment getInstance() {
        if (banDoFragment == null) {
            banDoFragment = new BanDoFragment();
            Log.e("BANDO", "NEW");
        } else {
            Log.e("BANDO", "GETINSTANCE");
        }
        return banDoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, with its timers, lists and cached view, alive when the
        // activity is recreated, instead of building a new one.
        setRetainInstance(true);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The MapView setup below runs only on the first inflation. The inflater is given no
        // parent, so the root view carries no layout params from a container.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_ban_do, null, false);
            viewGroup = view.findViewById(R.id.viewGroupBanDoFragment);
            lvLoaiXepTai = view.findViewById(R.id.lvLoaiXepTai);
            tvStatus = view.findViewById(R.id.tvStatus);
            mapView = view.findViewById(R.id.map);
            mapView.onCreate(savedInstanceState);
            // The MapView is resumed right away here; it gets no other lifecycle forwarding in
            // this class.
            mapView.onResume();
            mapView.getMapAsync(this);
            fabFilter = view.findViewById(R.id.fabFilterLoaiXepTai);
            fabFilter.setOnClickListener(this);
            fabSearch = view.findViewById(R.id.fabSearch);
            fabSearch.setOnClickListener(this);
        }
        // These four calls run every time the view is created. The ping timer starts only if none
        // is running, but the three reference-data fetches are sent again each time.
        isConnectedToInternet();
        getLoaiXepTai();
        getAllVungXepTai();
        getTaiXe();
        return view;

    }

    /**
     * Starts a task that runs after 1 s and then every 3 s. It pings Config.PING_HOST once and shows
     * the reply time in tvStatus. Nothing happens if timerPing already exists.
     */
    public void isConnectedToInternet() {
        final Runtime runtime = Runtime.getRuntime();
        if (timerPing == null) {
            timerPing = new Timer();
            timerPing.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This body runs on the Timer's thread; tvStatus is touched only inside the
                    // runnables posted to the main looper.
                    Process ipProcess = null;
                    try {
                        // Runs one ping through the system shell. The command is rebuilt each tick
                        // from Config.PING_HOST.
                        ipProcess = runtime.exec("ping -c 1 " + Config.PING_HOST);
                        BufferedReader in = new BufferedReader(new InputStreamReader(ipProcess.getInputStream()));
                        int length;
                        char[] buffer = new char[1024 * 4];
                        StringBuffer output = new StringBuffer();
                        // Reads the whole command output until the stream ends. The process is not
                        // waited on; the output is complete once the reader hits end of stream.
                        while ((length = in.read(buffer)) > 0)
                            output.append(buffer, 0, length);
                        in.close();
                        // Takes the second output line and the text after "time=". For example, a
                        // reply line ending in "time=23.4 ms" gives "23.4 ms". If the output is
                        // shorter, an index exception is caught below and shown as a time out.
                        final String speed = output.toString().split("\n")[1].split("time=")[1];
                        // A Thread object is posted only as a Runnable. The main-looper Handler
                        // calls its run method on the UI thread, and no new thread is started.
                        new Handler(Looper.getMainLooper()).post(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText("3G: " + speed);
                                // The first word of the reply time is the value in milliseconds. A
                                // value under 100 shows blue, so 23.4 is blue and 150 is red.
                                if (Float.parseFloat(speed.split(" ")[0]) < 100)
                                    tvStatus.setTextColor(Color.BLUE);
                                else tvStatus.setTextColor(Color.RED);
                            }
                        }));

                    } catch (IOException e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText("3G: time out");
                                tvStatus.setTextColor(Color.RED);
                            }
                        }));

                    } catch (Exception e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText("3G: time out");
                                tvStatus.setTextColor(Color.RED);
                            }
                        }));
                    } finally {
                        // Also after a read that throws; destroy closes the streams the reader reads.
                        if (ipProcess != null) ipProcess.destroy();
                    }
                }
            }, 1000, 3000);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept so the click handlers, the search dialog and the cluster setup can move the camera
        // and find markers later.
        mMap = googleMap;
        // Starts at the device location stored on DieuHanhActivity. When there is none, it falls
        // back to a fixed coordinate. Both use zoom 16.
        if (DieuHanhActivity.currentLocation == null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10.7774699, 106.6046723), 16f));
        } else {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DieuHanhActivity.currentLocation.getLatitude(), DieuHanhActivity.currentLocation.getLongitude()), 16f));
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.setMyLocationEnabled(true);
        // Returning true replaces the map's default my-location behaviour, so the button uses the
        // same stored location and fallback as the initial camera move.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (DieuHanhActivity.currentLocation == null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10.7774699, 106.6046723), 16f));
                } else {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DieuHanhActivity.currentLocation.getLatitude(), DieuHanhActivity.currentLocation.getLongitude()), 16f));
                }
                return true;
            }
        });
        // The cluster manager exists only from here on, and updateTaxi and getMarkerWithStatus
        // dereference it. That is why the key fetch, which starts polling, comes at the end of
        // this method.
        mClusterManager = new ClusterManager<TaxiByDhKey>(getContext(), mMap);
        // Icons for individual taxis come from this renderer, which also sets how many items a
        // cluster needs before it is grouped.
        mRenderer = new CustomClusterRenderer(getContext(), mMap, mClusterManager);
        mClusterManager.setRenderer(mRenderer);
        mClusterManager.setAnimation(true);
        // Marker taps go to the cluster manager, which passes single-item taps on to
        // onClusterItemClick. This class's own onMarkerClick is not the registered listener.
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnMapClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        // Info windows are served by the cluster manager's marker manager, so the markers it
        // creates use its adapters.
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mClusterManager.cluster();
        getKeyDieuHanh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabFilterLoaiXepTai:
                showDialogFilterLoaiXeptai();
                break;
            case R.id.fabSearch:
                // The cast needs the current list to be an ArrayList at runtime. The field starts
                // as one, and after each poll it holds whatever list type the response body
                // produced.
                showDialogSearch((ArrayList<TaxiByDhKey>) taxiByDhKeys);
                break;
        }
    }

    /**
     * Toggles the type spinner between visible and gone. The fade transition is applied only on
     * KitKat and newer; older versions switch instantly.
     */
    private void showDialogFilterLoaiXeptai() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Fade fade = new Fade();
            TransitionManager.beginDelayedTransition(viewGroup, fade);
        }
        if (lvLoaiXepTai.getVisibility() == View.VISIBLE) {
            lvLoaiXepTai.setVisibility(View.GONE);
        } else {
            lvLoaiXepTai.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes any fragment already tagged "dialog" and puts the new one on the back stack, so Back
     * closes it. The info dialog is passed along so the child dialog can close it. The type and
     * zone lists may still be null if their fetches have not returned.
     */
    private void dialogXepTai(TaxiByDhKey taxiByDhKey, Dialog dialog) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        xepTaiDialog = new XepTaiDialog(taxiByDhKey, mListLoaiXepTai, mListVungXepTai, dialog);
        xepTaiDialog.show(ft, "dialog");

    }

    /**
     * Selects the spinner entry whose name equals DEFAULT_LOAI_XT. If several entries match, the
     * last one wins; if none match, the selection is left as it was.
     */
    private void setDefaultSpinner(List<XepTaiType> xepTaiTypes, Spinner lvLoaiXepTai) {
        for (int i = 0; i < xepTaiTypes.size(); i++) {
            if (xepTaiTypes.get(i).getName().equals(DieuHanhActivity.DEFAULT_LOAI_XT)) {
                lvLoaiXepTai.setSelection(i);
            }
        }
    }

    /**
     * Same replace-and-back-stack sequence as dialogXepTai, for the cancel dialog, which receives
     * the taxi and the info dialog.
     */
    private void dialogHuyXepTai(TaxiByDhKey taxiByDhKey, Dialog dialog) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        huyXepTaiDialog = new HuyXepTaiDialog(taxiByDhKey, dialog);
        huyXepTaiDialog.show(ft, "dialog");

    }

    /**
     * Sends one id as a one-element array. A status of 1 in the body counts as success and is the
     * only outcome that closes the passed dialog. HTTP errors and network failures both show the
     * shared error toast.
     */
    private void huyXepTai(String soTai, String loaiXe, final Dialog dialog) {
        ApiDataService apiService = API.getAPIService();
        String[] listSoTai = {soTai};
        apiService.huyXepTai(DieuHanhActivity.token, loaiXe, listSoTai).enqueue(new Callback<BasicResponse>() {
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
     * Stores the zone list. Assignment requests here use only its first element, so xepTai and the
     * confirm flow in onChooseTaxi need this call to have returned a non-empty list.
     */
    private void getAllVungXepTai() {
        API.getAPIService().getAllVungXepTai(DieuHanhActivity.token).enqueue(new Callback<VungXepTaiResponse>() {
            @Override
            public void onResponse(Call<VungXepTaiResponse> call, Response<VungXepTaiResponse> response) {
                if (response.isSuccessful()) {
                    mListVungXepTai = response.body().getListVungXepTai();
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

    /**
     * Every request targets the first zone in mListVungXepTai. Whatever status comes back, the
     * dialog closes and a toast reports the result; an HTTP error leaves it open.
     */
    private void xepTai(String soTai, String loaiXepTai, int thuTuTai, String ghiChu, final Dialog dialog) {
        ApiDataService apiService = API.getAPIService();
        XepTaiRequest request = new XepTaiRequest(mListVungXepTai.get(0).getId(), mListVungXepTai.get(0).getName(), soTai, thuTuTai, ghiChu);
        apiService.xepTaiChiDinh(DieuHanhActivity.token, loaiXepTai, request).enqueue(new Callback<XepTaiResponse>() {
            @Override
            public void onResponse(Call<XepTaiResponse> call, Response<XepTaiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        if (dialog != null) dialog.dismiss();
                        Toast.makeText(getContext(), "Xếp tài thành công!", Toast.LENGTH_LONG).show();
                    } else {
                        if (dialog != null) dialog.dismiss();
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


    /**
     * Loads the types, fills the spinner, and only then attaches the selection listener. The
     * spinner reports its initial selection after layout, which triggers one filter-and-update
     * pass.
     */
    private void getLoaiXepTai() {
        API.getAPIService().getLoaiXepTai(DieuHanhActivity.token).enqueue(new Callback<XepTaiTypeResponse>() {
            @Override
            public void onResponse(Call<XepTaiTypeResponse> call, Response<XepTaiTypeResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body's list is modified in place by the insert two lines down.
                        xepTaiTypes = response.body().getData();
                        // The copy is taken before the insert, so this list never contains the
                        // "all" entry.
                        mListLoaiXepTai = new ArrayList<>(xepTaiTypes);
                        // The "all" entry goes to index 0, which is the position updateTaxi treats
                        // as showing every taxi.
                        xepTaiTypes.add(0, new XepTaiType(DieuHanhActivity.LOAI_XEP_TAI_ALL, "Tất cả"));
                        LoaiXepTaiAdapter loaiXepTaiAdapter = new LoaiXepTaiAdapter(getContext(), android.R.layout.select_dialog_item, xepTaiTypes);
                        lvLoaiXepTai.setAdapter(loaiXepTaiAdapter);
                        // Any exception in this block, such as a null body or null data, is
                        // swallowed. The spinner then stays without an adapter and xepTaiTypes may
                        // be left set.
                        loaiXepTaiItemSelect();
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
     * Each selection re-runs filterTaxi and updateTaxi on the current poll data, without waiting
     * for the next timer tick.
     */
    private void loaiXepTaiItemSelect() {
        lvLoaiXepTai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterTaxi();
                updateTaxi(taxiByDhKeysFilter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Called only from onMapReady. On success it stores the key and starts polling, so the taxi
     * list is never fetched before a key exists.
     */
    private void getKeyDieuHanh() {
        API.getAPIService().getKeyDieuHanh(DieuHanhActivity.token).enqueue(new Callback<KeyDieuHanhRespone>() {
            @Override
            public void onResponse(Call<KeyDieuHanhRespone> call, Response<KeyDieuHanhRespone> response) {
                if (response.isSuccessful()) {
                    keyDieuHanh = response.body().getKeyDh();
                    startCapNhatBanDo();
                } else {
                    DieuHanhActivity.showToastLoi();
                }
            }

            @Override
            public void onFailure(Call<KeyDieuHanhRespone> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }

    /**
     * The first fetch runs after 200 ms and then every 5000 ms on the Timer's thread. Each tick
     * only enqueues a request, and Retrofit on Android delivers the callback on the main thread,
     * where updateTaxi touches the map.
     */
    private void startCapNhatBanDo() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getTaxibyKeyDh();
                }
            }, 200, 5000);
        }
    }

    /**
     * Uses the separate map service and authenticates with the stored key, not the token.
     */
    private void getTaxibyKeyDh() {
        API.getAPIBanDoService().getTaxiByDhKey(keyDieuHanh).enqueue(new Callback<List<TaxiByDhKey>>() {
            @Override
            public void onResponse(Call<List<TaxiByDhKey>> call, Response<List<TaxiByDhKey>> response) {
                if (response.isSuccessful()) {
                    // Keeps the old list object aside before the new body replaces it. The two
                    // lists hold different objects, so previous positions and angles stay
                    // available for comparison.
                    previousTaxi = taxiByDhKeys;
                    taxiByDhKeys = response.body();

                    // Sets each taxi's heading. A taxi new to this poll gets 0. An unchanged
                    // position keeps the previous angle, so a parked car keeps pointing the same
                    // way. Any move uses the bearing from the old point to the new one, truncated
                    // to an int; a move due north gives 0 and a move due east gives about 90.
                    for (int i = 0; i < taxiByDhKeys.size(); i++) {
                        TaxiByDhKey taxiByDhKey = findTaxiBySoTai(taxiByDhKeys.get(i).getTaxiId());
                        if (taxiByDhKey == null) {
                            taxiByDhKeys.get(i).setAngle(0);
                        } else if (taxiByDhKey.getPoint().getLat() == taxiByDhKeys.get(i).getPoint().getLat() &&
                                taxiByDhKeys.get(i).getPoint().getLng() == taxiByDhKey.getPoint().getLng()) {
                            taxiByDhKeys.get(i).setAngle(taxiByDhKey.getAngle());
                        } else taxiByDhKeys.get(i).setAngle((int) finalBearing(taxiByDhKey.getPoint().getLat(), taxiByDhKey.getPoint().getLng(), taxiByDhKeys.get(i).getPoint().getLat(), taxiByDhKeys.get(i).getPoint().getLng()));
                    }
                    // filterTaxi only re-points the filtered list, and updateTaxi applies the
                    // spinner type through marker visibility.
                    filterTaxi();
                    updateTaxi(taxiByDhKeysFilter);
                } else {
                    DieuHanhActivity.showToastLoi();
                }
            }


            @Override
            public void onFailure(Call<List<TaxiByDhKey>> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }


    /**
     * Linear search of the previous poll by taxi id. It returns the first match, or null when the
     * taxi was absent from that poll, for example on the very first poll.
     */
    private TaxiByDhKey findTaxiBySoTai(String soTai) {
        for (int i = 0; i < previousTaxi.size(); i++) {
            if (previousTaxi.get(i).getTaxiId().equals(soTai)) {
                return previousTaxi.get(i);
            }
        }
        return null;
    }

    /**
     * Searches the current filtered list. When no id matches, it returns a new blank TaxiByDhKey
     * instead of null.
     */
    private TaxiByDhKey findTaxi(String soTai) {
        for (int i = 0; i < taxiByDhKeysFilter.size(); i++) {
            if (taxiByDhKeysFilter.get(i).getTaxiId().equals(soTai)) {
                return taxiByDhKeysFilter.get(i);
            }
        }
        return new TaxiByDhKey();
    }


    /**
     * Shares the list object rather than copying it or dropping entries, so both fields change
     * together. Type filtering happens later as marker visibility.
     */
    private void filterTaxi() {
        taxiByDhKeysFilter = taxiByDhKeys;
    }


    /**
     * The first call with taxis adds items to the cluster manager. Later calls add only taxis never
     * seen before and remove none; they edit the markers that already exist, matched by title
     * (taxiId). Only taxis whose entry differs from the previous poll get a new icon, position and
     * visibility.
     */
    private void updateTaxi(List<TaxiByDhKey> taxiByDhKeys) {
        // Name of the selected spinner entry. Position 0 is "ALL", inserted in getLoaiXepTai; until
        // the types have loaded (or when they failed) every taxi counts as shown, as with "ALL".
        String item = xepTaiTypes == null || lvLoaiXepTai.getSelectedItemPosition() < 0 ? DieuHanhActivity.LOAI_XEP_TAI_ALL : xepTaiTypes.get(lvLoaiXepTai.getSelectedItemPosition()).getName();
        Log.e("SL", taxiByDhKeys.size() + "");

        // While polls come back empty, isFirst stays true and nothing is added. The map lookups
        // below run right after cluster(), and the library renders in the background, so the
        // stored marker may still be null. Either way, the key marks the taxi as added.
        if (isFirst && !taxiByDhKeys.isEmpty()) {
            mClusterManager.addItems(taxiByDhKeys);
            isFirst = false;
            mClusterManager.cluster();
            for (int i = 0; i < taxiByDhKeys.size(); i++) {
                hashMapMarkerVisibleByBS.put(taxiByDhKeys.get(i).getTaxiId(), getMarkerWithStatus(taxiByDhKeys.get(i)));
            }
        } else {

            for (int i = 0; i < taxiByDhKeys.size(); i++) {
                Log.e("SIZE", hashMapMarkerVisibleByBS.size() + "");
                // Finds the rendered marker by title. The result is null while the taxi sits
                // inside a grouped cluster or has not been drawn yet.
                Marker marker = getMarkerWithStatus(taxiByDhKeys.get(i));
                // A taxi first seen in this poll has no item yet: it is added like those of the
                // first poll, and its key marks it as added.
                if (marker == null && !hashMapMarkerVisibleByBS.containsKey(taxiByDhKeys.get(i).getTaxiId())) {
                    mClusterManager.addItem(taxiByDhKeys.get(i));
                    mClusterManager.cluster();
                    hashMapMarkerVisibleByBS.put(taxiByDhKeys.get(i).getTaxiId(), null);
                }

                // The cluster manager keeps the item objects from when they were added, so newer
                // poll data reaches the map only through these direct marker edits.
                if (marker != null) {
                    TaxiByDhKey ptt = taxiByDhKeys.get(i);
                    final TaxiByDhKey previousTaxi = findTaxiBySoTai(ptt.getTaxiId());

                    // An edit happens only when the taxi was in the previous poll and its new
                    // entry is not equal to the old one, as decided by TaxiByDhKey.equals. A taxi
                    // seen for the first time is skipped here.
                    if ((previousTaxi != null) && !previousTaxi.equals(ptt)) {
                        Log.e("KHAC", "OK");
                        Date nowDate = new Date();
                        Date tabletDate = null;
                        int imgCar;
                        try {
                            tabletDate = formatForAPI.parse(ptt.getTabletUpdate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.e("TIME", nowDate.toString() + "-----" + tabletDate);
                        // Staleness rule: a tablet update more than 60 * 1000 = 60000 ms old, or one
                        // that does not parse, shows the lost-GSM icon. For example, 61 s old is
                        // lost and 59 s is not. Otherwise busy and free taxis get different images.
                        if (tabletDate == null || nowDate.getTime() - tabletDate.getTime() > 60 * 1000) {
                            imgCar = R.drawable.mk_car_lost_gsm;
                        } else {
                            if (!ptt.isBusy()) {
                                imgCar = R.drawable.xe_roi;
                            } else {
                                imgCar = R.drawable.xe_co_khach;
                            }
                        }
                        // Gathers the values the background drawing task needs: id label, car
                        // image, area name, rank, heading and Resources.
                        DrawCarInfo carInfo = new DrawCarInfo();
                        carInfo.setBienSo(ptt.getTaxiId());
                        carInfo.setHinhXe(imgCar);
                        if (ptt.getDriverInfo().getKhuVucHoatDong() != null)
                            carInfo.setLoaiXepTai(ptt.getDriverInfo().getKhuVucHoatDong().getName());
                        carInfo.setThuTuTai(ptt.getRank());
                        carInfo.setHuongGoc(ptt.getAngle());
                        carInfo.setResources(getResources());
                        Bitmap markerBitmap = null;
                        try {
                            // Runs the drawing on the AsyncTask executor and blocks this thread
                            // until it finishes. If the task fails, the bitmap stays null.
                            markerBitmap = new setMarkerDrawable2().execute(carInfo).get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
                        marker.setPosition(new LatLng(ptt.getPoint().getLat(), ptt.getPoint().getLng()));
                        marker.setIcon(markerIcon);
                        marker.setTitle(ptt.getTaxiId());
                        // When the selected taxi's marker is redrawn, its open info window is
                        // hidden.
                        if (mSelectedTaxi != null)
                            if (mSelectedTaxi.getTaxiId().equals(ptt.getTaxiId()))
                                if (marker.isInfoWindowShown()) {
                                    marker.hideInfoWindow();
                                }
                        // A centred anchor keeps the rotated car image centred on the taxi's
                        // coordinate.
                        marker.setAnchor(0.5f, 0.5f);

                        // With "all" selected, every changed taxi is shown. Otherwise a taxi is
                        // shown only if its area name equals the selected name and its rank is
                        // above zero. For example, with "QT" selected, a "QT" taxi with rank 3
                        // shows, the same taxi with rank 0 hides, and a taxi with no area hides.
                        if (item.equals(DieuHanhActivity.LOAI_XEP_TAI_ALL)) {
                            marker.setVisible(true);
                        } else if (ptt.getDriverInfo().getKhuVucHoatDong() != null) {
                            if (ptt.getDriverInfo().getKhuVucHoatDong().getName().equals(item) && ptt.getRank()>0) {
                                marker.setVisible(true);
                            } else {
                                marker.setVisible(false);
                            }
                        } else marker.setVisible(false);
                        // Stores the edited marker under its taxi id, replacing any null left by
                        // the first poll.
                        hashMapMarkerVisibleByBS.put(marker.getTitle(), marker);

                    }
                }
            }
        }
    }

    /**
     * Draws each taxi's marker with the same staleness and busy rules as updateTaxi, and groups
     * markers only into very large clusters.
     */
    public class CustomClusterRenderer extends DefaultClusterRenderer<TaxiByDhKey> {
        private final IconGenerator mClusterIconGenerator;
        private final Context mCt;
        private Marker mMarkerCache;


        public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<TaxiByDhKey> clusterManager) {
            super(context, map, clusterManager);
            mClusterIconGenerator = new IconGenerator(context.getApplicationContext());
            this.mCt = context;
        }

        @Override
        public Cluster<TaxiByDhKey> getCluster(Marker marker) {
            return super.getCluster(marker);
        }

        @Override
        protected void onClusterItemRendered(TaxiByDhKey clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
        }

        MarkerOptions markerOptions;
        TaxiByDhKey taxi;
        boolean isFirst = true;

        @Override
        public void onClustersChanged(Set<? extends Cluster<TaxiByDhKey>> clusters) {
            super.onClustersChanged(clusters);
            Log.e("ITEM", "Change ");

        }

        /**
         * Called for each single taxi before its marker is created, so fresh markers, such as
         * those after a cluster splits, get an up-to-date icon from this item's data.
         */
        @Override
        protected void onBeforeClusterItemRendered(TaxiByDhKey item, MarkerOptions markerOptions) {
            Log.e("ITEM", "Before cluster " + item.getTaxiId());
            Date nowDate = new Date();
            Date tabletDate = null;
            int imgCar;
            try {
                tabletDate = formatForAPI.parse(item.getTabletUpdate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.e("TIME", nowDate.toString() + "-----" + tabletDate);
            // Same 60000 ms staleness rule as updateTaxi. An unparseable update time also counts
            // as lost.
            if (tabletDate == null || nowDate.getTime() - tabletDate.getTime() > 60 * 1000) {
                imgCar = R.drawable.mk_car_lost_gsm;
            } else {
                if (!item.isBusy()) {
                    imgCar = R.drawable.xe_roi;
                } else {
                    imgCar = R.drawable.xe_co_khach;
                }
            }
            DrawCarInfo carInfo = new DrawCarInfo();
            carInfo.setBienSo(item.getTaxiId());
            carInfo.setHinhXe(imgCar);
            if (item.getDriverInfo().getKhuVucHoatDong() != null)
                carInfo.setLoaiXepTai(item.getDriverInfo().getKhuVucHoatDong().getName());
            carInfo.setThuTuTai(item.getRank());
            carInfo.setHuongGoc(item.getAngle());
            carInfo.setResources(getResources());
            Bitmap markerBitmap = null;
            try {
                markerBitmap = new setMarkerDrawable2().execute(carInfo).get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
            markerOptions.position(new LatLng(item.getPoint().getLat(), item.getPoint().getLng()));
            markerOptions.icon(markerIcon);
            markerOptions.title(item.getTaxiId());
            // The selected taxi is drawn above the others at z-index 2. Its info window anchor is
            // placed a thousand icon widths up and to the left of the image.
            if (mSelectedTaxi != null)
                if (mSelectedTaxi.getTaxiId().equals(item.getTaxiId())) {
                    markerOptions.zIndex(2f);
                    markerOptions.infoWindowAnchor(-1000f, -1000f);
                }
            markerOptions.anchor(0.5f, 0.5f);
            super.onBeforeClusterItemRendered(item, markerOptions);
        }


        /**
         * Groups only clusters of more than 100 taxis. For example, 100 nearby taxis show as
         * individual markers and 101 show as one cluster icon.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster<TaxiByDhKey> cluster) {
            if (cluster.getSize() > 100) {
                return true;
            } else return false;

        }
    }

    /**
     * Lists the given taxis in the library's search dialog. Choosing one jumps the camera to that
     * taxi at the map's maximum zoom and closes the dialog. Tapping outside cancels it.
     */
    private void showDialogSearch(ArrayList<TaxiByDhKey> taxiByDhKeys) {
        SimpleSearchDialogCompat searchDialogCompat = new SimpleSearchDialogCompat<>(getContext(), "Search",
                "Search", null, taxiByDhKeys,
                new SearchResultListener<TaxiByDhKey>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, TaxiByDhKey item, int position) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(item.getPoint().getLat(), item.getPoint().getLng()), mMap.getMaxZoomLevel()));
                        dialog.dismiss();
                    }
                });
        searchDialogCompat.setCanceledOnTouchOutside(true);
        searchDialogCompat.show();
        // The search box is fetched after show(), and only its typeface is changed.
        EditText searchBox = searchDialogCompat.getSearchBox();

        searchBox.setTypeface(Typeface.SERIF);
    }


    /**
     * Stores the driver list, or an empty list when the body has none. A non-2xx response changes
     * nothing and shows no toast, unlike the other fetches.
     */
    private void getTaiXe() {
        API.getAPIService().getDanhSachTaiXe(DieuHanhActivity.token).enqueue(new Callback<TaiXeResponse>() {
            @Override
            public void onResponse(Call<TaiXeResponse> call, Response<TaiXeResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getmListTaiXe() != null)
                        mListTaiXe = response.body().getmListTaiXe();
                    else
                        mListTaiXe = new ArrayList<>();
                }
            }

            @Override
            public void onFailure(Call<TaiXeResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }

    /**
     * Opens the info window if the marker is rendered, records the selection, opens the taxi
     * dialog and redraws changed markers. Returning true consumes the tap, so the library's
     * default handling does not run.
     */
    @Override
    public boolean onClusterItemClick(TaxiByDhKey taxiByDhKey) {
        Marker marker = getMarkerWithStatus(taxiByDhKey);
        if (marker != null) {
            marker.showInfoWindow();
        }
        mSelectedTaxi = taxiByDhKey;
        onChooseTaxi(taxiByDhKey);
        updateTaxi(taxiByDhKeysFilter);
        return true;
    }

    /**
     * Scans only the cluster manager's individual-item markers and matches the taxi id to the
     * marker title. It returns null when no such marker exists, and needs onMapReady to have
     * created the manager.
     */
    private Marker getMarkerWithStatus(TaxiByDhKey taxiByDhKey) {
        Collection<Marker> setMarkerItems;
        setMarkerItems = mClusterManager.getMarkerCollection().getMarkers();

        for (Marker m : setMarkerItems) {
            if (taxiByDhKey.getTaxiId().equals(m.getTitle()))
                return m;
        }
        return null;
    }

    /**
     * Looks the taxi up again by id, because the clicked item may be the older object held by the
     * cluster manager. The lookup gets the latest polled data, or a blank object when the taxi is
     * not in it.
     */
    private void onChooseTaxi(final TaxiByDhKey taxiByDhKey) {
        final TaxiByDhKey taxiByDhKey1 = findTaxi(taxiByDhKey.getTaxiId());
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.activity_thong_tin_xep_tai);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnXep = (Button) dialog.findViewById(R.id.btXepTai);
        ImageButton btnDieuXe = dialog.findViewById(R.id.ibDieuXe);
        btnDieuXe.setVisibility(View.VISIBLE);
        TextView tvSoTai = (TextView) dialog.findViewById(R.id.tvSoTai);
        TextView tvBienSo = (TextView) dialog.findViewById(R.id.tvBienSo);
        TextView tvModelXe = (TextView) dialog.findViewById(R.id.tvModelXe);
        TextView tvSoChoNgoi = (TextView) dialog.findViewById(R.id.tvSoCho);
        TextView tvTenTaiXe = (TextView) dialog.findViewById(R.id.tvTenTaiXe);
        final TextView tvSDT = dialog.findViewById(R.id.tvSDT);
        tvSDT.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Long-pressing or tapping the phone number offers two entries: open the dialer and open a
        // message to the number.
        tvSDT.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                MenuItem call = menu.add("Gọi");
                MenuItem sms = menu.add("Nhắn tin");
                call.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // ACTION_DIAL only fills in the number in the dialer, so no call
                        // permission is needed.
                        Uri number = Uri.parse("tel:" + tvSDT.getText());
                        Intent dial = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(dial);
                        return true;
                    }
                });
                sms.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Uri smsNumber = Uri.parse("smsto:" + String.format("%s", tvSDT.getText()));
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsNumber);
                        // Restricts the message intent to the package returned by
                        // DieuHanhActivity.getDefaultSmsAppPackageName.
                        sendIntent.setPackage(DieuHanhActivity.getDefaultSmsAppPackageName(getContext()));
                        startActivity(sendIntent);
                        return true;
                    }
                });

            }
        });
        // A tap opens the context menu only when DieuHanhActivity.isValidPhone accepts the text;
        // otherwise a toast explains the number cannot be used.
        tvSDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = tvSDT.getText().toString();
                if (DieuHanhActivity.isValidPhone(phoneNumber)) {
                    v.showContextMenu();
                } else
                    Toast.makeText(getContext(), "Số điện thoại không hợp lệ để thực hiện gọi hoặc nhắn tin", Toast.LENGTH_LONG).show();

            }

        });
        TextView tvTGdinhVi = (TextView) dialog.findViewById(R.id.tvTGDinhVi);
        TextView tvTGTablet = (TextView) dialog.findViewById(R.id.tvTGTablet);
        tvSoTai.setText(taxiByDhKey1.getTaxiId());
        tvBienSo.setText(taxiByDhKey1.getBs());
        tvModelXe.setText(taxiByDhKey1.getModel());
        tvSoChoNgoi.setText("");
        tvTenTaiXe.setText(taxiByDhKey1.getDriverInfo().getHoTen());
        tvSDT.setText(taxiByDhKey1.getDriverInfo().getSoDienThoai());
        Date tGianDinhVi = null;
        Date tGianTablet = null;
        // Both parses share one try block. A bad tablet time leaves both fields blank, while a bad
        // location time still shows the tablet time.
        try {
            tGianTablet = formatForAPI.parse(taxiByDhKey1.getTabletUpdate());
            tGianDinhVi = formatForAPI.parse(taxiByDhKey1.getTimeUpdate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A time that failed to parse shows as an empty string.
        tvTGdinhVi.setText(tGianDinhVi != null ? formatForDate.format(tGianDinhVi) : "");
        tvTGTablet.setText(tGianTablet != null ? formatForDate.format(tGianTablet) : "");

        // The info dialog is passed on so the assignment dialog can close it when it finishes.
        btnXep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogXepTai(taxiByDhKey1, dialog);

            }
        });

        final Button btnHuyXep = dialog.findViewById(R.id.btHuyXepTai);
        btnHuyXep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHuyXepTai(taxiByDhKey1, dialog);
            }
        });


        btnDieuXe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before sending a request for this taxi. The confirming
                // handler is attached with setNegativeButton and the cancel handler with
                // setPositiveButton.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle("Điều xe chỉ định");
                dialog.setMessage("Bạn có chắc chắn muốn thực hiện thao tác điều xe " + taxiByDhKey1.getTaxiId() + " ?");
                dialog.setNegativeButton("Đồng ý", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a default type, confirming does nothing.
                        if (DieuHanhActivity.DEFAULT_LOAI_XT.isEmpty()) return;
                        // If the taxi's area already equals the default type, the request goes out
                        // directly. Otherwise the taxi is first assigned at position 0 in the
                        // first zone, and the request is sent only after that returns status 1.
                        // This branch needs the zone list to be loaded.
                        if (taxiByDhKey1.getDriverInfo().getKhuVucHoatDong() != null && DieuHanhActivity.DEFAULT_LOAI_XT.equals(taxiByDhKey1.getDriverInfo().getKhuVucHoatDong().getName())) {
                            dieuXe(taxiByDhKey1);
                        } else {
                            ApiDataService apiService = API.getAPIService();
                            XepTaiRequest request = new XepTaiRequest();
                            request.setViTri(0);
                            request.setSoTai(taxiByDhKey1.getTaxiId());
                            request.setIdVung(mListVungXepTai.get(0).getId());
                            request.setTenVung(mListVungXepTai.get(0).getName());
                            request.setNote("");
                            // The note is chosen from the default type. Any type other than the
                            // two handled here keeps the empty note.
                            if (DieuHanhActivity.DEFAULT_LOAI_XT.equals("NĐ")) {
                                request.setNote("Nội địa");
                            } else if (DieuHanhActivity.DEFAULT_LOAI_XT.equals("QT")) {
                                request.setNote("Quốc tế");
                            }

                            apiService.xepTaiChiDinh(DieuHanhActivity.token, DieuHanhActivity.DEFAULT_LOAI_XT, request).enqueue(new Callback<XepTaiResponse>() {
                                @Override
                                public void onResponse(Call<XepTaiResponse> call, Response<XepTaiResponse> response) {
                                    if (response.isSuccessful()) {
                                        if (response.body().getStatus() == 1) {
                                            dieuXe(taxiByDhKey1);
                                        } else {
                                            Toast.makeText(getContext(), "Điều xe không thành công!", Toast.LENGTH_LONG).show();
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


                    }
                });
                dialog.setPositiveButton("Hủy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();

            }
        });

        // Status 1 shows assign and request but hides cancel. Status 2 shows all three buttons.
        // Any other status hides all three.
        if (taxiByDhKey1.getStatus() == 1) {
            btnXep.setVisibility(View.VISIBLE);
            btnHuyXep.setVisibility(View.GONE);
            btnHuyXep.setBackgroundResource(R.drawable.btn_shadow_yellow);
            btnXep.setBackgroundResource(R.drawable.btn_shadow_green);
            btnDieuXe.setVisibility(View.VISIBLE);
        } else if (taxiByDhKey1.getStatus() == 2) {
            btnXep.setVisibility(View.VISIBLE);
            btnHuyXep.setVisibility(View.VISIBLE);
            btnHuyXep.setBackgroundResource(R.drawable.btn_shadow_yellow);
            btnXep.setBackgroundResource(R.drawable.btn_shadow_green);
            btnDieuXe.setVisibility(View.VISIBLE);
        } else {
            btnXep.setVisibility(View.GONE);
            btnHuyXep.setVisibility(View.GONE);
            btnDieuXe.setVisibility(View.GONE);
        }
        dialog.show();
    }


    /**
     * Builds a request for one car. The start point is the stored device location, and the target
     * is the chosen taxi's id. Without a stored location it only shows a toast.
     */
    private void dieuXe(TaxiByDhKey taxiByDhKey) {
        Log.e("DIEUXe", "OK");
        if (DieuHanhActivity.currentLocation == null) {
            Toast.makeText(getContext(), "Không thể điều xe", Toast.LENGTH_LONG).show();
            return;
        } else
            Log.e("Location", DieuHanhActivity.currentLocation.getLatitude() + "," + DieuHanhActivity.currentLocation.getLongitude());

        DieuXe dieuXe = new DieuXe();
        YeuCauXe yeuCauXe = new YeuCauXe();
        yeuCauXe.setSoLuongXe(1);
        List<YeuCauXe> yeuCauXeList = new ArrayList<>();
        yeuCauXeList.add(yeuCauXe);
        dieuXe.setYeuCauXe(yeuCauXeList);
        Location location = new Location();
        location.setLat(DieuHanhActivity.currentLocation.getLatitude());
        location.setLng(DieuHanhActivity.currentLocation.getLongitude());
        dieuXe.setAddressStart(location);
        dieuXe.setXeNhanDiem(taxiByDhKey.getTaxiId());
        dieuXe.setFinish(1);
        // With no signed-in user info, the phone falls back to "0" and the name to an empty
        // string.
        if (DieuHanhActivity.userInfo != null) {
            dieuXe.setPhone(DieuHanhActivity.userInfo.getUsername());
            dieuXe.setCustomerName("ĐHV: " + DieuHanhActivity.userInfo.getDisplayName());
        } else {
            dieuXe.setPhone("0");
            dieuXe.setCustomerName("");
        }

        // The area is the default type. A note is set only for the two types checked below;
        // otherwise it is left as the model's default.
        dieuXe.setVungDieuXe(DieuHanhActivity.DEFAULT_LOAI_XT);
        if (DieuHanhActivity.DEFAULT_LOAI_XT.equals("NĐ")) {
            dieuXe.setNote("Nội địa");
        } else if (DieuHanhActivity.DEFAULT_LOAI_XT.equals("QT")) {
            dieuXe.setNote("Quốc tế");
        }
        API.getAPIService().dieuXe(DieuHanhActivity.token, dieuXe).enqueue(new Callback<DieuXeResponse>() {
            @Override
            public void onResponse(Call<DieuXeResponse> call, Response<DieuXeResponse> response) {
                if (response.isSuccessful()) {
                    // A first result with a nonzero id counts as success, and the toast shows that
                    // id. An empty result list shows no toast.
                    if (response.body().getListDieuXe().size() > 0) {
                        DieuXe dieuXe1 = response.body().getListDieuXe().get(0);
                        if (dieuXe1.getIdCuoc() == 0) {
                            Toast.makeText(getContext(), "Điều xe không thành công!", Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(getContext(), "Điều xe thành công ID Cuốc: " + dieuXe1.getIdCuoc(), Toast.LENGTH_LONG).show();
                    }

                } else DieuHanhActivity.showToastLoi();
            }

            @Override
            public void onFailure(Call<DieuXeResponse> call, Throwable t) {
                DieuHanhActivity.showToastLoi();
            }
        });
    }


    /**
     * Not the map's registered marker-click listener, since onMapReady hands that role to the
     * cluster manager. Returning false would let the map run its default marker behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }


    /**
     * Builds a taxi marker image in the background. It decodes the car drawable, rotates it by the
     * heading, draws the id in a coloured box below the centre and, when ranked, a rank label
     * along the top edge. Any exception makes it return the still-null result.
     */
    public class setMarkerDrawable2 extends AsyncTask<DrawCarInfo, Void, Bitmap> {
        Bitmap resultBmp = null;

        @Override
        protected Bitmap doInBackground(DrawCarInfo... data) {
            try {
                Log.d("setMarkerDrawable2:", " Start Processing!");
                DrawCarInfo drawCarInfo = data[0];
                int photoID = drawCarInfo.getHinhXe();
                String text = drawCarInfo.getBienSo();
                float angle = drawCarInfo.getHuongGoc();
                Resources resources = drawCarInfo.getResources();

                // Text sizes scale with screen density. At density 2, a size of 12 becomes 24 px.
                float scale = resources.getDisplayMetrics().density;
                Bitmap bitmap = BitmapFactory.decodeResource(resources, photoID);
                android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
                if (bitmapConfig == null) bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
                // resource bitmaps are imutable,
                // so we need to convert it to mutable one
                bitmap = bitmap.copy(bitmapConfig, true);
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                // Rotating with the matrix enlarges the bitmap to hold the rotated bounds. For
                // example, a square image turned 45 degrees grows to about 1.41 times its side.
                Bitmap rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Canvas needs a mutable bitmap, and createBitmap may return an immutable one, so
                // it is copied again.
                rotatedBMP = rotatedBMP.copy(Bitmap.Config.ARGB_8888, true);


                Canvas canvas = new Canvas(rotatedBMP);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Paint.FontMetrics fm = new Paint.FontMetrics();

                // text size in pixels
                paint.setColor(android.graphics.Color.rgb(255, 69, 0));
                paint.setTextSize((int) (12 * scale));
                paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
                paint.getFontMetrics(fm);
                paint.setFakeBoldText(true);


                // draw text to the Canvas center
                Rect bounds = new Rect();

                paint.getTextBounds(text, 0, text.length(), bounds);

                // Centres the label horizontally and puts its baseline three text heights below
                // the middle. For example, a 100 px tall image with a 12 px tall label gives a
                // baseline at 50 + 36 = 86.
                int x = (rotatedBMP.getWidth() - bounds.width()) / 2;
                int y = (rotatedBMP.getHeight() / 2) + bounds.height() * 3;
                // The id box is red for the selected taxi and blue for the rest. The text is drawn
                // in white over it.
                if (mSelectedTaxi != null && mSelectedTaxi.getTaxiId().equals(text)) {
                    paint.setColor(Color.parseColor("#E53935"));
                } else paint.setColor(Color.parseColor("#03A9F4"));


                // The box spans the measured text plus 5 px on each side. Its top and bottom come
                // from the font ascent and descent, shifted down 5 px to match the text drawn at y
                // + 5.
                canvas.drawRect(x - 5, y + fm.top + 5, x + paint.measureText(text) + 5, y + fm.bottom + 5, paint);
                paint.setColor(Color.WHITE);
                canvas.drawText(text, x, y + 5, paint);


                Paint paintThuTuTai = new Paint(Paint.ANTI_ALIAS_FLAG);
                Paint.FontMetrics fm1 = new Paint.FontMetrics();

                // text size in pixels
                paintThuTuTai.setColor(Color.rgb(255, 69, 0));
                paintThuTuTai.setTextSize((int) (12 * scale));
                paintThuTuTai.setShadowLayer(1f, 0f, 1f, Color.BLACK);
                paintThuTuTai.getFontMetrics(fm1);
                paintThuTuTai.setFakeBoldText(true);


                Rect bounds1 = new Rect();

                float x1 = (rotatedBMP.getWidth() - bounds1.width()) / 2;
                float y1 = (rotatedBMP.getHeight() / 2);

                bounds1.height();
                String thuTuTai = "";
                // A rank label is built only when the taxi has an area name and a rank above zero.
                // The two known names get different box colours, and any other name gets no label.
                if (drawCarInfo.getLoaiXepTai() != null && drawCarInfo.getThuTuTai() > 0) {
                    if (drawCarInfo.getLoaiXepTai().equals("QT")) {
                        if (drawCarInfo.getThuTuTai() > 0)
                            thuTuTai = drawCarInfo.getThuTuTai() + "-Quốc tế";
                        else thuTuTai = "Quốc tế";
                        paintThuTuTai.setColor(Color.parseColor("#03A9F4"));
                    } else if (drawCarInfo.getLoaiXepTai().equals("NĐ")) {
                        if (drawCarInfo.getThuTuTai() > 0)
                            thuTuTai = drawCarInfo.getThuTuTai() + "-Nội địa";
                        else thuTuTai = "Nội địa";
                        paintThuTuTai.setColor(Color.parseColor("#4CAF50"));
                    }
                }
                // The label stays the same "" literal unless one of the branches built a new
                // string, so this reference comparison tells the two cases apart.
                if (thuTuTai != "") {
                    Log.e("fm", fm1.bottom + "," + fm1.top);

                    // rank label is drawn centered along the top edge
                    paintThuTuTai.getTextBounds(thuTuTai, 0, thuTuTai.length(), bounds1);
                    // y1 is reused here as the label's right edge. For example, an 80 px wide
                    // image with a 60 px label gives x1 = 10 and a right edge of 70, so the box
                    // runs from 5 to 75.
                    x1 = (rotatedBMP.getWidth() - paintThuTuTai.measureText(thuTuTai)) / 2;
                    y1 = x1 + paintThuTuTai.measureText(thuTuTai);
                    // Line height from descent minus the negative ascent. The box runs from the
                    // top edge to h + 5, and the text baseline sits at h.
                    float h = (0 + fm1.bottom) - fm1.top;
                    canvas.drawRect(x1 - 5, 0, y1 + 5, h + 5, paintThuTuTai);
                    paintThuTuTai.setColor(Color.WHITE);

                    canvas.drawText(thuTuTai, x1, h, paintThuTuTai);
                }

                resultBmp = rotatedBMP;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultBmp;
        }
    }


    /**
     * Carries the inputs for one marker drawing from the caller into setMarkerDrawable2, including
     * the Resources used to decode the image.
     */
    public class DrawCarInfo {
        private String bienSo;
        private float huongGoc;
        private int hinhXe;
        private Resources resources;
        private String loaiXepTai;
        private int thuTuTai;

        public int getThuTuTai() {
            return thuTuTai;
        }

        public void setThuTuTai(int thuTuTai) {
            this.thuTuTai = thuTuTai;
        }

        public String getLoaiXepTai() {
            return loaiXepTai;
        }

        public void setLoaiXepTai(String loaiXepTai) {
            this.loaiXepTai = loaiXepTai;
        }

        public String getBienSo() {
            return bienSo;
        }

        public float getHuongGoc() {
            return huongGoc;
        }

        public int getHinhXe() {
            return hinhXe;
        }

        public Resources getResources() {
            return resources;
        }

        public void setBienSo(String bienSo) {
            this.bienSo = bienSo;
        }

        public void setHuongGoc(float huongGoc) {
            this.huongGoc = huongGoc;
        }

        public void setHinhXe(int hinhXe) {
            this.hinhXe = hinhXe;
        }

        public void setResources(Resources resources) {
            this.resources = resources;
        }
    }


    public Bitmap setMarkerDrawable(String text, float angle, int photoID, boolean choice) {
        Log.e("DrawST", text);
        return (drawTextToBitmap(photoID, text, angle, choice));

    }

    /**
     * Draws the label at 11 times the density, and the choice flag picks one of two box and text
     * colour pairs. Unlike setMarkerDrawable2, its box is not shifted down.
     */
    public Bitmap drawTextToBitmap(int drawableId, String text, float angle, boolean choice) {
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        rotatedBMP = rotatedBMP.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(rotatedBMP);
        Paint.FontMetrics fm = new Paint.FontMetrics();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize((int) (11 * scale));
        paint.getFontMetrics(fm);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = (rotatedBMP.getWidth() - bounds.width()) / 2;
        // Integer arithmetic puts the baseline three and a half text heights below the middle. A
        // 15 px label gives 15 * 7 / 2 = 52.
        int y = (rotatedBMP.getHeight() / 2) + bounds.height() * 7 / 2;
        if (choice) paint.setColor(Color.rgb(242, 55, 15));
        else paint.setColor(Color.rgb(112, 224, 225));
        canvas.drawRect(x - 5, y + fm.top, x + paint.measureText(text) + 5, y + fm.bottom, paint);
        if (choice) paint.setColor(Color.rgb(251, 252, 252));
        else paint.setColor(Color.rgb(42, 67, 213));
        canvas.drawText(text, x, y, paint);
        return rotatedBMP;

    }


    /**
     * Cancelling stops future timer runs, and nulling lets the start methods create new timers
     * later. A request already enqueued still delivers its callback.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            Log.e("ONPAUSE", "OK");
            timer.cancel();
            timer = null;
        }
        if (timerPing != null) {
            timerPing.cancel();
            timerPing = null;
        }

    }

    /**
     * Restarts polling once the key is known (before that, getKeyDieuHanh starts it) and the ping.
     * The null checks prevent duplicates when onCreateView has already started them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(keyDieuHanh)) startCapNhatBanDo();
        isConnectedToInternet();
    }

    /**
     * Reverses the bearing from point 2 back to point 1 by adding 180, which gives the heading on
     * arrival at point 2. The added 180 lifts the range to 0 and above, so the modulo returns a
     * value from 0 up to but not including 360.
     */
    public static double finalBearing(
            double lat1,
            double lon1,
            double lat2,
            double lon2) {
        return (bearing(lat2, lon2, lat1, lon1) + 180.0) % 360;
    }

    /**
     * Initial great-circle bearing from point 1 to point 2, in degrees clockwise from north, from
     * -180 to 180. A point due west gives -90.
     */
    private static double bearing(
            double lat1,
            double lon1,
            double lat2,
            double lon2) {

        double latitude1 = Math.toRadians(lat1);
        double latitude2 = Math.toRadians(lat2);
        double longDiff = Math.toRadians(lon2) - Math.toRadians(lon1);
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);

        return Math.atan2(y, x) * 180.0 / Math.PI;
    }

    /**
     * Keyed by taxi id. A key means the taxi already has a cluster item, so updateTaxi does not
     * add it twice. The value is its marker, or null until a changed poll stores one.
     */
    private HashMap<String, Marker> hashMapMarkerVisibleByBS = new HashMap<>();

    /**
     * Tapping empty map clears the selection, so the next redraw of a changed taxi uses the
     * unselected label colour.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mSelectedTaxi = null;
        updateTaxi(taxiByDhKeysFilter);
    }
}
