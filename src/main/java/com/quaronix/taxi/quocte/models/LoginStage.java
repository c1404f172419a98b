/*
 * Mutable bean of the saved login. Fields are set one at a time, and the whole object is later
 * serialised. mName and login have setters but no getters, so they are written out but never read
 * back through this class.
 */
package com.quaronix.taxi.quocte.models;

/**
 * The saved login, kept as JSON in SharedPrefs under "login_stage".
 */
public class LoginStage {
    private String mName;
    private String mPhone;
    private String mPass;
    private String mEmail;
    /**
     * The token from the login reply. It is reused on later calls only by whatever code reads it
     * through getmToken.
     */
    private String mToken;
    private boolean login;

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getmPass() {
        return mPass;
    }

    public void setmPass(String mPass) {
        this.mPass = mPass;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
