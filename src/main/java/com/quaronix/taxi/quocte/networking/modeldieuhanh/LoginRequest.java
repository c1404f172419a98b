/*
 * Immutable login body set once by the constructor. It has no getters, so the three fields are
 * only read reflectively during serialisation.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * Body of api/Auth/Login.
 */
public class LoginRequest {
    private String username;
    private String password;
    private int type;

    public LoginRequest(String username, String password, int type) {
        this.username = username;
        this.password = password;
        this.type = type;
    }
}
