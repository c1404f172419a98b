/*
 * Acts as a short-lived relay, with no view of its own, between MainActivity's shared static
 * pickup state, the address picker and the save screen. onCreate copies that state into fields,
 * switches MainActivity into pickup mode and launches the picker. onActivityResult reads the
 * coordinates left in MainActivity.latdxfix and lngdxfix, then puts the copied state back before
 * doing anything else. Depending on the result code, it either uses those coordinates directly or
 * looks the address up by its text. Every path ends in save, which forwards the place or shows a
 * toast, and then finishes.
 */
package com.quaronix.taxi.quocte.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonObject;
import com.quaronix.taxi.quocte.app.MyApplication;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.model.LatLngVBDRes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chooses the place to save as home (loai_diachi 1), work (2) or other (3): the user picks it in
 * EnterAddressActivity (as a pickup point; a typed suggestion is located with VietBanDo GeoCoding,
 * or the platform Geocoder and then Google's web geocode), then LuuDiaDiemActivity saves it. The
 * booking's own pickup state in MainActivity is put back afterwards.
 */
public class ChonDiaChiLuuActivity extends AppCompatActivity {
    /**
     * Request code for the picker; onActivityResult does not compare against it, since this screen
     * starts only this one activity for a result.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Place type from the "loai_diachi" extra, defaulting to 3; it is passed unchanged to
     * LuuDiaDiemActivity.
     */
    private int loaiDiaChi;
    /**
     * Snapshot of MainActivity's pickup and destination flags and pickup coordinates, taken before
     * onCreate overwrites them, so that onActivityResult can restore them.
     */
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
        // Only a fresh start launches the picker; after recreation the picker is still on the
        // stack and its result reaches the recreated activity, so launching again would stack a
        // second picker.
        if (savedInstanceState == null) {
            // Puts MainActivity into pickup mode for the picker; onActivityResult then takes the
            // chosen place's coordinates from latdxfix and lngdxfix.
            MainActivity.isGettingPickUpAddress = true;
            MainActivity.isGettingDestAddress = false;
            startActivityForResult(new Intent(this, EnterAddressActivity.class), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The coordinates are captured before the restore below overwrites latdxfix and lngdxfix
        // with the values saved in onCreate; reversing the order would hand the booking's old
        // pickup point to save.
        double lat = MainActivity.latdxfix, lng = MainActivity.lngdxfix;
        MainActivity.isGettingPickUpAddress = savedPickUp;
        MainActivity.isGettingDestAddress = savedDest;
        MainActivity.latdxfix = savedLat;
        MainActivity.lngdxfix = savedLng;
        final String address = data == null ? null : data.getStringExtra("Location Address");
        // Anything outside 2 to 5 closes the screen silently, including the framework's
        // RESULT_CANCELED (0) and RESULT_OK (-1), and so does a missing "Location Address" extra.
        if (address == null || resultCode < 2 || resultCode > 5) {
            finish();
        } else if (resultCode != 2) {
            save(address, lat, lng);
        } else if (Config.MAP_SERVICE == 1) {
            // A typed suggestion comes back without coordinates: VietBanDo finds them.
            JsonObject keyword = new JsonObject();
            keyword.addProperty("Keyword", address);
            API.getServiceVietBanDo().getLatLngVietBanDo(Config.API_KEY_VIETBANDO, keyword).enqueue(new Callback<LatLngVBDRes>() {
                @Override
                public void onResponse(Call<LatLngVBDRes> call, Response<LatLngVBDRes> response) {
                    LatLngVBDRes body = response.body();
                    // The first entry is used only when the body exists, reports success and has
                    // entries; otherwise 0, 0 goes to save, which then shows the not-found toast.
                    boolean found = body != null && body.isIsSuccess() && !body.getList().isEmpty();
                    save(address, found ? body.getList().get(0).getLat() : 0, found ? body.getList().get(0).getLng() : 0);
                }

                @Override
                public void onFailure(Call<LatLngVBDRes> call, Throwable t) {
                    save(address, 0, 0);
                }
            });
        } else {
            // The platform geocoder is asked for at most one match; an IOException leaves found
            // null and, like an empty list, falls through to the web geocode.
            List<Address> found = null;
            try {
                found = new Geocoder(this).getFromLocationName(address, 1);
            } catch (IOException ignored) {
            }
            if (found != null && !found.isEmpty()) {
                save(address, found.get(0).getLatitude(), found.get(0).getLongitude());
            } else {
                geocodeOnWeb(address);
            }
        }
    }

    /** Google's web geocode, which EnterAddressActivity also asks when the platform Geocoder finds nothing. */
    private void geocodeOnWeb(final String address) {
        // Uri.encode percent-escapes spaces and non-ASCII characters so the address can sit in the
        // query string.
        String url = "https://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(address) + "&sensor=true";
        MyApplication.volleyQueueInstance.addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        JSONArray results = result.optJSONArray("results");
                        // Follows results[0].geometry.location; a missing or empty array, or a
                        // missing geometry or location, yields lat 0, which save treats as not
                        // found.
                        JSONObject geometry = results == null || results.length() == 0 ? null : results.optJSONObject(0).optJSONObject("geometry");
                        JSONObject location = geometry == null ? null : geometry.optJSONObject("location");
                        save(address, location == null ? 0 : location.optDouble("lat"), location == null ? 0 : location.optDouble("lng"));
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        save(address, 0, 0);
                    }
                }));
    }

    /** Opens LuuDiaDiemActivity with the place, unless it could not be located (lat 0). */
    private void save(String address, double lat, double lng) {
        // Only the latitude is checked, and every lookup path above reports failure as 0, 0.
        if (lat == 0) {
            Toast.makeText(this, "Không tìm thấy vị trí của địa chỉ này", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, LuuDiaDiemActivity.class);
            intent.putExtra("loai_diachi", loaiDiaChi);
            intent.putExtra("lat_from_chon", lat);
            intent.putExtra("lng_from_chon", lng);
            intent.putExtra("address", address);
            startActivity(intent);
        }
        // Finishing in both branches takes this relay off the back stack, so Back from
        // LuuDiaDiemActivity returns to the screen that opened it; with an asynchronous lookup the
        // activity stays open until its callback reaches here.
        finish();
    }
}
