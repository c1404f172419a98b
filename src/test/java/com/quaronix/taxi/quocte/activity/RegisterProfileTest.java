/*
 * Tests sign-up and activation in LoginActivity, and profile changes in UserActivity, against
 * StandInServer, checking mostly the text of the toast each action brings. tap and toastOf click
 * or run an action on the top activity, then poll the clock until a new toast appears. openProfile
 * logs in through the imported customerLogin helper and stores a LoginStage in SharedPrefs before
 * it starts UserActivity with profile extras. Several tests stop the server partway through to
 * check the error_server message.
 */
package com.quaronix.taxi.quocte.activity;

import static com.quaronix.taxi.quocte.activity.CustomerScreensTest.customerLogin;
import static com.quaronix.taxi.quocte.activity.CustomerScreensTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.login.LoginActivity;
import com.quaronix.taxi.quocte.models.LoginStage;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.PhoneHost;
import standin.StandInServer;

/** B1 register and activation in LoginActivity, B2 profile (UserActivity), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterProfileTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own PhoneHost.
     */
    private final PhoneHost phone = new PhoneHost(null, null);

    @Before
    public void setUp() throws Exception {
        StandInServer.start(System.getProperty("standin.data"));
        // Camera is granted up front for the profile screen's picture choices.
        phone.grantAll(Manifest.permission.CAMERA);
        Glide.tearDown(); // its bitmap pool would hand this test bitmaps of an earlier one
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * The view is looked up on whichever activity is on top when called, and the TextView cast
     * also covers EditText fields.
     */
    private void type(int id, String text) {
        ((TextView) phone.top().findViewById(id)).setText(text);
    }

    /** Taps the view and returns the toast it brings, waiting for the server's answer. */
    private String tap(int id) {
        return toastOf(() -> phone.top().findViewById(id).performClick());
    }

    /**
     * The toast count is taken before the action, and the loop polls up to 50 ticks of 100 ms,
     * about 5 s, for it to grow. If no toast comes, the latest older text is returned, so the
     * caller's assertion fails on that text instead of waiting forever.
     */
    private String toastOf(Runnable action) {
        int before = shadowOf(PhoneHost.app()).getShownToasts().size();
        action.run();
        for (int i = 0; i < 50 && shadowOf(PhoneHost.app()).getShownToasts().size() == before; i++) {
            phone.run(100);
        }
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /** The login screen's link opens the sign-up form, and the name is typed. */
    private void openSignUp() {
        // The form opens from the login screen's link, so the sign-up view lives inside
        // LoginActivity.
        phone.start(new Intent(PhoneHost.app(), LoginActivity.class));
        phone.top().findViewById(R.id.tvRegister).performClick();
        phone.run(200);
        type(R.id.fullname, "Trần Thị Mai");
    }

    @Test
    public void newCustomerSignsUpActivatesAndLogsIn() throws Exception {
        openSignUp();
        type(R.id.sdt, "12345");
        type(R.id.password, "654321");
        // The checks come in this order: a 5-digit phone is refused first, then a 3-character
        // password, and only then does the server refuse a number it already has.
        assertEquals("Số điện thoại không hợp lệ", tap(R.id.btSign));
        type(R.id.sdt, "0356789123");
        type(R.id.password, "123");
        assertEquals("Mật khẩu đúng có ít nhất 6 ký tự", tap(R.id.btSign));
        type(R.id.sdt, "0912345678");
        type(R.id.password, "654321");
        assertEquals("Tài khoản đã tồn tại", tap(R.id.btSign));
        type(R.id.sdt, "0356789123");
        assertTrue(tap(R.id.btSign).startsWith("Đăng ký thành công"));
        phone.run(200);
        // After sign-up the activation screen shows the new number, and login fails until the
        // account is activated.
        assertEquals("0356789123", text(phone.top(), R.id.tvPhone));
        assertFalse(customerLogin(phone, "0356789123", "654321"));
        phone.top().finish(); // back to the activation code
        phone.run(100);

        // A wrong code is refused first. The right code then brings back the login view, with no
        // code field and the login button attached to the view tree, and the login now succeeds.
        type(R.id.etCode, "111111");
        assertEquals("Mã kích hoạt không đúng", tap(R.id.btActive));
        type(R.id.etCode, "246810");
        assertEquals("Kích hoạt tài khoản thành công", tap(R.id.btActive));
        phone.run(200);
        assertNull(phone.top().findViewById(R.id.etCode));
        assertNotNull(phone.top().findViewById(R.id.btLogin).getParent());
        assertTrue(customerLogin(phone, "0356789123", "654321"));
    }

    @Test
    public void registerFormGoesBackAndOpensActivationForAPhone() {
        Activity login = phone.start(new Intent(PhoneHost.app(), LoginActivity.class));
        login.findViewById(R.id.tvRegister).performClick();
        phone.run(200);
        login.findViewById(R.id.fab_back).performClick();
        phone.run(200);
        // Going back from the form takes the phone field out of the layout.
        assertNull(login.findViewById(R.id.sdt));

        login.findViewById(R.id.tvRegister).performClick();
        phone.run(200);
        login.findViewById(R.id.btMaGioiThieu).performClick();
        Dialog referral = ShadowDialog.getLatestDialog();
        ((EditText) referral.findViewById(R.id.ed_ghichu)).setText("GT2025");
        // OK on the code dialog closes it.
        referral.findViewById(R.id.btOK).performClick();
        assertFalse(referral.isShowing());
        type(R.id.sdt, "070123456");
        // A 9-digit number is refused. A 10-digit one opens activation for that number without a
        // sign-up.
        assertEquals("Số điện thoại không hợp lệ", tap(R.id.togActivation));
        type(R.id.sdt, "0701234567");
        login.findViewById(R.id.togActivation).performClick();
        phone.run(200);
        assertEquals("0701234567", text(login, R.id.tvPhone));
        assertEquals("Đã gửi lại mã kích hoạt", tap(R.id.btResend));
    }

    @Test
    public void failedSignUpIsShownAndAnAnswerAfterBackIsLeft() throws Exception {
        openSignUp();
        type(R.id.sdt, "0356789123");
        type(R.id.password, "654321");
        StandInServer.stop();
        // With the server down, sign-up shows the error_server string.
        assertEquals(PhoneHost.app().getString(R.string.error_server), tap(R.id.btSign));
        StandInServer.start(System.getProperty("standin.data"));
        // The click and the back tap happen in the same instant, before the answer arrives. After
        // 1000 ms the answer must not bring the form back.
        phone.top().findViewById(R.id.btSign).performClick();
        phone.top().findViewById(R.id.fab_back).performClick();
        phone.run(1000);
        assertNull(phone.top().findViewById(R.id.sdt));
    }

    /** UserActivity as the customer app opens it: the session of a customer login and the profile extras. */
    private Activity openProfile() throws Exception {
        // The login fills MainActivity's statics, and they are copied into the LoginStage kept
        // under "login_stage", which the profile screen reads back as its session.
        customerLogin(phone, "0912345678", "123456");
        LoginStage stage = new LoginStage();
        stage.setmPhone("0912345678");
        stage.setmPass("123456");
        stage.setmToken(MainActivity.mToken);
        stage.setmName(MainActivity.username);
        stage.setmEmail(MainActivity.email);
        SharedPrefs.getInstance().put("login_stage", stage);
        Activity user = phone.start(new Intent(PhoneHost.app(), UserActivity.class).putExtra("name", MainActivity.username)
                .putExtra("phone", "0912345678").putExtra("email", MainActivity.email).putExtra("pass", "123456"));
        phone.run(300);
        return user;
    }

    /**
     * The touch is 2 px inside the right padding, where a right compound drawable sits, at y 10.
     * The field must be laid out, or its width is 0. Down and up share one timestamp, so the pair
     * is a tap.
     */
    private static void tapRightDrawable(EditText field) {
        long now = SystemClock.uptimeMillis();
        float x = field.getWidth() - field.getPaddingRight() - 2;
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void profileShowsAndSavesNameAndEmail() throws Exception {
        Activity user = openProfile();
        EditText name = user.findViewById(R.id.name);
        assertEquals("Lê Văn Hùng", name.getText().toString());
        assertEquals("0912345678", text(user, R.id.tv_sdt));
        assertEquals("hung.le@example.com", text(user, R.id.tv_email));
        // Fields start disabled, and tapping the right drawable enables them for editing.
        assertFalse(name.isEnabled());

        tapRightDrawable(name);
        assertTrue(name.isEnabled());
        name.setText("Lê Văn Hùng Anh");
        tapRightDrawable(user.findViewById(R.id.tv_email));
        type(R.id.tv_email, "hung.anh@example.com");
        assertEquals("Lưu thay đổi thành công!!! ", tap(R.id.btn_thaydoithongtin));
        // After a save, the fields are disabled again, the stored LoginStage holds the new email,
        // and a fresh login gets the new name and email from the server.
        assertFalse(name.isEnabled());
        assertEquals("hung.anh@example.com", SharedPrefs.getInstance().get("login_stage", LoginStage.class).getmEmail());
        assertTrue(customerLogin(phone, "0912345678", "123456"));
        assertEquals("Lê Văn Hùng Anh", MainActivity.username);
        assertEquals("hung.anh@example.com", MainActivity.email);
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndSixCharacters() throws Exception {
        openProfile();
        // The checkbox brings up the password fields. The checks then come in order: empty old
        // password, wrong old password, a new one of 5 characters, and finally 6 characters, which
        // is accepted.
        phone.top().findViewById(R.id.checkbox_changepass).performClick();
        assertEquals("Vui lòng nhập password cũ ", tap(R.id.btn_thaydoithongtin));
        type(R.id.ed_oldpass, "000000");
        type(R.id.ed_newpass, "777777");
        assertEquals("Vui lòng nhập đúng password cũ ", tap(R.id.btn_thaydoithongtin));
        type(R.id.ed_oldpass, "123456");
        type(R.id.ed_newpass, "77777");
        assertEquals("Password mới phải lớn hơn 6 ký tự ", tap(R.id.btn_thaydoithongtin));
        type(R.id.ed_newpass, "777777");
        assertEquals("Lưu thay đổi thành công!!! ", tap(R.id.btn_thaydoithongtin));
        assertEquals("Lưu thay đổi thành công!!! ", tap(R.id.btn_thaydoithongtin)); // saved again, the new password kept
        // After the change the old password no longer logs in and the new one does.
        assertFalse(customerLogin(phone, "0912345678", "123456"));
        assertTrue(customerLogin(phone, "0912345678", "777777"));
    }

    @Test
    public void failedSaveAndUploadAreShown() throws Exception {
        UserActivity user = (UserActivity) openProfile();
        StandInServer.stop();
        assertEquals(PhoneHost.app().getString(R.string.error_server), tap(R.id.btn_thaydoithongtin));
        // The temporary file is empty. With the server down, its upload shows the error toast and
        // hides the insideWait view again.
        File picked = File.createTempFile("avatar", ".png");
        assertEquals(PhoneHost.app().getString(R.string.error_server), toastOf(() -> user.uploadPickedImage(picked)));
        assertEquals(View.GONE, user.findViewById(R.id.insideWait).getVisibility());
    }

    @Test
    public void avatarPickedFromTheGalleryUploadsAndShows() throws Exception {
        Activity user = openProfile();
        // Tapping the picture opens a choice list, and item 1 starts a GET_CONTENT request for a
        // result.
        user.findViewById(R.id.profile).performClick();
        phone.run(300);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

        // The gallery hands back a red picture
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A 64×64 solid-red PNG is registered under a content URI and handed back as the request's
        // result.
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/42");
        shadowOf(PhoneHost.app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        int before = shadowOf(PhoneHost.app()).getShownToasts().size();
        shadowOf(user).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The same toast polling as toastOf, up to about 5 s, since the upload runs after the
        // result arrives.
        for (int i = 0; i < 50 && shadowOf(PhoneHost.app()).getShownToasts().size() == before; i++) {
            phone.run(100);
        }
        assertEquals("Upload ảnh thành công!!! ", ShadowToast.getTextOfLatestToast());
        // the stand-in keeps the picked picture at the avatar address, and the profile shows it
        Response stored = new OkHttpClient().newCall(new Request.Builder().url(MainActivity.avatar).build()).execute();
        assertArrayEquals(png.toByteArray(), stored.body().bytes());
        ImageView avatar = user.findViewById(R.id.profile);
        // Glide loads the picture after the toast, so the loop waits up to about 5 s for a
        // drawable.
        for (int i = 0; i < 50 && avatar.getDrawable() == null; i++) {
            phone.run(100);
        }
        assertNotNull(avatar.getDrawable());
    }
}
