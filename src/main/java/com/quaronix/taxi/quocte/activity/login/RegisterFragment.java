/*
 * Runs the sign-up screen: it inflates the form, wires its buttons in setUpViews, checks the phone
 * and password fields, saves the entered details as a JSON string in a private app file, then
 * posts a signup request through the Retrofit service from API.getAPIService(). A reply with
 * status 1 replaces this fragment with ActiveFragment and passes the phone number along. The code
 * typed in the showDialog dialog is kept in MaGioiThieu and is read only when the register button
 * is pressed. The host context must implement OnFragmentInteractionListener, or attaching fails.
 */
package com.quaronix.taxi.quocte.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.model.GeneralResponse;
import com.quaronix.taxi.quocte.networking.model.UserRegisterBodyRequest;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds the text last confirmed in the dialog; it starts empty and is written into the saved
     * file on each valid register click.
     */
    private String MaGioiThieu = "";
    String deviceId = "";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private EditText etTenDayDu, etSoDienThoai, etPassword;
    private Button btDangKy, btKichHoat, btNhapMaGioiThieu;
    private View parentRegisterView;

    public RegisterFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the two strings under ARG_PARAM1 and ARG_PARAM2, but setUpViews prefills from the
     * keys "phone" and "pass", so arguments built here leave both fields empty.
     */
    public static RegisterFragment newInstance(String param1, String param2) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentRegisterView = inflater.inflate(R.layout.fragment_register, container, false);
        Log.d("getImeiNumber", "Device id " + deviceId);
        // Must run after inflation, because every findViewById in setUpViews searches
        // parentRegisterView.
        setUpViews();
        return parentRegisterView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException when the host lacks the interface, so mListener is non-null
        // from onAttach until onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void setUpViews() {
        etTenDayDu = parentRegisterView.findViewById(R.id.fullname);
        etSoDienThoai = parentRegisterView.findViewById(R.id.sdt);
        etPassword = parentRegisterView.findViewById(R.id.password);
        btDangKy = parentRegisterView.findViewById(R.id.btSign);
        btKichHoat = parentRegisterView.findViewById(R.id.togActivation);
        btNhapMaGioiThieu = parentRegisterView.findViewById(R.id.btMaGioiThieu);

        btDangKy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only when every field check passes. The details are written to
                // ConfigData.txt first, with regstatus "null", and the request is sent after that,
                // so the file is written whatever the server answers.
                if (checkValidateTotal()) {
                    storeDataFile(etSoDienThoai.getText().toString(), etPassword.getText().toString(),
                            MaGioiThieu, etTenDayDu.getText().toString(), false);
                    // The company id is the fixed string "6DFA", and the device id comes from the
                    // deviceId field.
                    requestRegister(etTenDayDu.getText().toString(), etSoDienThoai.getText().toString(),
                            etPassword.getText().toString(), "6DFA", deviceId);
                }
            }
        });

        btKichHoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the activation screen directly, skipping registration, but only for a
                // phone number that passes the same format check.
                if (checkValidationPhoneNumber()) swapActiveFragment();
            }
        });

        btNhapMaGioiThieu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        parentRegisterView.findViewById(R.id.fab_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        // String.valueOf applied to a getString with a "" default always gives a non-null string,
        // so a missing key leaves that field empty.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String phone = String.valueOf(bundle.getString("phone", ""));
            String pass = String.valueOf(bundle.getString("pass", ""));
            etSoDienThoai.setText(phone);
            etPassword.setText(pass);
        }
    }

    private void storeDataFile(String phone, String pass, String ma_gioi_thieu, String name,
                               boolean isActivated) {
        // The status is written as a quoted word: "Reged" when activated, otherwise the text
        // "null", not a JSON null.
        String statusActive = isActivated ? "Reged" : "null";
        // JSONObject.quote escapes each value and wraps it in quotes, so a name such as A"B
        // becomes "A\"B" and the result stays valid JSON; the dialog code is stored under the
        // useremail key.
        String configFile = String.format(
                "{\"userphone\": %s," +
                        "\"password\": %s," +
                        "\"useremail\": %s," +
                        "\"username\": %s," +
                        "\"regstatus\": \"%s\"}",
                JSONObject.quote(phone), JSONObject.quote(pass), JSONObject.quote(ma_gioi_thieu), JSONObject.quote(name), statusActive);
        writeToFile(configFile);
    }

    private void requestActive(String phone, String code) {
        API.getAPIService().active(phone, code).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Builds the signup body and enqueues it; Retrofit runs the callback later, possibly after the
     * user has left this screen.
     */
    private void requestRegister(String name, final String phone, final String password,
                                 String companyId, String deviceId) {
        UserRegisterBodyRequest param = new UserRegisterBodyRequest();
        param.setName(name);
        param.setPhone(phone);
        param.setPwd(password);
        param.setCompanyId(companyId);
        param.setImei(deviceId);

        API.getAPIService().signup(param).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A reply can arrive after the fragment is detached, when getContext() and
                // getFragmentManager() no longer refer to a live host, so such replies are
                // dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // Status 1 moves to ActiveFragment and shows a success toast. Status 0 shows
                    // the server's message only when it contains the fixed account-exists phrase,
                    // and any other status or message does nothing.
                    if (response.body().getStatus() == 1) {
                        swapActiveFragment();
                        Toast.makeText(getContext(), "Đăng ký thành công! " +
                                "Vui lòng đợi tin nhắn xác thực. ", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getStatus() == 0 &&
                            response.body().getMessage().contains("Tài khoản đã tồn tại")) {
                        Toast.makeText(getContext(), response.body().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error code gets the same generic error toast; onFailure never reads
                    // the Throwable, so passing null there changes nothing.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), R.string.error_server, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces whatever is in R.id.register_fragment with a new ActiveFragment that gets the
     * current phone text under "phone"; adding the swap to the back stack lets Back return to this
     * form.
     */
    private void swapActiveFragment() {
        ActiveFragment activeFrag = new ActiveFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putString("phone", etSoDienThoai.getText().toString());
        activeFrag.setArguments(bundle);

        ft.replace(R.id.register_fragment, activeFrag);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Stops at the first failure, focusing that field and showing one toast, in this order: empty
     * phone, badly formed phone, empty password, password shorter than six characters. Example:
     * phone 0912345678 with password 12345 passes the first three checks and fails the last.
     */
    private boolean checkValidateTotal() {
        if (etSoDienThoai.getText().toString().length() <= 0) {
            etSoDienThoai.requestFocus();
            Toast.makeText(this.getContext(), "Vui lòng nhập số điện thoại",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!isValidPhone(etSoDienThoai.getText().toString())) {
                etSoDienThoai.requestFocus();
                Toast.makeText(getContext(), "Số điện thoại không hợp lệ",
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            if (etPassword.getText().toString().length() <= 0) {
                etPassword.requestFocus();
                Toast.makeText(getContext(), "Vui lòng nhập mật khẩu ",
                        Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (etPassword.getText().toString().length() < 6) {
                    etPassword.requestFocus();
                    Toast.makeText(getContext(), "Mật khẩu đúng có ít nhất 6 ký tự",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkValidationPhoneNumber() {
        if (etSoDienThoai.getText().toString().length() <= 0) {
            etSoDienThoai.requestFocus();
            Toast.makeText(getContext(), "Vui lòng nhập số điện thoại",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!isValidPhone(etSoDienThoai.getText().toString())) {
                etSoDienThoai.requestFocus();
                Toast.makeText(getContext(), "Số điện thoại không hợp lệ",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
    }

    /**
     * matches() needs the whole string to fit. A two-digit prefix (09, 03, 07, 08, 05) gives 10
     * digits, as in 0912345678, and a three-digit prefix (012, 016, 018, 019, 020 to 029) gives
     * 11, as in 01612345678. 0412345678 fails, and so does any space or leading +.
     */
    public boolean isValidPhone(String phoneNumber) {
        return phoneNumber.matches("(01[2689]|09|03|07|08|05|02[0-9])[0-9]{8}");
    }

    /**
     * MODE_PRIVATE replaces earlier content, so the file holds only the latest attempt. A write
     * error is logged and swallowed, and callers get no signal.
     */
    public void writeToFile(String data) {
        try {
            OutputStreamWriter outputStreamWriter;
            outputStreamWriter = new OutputStreamWriter(getActivity().
                    openFileOutput("ConfigData.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Must be implemented by the context this fragment is attached to.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The text box starts with the current MaGioiThieu, if there is one. OK stores the box text,
     * even when empty, and closes the dialog; cancelling with Back keeps the previous value.
     */
    public void showDialog() {
        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.dialog_nhapmagioithieu_layout, null);

        final EditText edGhiChu = view.findViewById(R.id.ed_ghichu);
        edGhiChu.setHint(R.string.prompt_email);
        if (!MaGioiThieu.equals("")) {
            edGhiChu.setText(MaGioiThieu);
        }
        Button btOK = view.findViewById(R.id.btOK);

        final Dialog dialog = new Dialog(getContext(), R.style.MaterialDialogNhapMaGioiThieu);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Dim the background behind the dialog
        dialog.getWindow().setDimAmount(0.75f);

        btOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MaGioiThieu = edGhiChu.getText().toString();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
