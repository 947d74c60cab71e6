/*
 * Carries a request with a message, package name, sha, movie id, user id and an age restriction
 * flag. The constructor sets all six fields, and each one has a getter and a setter.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class LinkerRequestModel {

    private boolean isAgeRestricted;
    private String msg;
    private String packageName;
    private String sha;
    // Constructor
    public LinkerRequestModel(String msg, String packageName, String sha, String movieId, String userId, boolean isAgeRestricted) {
        this.msg = msg;
        this.packageName = packageName;
        this.sha = sha;
        this.movieId = movieId;
        this.userId = userId;
        this.isAgeRestricted = isAgeRestricted;
    }
    /**
     * Declared after the constructor, which Java allows; where a field is declared has no effect
     * on the constructor assigning it.
     */
    private String movieId;
    private String userId;


    // Getters and Setters
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSha() {
        return sha;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The getter is named after the field, isAgeRestricted, instead of using a get prefix.
     */
    public boolean isAgeRestricted() {
        return isAgeRestricted;
    }

    public void setAgeRestricted(boolean isAgeRestricted) {
        this.isAgeRestricted = isAgeRestricted;
    }
}
