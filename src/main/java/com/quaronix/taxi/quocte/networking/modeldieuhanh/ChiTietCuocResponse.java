/*
 * Wraps the trip rows of the statistics reply. The list is null when the reply lacks
 * listChiTietCuoc, so check before iterating.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import java.util.List;

/**
 * Reply of api/BaoCaoThongKe/ThongKeChiTietCuocGoi.
 */
public class ChiTietCuocResponse {
    private List<ChiTietCuoc> listChiTietCuoc;

    public List<ChiTietCuoc> getListChiTietCuoc() {
        return listChiTietCuoc;
    }
}
