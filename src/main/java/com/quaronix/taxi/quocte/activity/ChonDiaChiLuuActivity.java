package com.quaronix.taxi.quocte.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

/**
 * Chooses the place to save as home (loai_diachi 1), work (2) or other (3): the user picks it in
 * EnterAddressActivity (as a pickup point), then LuuDiaDiemActivity saves it. The booking's own
 * pickup state in MainActivity is put back afterwards.
 */
public class ChonDiaChiLuuActivity extends AppCompatActivity {
    private static final int REQUEST_PICK = 1;
    private int loaiDiaChi;
    private boolean savedPickUp, savedDest;
    private double savedLat, savedLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaiDiaChi = getIntent().getIntExtra("loai_diachi", MainActivity.ADDR_TYPE_NORMAL);
        savedPickUp = MainActivity.isGettingPickUpAddress;
        savedDest = MainActivity.isGettingDestAddress;
        savedLat = MainActivity.latdxfix;
        savedLng = MainActivity.lngdxfix;
        if (savedInstanceState == null) {
            MainActivity.isGettingPickUpAddress = true;
            MainActivity.isGettingDestAddress = false;
            startActivityForResult(new Intent(this, EnterAddressActivity.class), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        double lat = MainActivity.latdxfix, lng = MainActivity.lngdxfix;
        MainActivity.isGettingPickUpAddress = savedPickUp;
        MainActivity.isGettingDestAddress = savedDest;
        MainActivity.latdxfix = savedLat;
        MainActivity.lngdxfix = savedLng;
        String address = data == null ? null : data.getStringExtra("Location Address");
        if (address != null && resultCode == 2) {
            // A typed suggestion comes back without coordinates.
            lat = 0;
            try {
                List<Address> found = new Geocoder(this).getFromLocationName(address, 1);
                if (found != null && !found.isEmpty()) {
                    lat = found.get(0).getLatitude();
                    lng = found.get(0).getLongitude();
                }
            } catch (IOException ignored) {
            }
            if (lat == 0) {
                Toast.makeText(this, "Không tìm thấy vị trí của địa chỉ này", Toast.LENGTH_SHORT).show();
                address = null;
            }
        }
        if (address != null && resultCode >= 2 && resultCode <= 5) {
            Intent intent = new Intent(this, LuuDiaDiemActivity.class);
            intent.putExtra("loai_diachi", loaiDiaChi);
            intent.putExtra("lat_from_chon", lat);
            intent.putExtra("lng_from_chon", lng);
            intent.putExtra("address", address);
            startActivity(intent);
        }
        finish();
    }
}
