/*
 * Carries thirteen string fields, the same set as PPVDataModel minus user_id, each with a getter
 * and setter. Values pass through unchanged; the class only stores and returns them.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class SubPPVModel {
    /**
     * amount, discount_amount and total_pay are text, so callers parse them for arithmetic.
     * Nothing here keeps the three consistent.
     */
    String amount,discount_amount,hming,mail,md,phone,pmid,ppv_e,ppv_id,ppv_img,ppv_s,ppv_title,total_pay;

    /**
     * Parameters follow alphabetical order, unlike PPVDataModel's constructor. For example, amount
     * comes first in both, but total_pay is last here and fifth there. All thirteen are String, so
     * a misplaced argument compiles and fills the wrong field.
     */
    public SubPPVModel(String amount, String discount_amount, String hming, String mail, String md, String phone, String pmid, String ppv_e, String ppv_id, String ppv_img, String ppv_s, String ppv_title, String total_pay) {
        this.amount = amount;
        this.discount_amount = discount_amount;
        this.hming = hming;
        this.mail = mail;
        this.md = md;
        this.phone = phone;
        this.pmid = pmid;
        this.ppv_e = ppv_e;
        this.ppv_id = ppv_id;
        this.ppv_img = ppv_img;
        this.ppv_s = ppv_s;
        this.ppv_title = ppv_title;
        this.total_pay = total_pay;
    }

    /**
     * Leaves every field null; each getter returns null until its setter is called.
     */
    public SubPPVModel() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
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

    public String getPmid() {
        return pmid;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }

    public String getPpv_e() {
        return ppv_e;
    }

    public void setPpv_e(String ppv_e) {
        this.ppv_e = ppv_e;
    }

    public String getPpv_id() {
        return ppv_id;
    }

    public void setPpv_id(String ppv_id) {
        this.ppv_id = ppv_id;
    }

    public String getPpv_img() {
        return ppv_img;
    }

    public void setPpv_img(String ppv_img) {
        this.ppv_img = ppv_img;
    }

    public String getPpv_s() {
        return ppv_s;
    }

    public void setPpv_s(String ppv_s) {
        this.ppv_s = ppv_s;
    }

    public String getPpv_title() {
        return ppv_title;
    }

    public void setPpv_title(String ppv_title) {
        this.ppv_title = ppv_title;
    }

    /**
     * Returned as stored, not computed from amount and discount_amount.
     */
    public String getTotal_pay() {
        return total_pay;
    }

    public void setTotal_pay(String total_pay) {
        this.total_pay = total_pay;
    }
}
