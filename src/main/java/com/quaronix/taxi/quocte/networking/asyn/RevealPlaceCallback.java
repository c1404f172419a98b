/*
 * Callback that reports an address string on success or a Throwable.
 */
package com.quaronix.taxi.quocte.networking.asyn;

import android.support.annotation.NonNull;

public interface RevealPlaceCallback<T> {
    void onSuccess(@NonNull String address);
    void onError(@NonNull Throwable error);
}
