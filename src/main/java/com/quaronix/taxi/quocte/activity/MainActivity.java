/*
 * Holds the customer's session and shared screen state as public static fields that other
 * activities read and write directly, so the values last for the app process rather than for one
 * activity instance. onCreate starts a login when it is given a "phone" extra. A successful reply
 * fills mToken, the profile fields and isLogged, refreshes the two labels and then fetches the
 * promotion codes with the new token. onResume redraws the labels each time the screen returns, so
 * changes made elsewhere to the static fields show up. Two static drawing helpers convert dp to
 * pixels and cut a round avatar.
 */
package com.quaronix.taxi.quocte.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.app.MyApplication;
import com.quaronix.taxi.quocte.config.Config;
import com.quaronix.taxi.quocte.networking.ApiEndPoint;
import com.quaronix.taxi.quocte.networking.host_interface.API;
import com.quaronix.taxi.quocte.networking.model.AddressSavedResponse;
import com.quaronix.taxi.quocte.networking.model.UserLoginRequest;
import com.quaronix.taxi.quocte.networking.model.UserLoginResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The customer app's main screen, in its plainest form: the customer's login and who is logged in,
 * with the static state and helpers that the customer screens share. No menu, map or booking.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Session token from login; getMyTicket sends it as a header, and other screens such as
     * ThemDiaChiActivity pass it to their API calls.
     */
    public static String mToken;
    /**
     * Raw promotion JSON; it stays null until the first successful fetch and keeps its last value
     * when a later fetch fails.
     */
    public static String checkTicket_result;
    public static boolean isEnterMaKM;
    public static String username;
    public static String email;
    /**
     * Phone number of the logged-in customer; it is set only after a successful login, and show
     * treats null as nobody logged in.
     */
    public static String sdt;
    public static String avatar;
    public static String notifyKey;
    /**
     * show displays tenDiaChiDuocLuu only while this flag is true.
     */
    public static boolean isChonDiaChiDuocLuu;
    public static String tenDiaChiDuocLuu;

    /**
     * Place type codes carried in the "loai_diachi" extra and compared with
     * AddressSavedResponse.getLoaiDiaChi.
     */
    public static final int ADDR_TYPE_NHA = 1;
    public static final int ADDR_TYPE_COQUAN = 2;
    public static final int ADDR_TYPE_NORMAL = 3;
    public static List<AddressSavedResponse> listThemDiaChi = new ArrayList<>();
    public static List<AddressSavedResponse> listThemDiaChiKhac = new ArrayList<>();

    /**
     * Picker mode flags and chosen coordinates; ChonDiaChiLuuActivity saves and later restores the
     * pickup pair, so its own use does not disturb a booking in progress.
     */
    public static boolean isGettingPickUpAddress;
    public static boolean isGettingDestAddress;
    public static double latdxfix, lngdxfix, latdesfix, lngdesfix;
    public static boolean isMap;
    public static ArrayList<HisAddress> arrReAddrList;

    public static int requestPermissionCount;
    public static String currentVersion;
    public static boolean isLogged;

    public static int IdBangGiaTuyen;
    public static String model;
    public static int seat;
    public static double giaTien_BGT, tienVuotTrenKm_BGT, kmKhongChe_BGT, timeKhongChe_BGT;
    public static String tenTuyenCoDinh_BGT;
    public static boolean isBGT, isLatchBGT;

    /** Opened with the customer's "phone" and "pass", it logs them in; opened again, it shows them. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String phone = getIntent().getStringExtra("phone");
        // Without a "phone" extra no request is made, and the labels only reflect whatever static
        // state already exists; a missing "pass" is sent as null.
        if (phone != null) {
            login(phone, getIntent().getStringExtra("pass"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        show();
    }

    /** Who is logged in, and the place that LuuDiaDiemActivity saved. */
    private void show() {
        ((TextView) findViewById(R.id.tv_main_user)).setText(sdt == null ? "" : username + "\n" + sdt);
        ((TextView) findViewById(R.id.tv_main_dia_chi_luu)).setText(isChonDiaChiDuocLuu ? tenDiaChiDuocLuu : "");
    }

    private void login(final String phone, String pass) {
        API.getAPIService().login(new UserLoginRequest(phone, pass, notifyKey, "Android")).enqueue(new Callback<UserLoginResponse>() {
            @Override
            public void onResponse(Call<UserLoginResponse> call, retrofit2.Response<UserLoginResponse> response) {
                UserLoginResponse body = response.body();
                // A missing body, for example on an HTTP error, and any status other than 1 both
                // stop here; the server's message is shown only when there is a body.
                if (body == null || body.getStatus() != 1) {
                    Toast.makeText(getBaseContext(), body == null ? getString(R.string.error_server) : body.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // mToken must be set before getMyTicket runs, because getHeaders reads it when the
                // request is sent.
                mToken = body.getToken();
                sdt = phone;
                username = body.getData().getName();
                email = body.getData().getEmail();
                // The avatar path is built from the configured GPS server host and port plus the
                // phone number, with a .jpg suffix.
                avatar = String.format(Locale.ENGLISH, "http://%s:%d/AVATAR/%s.jpg", Config.GPS_SERVER, Config.GPS_SERVER_PORT, phone);
                isLogged = true;
                show();
                getMyTicket();
            }

            @Override
            public void onFailure(Call<UserLoginResponse> call, Throwable t) {
                Toast.makeText(getBaseContext(), getString(R.string.error_server), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The customer's promotion codes, kept as the raw JSON that PromotionActivity parses. */
    private void getMyTicket() {
        MyApplication.volleyQueueInstance.addToRequestQueue(new StringRequest(Request.Method.GET, ApiEndPoint.ENDPOINT_GET_PROMO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        checkTicket_result = result;
                    }
                }, null) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built for each request, so the mToken current at sending time is
                // used.
                Map<String, String> headers = new HashMap<>();
                headers.put("companyId", "6DFA");
                headers.put("token", mToken);
                return headers;
            }
        });
    }

    public static int getPixelsFromDp(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // which becomes 8 rather than 7.
        return (int) (dp * scale + 0.5f);
    }

    /** Crops the bitmap to its centred square and masks it to a circle. */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The opaque circle is drawn first so that SRC_IN, set next, keeps bitmap pixels only
        // where the circle already covers the output, which leaves the corners transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets centre the square along the longer side: a 200 by 100 bitmap gives size 100,
        // left 50 and top 0, so the source rectangle is (50, 0, 150, 100).
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /** A recently used address: name and coordinates, as EnterAddressActivity keeps its saved ones. */
    public static class HisAddress extends EnterAddressActivity.RiengAddress {
        public HisAddress(String name, double lati, double longi) {
            // Every recent address is stored with type ADDR_TYPE_NORMAL (3).
            super(name, lati, longi, ADDR_TYPE_NORMAL, false);
        }
    }
}
