/*
 * Wraps the list of dispatches a reply returns. The list is null when the reply lacks listDieuXe.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import java.util.List;

public class DieuXeResponse {
    private List<DieuXe> listDieuXe;

    public List<DieuXe> getListDieuXe() {
        return listDieuXe;
    }
}
