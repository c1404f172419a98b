/*
 * Getter-only free-taxi entry, filled by reflection. voteAvg is a double so a fractional average
 * survives parsing, and avata must match its JSON key exactly as spelled.
 */
package com.quaronix.taxi.quocte.networking.model;

/** A free taxi from GET /driver/listcustomVer2. */
public class CarModelResponse {
    private String taxiNo;
    private double voteAvg;
    private String taxiModel;
    private String name;
    private String avata;

    public String getTaxiNo() {
        return taxiNo;
    }

    public double getVoteAvg() {
        return voteAvg;
    }

    public String getTaxiModel() {
        return taxiModel;
    }

    public String getName() {
        return name;
    }

    public String getAvata() {
        return avata;
    }
}
