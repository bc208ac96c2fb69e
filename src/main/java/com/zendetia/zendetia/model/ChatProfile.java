package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a chat participant. The id is an Integer so it compares with equals against the
 * logged user's id and can be read back from a view tag as an int. is_instructor is a primitive,
 * so it reads 0 when absent.
 */
public class ChatProfile implements Serializable {

    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("is_instructor")
    @Expose
    private int isInstructor;

    /**
     * No args constructor for use in serialization
     */
    public ChatProfile() {
    }

    public int getIsInstructor() {
        return isInstructor;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public Integer getUserId() {
        return userId;
    }
}
