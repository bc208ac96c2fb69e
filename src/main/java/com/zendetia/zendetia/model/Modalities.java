/*
 * Maps the JSON keys "freeride", "freestyle" and "adapted_skiing" to boxed Integer fields, with a
 * copy constructor used when Profile duplicates its nested objects.
 */
package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Modalities implements Serializable {

    @SerializedName("freeride")
    @Expose
    private Integer freeride;
    @SerializedName("freestyle")
    @Expose
    private Integer freestyle;
    /**
     * The snake_case JSON key differs from the camelCase field name, so this annotation is what
     * links them; renaming the field alone keeps the mapping intact.
     */
    @SerializedName("adapted_skiing")
    @Expose
    private Integer adaptedSkiing;

    /**
     * No args constructor for use in serialization
     */
    public Modalities() {
    }

    /**
     * Copies the three Integer references into a new, independent object; a null argument throws
     * NullPointerException.
     */
    public Modalities(Modalities modalities) {
        this.freeride = modalities.getFreeride();
        this.freestyle = modalities.getFreestyle();
        this.adaptedSkiing = modalities.getAdaptedSkiing();
    }

    public Integer getAdaptedSkiing() {
        return adaptedSkiing;
    }

    public Integer getFreeride() {
        return freeride;
    }

    public Integer getFreestyle() {
        return freestyle;
    }

    public void setAdaptedSkiing(Integer adaptedSkiing) {
        this.adaptedSkiing = adaptedSkiing;
    }

    public void setFreeride(Integer freeride) {
        this.freeride = freeride;
    }

    public void setFreestyle(Integer freestyle) {
        this.freestyle = freestyle;
    }
}
