/*
 * Callback that reports a resolved LatLng on success or a Throwable on error.
 */
package com.quaronix.taxi.quocte.networking.asyn;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngPlaceCallback<T> {
    void onSuccess(@NonNull LatLng address);
    void onError (@NonNull Throwable error);
}
