/*
 * Plain data holder for SoTien, GioiHanGhiNo, SoTienDaNo, MaCode, a Type code, and a status and
 * message pair. It has no logic, so any check between status and the other values is left to the
 * code that uses it. Fields that were never set read as zero or null.
 */
package com.quaronix.taxi.quocte.models.vitaikhoan;

public class ViCuaToiResponse {
    private int SoTien;
    private int GioiHanGhiNo;
    private int SoTienDaNo;
    private String MaCode;
    private int Type;
    private int status;
    private String message;

    public int getSoTien() {
        return SoTien;
    }

    public void setSoTien(int soTien) {
        SoTien = soTien;
    }

    public int getGioiHanGhiNo() {
        return GioiHanGhiNo;
    }

    public void setGioiHanGhiNo(int gioiHanGhiNo) {
        GioiHanGhiNo = gioiHanGhiNo;
    }

    public int getSoTienDaNo() {
        return SoTienDaNo;
    }

    public void setSoTienDaNo(int soTienDaNo) {
        SoTienDaNo = soTienDaNo;
    }

    public String getMaCode() {
        return MaCode;
    }

    public void setMaCode(String maCode) {
        MaCode = maCode;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
