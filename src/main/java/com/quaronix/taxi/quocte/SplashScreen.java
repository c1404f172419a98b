/*
 * Runs the startup sequence: it compares the installed version with the store's, asks for storage
 * and location permissions, loads map and dispatch-server settings, plays a logo animation, then
 * opens either the login screen or the dispatch screen. Each step starts the next from its own
 * callback: GetLatestVersion's onPostExecute leads to requestMultiplePermission, a full grant
 * leads to downLoadConfigFile, either outcome of that download starts zoomInAndOutAnimation, and
 * the end of zoom_in schedules routeActivity. The LoginStage saved under the "login_stage"
 * preference key decides the route. When it holds a non-empty phone and password, a dispatch login
 * is tried and, on success, the refreshed LoginStage is stored again. Settings from the server are
 * written into static Config fields.
 */
package com.quaronix.taxi.quocte;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.MainActivity;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.activity.login.LoginActivity;
import com.quaronix.taxi.quocte.app.GetLatestVersion;
import com.quaronix.taxi.quocte.app.MyApplication;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.models.LoginStage;
import com.quaronix.taxi.quocte.models.ReadJSONdata;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.GetConfigFile;
import com.quaronix.taxi.quocte.networking.model.User;
import com.quaronix.taxi.quocte.networking.model.UserLoginRequest;
import com.quaronix.taxi.quocte.networking.model.UserLoginResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.LoginRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.LoginResponse;
import com.quaronix.taxi.quocte.pushnotification.NotificationUtils;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreen extends Activity {

    private ImageView animLogoSun;
    /**
     * Empty until displayFirebaseRegId runs after a "registrationComplete" broadcast; a missing or
     * empty stored id resets it to empty, so it is never null.
     */
    private String mKeyPush = "";

    /**
     * Loaded once in onCreate; routeActivity creates and saves a blank one when none is stored,
     * and readConfigData fills it from the local file.
     */
    private LoginStage mLoginStage;

    /**
     * mDialog stays null until showSettingsDialog runs, so isFirst (cleared there) lets the
     * permission listener show the dialog the first time without touching mDialog; later it
     * reshows only when the previous dialog is no longer showing.
     */
    AlertDialog mDialog;
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Starts the callback chain that ends in routing; the receiver and login state below are
        // set up while the version lookup runs off the main thread.
        checkToUpgradeLatestVersion();

        animLogoSun = (ImageView) findViewById(R.id.img_anim_logo_sun);

        // Built here but registered only between onResume and onPause, so broadcasts sent while
        // the screen is paused are not received.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On a match the device joins the "global" topic and the stored registration id is
                // re-read into mKeyPush.
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();
                }
            }
        };

        // Handles a missing "login_stage" entry as a first run: routeActivity treats a null stage
        // that way.
        mLoginStage = SharedPrefs.getInstance().get("login_stage", LoginStage.class);
    }

    /**
     * Reads the Firebase reg id from shared preferences
     * and keeps it as the push key
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        // TextUtils.isEmpty covers both a missing key (null default) and an empty string.
        if (!TextUtils.isEmpty(regId))
            mKeyPush = regId;
        else
            mKeyPush = "";
    }


    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();

        // register the registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume, so each pause/resume cycle registers the receiver
        // only once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }
    /**
     * Get config file in server
     */
    public void downLoadConfigFile() {
        // The "%s" in the base URL is filled with a fixed path segment; the file name itself comes
        // from GetConfigFile's fixed-URL call.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(String.format("http://resource.taxi-config.example/images/%s/", "6DFA")).addConverterFactory(GsonConverterFactory.create()).build();
        GetConfigFile getConfigFile = retrofit.create(GetConfigFile.class);
        Call<JsonObject> call = getConfigFile.downloadFileWithFixedUrl();
        // enqueue runs the request off the main thread and Retrofit delivers onResponse or
        // onFailure on the main thread, so the animation can be started directly from both.
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject objMapService = null;
                JsonObject objHostDieuHanh = null;

                // A missing body or a missing "map_service" section leaves MAP_SERVICE and both
                // API keys at whatever values Config already holds.
                if (response.body() != null)
                    objMapService = response.body().getAsJsonObject("map_service");

                if (objMapService != null) {
                    Config.MAP_SERVICE = objMapService.get("service_type").getAsInt();
                    Config.API_KEY_PLACES = objMapService.get("key_google").getAsString();
                    Config.API_KEY_VIETBANDO = objMapService.get("key_vietbando").getAsString();
                }

                if (response.body() != null)
                    objHostDieuHanh = response.body().getAsJsonObject("host_dieu_hanh");

                // Likewise, only a present "host_dieu_hanh" section overwrites GPS_SERVER and
                // GPS_SERVER_PORT.
                if (objHostDieuHanh != null) {
                    Config.GPS_SERVER = objHostDieuHanh.get("host").getAsString();
                    Config.GPS_SERVER_PORT = objHostDieuHanh.get("port").getAsInt();
                }

                Log.d("testtt", " " + Config.MAP_SERVICE);

                // Routing continues whether or not settings arrived; a non-2xx status also lands
                // here, with a null body, so nothing is applied.
                zoomInAndOutAnimation(SplashScreen.this, animLogoSun);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or parse failure still moves on to the animation and routing, with
                // Config unchanged.
                zoomInAndOutAnimation(SplashScreen.this, animLogoSun);
            }
        });
    }

    /**
     * Change Activity
     * @param activity
     */
    public void changeActivity(Class<?> activity) {
        // finish() removes the splash from the back stack, so Back from the next screen does not
        // return here.
        startActivity(new Intent(this, activity));
        finish();
    }

    // Zoom in and out Animation
    public void zoomInAndOutAnimation(final Context context, final ImageView img) {

        Animation zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        // Final so the zoom_in listener can start it when zoom_in ends.
        final Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out);

        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img.startAnimation(zoomOut);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                    }
                }, 500L);

                // routeActivity runs on timer1's background thread 500 ms after zoom_out starts,
                // not on the main thread; the timer cancels itself afterwards so its thread ends.
                Timer timer1 = new Timer();
                timer1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        routeActivity();
                        timer1.cancel();
                    }
                }, 500L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        img.startAnimation(zoomIn);
    }

    private void routeActivity() {
        // isInternetAvailable blocks this timer thread until one ping finishes; offline always
        // leads to the login screen after a toast.
        if (!isInternetAvailable()) {

            showToast(getString(R.string.ket_noi_mang));
            changeActivity(LoginActivity.class);

        } else {
            // First run: a blank LoginStage is saved so later launches find one, then the user
            // logs in manually.
            if (mLoginStage == null) {
                mLoginStage = new LoginStage();
                SharedPrefs.getInstance().put("login_stage", mLoginStage);

                changeActivity(LoginActivity.class);
            } else {
                // Worked cases: phone "p1" and password "x" lead to the dispatch login; an empty
                // phone or password, or either one null, leads to the login screen.
                if (mLoginStage.getmPhone() == null || mLoginStage.getmPass() == null) {
                    changeActivity(LoginActivity.class);
                } else if (mLoginStage.getmPhone().length() > 0 && mLoginStage.getmPass().length() > 0) {
                    // The login result decides the next screen, either DieuHanhActivity or
                    // LoginActivity.
                    requestLoginDieuHanh(mLoginStage.getmPhone(), mLoginStage.getmPass());
                } else {
                    changeActivity(LoginActivity.class);
                }
            }
        }
    }

    // Read the login data from the JSON file ConfigData.txt
    private boolean readConfigData() {
        try {
            // Creates a stage if needed so the setters below have a target; the keys read here
            // match those requestLogin writes through writeToFile.
            if (mLoginStage == null)
                mLoginStage = new LoginStage();

            JSONObject configObj = ReadJSONdata.Read(getBaseContext(), "ConfigData.txt");
            // getString throws JSONException when a key is absent, which returns false; fields set
            // before the missing key keep their new values.
            mLoginStage.setmName(configObj.getString("username") );
            mLoginStage.setmPhone(configObj.getString("userphone"));
            mLoginStage.setmPass(configObj.getString("password"));
            mLoginStage.setmEmail(configObj.getString("useremail"));

            Log.d("pushnotification", "[SplashScreen] Phone (read from File): " + mLoginStage.getmPhone());

            return true;
        } catch (JSONException e) {
            Log.d("readStatus", " Failed!");
            return false;
        }
    }


    //Check Internet Connect
    public boolean isInternetAvailable() {
        try {
            // Exit code 0 means a reply came back; an unreachable host gives a non-zero code and a
            // failed exec an IOException, both read as offline.
            Process mIpProcess  = Runtime.getRuntime().exec("ping -c 1 google.com");
            // waitFor blocks the calling thread until the ping process exits.
            int mValue  = mIpProcess.waitFor();
            return mValue == 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     ***** Get permission to App
    */
    private void requestMultiplePermission() {
        // Runtime permissions apply from API 23; on API 22 and below they are granted at install,
        // so the config download starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Dexter
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(new MultiplePermissionsListener() {
                        // Only a full grant continues to the download; on any denial the settings
                        // dialog is shown the first time and afterwards only if the previous one
                        // has closed, so repeated checks do not stack dialogs.
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted
                            if (report.areAllPermissionsGranted()) {
                                downLoadConfigFile();
                            } else if (isFirst || !mDialog.isShowing()) {
                                // show alert dialog navigating to Settings
                                showSettingsDialog();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continuing lets the system permission prompt appear instead of
                            // waiting on a custom rationale.
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    // Dexter errors are reported with a toast only.
                    Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                }
            }).onSameThread().check();
        } else {
            downLoadConfigFile();
        }
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Settings is opened for result, so returning from it re-runs the permission check
                // in onActivityResult.
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Declining ends the splash without routing to any screen.
                finish();
            }
        });
        mDialog = builder.create();
        // Cleared once mDialog exists, so the listener's mDialog.isShowing() check is only reached
        // with a non-null dialog.
        isFirst = false;
        mDialog.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is matched in onActivityResult; the result code is not needed because
        // the permission state is checked again there.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from app settings re-runs Dexter, which either continues to the download or
        // shows the dialog again.
        if (requestCode == 101) {
            requestMultiplePermission();
        }
    }

    public String getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;
        try {
            // Reads the installed package's own versionName, such as "1.9", the dotted form
            // isOlder compares.
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String currentVersion = pInfo.versionName;
        Log.d("getCurrentVersion", " result = " + currentVersion);
        return currentVersion;
    }

    private void checkToUpgradeLatestVersion() {
        // Kept in MainActivity's static field, which onPostExecute reads back; the GET built next
        // is a complete HTTP/1.1 message ending with the blank line, with Connection: close so the
        // server closes the socket after one reply.
        MainActivity.currentVersion = getCurrentVersion();

        // raw HTTP request for the app's store page
        String request = String.format("GET /store/apps/details?id=%s HTTP/1.1\r\nHost: %s\r\nConnection: close\r\nCache-Control: no-cache\r\n\r\n",
                "com.quaronix.taxi.dieuhanhthanglong", "play.google.com");
        Log.d("checkVersion", " Current version = " + MainActivity.currentVersion);

        // the store is asked off the main thread; its answer comes back in onPostExecute
        new GetLatestVersion() {
            @Override
            protected void onPostExecute(String newVersion) {
                // If the activity is already closing, no dialog is shown and the startup chain
                // stops here.
                if (isFinishing()) return;
                Log.d("checkVersion", " Latest version = " + newVersion);

                // A null answer skips the prompt and continues. Example: installed "1.9" and store
                // "1.10" give isOlder true, so the prompt shows; installed "2.0" and store "1.10"
                // give no prompt.
                if (newVersion != null && isOlder(MainActivity.currentVersion, newVersion)) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(SplashScreen.this);

                    alertbox.setTitle(String.format("\u1ee8ng d\u1ee5ng %s \u0111\u00e3 c\u00f3 b\u1ea3n c\u1eadp nh\u1eadt!",
                            "\u0110i\u1ec1u h\u00e0nh Taxi"));
                    alertbox.setMessage("Qu\u00fd kh\u00e1ch vui l\u00f2ng c\u1eadp nh\u1eadt \u0111\u1ec3 s\u1eed d\u1ee5ng c\u00e1c t\u00ednh n\u0103ng m\u1edbi nh\u1ea5t v\u00e0 c\u1ea3i thi\u1ec7n \u0111\u1ed9 \u1ed5n \u0111\u1ecbnh c\u1ee7a \u1ee9ng d\u1ee5ng.");

                    alertbox.setPositiveButton("C\u1eadp nh\u1eadt", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store page; System.exit(0) below then ends the whole
                            // process, not just this activity.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quaronix.taxi.dieuhanhthanglong")));
                            dialog.dismiss();
                            finish();
                            System.exit(0);
                        }
                    });

                    alertbox.setNegativeButton("\u0110\u00f3ng", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissing the update continues startup the same way as when no
                            // update exists.
                            requestMultiplePermission();
                        }
                    });
                    // Not cancelable, so Back or an outside tap cannot close the dialog without
                    // choosing one of its two buttons.
                    alertbox.setCancelable(false);
                    alertbox.show();
                } else {
                    requestMultiplePermission();
                }
            }
        }.execute(request);
    }

    // true when the dotted version a is older than b (1.9 < 1.10, 1.0 < 1.0.1)
    private static boolean isOlder(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing trailing parts count as 0, so "1.0" against "1.0.0" gives equal and false.
            // Each part must be a plain integer; a part like "0-beta" makes parseInt throw
            // NumberFormatException.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d < 0;
        }
        // All parts equal means not older.
        return false;
    }

    // Show notification
    private void showToast(final String content){
        // Posted to the UI thread because routeActivity, one caller, runs on a Timer thread; the
        // application context is used because this activity finishes right after the toast is
        // requested.
        SplashScreen.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), content, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Request loginDieuHanh API
     * @param username
     * @param pwd
     */
    private void requestLoginDieuHanh(final String username, final String pwd) {
        LoginRequest request = new LoginRequest(username, pwd, 0);

        Call<LoginResponse> call = API.getAPIService().loginDieuHanh(request);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Both a non-2xx status and a body status other than 1 fall back to the login
                // screen with a server-error toast.
                if (response.isSuccessful()) {
                    // check response
                    if (response.body().getStatus() == 1) {

                        // Reloads the stored stage rather than reusing mLoginStage; phone,
                        // password, token and name are overwritten, with name set to the username.
                        LoginStage loginStage = SharedPrefs.getInstance().get("login_stage", LoginStage.class);

                        if (loginStage == null) {
                            loginStage = new LoginStage();
                        }
                        loginStage.setmPhone(username);
                        loginStage.setmPass(pwd);
                        loginStage.setmToken(response.body().getToken());
                        loginStage.setmName(username);
                        loginStage.setLogin(true);

                        // Saved before switching screens, so the stored stage already holds the
                        // new token when the next activity starts.
                        SharedPrefs.getInstance().put("login_stage", loginStage);

                        changeActivity(DieuHanhActivity.class);
                    } else {
                        showToast(getString(R.string.error_server));
                        changeActivity(LoginActivity.class);
                    }
                } else {
                    showToast(getString(R.string.error_server));
                    changeActivity(LoginActivity.class);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // show error
                showToast(getString(R.string.error_server));
                // A network failure is handled like a rejected login.
                changeActivity(LoginActivity.class);
            }
        });
    }

    /**
     * Request Login
     * @param soDT
     * @param pass
     */
    private void requestLogin(final String soDT, final String pass, final String keyPush) {
        // Sends the phone, password, push key and the platform name "Android".
        UserLoginRequest request = new UserLoginRequest(soDT, pass, keyPush, "Android");

        Call<UserLoginResponse> call = API.getAPIService().login(request);
        call.enqueue(new Callback<UserLoginResponse>() {
            @Override
            public void onResponse(Call<UserLoginResponse> call, Response<UserLoginResponse> response) {
                if (response.isSuccessful()) {
                    // A successful status with an empty body returns without changing screens.
                    if (response.body() == null) return;
                    String token = response.body().getToken();
                    int status = response.body().getStatus();
                    response.body().getMessage();
                    User user = response.body().getData();

                    // check response
                    if (status == 1) {

                        // Unlike the dispatch login, name and email come from the returned User,
                        // and MainActivity.isLogged is set too.
                        LoginStage loginStage = SharedPrefs.getInstance().get("login_stage", LoginStage.class);

                        if (loginStage == null) {
                            loginStage = new LoginStage();
                        }
                        loginStage.setmPhone(soDT);
                        loginStage.setmPass(pass);
                        loginStage.setmToken(token);
                        loginStage.setmName(user.getName());
                        loginStage.setmEmail(user.getEmail());
                        loginStage.setLogin(true);

                        SharedPrefs.getInstance().put("login_stage", loginStage);

                        MainActivity.isLogged = true;

                        // Write to ConfigData.txt
                        String configObj = "{\"userphone\": " + JSONObject.quote(user.getPhone()) + "," +
                                "\"password\": " + JSONObject.quote(pass) + "," +
                                "\"useremail\": " + JSONObject.quote(user.getEmail()) + "," +
                                "\"username\": " + JSONObject.quote(user.getName()) + "," +
                                "\"regstatus\": \"Reged\"}";
                        // JSONObject.quote escapes each value and wraps it in quotes, so a
                        // password with a quote or backslash still gives JSON that readConfigData
                        // can parse; the stored phone is the server's user.getPhone(), not the
                        // typed soDT.
                        writeToFile(configObj);

                        changeActivity(DieuHanhActivity.class);
                    } else {
                        // A status other than 1 goes to the login screen without a toast.
                        changeActivity(LoginActivity.class);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserLoginResponse> call, Throwable t) {

            }
        });
    }

    public void writeToFile(String data) {
        try {
            // MODE_PRIVATE replaces any earlier ConfigData.txt in the app's internal storage
            // rather than appending to it.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getBaseContext().openFileOutput("ConfigData.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            // Write errors are only logged; the caller moves on to the next screen regardless.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
