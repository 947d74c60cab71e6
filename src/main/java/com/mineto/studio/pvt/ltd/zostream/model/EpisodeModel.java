/*
 * Holds one episode as a plain bean: a public no-arg constructor and a getter and setter per field
 * let a mapper fill it by property name. Unlike LatestModel's boxed fields, num, premium and PPV
 * are primitives, so a missing value reads as 0 or false instead of null.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

/**
 * An episode of a season, from api/episodes or Firestore's movie/{id}/season/{s}/{s} documents.
 */
public class EpisodeModel {
    /**
     * These strings stay null when the source omits them. ppv_amount is kept as text, not as a
     * number.
     */
    String id, title, txt, desc, img, url, key, type, ppv_amount;
    long num;
    boolean premium;
    /**
     * This field is public and also reachable through getPPV and setPPV, so it can be written
     * either way.
     */
    public boolean PPV;

    public EpisodeModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPpv_amount() {
        return ppv_amount;
    }

    public void setPpv_amount(String ppv_amount) {
        this.ppv_amount = ppv_amount;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public boolean getPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean getPPV() {
        return PPV;
    }

    public void setPPV(boolean PPV) {
        this.PPV = PPV;
    }
}
