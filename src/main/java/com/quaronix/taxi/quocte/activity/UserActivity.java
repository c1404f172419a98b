/*
 * Shows the signed-in user's profile (name, phone, email, password and avatar) and sends edits to
 * the server. The fields are filled from the launching intent's extras and from the LoginStage
 * stored in SharedPrefs. Tapping a field's right drawable or ticking the change-password box
 * unlocks editing and reveals the save button. A successful save is followed by a fresh login,
 * which replaces the token and profile values kept in MainActivity and SharedPrefs. Avatar taps go
 * through a Dexter camera-permission check and then PickImageDialog, which calls back through the
 * PickImageDialogInterface methods to launch intents, hold the capture file and upload the chosen
 * picture.
 */
package com.quaronix.taxi.quocte.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.models.LoginStage;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.model.GeneralResponse;
import com.quaronix.taxi.quocte.networking.model.UserLoginRequest;
import com.quaronix.taxi.quocte.networking.model.UserLoginResponse;
import com.quaronix.taxi.quocte.pickerimage.PickImageDialog;
import com.quaronix.taxi.quocte.pickerimage.PickImageDialogInterface;
import com.quaronix.taxi.quocte.utils.SharedPrefs;
import com.quaronix.taxi.quocte.vn.components.CustomEditText;
import com.quaronix.taxi.quocte.vn.components.DrawableClickListener;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserActivity extends AppCompatActivity implements PickImageDialogInterface {
    CustomEditText cetTenUser, cetSdtUser, cetEmailUser, cetOldPass, cetNewPass;
    CheckBox cbChangePass;
    Button btnLuuThayDoi;
    /**
     * Mirrors the checkbox state. When true, the save handler validates the old and new passwords
     * and requestLuuThayDoi sends the new one; when false, the stored password is sent again.
     */
    boolean hasChangePass = false;
    ImageView imgAvatarUser, imgEdit;
    private LoginStage mUser;
    /**
     * pass is the password from the extras and becomes the new password after a successful save;
     * passUser is the password sent in the latest changeProfile request and then reused for the
     * follow-up login.
     */
    private String tenUser, sdtUser, emailUser, pass, passUser;
    View layoutChangePass;
    
    /**
     * mImageFile and mImageFileUri are handed over by the dialog through holdRecordingFile, so
     * they can be given back to a rebuilt dialog in onActivityResult.
     */
    private File mImageFile = null;
    /**
     * Becomes true only in Dexter's granted callback and is never saved, so a new instance of this
     * activity runs the permission check again on the first avatar tap.
     */
    private boolean allowChupHinhPermission = false;
    private PickImageDialog mPickImageDialog;
    private Uri mImageFileUri;
    private ImageView mImageView;
    private ProgressBar mInsideProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cetTenUser = findViewById(R.id.name);
        cetSdtUser = findViewById(R.id.tv_sdt);
        cetEmailUser = findViewById(R.id.tv_email);
        imgAvatarUser = findViewById(R.id.profile);
        imgEdit = findViewById(R.id.edit);

        cbChangePass = findViewById(R.id.checkbox_changepass);
        layoutChangePass = findViewById(R.id.changepass_layout);
        cetOldPass = findViewById(R.id.ed_oldpass);
        cetNewPass = findViewById(R.id.ed_newpass);

        btnLuuThayDoi = findViewById(R.id.btn_thaydoithongtin);

        // The email field is filled from this stored LoginStage, not from the intent extras.
        mUser = SharedPrefs.getInstance().get("login_stage", LoginStage.class);
        
        // Lấy Dữ Liệu user chuyển sang
        Bundle extras = getIntent().getExtras();

        // With no extras, no text is set and no drawable listener is attached, so the name and
        // email fields stay as laid out; the checkbox can still reveal the save button.
        if (extras == null || extras.isEmpty()) {
            Log.d("UserActivity", "Không Nhận được Dữ liệu");
        } else {
            // Each missing extra falls back to a placeholder text. The password falls back to the
            // literal string "null", which the old-password check then compares against.
            tenUser = extras.getString("name", "Chưa khai báo");

            sdtUser = extras.getString("phone", "Chưa khai báo");
            emailUser = extras.getString("email", "Chưa khai báo");
            pass = extras.getString("pass", "null");
            Log.e("UserActivity", "Dữ liệu: " + emailUser);
            cetTenUser.setText(tenUser);
            cetTenUser.setEnabled(false);

            // Only a tap on the right-hand drawable enables the field, focuses it and shows the
            // save button; taps at other positions do nothing.
            cetTenUser.setDrawableClickListener(new DrawableClickListener() {

                @Override
                public void onClick(DrawableClickListener.DrawablePosition target) {
                    switch (target) {
                        case RIGHT:
                            btnLuuThayDoi.setVisibility(View.VISIBLE);
                            cetTenUser.setEnabled(true);
                            cetTenUser.requestFocus();
                            break;
                        default:
                            break;
                    }
                }

            });
            cetEmailUser.setText(mUser.getmEmail());
            cetEmailUser.setEnabled(false);
            cetEmailUser.setDrawableClickListener(new DrawableClickListener() {

                @Override
                public void onClick(DrawableClickListener.DrawablePosition target) {
                    switch (target) {
                        case RIGHT:
                            btnLuuThayDoi.setVisibility(View.VISIBLE);
                            cetEmailUser.setEnabled(true);
                            cetEmailUser.requestFocus();
                            break;
                        default:
                            break;
                    }
                }

            });
            // The phone field is never enabled here, and sdtUser is later used as the login
            // identifier in requestLogin.
            cetSdtUser.setText(sdtUser);
            cetSdtUser.setEnabled(false);
        }

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Shows whatever avatar URL MainActivity already holds; onResume rebuilds that URL from
        // MainActivity.sdt and loads it again right after creation.
        getImageFromServer(MainActivity.avatar);
        initViewForUpLoadAvatar();
        // Unchecking hides the password layout but leaves the save button visible if it was
        // already shown.
        cbChangePass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnLuuThayDoi.setVisibility(View.VISIBLE);
                    layoutChangePass.setVisibility(View.VISIBLE);
                    hasChangePass = true;
                } else {
                    layoutChangePass.setVisibility(View.GONE);
                    hasChangePass = false;
                }
            }
        });
        // With the checkbox ticked, the checks run in order: old password not empty, old password
        // equals pass, new password at least 6 characters. For example, a new password "12345" (5
        // characters) stops at a toast, while "123456" goes on to the request.
        btnLuuThayDoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChangePass) {
                    Log.d("UserActivity", "password cũ: " + cetOldPass.getText().toString().length());
                    if (cetOldPass.getText().toString().equals("")) {
                        Log.d("UserActivity", "Vui lòng nhập password cũ");
                        Toast.makeText(getBaseContext(), "Vui lòng nhập password cũ ", Toast.LENGTH_LONG).show();
                    } else {
                        if (!cetOldPass.getText().toString().equals(pass)) {
                            Toast.makeText(getBaseContext(), "Vui lòng nhập đúng password cũ ", Toast.LENGTH_LONG).show();
                        } else {
                            if (cetNewPass.getText().toString().length() < 6) {
                                Log.d("UserActivity", "Nhập Password không hơp lệ ");
                                Toast.makeText(getBaseContext(), "Password mới phải lớn hơn 6 ký tự ", Toast.LENGTH_LONG).show();
                            } else {
                                // The previous branch already required the same equality, so this
                                // call is reached whenever the new password is long enough.
                                if (pass.contentEquals(cetOldPass.getText())) {
                                    requestLuuThayDoi();
                                }

                            }
                        }

                    }
                } else {
                    // Without a password change, only the current name and email are sent,
                    // together with the unchanged pass.
                    Log.d("UserActivity", "password cũ (P): " + cetOldPass.getText().toString().length());
                    requestLuuThayDoi();
                }
            }
        });

    }

    /**
     * Chooses which password to send, then posts name, email and password with MainActivity's
     * token. A missing body or a status other than 1 is routed into onFailure with a null
     * throwable, so both failure paths show the same server-error toast.
     */
    private void requestLuuThayDoi() {
        if (hasChangePass) {
            passUser = cetNewPass.getText().toString();
        } else {
            passUser = pass;
        }
        Log.d("UserActivity", "password to request: " + (passUser == null ? 0 : passUser.length()));
        API.getAPIService().changeProfile(MainActivity.mToken, cetTenUser.getText().toString(), cetEmailUser.getText().toString(), passUser)
                .enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() != null && response.body().getStatus() == 1) {
                            cetTenUser.setEnabled(false);
                            cetEmailUser.setEnabled(false);
                            // Unchecking fires the checkbox listener, which hides the password
                            // layout and clears hasChangePass before the next save.
                            cbChangePass.setChecked(false);
                            pass = passUser;
                            Log.d("UserActivity", "SUccessful !!!");
                            // Logs in again with the phone number and the just-saved password, so
                            // the token and cached profile reflect the change.
                            requestLogin(sdtUser, passUser, MainActivity.notifyKey);
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        Toast.makeText(getBaseContext(), R.string.error_server, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Builds a login request tagged "Android". Only an HTTP success with status 1 updates state;
     * every other outcome, including an HTTP error, falls through to onFailure and its toast.
     */
    private void requestLogin(String sdt, String pwd, String notifyKey) {
        UserLoginRequest request = new UserLoginRequest(sdt, pwd, notifyKey, "Android");

        API.getAPIService().login(request).enqueue(new Callback<UserLoginResponse>() {
            @Override
            public void onResponse(Call<UserLoginResponse> call, Response<UserLoginResponse> response) {
                if (response.isSuccessful()) {
                    String generatedToken = response.body().getToken();
                    int status = response.body().getStatus();
                    response.body().getMessage();
                    if (status == 1) {
                        MainActivity.mToken = generatedToken;
                        MainActivity.username = response.body().getData().getName(); //tên ng2
                        MainActivity.email = response.body().getData().getEmail();
                        // Merges into the stored LoginStage rather than replacing it, so fields
                        // not set here keep their saved values; a new object is created only when
                        // none is stored.
                        LoginStage loginStage = SharedPrefs.getInstance().get("login_stage", LoginStage.class);
                        if (loginStage == null) {
                            loginStage = new LoginStage();
                        }
                        loginStage.setmPass(pwd);
                        loginStage.setmToken(generatedToken);
                        loginStage.setmName(response.body().getData().getName());
                        loginStage.setmEmail(response.body().getData().getEmail());
                        SharedPrefs.getInstance().put("login_stage", loginStage);
                        MainActivity.avatar = String.format(Locale.ENGLISH, "http://%s:%d/AVATAR/%s.jpg",
                                Config.GPS_SERVER, Config.GPS_SERVER_PORT, sdt);
                        getImageFromServer(MainActivity.avatar);
                        Toast.makeText(getBaseContext(), "Lưu thay đổi thành công!!! ", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<UserLoginResponse> call, Throwable t) {
                Toast.makeText(getBaseContext(), R.string.error_server, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds the upload progress bar and image view. An avatar tap opens the picker directly once
     * permission has been granted in this instance; otherwise it asks first, and a grant then
     * opens the picker itself.
     */
    private void initViewForUpLoadAvatar() {
        mInsideProgressBar = findViewById(R.id.insideWait);
        mImageView = findViewById(R.id.uploaded_image);
        imgAvatarUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kiểm tra cấp phép trước khi chỉnh ảnh
                if (allowChupHinhPermission) {
                    showImagePickDialog();
                } else {
                    requestChupHinhPermission();
                }

            }
        });
    }

    /**
     * Keeps one dialog per activity instance and resets the delegate before each show.
     */
    private void showImagePickDialog() {
        if (mPickImageDialog == null) {
            mPickImageDialog = new PickImageDialog(UserActivity.this);
            mPickImageDialog.delegate = this;
            mPickImageDialog.showDialog();
        } else {
            mPickImageDialog.delegate = this;
            mPickImageDialog.showDialog();
        }
    }

    /**
     * If the dialog field was lost, for example after the activity was recreated while another
     * screen was open, a new dialog is built and given back the saved capture Uri and File.
     * RESULT_OK is forwarded with its request code; any other result cancels. The settings screen
     * started with code 101 also returns here and is forwarded in the same way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPickImageDialog == null) {
            mPickImageDialog = new PickImageDialog(UserActivity.this);
            mPickImageDialog.delegate = this;
            mPickImageDialog.resetFiles(mImageFileUri, mImageFile);
        }
        if (resultCode == Activity.RESULT_OK) {
            mPickImageDialog.onActivityResult(requestCode, data);
        } else {
            mPickImageDialog.onResultCancelled();
        }
    }

    @Override
    public void holdRecordingFile(Uri fileUri, File file) {
        mImageFileUri = fileUri;
        mImageFile = file;
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void uploadPickedImage(File imageFile) {
        mImageFile = imageFile;
        uploadPhotoToServer(mImageFile, "images");
    }

    private void uploadPhotoToServer(File file, String name) {
        mInsideProgressBar.setVisibility(View.VISIBLE);
        MultipartBody.Part part = MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        API.getAPIService().uploadAvatar(MainActivity.mToken, part)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if ("0".equals(response.body())) {
                            mInsideProgressBar.setVisibility(View.GONE);
                            //load lại UI để thấy thay đổi ảnh ngay lập tức
                            getImageFromServer(MainActivity.avatar);
                            Toast.makeText(getBaseContext(), "Upload ảnh thành công!!! ", Toast.LENGTH_LONG).show();
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        mInsideProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), R.string.error_server, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen and rebuilds the avatar URL from MainActivity.sdt,
        // overriding the value used in onCreate.
        MainActivity.avatar = String.format(Locale.ENGLISH, "http://%s:%d/AVATAR/%s.jpg", Config.GPS_SERVER, Config.GPS_SERVER_PORT, MainActivity.sdt);
        getImageFromServer(MainActivity.avatar);
    }

    //su kien nut back tren toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getImageFromServer(String url) {
        // Disk and memory caching are both off, so reloading an unchanged URL still downloads the
        // current server image; it is circle-cropped and sized to 100x100.
        Glide.with(UserActivity.this)
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .apply(new RequestOptions().override(100, 100))
                .into(imgAvatarUser);
    }

    private void requestChupHinhPermission() {
        // Asks for the camera permission only. When a rationale is due, the request simply
        // continues to the system prompt; a denial opens the settings dialog.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // permission is granted, show the image picker
                        allowChupHinhPermission = true;
                        showImagePickDialog();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        showSettingsDialog();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    //alert Dialog khi Permission bị deny
    private void showSettingsDialog() {
        // Offers to open the app's settings page or to cancel; either button closes the dialog
        // first.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void openSettings() {
        // The package: URI built from this app's package name opens its system details page, where
        // the permission can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


}
