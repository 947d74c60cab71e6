/*
 * Carries the fields shared by every catalogue title and is the base of AllMovieModel, so whatever
 * fills one also fills the shared part of the other. Values are only stored and returned; none is
 * validated or defaulted.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

/**
 * A title as the catalogue lists it: the rows of api/movies, api/search and api/alsolike, and the
 * Firestore "movie" documents. The no-arg constructor and setters let Firestore's toObject fill it.
 */
public class LatestModel {
    /**
     * Names match the source keys exactly, underscores included, because mapping goes by property
     * name: cover_img pairs with getCover_img.
     */
    String id, title, description, cover_img, poster, url, genre, duration;
    /**
     * This is a boxed Long, so a title without views keeps null rather than 0, and unboxing it
     * throws NullPointerException.
     */
    Long views;
    /**
     * These are boxed too, so each flag has three states. Null means the key was absent, which is
     * not the same as false.
     */
    Boolean premium, payPerView, ageRestricted;

    public LatestModel() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Long getViews() {
        return views;
    }

    public void setViews(Long views) {
        this.views = views;
    }

    public Boolean getPremium() {
        return premium;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    /**
     * This is only the flag; the price is AllMovieModel's ppv_amount.
     */
    public Boolean getPayPerView() {
        return payPerView;
    }

    public void setPayPerView(Boolean payPerView) {
        this.payPerView = payPerView;
    }

    public Boolean getAgeRestricted() {
        return ageRestricted;
    }

    public void setAgeRestricted(Boolean ageRestricted) {
        this.ageRestricted = ageRestricted;
    }
}
