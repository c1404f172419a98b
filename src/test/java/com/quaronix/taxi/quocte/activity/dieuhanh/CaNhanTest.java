/*
 * Robolectric tests log in through PhoneHost against a StandInServer and check the account tab of
 * DieuHanhActivity: account fields, the queue type spinner and how its choice persists, password
 * change and logout. A last test checks ThongTinXepTaiActivity's toolbar and its cancel dialog.
 * The chosen queue type is kept in SharedPrefs under DieuHanhActivity.LOAI_XT and in the static
 * DieuHanhActivity.DEFAULT_LOAI_XT. One test simulates a process restart by clearing these statics
 * by hand and starting again from SplashScreen. Another restarts the server with edited data to
 * cover an empty type list.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.SplashScreen;
import com.quaronix.taxi.quocte.activity.login.LoginActivity;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiType;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.PhoneHost;
import standin.StandInServer;

/** A7 and A8: the Cá nhân tab (account, default queue type, password, logout) and ThongTinXepTaiActivity. */
@RunWith(RobolectricTestRunner.class)
public class CaNhanTest {
    private final PhoneHost phone = new PhoneHost(null, null);

    @Before
    public void setUp() throws Exception {
        StandInServer.start(System.getProperty("standin.data"));
        // currentFragment is static and outlives a test, so it is reset to 0 so that every login
        // opens on the same tab.
        DieuHanhActivity.currentFragment = 0;
        // Granted before any screen starts, so the flows run as if the user had already allowed
        // location and storage.
        phone.grantAll(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        phone.close();
        StandInServer.stop();
    }

    /**
     * Waits 1500 ms for the tab to load and returns the same activity so that calls can be
     * chained.
     */
    private Activity caNhan(Activity main) {
        main.findViewById(R.id.menu_dieu_hanh_ca_nhan).performClick();
        phone.run(1500);
        return main;
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Throws ClassCastException if the spinner holds anything other than XepTaiType items, and
     * NullPointerException when it is empty.
     */
    private static String selected(Spinner spinner) {
        return ((XepTaiType) spinner.getSelectedItem()).getName();
    }

    @Test
    public void accountShownAndDefaultQueueTypeKeptAcrossRestart() throws Exception {
        Activity main = caNhan(phone.logIn("0987654321", "123456"));
        // The version line is "Version " followed by the installed package's versionName, read
        // from the PackageManager.
        assertEquals("Nguyễn Thị Lan", text(main.findViewById(R.id.tvName)));
        assertEquals("0987654321", text(main.findViewById(R.id.tvPhone)));
        String versionName = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals("Version " + versionName, text(main.findViewById(R.id.tvVersion)));
        // Right after login the saved default is NĐ; selecting position 1 changes it to QT
        // straight away.
        assertEquals("NĐ", SharedPrefs.getInstance().get(DieuHanhActivity.LOAI_XT, String.class));

        ((Spinner) main.findViewById(R.id.sp_loaixeptai)).setSelection(1);
        phone.run(500);
        assertEquals("QT", SharedPrefs.getInstance().get(DieuHanhActivity.LOAI_XT, String.class));

        // Restart: the statics go with the process, the saved login opens the main screen.
        DieuHanhActivity.DEFAULT_LOAI_XT = "";
        DieuHanhActivity.currentFragment = 0;
        // Main is finished and given 200 ms to close before SplashScreen starts as a new launch
        // would.
        main.finish();
        phone.run(200);
        phone.start(new Intent(PhoneHost.app(), SplashScreen.class));
        // Waits up to 20000 ms for the saved login to reach the main screen; a null result fails
        // the assertNotNull.
        Activity again = phone.runUntil(DieuHanhActivity.class, 20000);
        assertNotNull(again);
        phone.run(2000);
        // The cleared static comes back as the saved QT, and the spinner preselects it.
        assertEquals("QT", DieuHanhActivity.DEFAULT_LOAI_XT);
        assertEquals("QT", selected(again.findViewById(R.id.sp_loaixeptai)));

        ListView drivers = again.findViewById(R.id.lv_danhsachxeptai);
        // Row 0 is built through the adapter and clicked; its dialog's btXepTai opens a support
        // DialogFragment tagged "dialog" whose own spinner must also start on QT.
        drivers.getAdapter().getView(0, null, drivers).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btXepTai).performClick();
        phone.run(500);
        DialogFragment xepTai = (DialogFragment) ((DieuHanhActivity) again).getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("QT", selected(xepTai.getDialog().findViewById(R.id.sp_loaixeptai)));

        // Returning to the account tab still shows QT.
        assertEquals("QT", selected(caNhan(again).findViewById(R.id.sp_loaixeptai)));
    }

    @Test
    public void noQueueTypesLeavesTheDefaultUnset() throws Exception {
        // Copies the data file with the queueTypes array emptied; the regex stops at the first
        // ']', so it only works while that array contains no nested brackets.
        Path data = Files.createTempFile("standin", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data"))), StandardCharsets.UTF_8)
                .replaceAll("\"queueTypes\": \\[[^\\]]*\\]", "\"queueTypes\": []").getBytes(StandardCharsets.UTF_8));
        // Restarted on the edited copy, after setUp has already started it on the original file.
        StandInServer.start(data.toString());
        Activity main = caNhan(phone.logIn("0987654321", "123456"));
        // With no types the spinner has no items and the saved default is an empty string.
        assertEquals(0, ((Spinner) main.findViewById(R.id.sp_loaixeptai)).getCount());
        assertEquals("", SharedPrefs.getInstance().get(DieuHanhActivity.LOAI_XT, String.class));
    }

    /**
     * Each call opens a new dialog, fills the old, new and confirm fields, confirms and waits 1500
     * ms; callers check isShowing to tell whether it was accepted.
     */
    private Dialog changePassword(Activity main, String old, String next, String confirm) {
        main.findViewById(R.id.bt_changepass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etOldPassword)).setText(old);
        ((TextView) dialog.findViewById(R.id.etNewPassword)).setText(next);
        ((TextView) dialog.findViewById(R.id.etConfirmNewPassword)).setText(confirm);
        dialog.findViewById(R.id.btXacNhan).performClick();
        phone.run(1500);
        return dialog;
    }

    @Test
    public void passwordChangeChecksThenLogoutAndLoginWithNewPassword() {
        Activity main = caNhan(phone.logIn("0987654321", "123456"));
        String fillAll = PhoneHost.app().getString(R.string.vui_long_dien_day_du_thong_tin);
        // An empty new password, a mismatched confirmation and a wrong old password each leave the
        // dialog open with their own toast.
        assertTrue(changePassword(main, "123456", "", "").isShowing());
        assertTrue(ShadowToast.showedToast(fillAll));
        assertTrue(changePassword(main, "123456", "abc", "abd").isShowing());
        assertTrue(ShadowToast.showedToast("Mật khẩu không giống nhau"));
        assertTrue(changePassword(main, "sai", "abc", "abc").isShowing());
        assertTrue(ShadowToast.showedToast("Đổi mật khẩu không thành công!"));
        // Makes sure the failed attempts did not also show the success text before the real
        // change.
        assertFalse(ShadowToast.showedToast("Đổi mật khẩu thành công."));
        // Only the correct old password with matching new values closes the dialog.
        assertFalse(changePassword(main, "123456", "abc", "abc").isShowing());
        assertTrue(ShadowToast.showedToast("Đổi mật khẩu thành công."));

        main.findViewById(R.id.btDangXuat).performClick();
        // Logout returns to LoginActivity within 3000 ms, with the phone and the old password
        // still filled in.
        Activity login = phone.runUntil(LoginActivity.class, 3000);
        assertNotNull(login);
        assertEquals("0987654321", text(login.findViewById(R.id.etUserName)));
        assertEquals("123456", text(login.findViewById(R.id.etPassword)));
        login.findViewById(R.id.btLogin).performClick();
        phone.run(1500);
        // The old password is now refused, and the new one "abc" reaches DieuHanhActivity.
        assertTrue(ShadowToast.showedToast("Sai tên đăng nhập hoặc mật khẩu"));
        ((TextView) login.findViewById(R.id.etPassword)).setText("abc");
        login.findViewById(R.id.btLogin).performClick();
        assertNotNull(phone.runUntil(DieuHanhActivity.class, 5000));
    }

    @Test
    public void thongTinXepTaiToolbarUpAndCancelDialog() {
        // Started directly, without any login.
        ThongTinXepTaiActivity screen = (ThongTinXepTaiActivity) phone.start(new Intent(PhoneHost.app(), ThongTinXepTaiActivity.class));
        // The toolbar is found by the toolbar id taken from com.google.android.gms.R.
        assertTrue(screen.findViewById(com.google.android.gms.R.id.toolbar) instanceof Toolbar);
        assertEquals("Thông tin xếp tài", screen.getSupportActionBar().getTitle().toString());

        screen.findViewById(R.id.btXepTai).performClick();
        // btXepTai opens no dialog on this screen.
        assertNull(ShadowDialog.getLatestDialog());
        screen.findViewById(R.id.btHuyXepTai).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btXacNhan).performClick();
        // Confirming with an empty reason shows the fill-all toast and keeps the dialog; once a
        // reason is entered, confirming closes it.
        assertTrue(ShadowToast.showedToast(PhoneHost.app().getString(R.string.vui_long_dien_day_du_thong_tin)));
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.at_lydohuy)).setText("Xe hỏng");
        dialog.findViewById(R.id.btXacNhan).performClick();
        assertFalse(dialog.isShowing());

        // The home (up) item finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
