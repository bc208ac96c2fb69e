/*
 * Maps the JSON keys "ski", "snowboard" and "telemark" to boxed Integer fields, and offers a copy
 * constructor that Profile uses to duplicate them.
 */
package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Disciplines implements Serializable {

    /**
     * Boxed, so a key missing from the JSON stays null rather than becoming 0.
     */
    @SerializedName("ski")
    @Expose
    private Integer ski;
    @SerializedName("snowboard")
    @Expose
    private Integer snowboard;
    @SerializedName("telemark")
    @Expose
    private Integer telemark;

    /**
     * No args constructor for use in serialization
     */
    public Disciplines() {
    }

    /**
     * Copies the three Integer references; since Integer is immutable, either object can be
     * changed through its setters without touching the other, and a null argument throws
     * NullPointerException.
     */
    public Disciplines(Disciplines disciplines) {
        this.ski = disciplines.getSki();
        this.snowboard = disciplines.getSnowboard();
        this.telemark = disciplines.getTelemark();
    }


    public Integer getSki() {
        return ski;
    }

    public Integer getSnowboard() {
        return snowboard;
    }

    public Integer getTelemark() {
        return telemark;
    }

    public void setSki(Integer ski) {
        this.ski = ski;
    }

    public void setSnowboard(Integer snowboard) {
        this.snowboard = snowboard;
    }

    public void setTelemark(Integer telemark) {
        this.telemark = telemark;
    }

}
