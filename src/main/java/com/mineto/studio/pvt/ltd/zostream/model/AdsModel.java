/*
 * Holds one advertisement's text data as plain strings: name, target link, creation date,
 * description, type, video link and up to five image links (a feature image and img1 to img4).
 * Values are stored as given with no checks, so any of them may be null, and each field has a
 * matching getter and setter.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class AdsModel {
    /**
     * Fields are package-private, so other classes in this model package can read and change them
     * directly as well as through the accessors.
     */
    String ads_name;
    String ads_url;
    String create_date;
    String description;
    String feature_img;
    String img1;
    String img2;
    String img3;
    String img4;
    String type;
    String video_url;

    /**
     * Argument order differs from field order: create_date comes second and ads_url sixth, after
     * video_url. All eleven arguments are Strings, so two swapped arguments still compile and
     * silently land in the wrong fields.
     */
    public AdsModel(String ads_name, String create_date, String description, String type, String video_url, String ads_url, String feature_img, String img1, String img2, String img3, String img4) {
        this.ads_name = ads_name;
        this.create_date = create_date;
        this.description = description;
        this.type = type;
        this.video_url = video_url;
        this.ads_url = ads_url;
        this.feature_img = feature_img;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
    }

    public String getAds_name() {
        return ads_name;
    }

    public String getAds_url() {
        return ads_url;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getDescription() {
        return description;
    }

    public String getFeature_img() {
        return feature_img;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }

    public String getType() {
        return type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setAds_name(String ads_name) {
        this.ads_name = ads_name;
    }

    public void setAds_url(String ads_url) {
        this.ads_url = ads_url;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeature_img(String feature_img) {
        this.feature_img = feature_img;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

}
