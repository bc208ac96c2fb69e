/*
 * Holds one chat list entry as Gson reads it from JSON: a date string and a nested ChatProfile,
 * each filled by key name after the no-args constructor runs.
 */
package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatList implements Serializable {

    /**
     * Kept as raw text; no date parsing or format check happens here.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("profile")
    @Expose
    private ChatProfile profile;

    /**
     * No args constructor for use in serialization
     */
    public ChatList() {
    }

    public String getDate() {
        return date;
    }

    public ChatProfile getProfile() {
        return profile;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setProfile(ChatProfile profile) {
        this.profile = profile;
    }
}
