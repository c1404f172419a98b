/*
 * Holds a saved place. The constructor fills every field except id, which stays 0 unless a parser
 * sets it. Rows built locally, such as placeholders with lat 0, therefore carry id 0.
 */
package com.quaronix.taxi.quocte.networking.model;

/** A saved place from GET /auth/getdiachi. lat 0 marks a placeholder row. */
public class AddressSavedResponse {
    private int id;
    private double lat;
    private double lng;
    private String diaChi;
    private String name;
    /**
     * Uses the same type codes as the save request: 1 home, 2 work, 3 other.
     */
    private int loaiDiaChi;

    public AddressSavedResponse(double lat, double lng, String diaChi, String name, int loaiDiaChi) {
        this.lat = lat;
        this.lng = lng;
        this.diaChi = diaChi;
        this.name = name;
        this.loaiDiaChi = loaiDiaChi;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getDiaChi() {
        return diaChi;
    }

    public String getName() {
        return name;
    }

    public int getLoaiDiaChi() {
        return loaiDiaChi;
    }
}
