package com.quaronix.taxi.quocte.networking.modeldieuhanh;

/**
 * A queue type: code ("NĐ", "QT", or the client's "ALL") and its label.
 */
public class XepTaiType {
    private String name;
    private String text;

    public XepTaiType(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
