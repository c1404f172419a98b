/*
 * Wraps the queue monitor's list of TheoDoiXe taxis; the field stays null unless something fills
 * it.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import java.util.List;

public class TheoDoiXeResponse {
    private List<TheoDoiXe> listTheoDoiXe;

    public List<TheoDoiXe> getListTheoDoiXe() {
        return listTheoDoiXe;
    }
}
