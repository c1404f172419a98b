/*
 * Holds one entry made of a number, a driver's name and phone, a thuTu value and a type code. It
 * implements Searchable so the search dialog library can list these entries and filter them by
 * their number.
 */
package com.quaronix.taxi.quocte.models;

import ir.mirrajabi.searchdialog.core.Searchable;

public class XepTaiModel implements Searchable {
    private int soTai;
    private String driverName;
    private String driverPhone;
    private int thuTu;
    private int xepTaiType;

    public XepTaiModel() {
    }

    public XepTaiModel(int soTai, String driverName, String driverPhone, int thuTu, int xepTaiType) {
        this.soTai = soTai;
        this.driverName = driverName;
        this.driverPhone = driverPhone;
        this.thuTu = thuTu;
        this.xepTaiType = xepTaiType;
    }

    public int getSoTai() {
        return soTai;
    }

    public void setSoTai(int soTai) {
        this.soTai = soTai;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public int getThuTu() {
        return thuTu;
    }

    public void setThuTu(int thuTu) {
        this.thuTu = thuTu;
    }

    public int getXepTaiType() {
        return xepTaiType;
    }

    public void setXepTaiType(int xepTaiType) {
        this.xepTaiType = xepTaiType;
    }

    @Override
    public String getTitle() {
        // String concatenation turns the int into text, so soTai 12 shows as "12". This text is
        // all the dialog receives from getTitle; the name and phone are not part of it.
        return getSoTai() + "";
    }
}
