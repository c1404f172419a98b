/*
 * Maps the capitalised ticket keys onto fields. selected is transient, so Gson neither reads nor
 * writes it and it starts false on every parsed ticket.
 */
package com.quaronix.taxi.quocte.networking.model;

import com.google.gson.annotations.SerializedName;

/** A promotion ticket from GET /book/getmyticket; selected is client state. */
public class PromoResponse {
    @SerializedName("Code")
    private String code;
    @SerializedName("NameEvent")
    private String nameEvent;
    @SerializedName("Description")
    private String description;
    @SerializedName("LimitCount")
    private int limitCount;
    /**
     * Nothing here relates the two counts. A caller that needs their difference computes it, e.g.
     * LimitCount 5 and UseCount 3 give 2.
     */
    @SerializedName("UseCount")
    private int useCount;
    private transient boolean selected;

    public String getCode() {
        return code;
    }

    public String getNameEvent() {
        return nameEvent;
    }

    public String getDescription() {
        return description;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only client state. Because the field is transient, serialising the ticket again
     * drops this flag.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
