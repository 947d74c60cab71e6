/*
 * Holds five Boolean flags, isOne through isFive, alongside two strings, mid and uid, each with a
 * getter and setter.
 */
package com.mineto.studio.pvt.ltd.zostream.model;

public class RatingModel {
    /**
     * These are wrapper Booleans, so after the empty constructor each flag reads as null rather
     * than false. Unboxing such a getter result into a boolean throws NullPointerException.
     */
    Boolean isOne,isTwo,isThree,isFour,isFive;
    String mid,uid;

    /**
     * Parameters run isFive, isFour, isOne, isThree, isTwo, not one to five. A call starting
     * (true, false, false, false, false) therefore sets isFive, not isOne.
     */
    public RatingModel(boolean isFive, boolean isFour, boolean isOne, boolean isThree, boolean isTwo, String mid, String uid) {
        this.isOne = isOne;
        this.isTwo = isTwo;
        this.isThree = isThree;
        this.isFour = isFour;
        this.isFive = isFive;
        this.mid = mid;
        this.uid = uid;
    }

    public RatingModel() {
    }

    public Boolean isFive() {
        return isFive;
    }

    public void setFive(boolean five) {
        isFive = five;
    }

    public Boolean isFour() {
        return isFour;
    }

    public void setFour(boolean four) {
        isFour = four;
    }

    public Boolean isOne() {
        return isOne;
    }

    public void setOne(boolean one) {
        isOne = one;
    }

    public Boolean isThree() {
        return isThree;
    }

    public void setThree(boolean three) {
        isThree = three;
    }

    public Boolean isTwo() {
        return isTwo;
    }

    public void setTwo(boolean two) {
        isTwo = two;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
