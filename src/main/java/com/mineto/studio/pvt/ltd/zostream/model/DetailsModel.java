/*
 * Groups the data for a details view: a list of ads, a movie and a subscription. Subscription
 * nests DeviceDetails, which in turn holds a list of DeviceData records. All fields are public and
 * start as null, false or 0 until set.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

import java.util.List;

public class DetailsModel {
    /**
     * Public and also reachable through the accessors; the setter stores the given list reference
     * itself.
     */
    public List<AdsModel> ads;
    public AllMovieModel movie;
    public Subscription subscription;

    public List<AdsModel> getAds() {
        return ads;
    }

    public AllMovieModel getMovie() {
        return movie;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setAds(List<AdsModel> ads) {
        this.ads = ads;
    }

    public void setMovie(AllMovieModel movie) {
        this.movie = movie;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public static class DeviceData {
        public int id;
        public String user_id;
        public String device_id;
        public String last_login;
        public String created_at;
        public String device_name;
        public String role;
    }

    public static class DeviceDetails {
        public String status;
        public String message;
        public List<DeviceData> deviceData;
    }

    /**
     * The boolean fields sub and isAdsFree are primitives, so an unset value reads as false rather
     * than null.
     */
    public static class Subscription {
        public boolean sub;
        public String id;
        public String sub_plan;
        public int period;
        public String create_date;
        public int num;
        public String expiry_date;
        public int device_support;
        public DeviceDetails deviceDetails;
        public String status;
        public String message;
        public boolean isAdsFree;
    }

}
