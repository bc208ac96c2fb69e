/*
 * Holds a user profile as read from JSON: station, bio, background, an instructor flag, counters,
 * a score, a follow value, and three nested objects (Disciplines, Modalities and Languages). Gson
 * fills it by key after the no-args constructor runs. The copy constructor builds a second Profile
 * whose nested objects are new instances, so the copy can be edited without changing the source.
 * The setters, by contrast, store whatever reference they are given.
 */
package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {

    @SerializedName("station_id")
    @Expose
    private Integer stationId;
    @SerializedName("station_name")
    @Expose
    private String stationName;
    @SerializedName("bio")
    @Expose
    private String bio;
    @SerializedName("background")
    @Expose
    private String background;
    /**
     * A primitive int, so unlike the boxed counters below it reads as 0, not null, when the key is
     * missing.
     */
    @SerializedName("is_instructor")
    @Expose
    private int is_instructor;
    /**
     * These three nested objects may be null when the JSON omits them; the copy constructor checks
     * for that before copying.
     */
    @SerializedName("disciplines")
    @Expose
    private Disciplines disciplines;
    @SerializedName("modalities")
    @Expose
    private Modalities modalities;
    @SerializedName("languages")
    @Expose
    private Languages languages;
    /**
     * The counters are boxed Integers, so each can be null, and unboxing one into an int without a
     * check throws NullPointerException.
     */
    @SerializedName("reviews_number")
    @Expose
    private Integer reviewsNumber;
    @SerializedName("followers_number")
    @Expose
    private Integer followersNumber;
    @SerializedName("following_number")
    @Expose
    private Integer followingNumber;
    @SerializedName("posts_number")
    @Expose
    private Integer postsNumber;
    @SerializedName("zendetia_score")
    @Expose
    private Integer zendetiaScore;
    @SerializedName("user_follows")
    @Expose
    private Integer userFollows;

    /**
     * No args constructor for use in serialization
     */
    public Profile() {
    }

    /**
     * Copies every field of profileData. Strings and Integers are immutable, so sharing their
     * references is enough, while each of the three mutable nested objects is rebuilt through its
     * own copy constructor. For example, if profileData has languages set and disciplines null,
     * the copy gets a new Languages with the same eight values and leaves disciplines null. A null
     * profileData throws NullPointerException.
     */
    public Profile(Profile profileData) {

        this.stationId = profileData.getStationId();
        this.stationName = profileData.getStationName();
        this.bio = profileData.getBio();
        this.background = profileData.getBackground();
        this.is_instructor = profileData.getIs_instructor();
        // The check is needed because the nested copy constructors dereference their argument at
        // once and would throw on null.
        if (profileData.getDisciplines() != null) {
            this.disciplines = new Disciplines(profileData.getDisciplines());
        }
        if (profileData.getModalities() != null) {
            this.modalities = new Modalities(profileData.getModalities());
        }
        if (profileData.getLanguages() != null) {
            this.languages = new Languages(profileData.getLanguages());
        }
        // Any field added to this class must also be copied here, or copies will drop it.
        this.reviewsNumber = profileData.getReviewsNumber();
        this.followersNumber = profileData.getFollowersNumber();
        this.followingNumber = profileData.getFollowingNumber();
        this.postsNumber = profileData.getPostsNumber();
        this.zendetiaScore = profileData.getZendetiaScore();
        this.userFollows = profileData.getUserFollows();

    }

    public String getBackground() {
        return background;
    }

    public String getBio() {
        return bio;
    }

    public Disciplines getDisciplines() {
        return disciplines;
    }

    public Integer getFollowersNumber() {
        return followersNumber;
    }

    public Integer getFollowingNumber() {
        return followingNumber;
    }

    public int getIs_instructor() {
        return is_instructor;
    }

    public Languages getLanguages() {
        return languages;
    }

    public Modalities getModalities() {
        return modalities;
    }

    public Integer getPostsNumber() {
        return postsNumber;
    }

    public Integer getReviewsNumber() {
        return reviewsNumber;
    }

    public Integer getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public Integer getZendetiaScore() {
        return zendetiaScore;
    }

    public Integer getUserFollows() {
        return userFollows;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * Stores the given object itself, not a copy, so later changes to it show through this
     * Profile.
     */
    public void setDisciplines(Disciplines disciplines) {
        this.disciplines = disciplines;
    }

    public void setFollowersNumber(Integer followersNumber) {
        this.followersNumber = followersNumber;
    }

    public void setFollowingNumber(Integer followingNumber) {
        this.followingNumber = followingNumber;
    }

    public void setIs_instructor(int is_instructor) {
        this.is_instructor = is_instructor;
    }

    /**
     * Like setDisciplines, this keeps the reference rather than copying it.
     */
    public void setLanguages(Languages languages) {
        this.languages = languages;
    }

    public void setModalities(Modalities modalities) {
        this.modalities = modalities;
    }

    public void setPostsNumber(Integer postsNumber) {
        this.postsNumber = postsNumber;
    }

    public void setReviewsNumber(Integer reviewsNumber) {
        this.reviewsNumber = reviewsNumber;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setZendetiaScore(Integer zendetiaScore) {
        this.zendetiaScore = zendetiaScore;
    }

    public void setUserFollows(Integer userFollows) {
        this.userFollows = userFollows;
    }

}
