package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * Reply of api/Auth/Login: status 1 and the session token, else status 0.
 */
public class LoginResponse {
    private int status;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
