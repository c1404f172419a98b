/*
 * Getter-only car type entry, filled by reflection. price is numeric while strPrice and strTime
 * are text, and nothing here keeps the numeric and text prices in step.
 */
package com.quaronix.taxi.quocte.networking.model;

/** A car type offered for booking. */
public class CarItem {
    private String name;
    private String linkFare;
    private String strPrice;
    private String strTime;
    private String urlIcon;
    private double price;

    public String getName() {
        return name;
    }

    public String getLinkFare() {
        return linkFare;
    }

    public String getStrPrice() {
        return strPrice;
    }

    public String getStrTime() {
        return strTime;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public double getPrice() {
        return price;
    }
}
