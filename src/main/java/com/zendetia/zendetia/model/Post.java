/*
 * Represents one post as received from JSON: its id, title, image, creation time, a star value, a
 * comment count and list, and the author's id, name, avatar and two int flags. Gson builds it
 * through the no-args constructor and sets each field by its serialized key. The object only
 * stores these values and holds no derived or checked state.
 */
package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Post implements Serializable {

    /**
     * Stays null when the JSON has no "comments" key, so callers must check it before iterating;
     * nothing keeps this list's size in step with commentsNum.
     */
    @SerializedName("comments")
    @Expose
    private List<Comment> comments = null;
    @SerializedName("comments_num")
    @Expose
    private Integer commentsNum;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * A primitive int defaults to 0 when the key is absent, so an id of 0 cannot be told apart
     * from a missing one.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Stored as text; this class does no number parsing or range check on it.
     */
    @SerializedName("stars")
    @Expose
    private String stars;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("user_avatar")
    @Expose
    private String userAvatar;
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * Read as a plain int, so the JSON must hold a number here; a JSON true or false makes Gson
     * throw a JsonSyntaxException.
     */
    @SerializedName("user_like")
    @Expose
    private int userLike;
    @SerializedName("is_instructor")
    @Expose
    private int is_instructor;

    /**
     * No args constructor for use in serialization
     */
    public Post() {
    }

    public List<Comment> getComments() {
        return comments;
    }

    public Integer getCommentsNum() {
        return commentsNum;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIs_instructor() {
        return is_instructor;
    }

    public String getStars() {
        return stars;
    }

    public String getTitle() {
        return title;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserLike() {
        return userLike;
    }

    public String getUserName() {
        return userName;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setCommentsNum(Integer commentsNum) {
        this.commentsNum = commentsNum;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIs_instructor(int is_instructor) {
        this.is_instructor = is_instructor;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserLike(int userLike) {
        this.userLike = userLike;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
