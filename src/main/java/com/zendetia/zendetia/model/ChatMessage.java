/*
 * Carries one chat message between two ChatProfile objects, one under "from_user" and one under
 * "to_user", plus text and date strings. Gson fills the fields by JSON key, and nothing checks or
 * ties the fields to each other.
 */
package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatMessage implements Serializable {

    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Java serialization of a ChatMessage succeeds only if the ChatProfile objects held here are
     * themselves serializable.
     */
    @SerializedName("from_user")
    @Expose
    private ChatProfile fromUser;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("to_user")
    @Expose
    private ChatProfile toUser;

    /**
     * No args constructor for use in serialization
     */
    public ChatMessage() {
    }

    public String getDate() {
        return date;
    }

    public ChatProfile getFromUser() {
        return fromUser;
    }

    public String getMessage() {
        return message;
    }

    public ChatProfile getToUser() {
        return toUser;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFromUser(ChatProfile fromUser) {
        this.fromUser = fromUser;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setToUser(ChatProfile toUser) {
        this.toUser = toUser;
    }
}
