package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * A trip row of the call statistics (api/BaoCaoThongKe/ThongKeChiTietCuocGoi). id is the call
 * session id, finishType the state text ("Tiếp nhận", "Chuyển ĐH", "Hoàn tất", "ĐHV hủy", ...).
 */
public class ChiTietCuoc {
    private long id;
    private long idCuoc;
    private String dieuHanhVien;
    private long tienTaiXeSua;
    private String callTime;
    private String finishType;
    private String loaiVungXepTai;
    private String xeDangDiem;
    private String xeDenDiem;
    private String xeDon;
    private String xeTuChoi;

    public long getId() {
        return id;
    }

    public long getIdCuoc() {
        return idCuoc;
    }

    public String getDieuHanhVien() {
        return dieuHanhVien;
    }

    public long getTienTaiXeSua() {
        return tienTaiXeSua;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getFinishType() {
        return finishType;
    }

    public String getLoaiVungXepTai() {
        return loaiVungXepTai;
    }

    public String getXeDangDiem() {
        return xeDangDiem;
    }

    public String getXeDenDiem() {
        return xeDenDiem;
    }

    public String getXeDon() {
        return xeDon;
    }

    public String getXeTuChoi() {
        return xeTuChoi;
    }
}
