/*
 * Holds an id, a Boolean isSub flag and three strings, sub_exp, sub_plan and sub_strt, each
 * exposed through a getter and setter.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class SubDataModel {
    String id,sub_exp,sub_plan,sub_strt;
    /**
     * This is a boxed Boolean, so it stays null after the empty constructor and getSub can return
     * null. The setter also accepts null.
     */
    Boolean isSub;

    public SubDataModel(String id, Boolean isSub,String sub_exp,String sub_plan,String sub_strt) {
        this.id = id;
        this.isSub = isSub;
        this.sub_exp=sub_exp;
        this.sub_plan=sub_plan;
        this.sub_strt=sub_strt;
    }

    public SubDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessor pair is named getSub and setSub, without the "is" prefix of the field.
     */
    public Boolean getSub() {
        return isSub;
    }

    public void setSub(Boolean sub) {
        isSub = sub;
    }

    public String getSub_exp() {
        return sub_exp;
    }

    public void setSub_exp(String sub_exp) {
        this.sub_exp = sub_exp;
    }

    public String getSub_plan() {
        return sub_plan;
    }

    public void setSub_plan(String sub_plan) {
        this.sub_plan = sub_plan;
    }

    public String getSub_strt() {
        return sub_strt;
    }

    public void setSub_strt(String sub_strt) {
        this.sub_strt = sub_strt;
    }
}
