/*
 * Route record that sorts by its Sothutu value and keeps a display string for the
 * ThoiGianKhongChe1Chieu number, rebuilt each time that number is set.
 */
package com.quaronix.taxi.quocte.models;

import android.support.annotation.NonNull;

import java.util.Locale;

public class TuyenModel implements Comparable<TuyenModel> {
    private int IdTuyen;
    private int Sothutu;
    private String TenTuyen;
    private String LoaiXe;
    private double KmKhongChe;
    private double ThoiGianKhongChe1Chieu;
    /**
     * Stays null until setThoiGianKhongChe1Chieu runs; it has no setter of its own.
     */
    private String strThoiGianKhongChe1Chieu;

    public int getIdTuyen() {
        return IdTuyen;
    }

    public void setIdTuyen(int idTuyen) {
        IdTuyen = idTuyen;
    }

    public int getSothutu() {
        return Sothutu;
    }

    public void setSothutu(int sothutu) {
        Sothutu = sothutu;
    }

    public String getTenTuyen() {
        return TenTuyen;
    }

    public void setTenTuyen(String tenTuyen) {
        TenTuyen = tenTuyen;
    }

    public String getLoaiXe() {
        return LoaiXe;
    }

    public void setLoaiXe(String loaiXe) {
        LoaiXe = loaiXe;
    }

    public double getKmKhongChe() {
        return KmKhongChe;
    }

    public void setKmKhongChe(double kmKhongChe) {
        KmKhongChe = kmKhongChe;
    }

    public double getThoiGianKhongChe1Chieu() {
        return ThoiGianKhongChe1Chieu;
    }

    public void setThoiGianKhongChe1Chieu(double thoiGianKhongChe1Chieu) {
        ThoiGianKhongChe1Chieu = thoiGianKhongChe1Chieu;
        // Values below 60, negatives included, use only the first format, so 45 gives "45 phút ".
        if (thoiGianKhongChe1Chieu < 60) {
            strThoiGianKhongChe1Chieu = String.format(Locale.ENGLISH,"%d phút ",(int)thoiGianKhongChe1Chieu);
        } else {
            // The % check runs on the double, so 120 gives "2 giờ ", 135 gives "2 giờ 15 phút",
            // and 60.5 leaves 0.5 and falls to the last format as "1 giờ 0 phút"; the int cast
            // binds before the division.
            if (thoiGianKhongChe1Chieu % 60 == 0) {
                strThoiGianKhongChe1Chieu = String.format(Locale.ENGLISH,"%d giờ ",(int)thoiGianKhongChe1Chieu/60);
            } else {
                strThoiGianKhongChe1Chieu = String.format(Locale.ENGLISH,"%d giờ %d phút",(int) thoiGianKhongChe1Chieu / 60, (int) thoiGianKhongChe1Chieu % 60);
            }
        }
    }

    public String getStrThoiGianKhongChe1Chieu() {
        return strThoiGianKhongChe1Chieu;
    }

    @Override
    public int compareTo(@NonNull TuyenModel o) {
        // Subtracting gives ascending Sothutu order, so routes with a lower Sothutu sort first and
        // equal values compare as 0.
        return this.getSothutu() - o.getSothutu();
    }
}
