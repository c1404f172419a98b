package com.quaronix.taxi.quocte.vn.autocomplete;

import com.google.gson.annotations.SerializedName;

/** One autocomplete suggestion (a Google Places prediction's description, or a VietBanDo line). */
public class PlaceAutoComplete {
    @SerializedName("description")
    private String placeDesc;

    public String getPlaceDesc() {
        return placeDesc;
    }

    public void setPlaceDesc(String placeDesc) {
        this.placeDesc = placeDesc;
    }
}
