/*
 * Wraps a single string, str, set by the constructor or setter; the empty constructor leaves it
 * null.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class QualityListmodel {
    String str;

    public QualityListmodel(String str) {
        this.str = str;
    }

    public QualityListmodel() {
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
