/*
 * Immutable body. The constructor sets all four fields and there are no getters, so the fields can
 * only be read reflectively by serialisation.
 */
package com.quaronix.taxi.quocte.networking.model;

/** Body of POST /auth/loginver1. */
public class UserLoginRequest {
    private String phone;
    private String pwd;
    private String pushKey;
    private String platform;

    public UserLoginRequest(String phone, String pwd, String pushKey, String platform) {
        this.phone = phone;
        this.pwd = pwd;
        this.pushKey = pushKey;
        this.platform = platform;
    }
}
