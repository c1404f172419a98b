/*
 * Wraps the queue types under a field named data; null if unset.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import java.util.List;

public class XepTaiTypeResponse {
    private List<XepTaiType> data;

    public List<XepTaiType> getData() {
        return data;
    }
}
