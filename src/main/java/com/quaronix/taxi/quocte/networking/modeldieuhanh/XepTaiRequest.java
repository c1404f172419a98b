package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * Body of api/VungXepTai/XepTaiChiDinhChoTaiXeVer2: put taxi soTai at zero-based position viTri
 * of the queue named in the query, in zone idVung.
 */
public class XepTaiRequest {
    private int idVung;
    private String tenVung;
    private String soTai;
    private int viTri;
    private String note;

    public XepTaiRequest() {
    }

    public XepTaiRequest(int idVung, String tenVung, String soTai, int viTri, String note) {
        this.idVung = idVung;
        this.tenVung = tenVung;
        this.soTai = soTai;
        this.viTri = viTri;
        this.note = note;
    }

    public void setIdVung(int idVung) {
        this.idVung = idVung;
    }

    public void setTenVung(String tenVung) {
        this.tenVung = tenVung;
    }

    public void setSoTai(String soTai) {
        this.soTai = soTai;
    }

    public void setViTri(int viTri) {
        this.viTri = viTri;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
