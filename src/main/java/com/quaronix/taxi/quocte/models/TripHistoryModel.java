/*
 * Mutable snapshot of one vehicle record with the same field set and accessors as PromotionModel:
 * identity strings, int counters, double readings, boolean flags and a nested DeviceLocation. No
 * method computes anything; each getter returns its field and each setter overwrites it, and with
 * no declared constructor a fresh object holds nulls, zeros and false until filled.
 */
package com.quaronix.taxi.quocte.models;

public class TripHistoryModel {

    /**
     * Location has no setter and is never assigned in this class, so this returns null unless
     * reflection has filled the field.
     */
    public DeviceLocation getDeviceLocation() {
        return Location;
    }

    /**
     * Field names are unannotated and partly capitalised, so a mapper that binds by field name
     * needs JSON keys such as "Location", "Serial" and "Id" spelled with the same case.
     */
    private DeviceLocation Location;

    /**
     * The amount is held as text, so sorting or adding amounts needs a parse step in the caller.
     */
    private String money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    private String Serial;

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        this.Serial = serial;
    }

    /**
     * Identity and description strings are stored verbatim and may be null; no getter substitutes
     * a default.
     */
    private String Id;
    private String Bs;
    private String Address;
    private String Gplx;
    private String nameDriver;
    private String timeUpdate;
    private String soGtvt;
    private String sheat;
    private String modeltype;
    private String phone;
    private String vin;
    private String type;
    private String Description;
    /**
     * Counters and codes below are ints with no limits; setters accept any value, including
     * negatives.
     */
    private int tglxlt;
    private int tglxtn;
    private int qtglt;
    private int qtgtn;
    private int kmCuoc;
    private int overspeedcount;
    private int opendoorcount;
    /**
     * Lat and Lng here are not linked to DeviceLocation's Lat and Lng, so updating one pair never
     * moves the other.
     */
    private double Lat;
    private double Lng;
    private double mucSong;
    private double mucXang;
    private double dienAp;
    private double nhietDo;
    private double speed;
    /**
     * lostgsm is read through isLostgsm but has no setter, so only a reflective mapper or code
     * inside this class can change it.
     */
    private boolean lostgsm;
    private boolean statusGps;
    private boolean cuaXe;
    private boolean dungDo;
    private boolean trangThaiMay;
    private boolean trangThaiMayLanh;
    /**
     * isOverSpeed and isError put the is-prefix on the field itself; their accessors drop it in
     * the setter, as isOverSpeed()/setOverSpeed and isError()/setError.
     */
    private boolean isOverSpeed;
    private boolean plusmemory;
    private int pausecount;
    /**
     * Angle and Status are stored as given; nothing normalises the angle or checks the status
     * against a list of codes.
     */
    private int Angle;
    private int Status;
    private boolean isError;



    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getBs() {
        return Bs;
    }

    public void setBs(String bs) {
        this.Bs = bs;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getGplx() {
        return Gplx;
    }

    public void setGplx(String gplx) {
        this.Gplx = gplx;
    }

    public String getNameDriver() {
        return nameDriver;
    }

    public void setNameDriver(String nameDriver) {
        this.nameDriver = nameDriver;
    }

    public String getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    public String getSoGtvt() {
        return soGtvt;
    }

    public void setSoGtvt(String soGtvt) {
        this.soGtvt = soGtvt;
    }

    public String getSheat() {
        return sheat;
    }

    public void setSheat(String sheat) {
        this.sheat = sheat;
    }

    public String getModeltype() {
        return modeltype;
    }

    public void setModeltype(String modeltype) {
        this.modeltype = modeltype;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getTglxlt() {
        return tglxlt;
    }

    public void setTglxlt(int tglxlt) {
        this.tglxlt = tglxlt;
    }

    public int getTglxtn() {
        return tglxtn;
    }

    public void setTglxtn(int tglxtn) {
        this.tglxtn = tglxtn;
    }

    public int getAngle() {
        return Angle;
    }

    public void setAngle(int angle) {
        this.Angle = angle;
    }

    public int getQtglt() {
        return qtglt;
    }

    public void setQtglt(int qtglt) {
        this.qtglt = qtglt;
    }

    public int getQtgtn() {
        return qtgtn;
    }

    public void setQtgtn(int qtgtn) {
        this.qtgtn = qtgtn;
    }

    public int getKmCuoc() {
        return kmCuoc;
    }

    public void setKmCuoc(int kmCuoc) {
        this.kmCuoc = kmCuoc;
    }

    public int getOverspeedcount() {
        return overspeedcount;
    }

    public void setOverspeedcount(int overspeedcount) {
        this.overspeedcount = overspeedcount;
    }

    public int getOpendoorcount() {
        return opendoorcount;
    }

    public void setOpendoorcount(int opendoorcount) {
        this.opendoorcount = opendoorcount;
    }

    public double getLat() {
        return Lat;
    }

    /**
     * Only the outer Lat changes; a DeviceLocation already attached keeps its own value.
     */
    public void setLat(double latitude) {
        this.Lat = latitude;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double longitude) {
        this.Lng = longitude;
    }

    public double getMucSong() {
        return mucSong;
    }

    public void setMucSong(double mucSong) {
        this.mucSong = mucSong;
    }

    public double getMucXang() {
        return mucXang;
    }

    public void setMucXang(double mucXang) {
        this.mucXang = mucXang;
    }

    public double getDienAp() {
        return dienAp;
    }

    public void setDienAp(double dienAp) {
        this.dienAp = dienAp;
    }

    public double getNhietDo() {
        return nhietDo;
    }

    public void setNhietDo(double nhietDo) {
        this.nhietDo = nhietDo;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public boolean isStatusGps() {
        return statusGps;
    }

    public boolean isLostgsm() {return lostgsm;}

    public void setStatusGps(boolean statusGps) {
        this.statusGps = statusGps;
    }

    public boolean isCuaXe() {
        return cuaXe;
    }

    public void setCuaXe(boolean cuaXe) {
        this.cuaXe = cuaXe;
    }

    public boolean isDungDo() {
        return dungDo;
    }

    public void setDungDo(boolean dungDo) {
        this.dungDo = dungDo;
    }

    public boolean isTrangThaiMay() {
        return trangThaiMay;
    }

    public void setTrangThaiMay(boolean trangThaiMay) {
        this.trangThaiMay = trangThaiMay;
    }

    public boolean isTrangThaiMayLanh() {
        return trangThaiMayLanh;
    }

    public void setTrangThaiMayLanh(boolean trangThaiMayLanh) {
        this.trangThaiMayLanh = trangThaiMayLanh;
    }

    public boolean isOverSpeed() {
        return isOverSpeed;
    }

    /**
     * The parameter name differs from the field, so the bare assignment reaches the field without
     * this.
     */
    public void setOverSpeed(boolean overSpeed) {
        isOverSpeed = overSpeed;
    }

    public boolean isPlusmemory() {
        return plusmemory;
    }

    public void setPlusmemory(boolean plusmemory) {
        this.plusmemory = plusmemory;
    }

    public int getPausecount() {
        return pausecount;
    }

    public void setPausecount(int pausecount) {
        this.pausecount = pausecount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    /**
     * JavaBeans introspection treats isError() and setError as a boolean property named error, not
     * isError.
     */
    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }


    /**
     * Inner, non-static class: each instance is tied to a TripHistoryModel, and its
     * package-private fields with getters only mean it is filled by same-package code or by
     * reflection.
     */
    public class DeviceLocation
    {
        double Lat;
        double Lng;

        /**
         * Returns 0.0 while the field is unset.
         */
        public double getLat() {
            return Lat;
        }


        public double getLng() {
            return Lng;
        }

    }
}
