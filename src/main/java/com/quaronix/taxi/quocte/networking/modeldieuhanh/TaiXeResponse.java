/*
 * Wraps the driver list. The field name mListTaiXe is also the JSON key Gson matches by default.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

import java.util.List;

public class TaiXeResponse {
    private List<TaiXe> mListTaiXe;

    public List<TaiXe> getmListTaiXe() {
        return mListTaiXe;
    }
}
