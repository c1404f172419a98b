/*
 * Getter-only holder for one trip-history row, filled by reflection. Its nested Diem carries only
 * a full address, unlike the booking model's Diem, which also has a short one.
 */
package com.quaronix.taxi.quocte.models;

/** A trip-history row: pickup time and the two addresses. */
public class HistoryDataModel {
    /**
     * Snake-case field names are also the JSON keys Gson matches by default.
     */
    private String begin_time;
    private Diem begin_location;
    private Diem end_location;

    public String getBegin_time() {
        return begin_time;
    }

    public Diem getBegin_location() {
        return begin_location;
    }

    public Diem getEnd_location() {
        return end_location;
    }

    public static class Diem {
        private String addr;

        public String getAddr() {
            return addr;
        }
    }
}
