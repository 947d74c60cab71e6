/*
 * Stores one payment entry as nine strings, each with a getter and a setter. The snake_case names
 * let the document keys line up with the properties.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

/**
 * A subscription payment as SubscriptionPaymentActivity writes it to "sub_history". The no-arg
 * constructor and setters let Firestore's toObject fill it.
 */
public class HistorySubModel {
    /**
     * All nine are Strings, including amount and the plan_start and plan_end dates. Nothing here
     * checks that amount is numeric or that plan_end follows plan_start, and a key missing from
     * the document leaves its field null.
     */
    String uid, amount, hming, mail, phone, plan, pid, plan_start, plan_end;

    public HistorySubModel() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getHming() {
        return hming;
    }

    public void setHming(String hming) {
        this.hming = hming;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPlan_start() {
        return plan_start;
    }

    public void setPlan_start(String plan_start) {
        this.plan_start = plan_start;
    }

    public String getPlan_end() {
        return plan_end;
    }

    public void setPlan_end(String plan_end) {
        this.plan_end = plan_end;
    }
}
