/*
 * Result callback that receives either one success value or one exception.
 */
package com.quaronix.taxi.quocte.networking.asyn;

public interface OnEventListener<T> {
    public void onSuccess(T object);
    public void onFailure(Exception e);
}
