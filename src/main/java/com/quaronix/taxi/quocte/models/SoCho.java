package com.quaronix.taxi.quocte.models;

/**
 * A seat-count choice: value (0 = any) and its label.
 */
public class SoCho {
    private int value;
    private String text;

    public SoCho(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
