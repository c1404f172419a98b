package com.quaronix.taxi.quocte.networking.model;

/** Body of POST /auth/themdiachi: a place saved as home (1), work (2) or other (3). */
public class AddressSavedRequest {
    private double lat;
    private double lng;
    private String diaChi;
    private String name;
    private int loaiDiaChi;

    public AddressSavedRequest(double lat, double lng, String address, String tenDiaChi, int loaiDiaChi) {
        this.lat = lat;
        this.lng = lng;
        this.diaChi = address;
        this.name = tenDiaChi;
        this.loaiDiaChi = loaiDiaChi;
    }
}
