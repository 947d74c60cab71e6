package com.mineto.studio.pvt.ltd.zostream.model;

/**
 * A title in full, as api/details and the Firestore "movie" documents give it: what LatestModel
 * lists, and whether it is a series, its pay-per-view amount and the user's rental of it.
 */
public class AllMovieModel extends LatestModel {
    Boolean season;
    String ppv_amount;
    PPVDetails ppv_details;

    public AllMovieModel() {
    }

    public Boolean getSeason() {
        return season;
    }

    public void setSeason(Boolean season) {
        this.season = season;
    }

    public String getPpv_amount() {
        return ppv_amount;
    }

    public void setPpv_amount(String ppv_amount) {
        this.ppv_amount = ppv_amount;
    }

    public PPVDetails getPpv_details() {
        return ppv_details;
    }

    public void setPpv_details(PPVDetails ppv_details) {
        this.ppv_details = ppv_details;
    }

    /**
     * The user's rental of this title: rented is true while it lasts.
     */
    public static class PPVDetails {
        public boolean rented;

        public boolean isRented() {
            return rented;
        }
    }
}
