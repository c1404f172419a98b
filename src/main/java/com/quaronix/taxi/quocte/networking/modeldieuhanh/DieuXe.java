/*
 * One class serves both directions of a dispatch. Setters fill what is sent: yeuCauXe,
 * addressStart, phone, customerName, note, vungDieuXe, finish and xeNhanDiem. Getters read what
 * the server returns: idCuoc, callId, telephoneType, dhVien, soTien, timeCall and the car fields.
 * vungDieuXe, finish and xeNhanDiem have both, so the same object can be filled, sent and then
 * read back.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import com.quaronix.taxi.quocte.networking.model.Location;
import com.quaronix.taxi.quocte.networking.model.YeuCauXe;

import java.util.List;

/**
 * A dispatch: sent as the body of api/TelephoneSession/TaoVaDieuCuoc, and read back as a trip.
 * idCuoc 0 = no taxi was found. callId is the call session id (FinishSession/{id}). finish 1 with
 * telephoneType 25 = dispatching, 26 = taxi accepted, 20 = cancelled; finish 4-7 = cancelled.
 */
public class DieuXe {
    /**
     * A long rather than an int, like callId, so large server ids are not truncated.
     */
    private long idCuoc;
    private long callId;
    private String xeNhanDiem;
    private String xeDenDiem;
    private String xeDon;
    /**
     * Set-only list of car lines. With Gson's default settings, leaving it null omits it from the
     * request body.
     */
    private List<YeuCauXe> yeuCauXe;
    private Location addressStart;
    private String phone;
    private String customerName;
    private String note;
    private String vungDieuXe;
    /**
     * Read finish together with telephoneType. finish 1 alone does not fix the state, e.g. finish
     * 1 with type 26 means accepted but with type 20 cancelled.
     */
    private int finish;
    private int telephoneType;
    private String dhVien;
    /**
     * Whole-number amount held in a long, so the server must send it without a fractional part.
     */
    private long soTien;
    /**
     * Kept as the server's text. Nothing here parses or formats it.
     */
    private String timeCall;

    public long getIdCuoc() {
        return idCuoc;
    }

    public long getCallId() {
        return callId;
    }

    public String getXeNhanDiem() {
        return xeNhanDiem;
    }

    public void setXeNhanDiem(String xeNhanDiem) {
        this.xeNhanDiem = xeNhanDiem;
    }

    public String getXeDenDiem() {
        return xeDenDiem;
    }

    public String getXeDon() {
        return xeDon;
    }

    public void setYeuCauXe(List<YeuCauXe> yeuCauXe) {
        this.yeuCauXe = yeuCauXe;
    }

    public void setAddressStart(Location addressStart) {
        this.addressStart = addressStart;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getVungDieuXe() {
        return vungDieuXe;
    }

    public void setVungDieuXe(String vungDieuXe) {
        this.vungDieuXe = vungDieuXe;
    }

    public int getFinish() {
        return finish;
    }

    /**
     * Sets the field that is also read back from replies. A value set here is overwritten when a
     * parsed reply fills the object.
     */
    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getTelephoneType() {
        return telephoneType;
    }

    public String getDhVien() {
        return dhVien;
    }

    public long getSoTien() {
        return soTien;
    }

    public String getTimeCall() {
        return timeCall;
    }
}
