package com.mineto.studio.pvt.ltd.zostream.model;

/**
 * The answer of get_date: the server's current date.
 */
public class DateResponse {
    String date;

    public String getDate() {
        return date;
    }
}
