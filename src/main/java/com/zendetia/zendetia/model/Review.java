/*
 * Carries one review as Gson reads it: an id, then an id, a name and an avatar for each of the
 * from_ and to_ sides, a creation time, a description, and three more values under the keys
 * "psicologia", "profesionalidad" and "simpatia". Every field is a String, ids included, so the
 * class itself does no parsing, comparison or range check. Any number stored here has to be parsed
 * by whatever reads it.
 */
package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Review implements Serializable {

    /**
     * Ids are strings here, while Post keeps id and userId as int, so comparing ids across the two
     * classes needs a conversion.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The from_ and to_ groups each hold an id, a name and an avatar; nothing checks that a name
     * or avatar belongs to its id, or that the two ids differ.
     */
    @SerializedName("from_user_id")
    @Expose
    private String fromUserId;
    @SerializedName("to_user_id")
    @Expose
    private String toUserId;
    @SerializedName("from_user_name")
    @Expose
    private String fromUserName;
    @SerializedName("to_user_name")
    @Expose
    private String toUserName;
    @SerializedName("from_user_avatar")
    @Expose
    private String fromUserAvatar;
    @SerializedName("to_user_avatar")
    @Expose
    private String toUserAvatar;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * These three values are typed as String; if the JSON holds numbers, Gson still stores them as
     * their text, so 4 becomes "4".
     */
    @SerializedName("psicologia")
    @Expose
    private String psicologia;
    @SerializedName("profesionalidad")
    @Expose
    private String profesionalidad;
    @SerializedName("simpatia")
    @Expose
    private String simpatia;

    /**
     * No args constructor for use in serialization
     */
    public Review() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getId() {
        return id;
    }

    public String getProfesionalidad() {
        return profesionalidad;
    }

    public String getPsicologia() {
        return psicologia;
    }

    public String getSimpatia() {
        return simpatia;
    }

    public String getToUserAvatar() {
        return toUserAvatar;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProfesionalidad(String profesionalidad) {
        this.profesionalidad = profesionalidad;
    }

    public void setPsicologia(String psicologia) {
        this.psicologia = psicologia;
    }

    public void setSimpatia(String simpatia) {
        this.simpatia = simpatia;
    }

    public void setToUserAvatar(String toUserAvatar) {
        this.toUserAvatar = toUserAvatar;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }
}
