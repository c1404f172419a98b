/*
 * Read-only id and name of one queueing zone. Nothing in the class assigns them, so unfilled
 * fields read as 0 and null.
 */
package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * A queueing zone (api/VungXepTai/GetAllVungXepTai).
 */
public class VungXepTai {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
