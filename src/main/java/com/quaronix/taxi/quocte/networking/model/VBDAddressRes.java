/*
 * Maps the WhatHere reply. IsSuccess flags the lookup, and Value holds the address split into
 * parts, each taken from its capitalised JSON key.
 */
package com.quaronix.taxi.quocte.networking.model;

import com.google.gson.annotations.SerializedName;

/** VietBanDo WhatHere reply. */
public class VBDAddressRes {
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("Value")
    private Value value;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public Value getValue() {
        return value;
    }

    /**
     * The parts are separate strings for the caller to join. Any part may be null, e.g. a reply
     * with only Street and District leaves number and ward null.
     */
    public static class Value {
        @SerializedName("Number")
        private String number;
        @SerializedName("Street")
        private String street;
        @SerializedName("Ward")
        private String ward;
        @SerializedName("District")
        private String district;

        public String getNumber() {
            return number;
        }

        public String getStreet() {
            return street;
        }

        public String getWard() {
            return ward;
        }

        public String getDistrict() {
            return district;
        }
    }
}
