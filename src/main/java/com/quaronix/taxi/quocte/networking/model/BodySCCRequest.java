package com.quaronix.taxi.quocte.networking.model;

/** An SCC card's QR payload, sent as the body of POST /book/checkqrcode. */
public class BodySCCRequest {
    private String code;
    private String idCode;

    public BodySCCRequest() {
    }

    public String getCode() {
        return code;
    }

    public String getIdCode() {
        return idCode;
    }
}
