package com.quaronix.taxi.quocte.networking.model;

import com.google.gson.annotations.SerializedName;

/** Body of VietBanDo WhatHere; a point of a GeoCoding reply. */
public class Point {
    @SerializedName("Latitude")
    private double lat;
    @SerializedName("Longitude")
    private double lng;

    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
