/*
 * Logs an operator in from the user name and password fields, which can be prefilled from intent
 * extras. A successful reply is stored as a LoginStage under "login_stage" in SharedPrefs;
 * DieuHanhActivity then opens and this screen finishes. Every other reply shows the same
 * wrong-credentials toast. The register link puts RegisterFragment over the form on the back
 * stack, and ActiveFragment later clears it from there.
 */
package com.quaronix.taxi.quocte.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.models.LoginStage;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.LoginRequest;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.LoginResponse;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Operator log-in (api/Auth/Login). Also hosts RegisterFragment and ActiveFragment in
 * R.id.register_fragment.
 */
public class LoginActivity extends AppCompatActivity implements RegisterFragment.OnFragmentInteractionListener {

    private EditText etUserName;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        Button btLogin = findViewById(R.id.btLogin);

        // CaNhanFragment.logout hands on the saved phone and password
        Bundle extras = getIntent().getExtras();
        // The key is spelled "remmember" and must match the sender exactly; a missing key reads as
        // false, and the fields stay empty.
        if (extras != null && extras.getBoolean("remmember")) {
            etUserName.setText(extras.getString("userphone"));
            etPassword.setText(extras.getString("password"));
        }

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user = etUserName.getText().toString().trim();
                // The user name is trimmed but the password is not, so spaces in the password are
                // sent as typed, while a name of only spaces counts as empty.
                String pwd = etPassword.getText().toString();
                if (user.isEmpty() || pwd.isEmpty()) {
                    Toast.makeText(LoginActivity.this, R.string.vui_long_dien_day_du_thong_tin, Toast.LENGTH_SHORT).show();
                } else {
                    login(user, pwd);
                }
            }
        });

        findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addToBackStack lets Back, or ActiveFragment's inclusive pop, remove the form
                // again and show the login fields.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.register_fragment, new RegisterFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    private void login(final String user, final String pwd) {
        API.getAPIService().loginDieuHanh(new LoginRequest(user, pwd, 0)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    LoginStage loginStage = new LoginStage();
                    loginStage.setmPhone(user);
                    loginStage.setmPass(pwd);
                    loginStage.setmToken(response.body().getToken());
                    // The user name also fills the display name; only status and token are read
                    // from the reply here.
                    loginStage.setmName(user);
                    loginStage.setLogin(true);
                    // The stage is stored before DieuHanhActivity starts, so it is already in
                    // place when that screen opens.
                    SharedPrefs.getInstance().put("login_stage", loginStage);

                    startActivity(new Intent(LoginActivity.this, DieuHanhActivity.class));
                    // Finishing removes the login screen, so Back from DieuHanhActivity does not
                    // return to it.
                    finish();
                } else {
                    // HTTP errors, a missing body and any status other than 1 all show this same
                    // message.
                    Toast.makeText(LoginActivity.this, "Sai tên đăng nhập hoặc mật khẩu", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(LoginActivity.this, R.string.error_server, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
