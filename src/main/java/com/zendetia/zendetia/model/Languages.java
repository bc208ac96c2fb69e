/*
 * Maps eight JSON keys ("es", "en", "de", "fr", "it", "pt", "ru" and "ca") to boxed Integer
 * fields. Gson reads and writes them, and they are copied field by field when a Profile is
 * duplicated.
 */
package com.zendetia.zendetia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Languages implements Serializable {

    /**
     * Each field is an Integer, so an absent key stays null; the class adds no range check and
     * keeps whatever integer the JSON holds.
     */
    @SerializedName("es")
    @Expose
    private Integer es;
    @SerializedName("en")
    @Expose
    private Integer en;
    @SerializedName("de")
    @Expose
    private Integer de;
    @SerializedName("fr")
    @Expose
    private Integer fr;
    @SerializedName("it")
    @Expose
    private Integer it;
    @SerializedName("pt")
    @Expose
    private Integer pt;
    @SerializedName("ru")
    @Expose
    private Integer ru;
    @SerializedName("ca")
    @Expose
    private Integer ca;

    /**
     * No args constructor for use in serialization
     */
    public Languages() {
    }

    /**
     * Builds an independent copy of all eight fields; because Integer values are immutable, later
     * setter calls on either object leave the other unchanged. A null argument throws
     * NullPointerException at the first getter call. A field added to this class must also be
     * copied here, or copies will lose it.
     */
    public Languages(Languages languages) {
        this.es = languages.getEs();
        this.en = languages.getEn();
        this.de = languages.getDe();
        this.fr = languages.getFr();
        this.it = languages.getIt();
        this.pt = languages.getPt();
        this.ru = languages.getRu();
        this.ca = languages.getCa();
    }

    public Integer getCa() {
        return ca;
    }

    public Integer getDe() {
        return de;
    }

    public Integer getEn() {
        return en;
    }

    public Integer getEs() {
        return es;
    }

    public Integer getFr() {
        return fr;
    }

    public Integer getIt() {
        return it;
    }

    public Integer getPt() {
        return pt;
    }

    public Integer getRu() {
        return ru;
    }

    public void setCa(Integer ca) {
        this.ca = ca;
    }

    public void setDe(Integer de) {
        this.de = de;
    }

    public void setEn(Integer en) {
        this.en = en;
    }

    public void setEs(Integer es) {
        this.es = es;
    }

    public void setFr(Integer fr) {
        this.fr = fr;
    }

    public void setIt(Integer it) {
        this.it = it;
    }

    public void setPt(Integer pt) {
        this.pt = pt;
    }

    public void setRu(Integer ru) {
        this.ru = ru;
    }
}
