package com.quaronix.taxi.quocte.networking.model;

/** status (1 success) and message of the GPS server's auth, profile and address endpoints. */
public class GeneralResponse {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
