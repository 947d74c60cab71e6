/*
 * Holds one subscription record: plan, dates, period, counters, device support and two flags. The
 * full constructor sets all eleven fields, while the no-arg constructor leaves the strings and
 * Booleans null and the ints 0. Each field has a getter and a setter.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class SubModel {
    String id;
    String device_type;
    String sub_plan;
    /**
     * Boxed Boolean, so it can be null; unboxing the result of getSub into a boolean throws when
     * it is unset.
     */
    Boolean sub;
    String expiry_date;
    int period;
    String create_date;
    String current_date;
    int num;
    int device_support;
    /**
     * Read and written through getAdsFree and setAdsFree; also boxed and nullable.
     */
    Boolean isAdsFree;

    /**
     * Order is id, device_type, sub_plan, sub, expiry_date, period, create_date, current_date,
     * num, device_support, isAdsFree. The int and Boolean slots catch some misplaced arguments at
     * compile time, but two swapped Strings compile.
     */
    public SubModel(String id, String device_type, String sub_plan, Boolean sub, String expiry_date, int period, String create_date, String current_date, int num, int device_support, Boolean isAdsFree) {
        this.id = id;
        this.device_type = device_type;
        this.sub_plan = sub_plan;
        this.sub = sub;
        this.expiry_date = expiry_date;
        this.period = period;
        this.create_date = create_date;
        this.current_date = current_date;
        this.num = num;
        this.device_support = device_support;
        this.isAdsFree = isAdsFree;
    }

    public Boolean getAdsFree() {
        return isAdsFree;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public int getDevice_support() {
        return device_support;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public int getPeriod() {
        return period;
    }

    public Boolean getSub() {
        return sub;
    }

    public String getSub_plan() {
        return sub_plan;
    }

    public void setAdsFree(Boolean adsFree) {
        isAdsFree = adsFree;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public void setDevice_support(int device_support) {
        this.device_support = device_support;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setSub(Boolean sub) {
        this.sub = sub;
    }

    public void setSub_plan(String sub_plan) {
        this.sub_plan = sub_plan;
    }

    /**
     * Leaves every field at its default, so values must then be set one by one.
     */
    public SubModel() {
    }
}
