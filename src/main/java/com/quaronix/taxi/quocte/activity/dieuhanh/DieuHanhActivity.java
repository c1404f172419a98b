/*
 * Runs the dispatch screen: a bottom navigation bar swaps four tab fragments into one frame, and
 * the tab loaded is tracked in the static currentFragment so reselecting it does nothing. onCreate
 * copies the saved login token and type into static fields, takes a last known location and GPS
 * updates into the static currentLocation, fetches the user's info into the static userInfo, and
 * starts a timer that pings a host every 3 seconds. The ping results feed countTimeout and
 * isTimeOut, which showToastLoi reads to hold back its error message while the network seems down.
 * Static helpers for the default SMS app and phone checks close the class.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.fragment.BanDoFragment;
import com.quaronix.taxi.quocte.activity.dieuhanh.fragment.CaNhanFragment;
import com.quaronix.taxi.quocte.activity.dieuhanh.fragment.CuocXeFragment;
import com.quaronix.taxi.quocte.activity.dieuhanh.fragment.DanhSachFragment;
import com.quaronix.taxi.quocte.app.MyApplication;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.models.LoginStage;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.UserInfo;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its public static fields belong to the class, not an instance, so each new instance overwrites
 * what an earlier one stored.
 */
public class DieuHanhActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView bottomNavigationView;
    private Fragment fragment;
    Fragment oldFragment;
    /**
     * Stays null until a last known location or the first GPS update arrives, and is written by
     * the listener set up in onCreate.
     */
    public static Location currentLocation;
    /**
     * Tab indices 1 to 4; currentFragment 0 means no tab is loaded, so whichever tab is selected
     * next is loaded.
     */
    public static final int FRAGMENT_DANH_SACH = 1;
    public static final int FRAGMENT_BAN_DO = 2;
    public static final int FRAGMENT_CUOC_XE = 3;
    public static final int FRAGMENT_CA_NHAN = 4;
    public static int currentFragment = 0;
    public static final String TRANG_THAI_XE_ROI = "Xe rỗi";
    public static final String TRANG_THAI_XE_XEP_TAI = "Xe xếp tài";
    /**
     * Filled from the saved login stage in onCreate and sent with getInfo.
     */
    public static String token = "";
    public static final String LOAI_XT = "LOAI_XT";
    public static String DEFAULT_LOAI_XT = "QT";
    public static final String LOAI_XEP_TAI_ALL = "ALL";
    public static final String LY_DO_XEP_TAI = "LY_DO_XEP_TAI";
    public static final String LY_DO_HUY_XEP_TAI = "LY_DO_HUY_XEP_TAI";
    public static final String LY_DO_HUY_CUOC = "LY_DO_HUY_CUOC";
    private Context mContext;
    private Timer timerPing = null;
    private LocationListener locationListener;
    public static UserInfo userInfo;
    /**
     * Counts back presses; a timer resets it to 0 two seconds after the first one.
     */
    private int isPressBack = 0;
    /**
     * Consecutive failed pings and whether the last ping failed; both are only changed on the UI
     * thread through runOnUiThread.
     */
    private static int countTimeout = 0;
    private static boolean isTimeOut = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dieu_hanh);
        mContext = this;
        initUI();
        LoginStage loginStage = SharedPrefs.getInstance().get("login_stage", LoginStage.class);
        DEFAULT_LOAI_XT = SharedPrefs.getInstance().get(LOAI_XT, String.class);
        token = loginStage.getmToken();
        LocationManager locationManager = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Takes the last known fix of the first provider listed, which may be null if that
        // provider has none.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            currentLocation = locationManager.getLastKnownLocation(locationManager.getAllProviders().get(0));
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                currentLocation = location;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.e("Location", "Status");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.e("Location", "Provider Enable");
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.e("Location", "Provider Disable");
            }
        };
        // Without either location permission it returns here, so there are no GPS updates and no
        // getInfo; onResume, which runs after onCreate, still starts the ping timer.
        if (ActivityCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(MyApplication.getContext(), "Không thể điều xe!", Toast.LENGTH_LONG).show();
            return;
        }
        // A minimum time and distance of 0 ask for every GPS fix the provider delivers.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        getInfo();

        // onResume calls this again right after onCreate, but the null check on timerPing stops a
        // second timer from starting.
        isConnectedToInternet();

    }

    private void initUI() {
        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // An earlier instance may have left its tab's index, so with no tab restored it is cleared
        // first: this fires onNavigationItemSelected while currentFragment is 0, so the list tab is
        // loaded. Only then is the index set.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) currentFragment = 0;
        bottomNavigationView.setSelectedItemId(R.id.menu_dieu_hanh_danh_sach);
        currentFragment = FRAGMENT_DANH_SACH;
    }

    /**
     * executePendingTransactions makes the swap finish before currentFragment is updated, so the
     * index never names a tab that is not showing yet.
     */
    private void loadFragment(Fragment fragment, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
        currentFragment = index;
        oldFragment = fragment;
    }

    /**
     * Does not call super, so back never pops the fragment back stack or finishes normally. For
     * example: a press at 0 s sets 1 and shows a toast; a press at 1.5 s reaches 2 and kills the
     * process; a press at 3 s finds the counter already reset at 2 s and counts 1 again.
     */
    @Override
    public void onBackPressed() {
        isPressBack++;
        if (isPressBack == 2) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        if (isPressBack == 1) {
            Toast.makeText(MyApplication.getContext(), "Back 1 lần nữa để thoát!", Toast.LENGTH_LONG).show();
            Timer doisau = new Timer();
            doisau.schedule(new TimerTask() {
                @Override
                public void run() {
                    isPressBack = 0;
                }
            }, 2000);
        }

    }

    /**
     * Returning true marks the item as selected. Reselecting the tab already shown returns early
     * without building a fragment, the map tab takes BanDoFragment.getInstance() and the others
     * are created new each time, and an unknown id returns false so the selection does not change.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_dieu_hanh_danh_sach:
                if (currentFragment == FRAGMENT_DANH_SACH) {
                    return true;
                }
                fragment = new DanhSachFragment();
                loadFragment(fragment, FRAGMENT_DANH_SACH);
                return true;
            case R.id.menu_dieu_hanh_ban_do:
                if (currentFragment == FRAGMENT_BAN_DO) {
                    return true;
                }
                fragment = BanDoFragment.getInstance();
                loadFragment(fragment, FRAGMENT_BAN_DO);
                return true;
            case R.id.menu_dieu_hanh_cuoc_xe:
                if (currentFragment == FRAGMENT_CUOC_XE) {
                    return true;
                }
                fragment = new CuocXeFragment();
                loadFragment(fragment, FRAGMENT_CUOC_XE);
                return true;
            case R.id.menu_dieu_hanh_ca_nhan:
                if (currentFragment == FRAGMENT_CA_NHAN) {
                    return true;
                }
                fragment = new CaNhanFragment();
                loadFragment(fragment, FRAGMENT_CA_NHAN);
                return true;
        }
        return false;
    }

    /**
     * The task runs on the timer's own thread, 1000 ms after scheduling and then every 3000 ms,
     * each time running one external "ping -c 1" to Config.PING_HOST.
     */
    public void isConnectedToInternet() {
        Runtime runtime = Runtime.getRuntime();
        if (timerPing == null) {
            timerPing = new Timer();
            timerPing.schedule(new TimerTask() {
                @Override
                public void run() {
                    Process ipProcess = null;
                    try {
                        ipProcess = runtime.exec("ping -c 1 " + Config.PING_HOST);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(ipProcess.getInputStream()));
                        int i;
                        String s = "";
                        char[] buffer = new char[4096];
                        StringBuffer output = new StringBuffer();
                        // read returns -1 at end of stream, which ends the loop once ping exits
                        // and closes its output.
                        while ((i = reader.read(buffer)) > 0) {
                            output.append(buffer, 0, i);
                        }
                        reader.close();

                        // Throws if the reply has no "time=" line, which counts as a timeout
                        s = (output.toString()).split("\n")[1];
                        String number = s.split("time=")[1];

                        // The Thread wrapper is never started; runOnUiThread calls its run, which
                        // runs the inner Runnable on the UI thread.
                        runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                countTimeout = 0;
                                isTimeOut = false;
                            }
                        }));
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                countTimeout++;
                                isTimeOut = true;
                                // The toast appears only from the fourth failure in a row:
                                // failures 1 to 3 stay silent, and after that each failed ping,
                                // every 3 s, shows it again.
                                if (countTimeout > 3) {
                                    Toast.makeText(MyApplication.getContext(), getString(R.string.ket_noi_mang), Toast.LENGTH_LONG).show();
                                }
                            }
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                countTimeout++;
                                isTimeOut = true;
                                if (countTimeout > 3) {
                                    Toast.makeText(MyApplication.getContext(), getString(R.string.ket_noi_mang), Toast.LENGTH_LONG).show();
                                }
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

    /**
     * Shows the message only when the last ping succeeded, so failed API calls during an outage do
     * not add a second toast on top of the network one.
     */
    public static void showToastLoi() {
        if (!isTimeOut) {
            Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.vui_long_lien_he_quan_tri_vien), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Nulling timerPing lets the next onResume start a fresh timer after the screen comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (timerPing != null) {
            timerPing.cancel();
            timerPing = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isConnectedToInternet();
    }

    /** The GPS updates that onCreate requested end with this instance. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    /**
     * Asynchronous: userInfo is replaced only by a successful response with a body, so an HTTP
     * error or a failure leaves the earlier value, which may be null.
     */
    private void getInfo() {
        API.getAPIService().getInfo(token).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        userInfo = response.body();
                    }
                } else {
                    showToastLoi();
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                showToastLoi();
            }
        });

    }

    /**
     * From KitKat on it asks the system for the default SMS package. Before that it takes the
     * first activity that can view the SMS content type, or returns null if there is none.
     */
    public static String getDefaultSmsAppPackageName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Telephony.Sms.getDefaultSmsPackage(context);
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setType("vnd.android-dir/mms-sms");
        final List<ResolveInfo> resInfos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resInfos != null && !resInfos.isEmpty()) {
            return resInfos.get(0).activityInfo.packageName;
        }
        return null;
    }

    /**
     * matches needs the whole string to fit: one of the listed prefixes, then exactly 8 digits. So
     * "0912345678" passes and "+84912345678" fails, and a null phone throws NullPointerException.
     */
    public static boolean isValidPhone(String phone) {
        String expression = "(01[2689]|09|03|07|08|05|02[0-9])[0-9]{8}";
        return phone.matches(expression);
    }
}
