/*
 * Wraps a response made of an error code, an error message and a "data" payload. The payload is
 * kept as a raw JsonElement so it can hold any JSON shape, whether object, array or primitive.
 * Unlike the other model classes, it is not Serializable.
 */
package com.zendetia.zendetia.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestObjectResponse {

    @SerializedName("error_code")
    @Expose
    private Integer errorCode;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    @SerializedName("data")
    @Expose
    private JsonElement data;

    /**
     * No args constructor for use in serialization
     */
    public RequestObjectResponse() {
    }

    public JsonElement getData() {
        return data;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Wraps errorMsg in single quotes and prints data as its JSON text, so code 0, message "ok"
     * and data {"id":1} give RequestObjectResponse{errorCode=0, errorMsg='ok', data={"id":1}}.
     */
    @Override
    public String toString() {
        return "RequestObjectResponse{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
