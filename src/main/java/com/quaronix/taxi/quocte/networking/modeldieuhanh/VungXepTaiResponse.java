/*
 * Wraps the list of queueing zones; the getter returns the field, which is null if unset.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import java.util.List;

public class VungXepTaiResponse {
    private List<VungXepTai> listVungXepTai;

    public List<VungXepTai> getListVungXepTai() {
        return listVungXepTai;
    }
}
