// Stand-in for com.google.android.gms.internal.zzahf (an obfuscated Google Play services helper the
// app imports): runOnUiThread posts the runnable to the main thread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public final class zzahf {
    private zzahf() {
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
