package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import java.util.Comparator;

/**
 * A taxi of the queue monitor (api/QuanTri/TheoDoiXe); driver name, phone, queue type and busy
 * flag are filled on the client from TaiXe.
 */
public class TheoDoiXe {
    private String soTai;
    private String driverName;
    private String driverPhone;
    private String loaiXepTai;
    private int thuTuTai;
    private int soCho;
    private boolean busy;
    private boolean block;
    private boolean login;

    /** By turn order; taxis not queued (0) come after the queued ones. */
    public static Comparator<TheoDoiXe> thuTuTaiComparator =
            (a, b) -> TaiXe.compareRank(a.thuTuTai, b.thuTuTai);

    /** By queue type; taxis without one come last. */
    public static Comparator<TheoDoiXe> loaiXepTaiComparator =
            (a, b) -> TaiXe.compareType(a.loaiXepTai, b.loaiXepTai);

    public String getSoTai() {
        return soTai;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getLoaiXepTai() {
        return loaiXepTai;
    }

    public void setLoaiXepTai(String loaiXepTai) {
        this.loaiXepTai = loaiXepTai;
    }

    public int getThuTuTai() {
        return thuTuTai;
    }

    public int getSoCho() {
        return soCho;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isLogin() {
        return login;
    }
}
