/*
 * Maps the capitalised IsSuccess and List keys onto Java fields. The list holds plain suggestion
 * strings.
 */
package com.quaronix.taxi.quocte.networking.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** VietBanDo AutoSuggestSearch reply. */
public class AutoSearchResponse {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("List")
    private List<String> list;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    /**
     * Null when the reply has no List key, so check before iterating.
     */
    public List<String> getList() {
        return list;
    }
}
