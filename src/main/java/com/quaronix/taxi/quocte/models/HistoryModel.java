/*
 * Gson-mapped record of one trip: each field binds to the JSON key named in its @SerializedName,
 * and the inner Diem type holds the start and end points as latitude, longitude and an address
 * string. Callers read and change it only through plain getters and setters, so no method here
 * derives, checks or converts any value.
 */
package com.quaronix.taxi.quocte.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryModel {
    @SerializedName("distance")
    @Expose
    private int distance;
    /**
     * Times stay as the raw strings from the JSON; nothing here parses them, so their format is
     * whatever the sender supplies.
     */
    @SerializedName("begin_time")
    @Expose
    private String beginTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("driverPhone")
    @Expose
    private String driverPhone;
    @SerializedName("begin_location")
    @Expose
    private Diem beginLocation;
    @SerializedName("end_location")
    @Expose
    private Diem endLocation;
    /**
     * Key case must match the JSON exactly, so this key is "Id" while most keys above start in
     * lower case.
     */
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("taxiId")
    @Expose
    private String taxiId;
    @SerializedName("money")
    @Expose
    private int money;
    @SerializedName("isComplete")
    @Expose
    private boolean isComplete;

    /**
     * These keys are spelled "TicketMoney" but "TiketIsPercent" and "TiketCode"; they must match
     * the incoming JSON letter for letter, so renaming one stops that field from being filled.
     */
    @SerializedName("TicketMoney")
    @Expose
    private int ticketMoney;

    @SerializedName("TiketIsPercent")
    @Expose
    private boolean tiketIsPercent;

    @SerializedName("TiketCode")
    @Expose
    private String tiketCode;

    /**
     * Plain int codes; this class puts no range on them and gives no meaning to any value.
     */
    @SerializedName("HinhThucThanhToan")
    @Expose
    private int hinhThucThanhToan;

    @SerializedName("IdBangGiaTuyen")
    @Expose
    private int idBangGiaTuyen;

    @SerializedName("LoaiCuoc")
    @Expose
    private int loaiCuoc;

    @SerializedName("PhuPhi")
    @Expose
    private int phuPhi;

    /**
     * Gson reads and writes the fields directly, so the getter name isIsComplete has no effect on
     * the JSON key, which stays "isComplete".
     */
    public boolean isIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public Diem getBeginLocation() {
        return beginLocation;
    }

    public void setBeginLocation(Diem beginLocation) {
        this.beginLocation = beginLocation;
    }

    public Diem getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(Diem endLocation) {
        this.endLocation = endLocation;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getDriverName() {
        return driverName;
    }


    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getTaxiId() {
        return taxiId;
    }

    public void setTaxiId(String taxiId) {
        this.taxiId = taxiId;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTiketCode() {
        return tiketCode;
    }

    public void setTiketCode(String tiketCode) {
        this.tiketCode = tiketCode;
    }

    public int getTicketMoney() {
        return ticketMoney;
    }

    public void setTicketMoney(int ticketMoney) {
        this.ticketMoney = ticketMoney;
    }

    public boolean isTiketIsPercent() {
        return tiketIsPercent;
    }

    public void setTiketIsPercent(boolean tiketIsPercent) {
        this.tiketIsPercent = tiketIsPercent;
    }

    public int getIdBangGiaTuyen() {
        return idBangGiaTuyen;
    }

    public void setIdBangGiaTuyen(int idBangGiaTuyen) {
        this.idBangGiaTuyen = idBangGiaTuyen;
    }

    public int getHinhThucThanhToan() {
        return hinhThucThanhToan;
    }

    public void setHinhThucThanhToan(int hinhThucThanhToan) {
        this.hinhThucThanhToan = hinhThucThanhToan;
    }

    public int getLoaiCuoc() {
        return loaiCuoc;
    }

    public void setLoaiCuoc(int loaiCuoc) {
        this.loaiCuoc = loaiCuoc;
    }

    public int getPhuPhi() {
        return phuPhi;
    }

    public void setPhuPhi(int phuPhi) {
        this.phuPhi = phuPhi;
    }

    /**
     * Diem is a non-static inner class, so every instance holds a reference to an enclosing
     * HistoryModel, and code outside the class must create one as history.new Diem().
     */
    public class Diem {

        /**
         * Coordinates are doubles with no range check, and an absent key leaves them at 0.0.
         */
        @SerializedName("lat")
        @Expose
        private double lat;
        @SerializedName("lng")
        @Expose
        private double lng;
        @SerializedName("addr")
        @Expose
        private String addr;

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

    }
}
