package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * Reply of api/TaxiKhongDvi/GetKeyDh: the key that selects the operator's taxis on the map host.
 */
public class KeyDieuHanhRespone {
    private String keyDh;

    public String getKeyDh() {
        return keyDh;
    }
}
