package com.quaronix.taxi.quocte.vn.autocomplete;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The Google Places autocomplete reply: its "predictions" array. */
public class PlacePredictions {
    @SerializedName("predictions")
    private List<PlaceAutoComplete> places = new ArrayList<>();

    public List<PlaceAutoComplete> getPlaces() {
        return places;
    }
}
