package com.quaronix.taxi.quocte.networking.model;

/**
 * One line of a dispatch request: how many cars, of how many seats (0 = any), of which model.
 */
public class YeuCauXe {
    private int soLuongXe;
    private int soCho;
    private String loaiXe;

    public void setSoLuongXe(int soLuongXe) {
        this.soLuongXe = soLuongXe;
    }

    public void setSoCho(int soCho) {
        this.soCho = soCho;
    }

    public void setLoaiXe(String loaiXe) {
        this.loaiXe = loaiXe;
    }
}
