/*
 * Reads the card check reply. Status and message come as in the other replies, Id through an
 * explicit capitalised key, money as a double, and limit as unparsed text.
 */
package com.quaronix.taxi.quocte.networking.model;

import com.google.gson.annotations.SerializedName;

/** Reply of POST /book/checkqrcode: an SCC card's balance and expiry. */
public class InfoSCCResponse {
    private int status;
    private String message;
    @SerializedName("Id")
    private String id;
    private double money;
    private String limit;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public String getLimit() {
        return limit;
    }
}
