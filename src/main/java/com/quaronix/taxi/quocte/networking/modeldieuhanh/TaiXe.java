package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import java.util.Comparator;

/**
 * A driver with his taxi (api/TaiXe/GetTaiXeTaxiVer2). khuVucHoatDong is the queue type ("NĐ",
 * "QT", or null), rank the turn order in that queue (0 = not queued). Times are
 * "yyyy-MM-dd'T'HH:mm:ss".
 */
public class TaiXe {
    private String taxiId;
    private String tenTaiXe;
    private String phone;
    private String bienSo;
    private String loaiXe;
    private int soCho;
    private String khuVucHoatDong;
    private int rank;
    private String trangThai;
    private boolean isLogin;
    private boolean isBusy;
    private String areaName;
    private String tabletUpdate;
    private String deviceUpdate;

    /** By turn order; drivers not queued (rank 0) come after the queued ones. */
    public static Comparator<TaiXe> thuTuTaiComparator = (a, b) -> compareRank(a.rank, b.rank);

    /** By queue type; drivers without one come last. */
    public static Comparator<TaiXe> loaiXepTaiComparator =
            (a, b) -> compareType(a.khuVucHoatDong, b.khuVucHoatDong);

    static int compareRank(int a, int b) {
        if (a <= 0 || b <= 0) {
            return Boolean.compare(a <= 0, b <= 0);
        }
        return Integer.compare(a, b);
    }

    static int compareType(String a, String b) {
        if (a == null || b == null) {
            return Boolean.compare(a == null, b == null);
        }
        return a.compareTo(b);
    }

    public String getTaxiId() {
        return taxiId;
    }

    public String getTenTaiXe() {
        return tenTaiXe;
    }

    public String getPhone() {
        return phone;
    }

    public String getBienSo() {
        return bienSo;
    }

    public String getLoaiXe() {
        return loaiXe;
    }

    public int getSoCho() {
        return soCho;
    }

    public String getKhuVucHoatDong() {
        return khuVucHoatDong;
    }

    public int getRank() {
        return rank;
    }

    public String getTrangThai() {
        return trangThai;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public boolean getIsBusy() {
        return isBusy;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getTabletUpdate() {
        return tabletUpdate;
    }

    public String getDeviceUpdate() {
        return deviceUpdate;
    }
}
