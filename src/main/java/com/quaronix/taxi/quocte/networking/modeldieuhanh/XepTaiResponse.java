package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * Reply of api/VungXepTai/XepTaiChiDinhChoTaiXeVer2: status 1 = the taxi is queued.
 */
public class XepTaiResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
