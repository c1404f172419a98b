package com.quaronix.taxi.quocte.networking.model;

/**
 * Start point of a dispatch (DieuXe.addressStart).
 */
public class Location {
    private double lat;
    private double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
