package com.quaronix.taxi.quocte.infowindow;

import com.quaronix.taxi.quocte.networking.model.CarModelResponse;

/**
 * Both callbacks receive the same CarModelResponse the fragment was built with, and fire from
 * button clicks.
 */
public interface OnInfoWindowEventListener {
    /**
     * Triggered when customer click book this car
     *
     * @param carInfo - infos of selected car
     */
    void onClickBookThisCar(CarModelResponse carInfo);

    /**
     * Triggered when customer click call to driver
     *
     * @param carInfo - infos of selected car
     */
    void onClickCallDriver(CarModelResponse carInfo);
}
