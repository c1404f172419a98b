/*
 * Sign-up body with setters but no getters, so only a serialiser reads it. With Gson's default
 * settings, any field left unset stays null and is left out of the JSON.
 */
package com.quaronix.taxi.quocte.networking.model;

/** Body of POST /auth/signup. */
public class UserRegisterBodyRequest {
    private String name;
    private String phone;
    private String pwd;
    private String companyId;
    private String imei;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
