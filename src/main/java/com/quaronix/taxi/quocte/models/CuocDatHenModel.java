/*
 * Read-only holder for a scheduled booking. It has no constructor or setters, so a reflective
 * parser such as Gson must fill its fields. The nested Diem gives the short and full address of
 * the pickup and drop-off points.
 */
package com.quaronix.taxi.quocte.models;

/** A scheduled booking: status 0 waiting, 1 driver coming, 6 on trip, 7 done, 9/10 cancelled. */
public class CuocDatHenModel {
    private int idCuoc;
    private String tenLoaiXe;
    private Diem diemDon;
    private Diem diemDen;
    /**
     * The booking time and the pickup time are kept as separate, unparsed strings. Any date
     * handling is left to the caller.
     */
    private String thoiGianDatHen;
    private String thoiGianDon;
    /**
     * Values other than the codes listed on the class have no meaning given here.
     */
    private int statusScheduleBook;

    public int getIdCuoc() {
        return idCuoc;
    }

    public String getTenLoaiXe() {
        return tenLoaiXe;
    }

    public Diem getDiemDon() {
        return diemDon;
    }

    public Diem getDiemDen() {
        return diemDen;
    }

    public String getThoiGianDatHen() {
        return thoiGianDatHen;
    }

    public String getThoiGianDon() {
        return thoiGianDon;
    }

    public int getStatusScheduleBook() {
        return statusScheduleBook;
    }

    /**
     * diemDon or diemDen is null when the reply omits that end, so check for null before calling
     * these getters.
     */
    public static class Diem {
        private String shortAddr;
        private String addr;

        public String getShortAddr() {
            return shortAddr;
        }

        public String getAddr() {
            return addr;
        }
    }
}
