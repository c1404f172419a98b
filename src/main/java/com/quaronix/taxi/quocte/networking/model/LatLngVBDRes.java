package com.quaronix.taxi.quocte.networking.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** VietBanDo GeoCoding reply: the points found for a keyword. */
public class LatLngVBDRes {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("List")
    private List<Point> list;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public List<Point> getList() {
        return list;
    }
}
