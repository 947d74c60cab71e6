/*
 * Carries fourteen string fields, among them amount, total_pay, discount_amount, ppv_id,
 * ppv_title, user_id and pmid, with one getter and setter per field. Nothing here validates,
 * converts or links the values. Whatever the constructor or setters receive, the getters return
 * unchanged.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class PPVDataModel {
    /**
     * Amounts are held as text rather than numbers, so a caller must parse amount, total_pay and
     * discount_amount before any arithmetic. No relation between the three is enforced.
     */
    String mail,md,phone,hming,amount,ppv_id,ppv_e,ppv_s,ppv_img,ppv_title,user_id,pmid,total_pay,discount_amount;

    /**
     * Argument order differs from the field list: amount, mail, md, phone, total_pay,
     * discount_amount, hming, then ppv_id, ppv_e, ppv_s, ppv_img, ppv_title, user_id, pmid. Every
     * parameter is a String, so a swapped argument still compiles and lands in the wrong field.
     */
    public PPVDataModel(String amount,String mail, String md, String phone,String total_pay,String discount_amount, String hming, String ppv_id, String ppv_e, String ppv_s, String ppv_img, String ppv_title, String user_id, String pmid) {
        this.amount=amount;
        this.mail = mail;
        this.md = md;
        this.phone = phone;
        this.hming = hming;
        this.ppv_id = ppv_id;
        this.ppv_e = ppv_e;
        this.ppv_s = ppv_s;
        this.ppv_img = ppv_img;
        this.ppv_title = ppv_title;
        this.user_id = user_id;
        this.pmid = pmid;
        this.total_pay=total_pay;
        this.discount_amount=discount_amount;
    }

    /**
     * Leaves every field null until the setters fill it in.
     */
    public PPVDataModel() {
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHming() {
        return hming;
    }

    public void setHming(String hming) {
        this.hming = hming;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPpv_id() {
        return ppv_id;
    }

    public void setPpv_id(String ppv_id) {
        this.ppv_id = ppv_id;
    }

    public String getPpv_e() {
        return ppv_e;
    }

    public void setPpv_e(String ppv_e) {
        this.ppv_e = ppv_e;
    }

    public String getPpv_s() {
        return ppv_s;
    }

    public void setPpv_s(String ppv_s) {
        this.ppv_s = ppv_s;
    }

    public String getPpv_img() {
        return ppv_img;
    }

    public void setPpv_img(String ppv_img) {
        this.ppv_img = ppv_img;
    }

    public String getPpv_title() {
        return ppv_title;
    }

    public void setPpv_title(String ppv_title) {
        this.ppv_title = ppv_title;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPmid() {
        return pmid;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }

    /**
     * Returned exactly as stored; no total is computed from amount and discount_amount.
     */
    public String getTotal_pay() {
        return total_pay;
    }

    public void setTotal_pay(String total_pay) {
        this.total_pay = total_pay;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }
}
