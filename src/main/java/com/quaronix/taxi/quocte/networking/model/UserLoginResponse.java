/*
 * Getter-only login reply. token and data are separate fields, and either is null when the reply
 * omits it.
 */
package com.quaronix.taxi.quocte.networking.model;

/** Reply of POST /auth/loginver1. */
public class UserLoginResponse {
    private int status;
    private String message;
    private String token;
    private User data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public User getData() {
        return data;
    }
}
