package com.quaronix.taxi.quocte.models;

public class LyDo {
    private String lyDo;

    public LyDo(String lyDo) {
        this.lyDo = lyDo;
    }

    public String[] toArray() {
        return lyDo.split("\u0000");
    }
}
