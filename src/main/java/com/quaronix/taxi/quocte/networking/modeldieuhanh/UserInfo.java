/*
 * Read-only username and display name of the operator. The class has no setters or constructor, so
 * it never assigns these fields itself.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * The logged-in operator (api/Auth/GetInfo).
 */
public class UserInfo {
    private String username;
    private String displayName;

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }
}
