/*
 * Saves a picked location to the server under a label chosen by its address type. The address,
 * coordinates and type arrive as intent extras, and the address is shown at once. Pressing the
 * button sends them, with the label, in one AddressSavedRequest. On a reply with status 1 it
 * stores a combined label in static MainActivity fields, brings MainActivity back with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes.
 */
package com.quaronix.taxi.quocte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.host_interface.ApiDataService;
import com.quaronix.taxi.quocte.networking.model.AddressSavedRequest;
import com.quaronix.taxi.quocte.networking.model.GeneralResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *   Màn hình lưu địa chỉ tới Server , cơ chế nhận dữ liệu qua
 *   Intent
 */
public class LuuDiaDiemActivity extends AppCompatActivity {
    private TextView tvAddr;
    private EditText edTenDiaDiem;
    private Button btLuuDiaDiem;
    private int loai_diachi = 0;            //  1. Nhà riêng 2.Cơ quan 3. khác
    /**
     * These stay 0 when the extras lack coordinates, and address falls back to "unknown" instead.
     */
    private double lat_addr = 0, lng_addr = 0;
    private String address = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luu_dia_diem);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvAddr = findViewById(R.id.tv_l_address);
        edTenDiaDiem = findViewById(R.id.edit_l_tendiadiem);
        btLuuDiaDiem = findViewById(R.id.btn_luudiadiem);

        Bundle extras = getIntent().getExtras();
        if (extras.isEmpty()) {
            Log.d("HistoryDetailActivity", "Không Nhận được Dữ liệu");
        } else {
            loai_diachi           = extras.getInt("loai_diachi",0);
            lat_addr           = extras.getDouble("lat_from_chon", 0);
            lng_addr           = extras.getDouble("lng_from_chon", 0);
            address           = extras.getString("address", "unknown");
            tvAddr.setText(address);
        }
        btLuuDiaDiem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSaveAddressToServer();
            }
        });
    }

    private void requestSaveAddressToServer(){
        String tenDiaChi ="";
        // Home and office use fixed labels and ignore the text field; only ADDR_TYPE_NORMAL takes
        // the typed name, and a type that matches none of the three cases leaves the label empty.
        switch (loai_diachi){
            case MainActivity.ADDR_TYPE_NHA:
                tenDiaChi = "Nhà riêng ";
                break;
            case MainActivity.ADDR_TYPE_COQUAN:
                tenDiaChi = "Cơ quan";
                break;
            case MainActivity.ADDR_TYPE_NORMAL:
                tenDiaChi = edTenDiaDiem.getText().toString();
                break;
        }
        ApiDataService apiDataService = API.getAPIService();
        final AddressSavedRequest addressSavedRequest = new AddressSavedRequest(lat_addr, lng_addr, address, tenDiaChi, loai_diachi);
        // The label joins the type label and the address, so an office entry gives "Cơ quan, "
        // followed by the address, and the home label's trailing space gives "Nhà riêng , " before
        // it.
        final String tenDiaChiDuocLuu = tenDiaChi +", "+ address;
        apiDataService.themDiaChiLuu(MainActivity.mToken, addressSavedRequest).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A failed HTTP reply or any status other than 1 does nothing: no message is shown
                // and the screen stays open.
                if(response.isSuccessful() && response.body().getStatus() == 1){
                Log.e("LuuDiaDiemActivity", "Luu Dữ liệu OK");
                // luu vao bien chuong trinh de xuat ra o MainActivity
                MainActivity.isChonDiaChiDuocLuu = true;
                MainActivity.tenDiaChiDuocLuu = tenDiaChiDuocLuu;
                // The static fields are written before MainActivity is started, so they are
                // already set when it returns to the front; CLEAR_TOP finishes any activities
                // above an existing MainActivity in the task.
                Intent myIntent = new Intent(LuuDiaDiemActivity.this, MainActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // Only a transport failure shows the network toast.
                Toast.makeText(LuuDiaDiemActivity.this, R.string.ket_noi_mang, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Xử lý sự kiện khi click vào mũi tên trở về
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
