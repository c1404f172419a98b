package com.quaronix.taxi.quocte.vn.SharedRefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The customer's saved payment "chuỗi xác thực" (a JSON text shown as a QR code), kept in
 * SharedPreferences "customer_prefs" under "chuoi_xac_thuc"; "" when none is saved.
 */
public class SharedPrefManager {
    private static final String PREFS = "customer_prefs";
    private static final String KEY_CHUOI_XAC_THUC = "chuoi_xac_thuc";
    private final SharedPreferences prefs;

    public SharedPrefManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getChuoiXacThuc() {
        return prefs.getString(KEY_CHUOI_XAC_THUC, "");
    }
}
