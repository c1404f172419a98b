/*
 * Getter-only customer data nested under data in the login reply. A field is null when the reply
 * omits it.
 */
package com.quaronix.taxi.quocte.networking.model;

/** The customer in the /auth/loginver1 reply. */
public class User {
    private String name;
    private String email;
    private String phone;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
