/*
 * Robolectric tests that drive the app from SplashScreen through permissions, the store version
 * check and the saved or typed operator login, each against a freshly started StandInServer. A
 * test seeds the server data or the saved login_stage first. Then it lets PhoneHost run the app
 * until an expected activity appears, or until a time limit passes. savedLogin is also used by
 * OfflineStartTest.
 */
package com.quaronix.taxi.quocte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.karumi.dexter.DexterActivity;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.activity.login.LoginActivity;
import com.quaronix.taxi.quocte.models.LoginStage;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.PhoneHost;
import standin.StandInServer;

/** A1 and A2: the start from SplashScreen and the operator log-in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit creates a new test instance per test, so each test gets its own PhoneHost, closed in
     * tearDown.
     */
    private final PhoneHost phone = new PhoneHost(null, null);

    @Before
    public void setUp() throws Exception {
        // Each test begins with the server on the unmodified data file named by the standin.data
        // system property.
        StandInServer.start(System.getProperty("standin.data"));
    }

    @After
    public void tearDown() {
        phone.close();
        StandInServer.stop();
    }

    /**
     * Saves a LoginStage under login_stage as Gson JSON through SharedPrefs. The token "old" lets
     * a test see whether a start replaced it with a fresh one.
     */
    static LoginStage savedLogin(String user, String password) {
        LoginStage stage = new LoginStage();
        stage.setmPhone(user);
        stage.setmPass(password);
        stage.setmToken("old");
        SharedPrefs.getInstance().put("login_stage", stage);
        return stage;
    }

    /** Restarts the stand-in on its data with the text from replaced by to. */
    public static void standInWith(String from, String to) throws Exception {
        // Writes a temporary copy of the data with every occurrence of from replaced, then starts
        // the server on that copy. If from does not occur, the copy equals the original.
        Path data = Files.createTempFile("standin", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data"))), StandardCharsets.UTF_8)
                .replace(from, to).getBytes(StandardCharsets.UTF_8));
        StandInServer.start(data.toString());
    }

    /**
     * Grants the three permissions so the Dexter prompt does not appear, then waits up to 20 s for
     * expected; the result is null if it never opens.
     */
    private Activity startApp(Class<? extends Activity> expected) {
        phone.grantAll(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.start(new Intent(PhoneHost.app(), SplashScreen.class));
        return phone.runUntil(expected, 20000);
    }

    @Test
    public void noSavedLoginOpensLoginScreen() {
        // With no saved login the start ends on LoginActivity. The second check shows that a
        // login_stage entry exists afterwards anyway.
        assertNotNull(startApp(LoginActivity.class));
        assertNotNull(SharedPrefs.getInstance().get("login_stage", LoginStage.class));
    }

    @Test
    public void newerStoreVersionShowsUpdateDialogAndCloseGoesOn() throws Exception {
        // The store version for this package is raised from the data's 1.0 to 1.1, which the app
        // must answer with the update dialog.
        AlertDialog update = startWithStoreVersion("1.1");
        assertTrue(update.isShowing());
        // While the dialog is open the start does not go on: no LoginActivity within 3 s.
        assertNull(phone.runUntil(LoginActivity.class, 3000));
        // Closing with the negative button lets the start continue to the login screen.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(phone.runUntil(LoginActivity.class, 20000));
    }

    private AlertDialog startWithStoreVersion(String version) throws Exception {
        // Only the version entry for this package name changes; the match needs the exact spacing
        // used in the data file.
        standInWith("\"com.quaronix.taxi.dieuhanhthanglong\": \"1.0\"", "\"com.quaronix.taxi.dieuhanhthanglong\": \"" + version + "\"");
        phone.grantAll(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.start(new Intent(PhoneHost.app(), SplashScreen.class));
        phone.run(1000); // the store answers off the main thread
        // Returns the AlertDialog shown last, which callers expect to be the update dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void threePartStoreVersionIsComparedPartByPart() throws Exception {
        // A third part alone must make 1.0.1 newer than 1.0, so the dialog still shows.
        assertTrue(startWithStoreVersion("1.0.1").isShowing());
    }

    @Test
    public void deniedPermissionsShowSettingsDialog() {
        // No permissions are granted here, so the start goes to Dexter's permission activity.
        phone.start(new Intent(PhoneHost.app(), SplashScreen.class));
        Activity dexter = phone.runUntil(DexterActivity.class, 10000);
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Every requested permission is answered as denied, by calling the result callback
        // directly with the request's own code.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        phone.run(1000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The settings dialog is recognised by its title.
        assertEquals("Need Permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void savedLoginAcceptedOpensMainScreenWithNewToken() {
        // With a correct saved login, the start logs in again. The stored token must no longer be
        // "old", and DieuHanhActivity.token must hold that same new token.
        savedLogin("0987654321", "123456");
        assertNotNull(startApp(DieuHanhActivity.class));
        String token = SharedPrefs.getInstance().get("login_stage", LoginStage.class).getmToken();
        assertNotEquals("old", token);
        assertEquals(token, DieuHanhActivity.token);
    }

    @Test
    public void savedLoginRefusedOpensLoginScreenWithError() {
        // A wrong saved password must end on the login screen with the error_server toast.
        savedLogin("0987654321", "wrong");
        assertNotNull(startApp(LoginActivity.class));
        assertEquals(PhoneHost.app().getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedLoginServerErrorOpensLoginScreenWithError() throws Exception {
        // Dropping the password pair from the data's account entry turns this login into a server
        // failure. The expected toast stays the same as for a refused login.
        standInWith("{\"username\": \"0987654321\", \"password\": \"123456\", ", "{\"username\": \"0987654321\", "); // answers 500
        savedLogin("0987654321", "123456");
        assertNotNull(startApp(LoginActivity.class));
        assertEquals(PhoneHost.app().getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenRefusesEmptyAndWrongAndOpensMainScreen() {
        // LoginActivity is opened directly, skipping the splash checks.
        Activity login = phone.start(new Intent(PhoneHost.app(), LoginActivity.class));
        EditText user = login.findViewById(R.id.etUserName);
        EditText password = login.findViewById(R.id.etPassword);
        // A user name with no password must be refused with the fill-in-all-fields toast.
        user.setText("dhv02");
        login.findViewById(R.id.btLogin).performClick();
        assertEquals(PhoneHost.app().getString(R.string.vui_long_dien_day_du_thong_tin), ShadowToast.getTextOfLatestToast());

        password.setText("nope");
        login.findViewById(R.id.btLogin).performClick();
        // A wrong password keeps the screen open: no main screen within 3 s, and the refusal text
        // as the latest toast.
        assertNull(phone.runUntil(DieuHanhActivity.class, 3000));
        assertEquals("Sai tên đăng nhập hoặc mật khẩu", ShadowToast.getTextOfLatestToast());

        password.setText("abc123");
        login.findViewById(R.id.btLogin).performClick();
        // The correct password opens the main screen within 5 s.
        assertNotNull(phone.runUntil(DieuHanhActivity.class, 5000));
        // A successful typed login saves login_stage with the typed user name in its phone field.
        assertEquals("dhv02", SharedPrefs.getInstance().get("login_stage", LoginStage.class).getmPhone());
    }
}
