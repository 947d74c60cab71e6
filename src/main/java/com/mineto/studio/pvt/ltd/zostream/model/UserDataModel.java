/*
 * Holds a user's profile record: identity and contact strings, dates, an image link, a device id,
 * a token, a number and two account flags. ProfileFragment reads img, name, mail and uid from it
 * to fill its header views. The full constructor sets all sixteen fields, and the no-arg one
 * leaves them null or 0. Each field has a getter and a setter.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class UserDataModel {
    /**
     * Boxed Booleans that stay null until set, so unboxing getACActive or getAccountComplete in a
     * condition throws when the value is absent.
     */
    Boolean isACActive;
    Boolean isAccountComplete;

    public Boolean getACActive() {
        return isACActive;
    }

    public Boolean getAccountComplete() {
        return isAccountComplete;
    }

    public void setACActive(Boolean ACActive) {
        isACActive = ACActive;
    }

    public void setAccountComplete(Boolean accountComplete) {
        isAccountComplete = accountComplete;
    }

    /**
     * These fields sit below the flag accessors; where a field is declared has no effect, and the
     * constructor and setters assign them like the flags.
     */
    String call;
    String created_date;
    String device_id;
    String dob;
    String edit_date;
    String img;
    String khua;
    String lastLogin;
    String mail;
    String name;
    String uid;
    String veng;
    int num;
    String token;

    /**
     * The flags come in the middle, after img, and num near the end; thirteen of the sixteen
     * arguments are Strings, so swapping two of them still compiles.
     */
    public UserDataModel(String call, String created_date, String device_id, String dob, String edit_date, String img, Boolean isACActive, Boolean isAccountComplete, String khua, String lastLogin, String mail, String name, String uid, String veng, int num, String token) {
        this.call = call;
        this.created_date = created_date;
        this.device_id = device_id;
        this.dob = dob;
        this.edit_date = edit_date;
        this.img = img;
        this.isACActive = isACActive;
        this.isAccountComplete = isAccountComplete;
        this.khua = khua;
        this.lastLogin = lastLogin;
        this.mail = mail;
        this.name = name;
        this.uid = uid;
        this.veng = veng;
        this.num = num;
        this.token = token;
    }

    public String getCall() {
        return call;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDob() {
        return dob;
    }

    public String getEdit_date() {
        return edit_date;
    }

    /**
     * ProfileFragment passes this value to Glide unchanged as the profile image source.
     */
    public String getImg() {
        return img;
    }

    public String getKhua() {
        return khua;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getMail() {
        return mail;
    }

    /**
     * ProfileFragment wraps name, mail and uid in requireNonNull, so a null here makes its
     * response handler throw.
     */
    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getVeng() {
        return veng;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEdit_date(String edit_date) {
        this.edit_date = edit_date;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setKhua(String khua) {
        this.khua = khua;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVeng(String veng) {
        this.veng = veng;
    }

    /**
     * Leaves every field null or 0 until its setter is called.
     */
    public UserDataModel() {
    }
}
