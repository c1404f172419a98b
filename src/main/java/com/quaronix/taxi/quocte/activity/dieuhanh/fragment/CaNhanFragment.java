/*
 * Fills the personal screen through two asynchronous calls started each time onCreateView runs.
 * getLoaiXepTai loads the type spinner and keeps the chosen name in sync, and getInfo fills the
 * name and phone fields. Because the instance is retained, xepTaiTypes survives a configuration
 * change, yet the views are rebuilt and both calls run again. onClick sends the two logout views
 * to logout and the two password views to a dialog that sends changePass. Every server call passes
 * the static DieuHanhActivity.token.
 */
package com.quaronix.taxi.quocte.activity.dieuhanh.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.activity.dieuhanh.apdater.LoaiXepTaiAdapter;
import com.quaronix.taxi.quocte.activity.login.LoginActivity;
import com.quaronix.taxi.quocte.models.LoginStage;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.BasicResponse;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.UserInfo;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiType;
import com.quaronix.taxi.quocte.networking.modeldieuhanh.XepTaiTypeResponse;
import com.quaronix.taxi.quocte.utils.SharedPrefs;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Personal tab. It shows the account name, phone and app version, and handles logout and password
 * change. It also lets the user pick the default xep tai type, which is stored in "LOAI_XT" and
 * DieuHanhActivity.DEFAULT_LOAI_XT and preselected by XepTaiDialog.
 */
public class CaNhanFragment extends Fragment implements View.OnClickListener {
    TextView tvName, tvPhone, tvDoiMK;
    TextView tvVersion;
    Button btDangXuat, btDoiMatKhau;
    TextView tvLogout;
    private Spinner spLoaiXepTai;
    /**
     * Replaced by each type reply. onItemSelected indexes into it, which works because the
     * spinner's adapter is built from this same list.
     */
    private List<XepTaiType> xepTaiTypes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate runs once per instance rather than after each
        // rotation.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ca_nhan, container, false);
        tvDoiMK = (TextView) view.findViewById(R.id.tvChangePassword);
        tvDoiMK.setOnClickListener(this);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);

        spLoaiXepTai = (Spinner) view.findViewById(R.id.sp_loaixeptai);

        tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        tvVersion.setText("Version " + getCurrentVersion());


        tvLogout = (TextView) view.findViewById(R.id.tvLogout);
        tvLogout.setOnClickListener(this);
        btDangXuat = (Button) view.findViewById(R.id.btDangXuat);
        btDangXuat.setOnClickListener(this);
        btDoiMatKhau = (Button) view.findViewById(R.id.bt_changepass);
        btDoiMatKhau.setOnClickListener(this);
        // These only start requests. The spinner and the name and phone fields fill in when the
        // replies arrive, and stay as the layout leaves them if a call fails, since both onFailure
        // handlers do nothing.
        getLoaiXepTai();
        getInfo();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each action is reachable from two views, a text link and a button, which share one case.
        switch (view.getId()) {
            case R.id.tvLogout:
            case R.id.btDangXuat:
                logout();
                break;
            case R.id.tvChangePassword:
            case R.id.bt_changepass:
                showDialogDoiMatKhau();
                break;
        }
    }

    /**
     * Opens LoginActivity with the "remmember" flag set to true and with the phone and password
     * from the LoginStage stored under "login_stage". It then finishes the host activity so Back
     * does not return to it. No server call is made and nothing stored is cleared here.
     */
    private void logout() {
        Intent newIntent = new Intent(getContext(), LoginActivity.class);
        LoginStage loginInfo = SharedPrefs.getInstance().get("login_stage", LoginStage.class);
        Bundle bundle = new Bundle();
        bundle.putString("userphone", loginInfo.getmPhone());
        bundle.putString("password", loginInfo.getmPass());
        bundle.putBoolean("remmember", true);
        newIntent.putExtras(bundle);
        startActivity(newIntent);
        getActivity().finish();
    }

    /**
     * Reads versionName of this app's own package from PackageManager, with no flags.
     */
    public String getCurrentVersion() {
        String result = "";
        PackageManager pm = getContext().getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(getContext().getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        result = pInfo.versionName;
        Log.d("getCurrentVersion", " result = " + result);

        return result;
    }

    /**
     * Builds a plain Dialog rather than a DialogFragment, so it is not restored after a rotation.
     * Checks run locally in order: first all three fields must be filled, then new and confirm
     * must be equal. Only the old and new passwords are sent; the confirm value is never passed to
     * changePass.
     */
    private void showDialogDoiMatKhau() {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.layout_change_password);
        // Full screen width, with height sized to the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText edOld = (EditText) dialog.findViewById(R.id.etOldPassword);
        final EditText edNew = (EditText) dialog.findViewById(R.id.etNewPassword);
        final EditText edConfirm = (EditText) dialog.findViewById(R.id.etConfirmNewPassword);

        Button btnXacNhan = (Button) dialog.findViewById(R.id.btXacNhan);
        btnXacNhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edOld.getText().toString().isEmpty() || edNew.getText().toString().isEmpty() || edConfirm.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.vui_long_dien_day_du_thong_tin), Toast.LENGTH_LONG).show();
                    return;
                }
                // Exact comparison with no trimming, so case and spaces count.
                if (!edNew.getText().toString().equals(edConfirm.getText().toString())) {
                    Toast.makeText(getContext(), "Mật khẩu không giống nhau", Toast.LENGTH_LONG).show();
                    return;
                }
                Call<BasicResponse> call = API.getAPIService().changePass(
                        DieuHanhActivity.token,
                        edOld.getText().toString(),
                        edNew.getText().toString());
                // Only a 2xx reply with status 1 closes the dialog. Other replies and network
                // failures keep it open and say so.
                call.enqueue(new Callback<BasicResponse>() {
                    @Override
                    public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                        if (response.isSuccessful() && response.body().getStatus() == 1) {
                            Toast.makeText(getContext(), "Đổi mật khẩu thành công.", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getContext(), "Đổi mật khẩu không thành công!", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BasicResponse> call, Throwable t) {
                        DieuHanhActivity.showToastLoi();
                    }
                });
            }
        });

        dialog.show();

    }

    /**
     * Puts getDisplayName in the name field and getUsername in the phone field; a non-2xx reply or
     * null body changes nothing.
     */
    private void getInfo() {
        Call<UserInfo> call = API.getAPIService().getInfo(DieuHanhActivity.token);
        call.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    tvName.setText(response.body().getDisplayName());
                    tvPhone.setText(response.body().getUsername());
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {

            }
        });
    }

    /**
     * After a fresh adapter is set the spinner sits at position 0, so in the first branch the
     * first type returned becomes the default in both SharedPrefs and the static field. The else
     * branch instead selects the type already named by DEFAULT_LOAI_XT. Either way the default is
     * settled before the listener is attached.
     */
    private void getLoaiXepTai() {

        Call<XepTaiTypeResponse> call = API.getAPIService().getLoaiXepTai(DieuHanhActivity.token);
        call.enqueue(new Callback<XepTaiTypeResponse>() {
            @Override
            public void onResponse(Call<XepTaiTypeResponse> call, Response<XepTaiTypeResponse> response) {
                if (response.isSuccessful()) {
                    xepTaiTypes = response.body().getData();
                    LoaiXepTaiAdapter loaiXepTaiAdapter = new LoaiXepTaiAdapter(getContext(), android.R.layout.select_dialog_item, xepTaiTypes);
                    spLoaiXepTai.setAdapter(loaiXepTaiAdapter);
                    if (DieuHanhActivity.DEFAULT_LOAI_XT == "" && !xepTaiTypes.isEmpty()) {
                        SharedPrefs.getInstance().put(DieuHanhActivity.LOAI_XT, xepTaiTypes.get(spLoaiXepTai.getSelectedItemPosition()).getName());
                        DieuHanhActivity.DEFAULT_LOAI_XT = xepTaiTypes.get(spLoaiXepTai.getSelectedItemPosition()).getName();
                    } else {
                        setDefaultSpinner(xepTaiTypes, spLoaiXepTai);
                    }

                    // Attached only after the initial selection. Spinner may also call
                    // onItemSelected once after layout without a user tap, which writes the
                    // already chosen name again.
                    spLoaiXepTai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // i indexes xepTaiTypes directly, matching the adapter built from that
                            // list. The preference and the static field are written together, so a
                            // later XepTaiDialog in this process and a later read of LOAI_XT
                            // agree.
                            SharedPrefs.getInstance().put(DieuHanhActivity.LOAI_XT, xepTaiTypes.get(i).getName());
                            DieuHanhActivity.DEFAULT_LOAI_XT = xepTaiTypes.get(i).getName();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<XepTaiTypeResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Same rule as the copy in XepTaiDialog: exact name match, the last match wins, and no match
     * leaves the spinner's selection unchanged.
     */
    private void setDefaultSpinner(List<XepTaiType> listLoaiXepTai, Spinner spinner) {
        for (int i = 0; i < listLoaiXepTai.size(); i++) {
            if (listLoaiXepTai.get(i).getName().equals(DieuHanhActivity.DEFAULT_LOAI_XT)) {
                spinner.setSelection(i);
            }
        }
    }
}
