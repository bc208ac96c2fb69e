package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a user: the data of login and profile replies and the items of every user list.
 * Serializable because user lists travel in Bundles.
 */
public class User implements Serializable {

    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A URL as sent by the server, or a local file path while an edited photo waits for upload.
     */
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("profile")
    @Expose
    private Profile profile;

    /**
     * No args constructor for use in serialization
     */
    public User() {
    }

    /**
     * Copy constructor. The profile is duplicated through its own copy constructor, so editing the
     * copy's profile leaves the source untouched.
     */
    public User(User userData) {
        this.userId = userData.getUserId();
        this.name = userData.getName();
        this.photo = userData.getPhoto();
        if (userData.getProfile() != null) {
            this.profile = new Profile(userData.getProfile());
        }
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public Profile getProfile() {
        return profile;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
