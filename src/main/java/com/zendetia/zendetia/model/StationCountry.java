package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a ski resort or country suggestion. Id and type are opaque strings sent back to
 * the server as they came; toString gives the label, which the autocomplete field shows.
 */
public class StationCountry {

    @SerializedName("item_id")
    @Expose
    private String itemId;
    @SerializedName("item_type")
    @Expose
    private String itemType;
    @SerializedName("item_name")
    @Expose
    private String itemName;

    /**
     * No args constructor for use in serialization
     */
    public StationCountry() {
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return itemName;
    }
}
