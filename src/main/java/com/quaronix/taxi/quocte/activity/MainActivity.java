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

import com.quaronix.taxi.quocte.networking.model.AddressSavedResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer app's hub: only the static state and helpers that the customer screens share.
 */
public class MainActivity extends AppCompatActivity {
    public static String mToken;
    public static String checkTicket_result;
    public static boolean isEnterMaKM;
    public static String username;
    public static String email;
    public static String sdt;
    public static String avatar;
    public static String notifyKey;
    public static boolean isChonDiaChiDuocLuu;
    public static String tenDiaChiDuocLuu;

    public static final int ADDR_TYPE_NHA = 1;
    public static final int ADDR_TYPE_COQUAN = 2;
    public static final int ADDR_TYPE_NORMAL = 3;
    public static List<AddressSavedResponse> listThemDiaChi = new ArrayList<>();
    public static List<AddressSavedResponse> listThemDiaChiKhac = new ArrayList<>();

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static int getPixelsFromDp(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /** Crops the bitmap to its centred square and masks it to a circle. */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /** A recently used address: name and coordinates, as EnterAddressActivity keeps its saved ones. */
    public static class HisAddress extends EnterAddressActivity.RiengAddress {
        public HisAddress(String name, double lati, double longi) {
            super(name, lati, longi, ADDR_TYPE_NORMAL, false);
        }
    }
}
