/*
 * Lets the user activate a newly registered account by phone number. The phone comes from the
 * "phone" argument and is shown on screen and sent with both requests. active checks the typed
 * code locally before calling the server, and resend asks for a new code. Replies are reported as
 * toasts, and a successful activation empties the fragment back stack.
 */
package com.quaronix.taxi.quocte.activity.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.model.GeneralResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account activation: the user types the code received for the phone (/auth/active) or asks for
 * a new one (/auth/resendactive). On success the register flow closes and the login screen shows.
 */
public class ActiveFragment extends Fragment {
    /**
     * Stays an empty string when no arguments are given, and requests are then sent with that
     * empty phone.
     */
    private String phone = "";
    private EditText etCode;

    public ActiveFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active, container, false);
        if (getArguments() != null) {
            phone = getArguments().getString("phone", "");
        }
        ((TextView) view.findViewById(R.id.tvPhone)).setText(phone);
        etCode = view.findViewById(R.id.etCode);
        view.findViewById(R.id.btActive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                active();
            }
        });
        view.findViewById(R.id.btResend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend();
            }
        });
        return view;
    }

    private void active() {
        // The code is trimmed, so a code made only of spaces counts as empty and is not sent.
        String code = etCode.getText().toString().trim();
        if (code.isEmpty()) {
            etCode.requestFocus();
            toast("Vui lòng nhập mã kích hoạt");
            return;
        }
        API.getAPIService().active(phone, code).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // Success needs an HTTP 2xx, a body and status 1; anything else reports the
                // server's message or the fallback.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    toast("Kích hoạt tài khoản thành công");
                    FragmentManager fm = getFragmentManager();
                    if (fm != null) {
                        // Popping with a null name and INCLUSIVE removes every back-stack entry.
                        // That takes away both the register form, which LoginActivity added with
                        // addToBackStack, and this fragment, leaving the login form.
                        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } else {
                    toast(message(response, "Mã kích hoạt không đúng"));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                toast("Lỗi kết nối!");
            }
        });
    }

    private void resend() {
        API.getAPIService().resendactive(phone).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    toast("Đã gửi lại mã kích hoạt");
                } else {
                    toast(message(response, "Không gửi được mã kích hoạt"));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                toast("Lỗi kết nối!");
            }
        });
    }

    private static String message(Response<GeneralResponse> response, String fallback) {
        GeneralResponse body = response.body();
        // The fallback is used when there is no body, no message or an empty message; an HTTP
        // error body is never parsed here.
        return body != null && body.getMessage() != null && !body.getMessage().isEmpty() ? body.getMessage() : fallback;
    }

    private void toast(String text) {
        // Network callbacks can arrive after the fragment is detached, when getContext is null;
        // the toast is skipped then.
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
