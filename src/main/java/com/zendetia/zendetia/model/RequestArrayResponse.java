package com.zendetia.zendetia.model;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope of the list calls, holding error_code, error_msg and a data array. Each element is
 * kept as raw JSON, so each caller decodes it into the type it expects.
 */
public class RequestArrayResponse {

    @SerializedName("error_code")
    @Expose
    private Integer errorCode;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("data")
    @Expose
    private JsonArray data;

    /**
     * No args constructor for use in serialization
     */
    public RequestArrayResponse() {
    }

    public JsonArray getData() {
        return data;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
