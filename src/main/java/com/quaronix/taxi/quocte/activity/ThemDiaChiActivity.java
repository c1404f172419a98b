/*
 * Lists the customer's saved places of type 3 and opens ChonDiaChiLuuActivity to add another. The
 * list is fetched again in every onResume, so a place saved through ChonDiaChiLuuActivity and
 * LuuDiaDiemActivity appears as soon as the user comes back here.
 */
package com.quaronix.taxi.quocte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.model.AddressSavedResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The saved "other" places (type 3, from /auth/getdiachi) and a button to add one, which is
 * chosen through ChonDiaChiLuuActivity.
 */
public class ThemDiaChiActivity extends AppCompatActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_them_dia_chi);
        setTitle(R.string.customer_dia_diem_da_luu);
        ListView list = findViewById(R.id.lv_them_dia_chi);
        // While the adapter is empty, including before the first response arrives, the list shows
        // the empty-state text instead.
        list.setEmptyView(findViewById(R.id.tv_them_dia_chi_trong));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        findViewById(R.id.bt_them_dia_chi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThemDiaChiActivity.this, ChonDiaChiLuuActivity.class);
                // Type 3 makes the new place an "other" place, matching the filter in onResume.
                intent.putExtra("loai_diachi", MainActivity.ADDR_TYPE_NORMAL);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        API.getAPIService().getDiaChiLuu(MainActivity.mToken).enqueue(new Callback<List<AddressSavedResponse>>() {
            @Override
            public void onResponse(Call<List<AddressSavedResponse>> call, Response<List<AddressSavedResponse>> response) {
                // A null body, like a network failure, leaves the rows from the previous load
                // unchanged.
                if (response.body() == null) {
                    return;
                }
                // The list is cleared only once a body arrives, so each load replaces the rows
                // instead of appending duplicates; home and work entries are dropped by the filter
                // below.
                adapter.clear();
                for (AddressSavedResponse item : response.body()) {
                    if (item.getLoaiDiaChi() == MainActivity.ADDR_TYPE_NORMAL) {
                        adapter.add(item.getName() + "\n" + item.getDiaChi());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AddressSavedResponse>> call, Throwable t) {
            }
        });
    }
}
