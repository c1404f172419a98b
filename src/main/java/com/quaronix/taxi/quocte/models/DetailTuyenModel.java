/*
 * Mutable bean for one seat-count row of a route price table, filled through setters or by
 * reflection and read back for fare figures. idTuyen and sothutu have setters but no getters, so
 * nothing in this class reads values stored there.
 */
package com.quaronix.taxi.quocte.models;

/** One seat-count line of a fixed-route price table (Datas[] of /book/laybanggiatuyen). */
public class DetailTuyenModel {
    private int id;
    private int idTuyen;
    private String tenTuyen;
    private int sothutu;
    private String loaiXe;
    /**
     * Kept as a double, like the other money and distance fields, so fractional values from the
     * reply survive parsing.
     */
    private double tienQuaKm;
    private int soGhe;
    private double kmKhongChe;
    /**
     * The unit of this time value is not stated here. Keep it in the same unit the server sends.
     */
    private double thoiGianKhongChe1Chieu;
    private double tien1Chieu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdTuyen(int idTuyen) {
        this.idTuyen = idTuyen;
    }

    public String getTenTuyen() {
        return tenTuyen;
    }

    public void setTenTuyen(String tenTuyen) {
        this.tenTuyen = tenTuyen;
    }

    public void setSothutu(int sothutu) {
        this.sothutu = sothutu;
    }

    public String getLoaiXe() {
        return loaiXe;
    }

    public void setLoaiXe(String loaiXe) {
        this.loaiXe = loaiXe;
    }

    public double getTienQuaKm() {
        return tienQuaKm;
    }

    public void setTienQuaKm(double tienQuaKm) {
        this.tienQuaKm = tienQuaKm;
    }

    public int getSoGhe() {
        return soGhe;
    }

    public void setSoGhe(int soGhe) {
        this.soGhe = soGhe;
    }

    /** Metres. */
    public double getKmKhongChe() {
        return kmKhongChe;
    }

    /**
     * Expects metres, matching getKmKhongChe.
     */
    public void setKmKhongChe(double kmKhongChe) {
        this.kmKhongChe = kmKhongChe;
    }

    public double getThoiGianKhongChe1Chieu() {
        return thoiGianKhongChe1Chieu;
    }

    public void setThoiGianKhongChe1Chieu(double thoiGianKhongChe1Chieu) {
        this.thoiGianKhongChe1Chieu = thoiGianKhongChe1Chieu;
    }

    public double getTien1Chieu() {
        return tien1Chieu;
    }

    public void setTien1Chieu(double tien1Chieu) {
        this.tien1Chieu = tien1Chieu;
    }
}
