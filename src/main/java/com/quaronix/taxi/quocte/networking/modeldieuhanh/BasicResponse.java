package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * Reply of the dispatch calls that only report success: status 1 = done.
 */
public class BasicResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
