/*
 * Holds two strings, hming and img, set through the full constructor or the setters; the empty
 * constructor leaves both null until set.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class CastModel {
    String hming,img;

    public CastModel(String hming, String img) {
        this.hming = hming;
        this.img = img;
    }

    public CastModel() {
    }

    public String getHming() {
        return hming;
    }

    public void setHming(String hming) {
        this.hming = hming;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
