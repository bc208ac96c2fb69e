package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a single-value reply. For a like toggle, result is the new state: 1 liked, 0 not.
 */
public class BasicResponse {

    @SerializedName("result")
    @Expose
    private int result;

    /**
     * No args constructor for use in serialization
     */
    public BasicResponse() {
    }

    public int getResult() {
        return result;
    }
}
