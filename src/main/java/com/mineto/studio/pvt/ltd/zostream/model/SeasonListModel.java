package com.mineto.studio.pvt.ltd.zostream.model;

/**
 * A season of a series, from Firestore's movie/{id}/season documents: its id and its label.
 */
public class SeasonListModel {
    String id, txt;

    public SeasonListModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
