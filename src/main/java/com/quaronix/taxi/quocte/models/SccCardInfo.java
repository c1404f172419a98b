/*
 * Value holder for a card lookup result: an id, a money amount as a double, a validity string and
 * a message, with a BodySCCRequest kept alongside them. All five values come in through the
 * constructor and each has a getter and setter with no checks, so any of them may be null or
 * replaced later.
 */
package com.quaronix.taxi.quocte.models;

import com.quaronix.taxi.quocte.networking.model.BodySCCRequest;

public class SccCardInfo {
    private String mIdCard;
    private double mMoney;
    private String mThoiHan;
    private String mMessage;

    public BodySCCRequest getBodyRequest() {
        return bodyRequest;
    }

    public void setBodyRequest(BodySCCRequest bodyRequest) {
        this.bodyRequest = bodyRequest;
    }

    private BodySCCRequest bodyRequest;

    /**
     * Arguments are stored as passed, in the same order as the fields; none is checked for null.
     */
    public SccCardInfo(String mIdCard, double mMoney, String mThoiHan, String mMessage, BodySCCRequest bodyRequest) {
        this.mIdCard = mIdCard;
        this.mMoney = mMoney;
        this.mThoiHan = mThoiHan;
        this.mMessage = mMessage;
        this.bodyRequest = bodyRequest;
    }

    public String getmIdCard() {
        return mIdCard;
    }

    public void setmIdCard(String mIdCard) {
        this.mIdCard = mIdCard;
    }

    public double getmMoney() {
        return mMoney;
    }

    public void setmMoney(double mMoney) {
        this.mMoney = mMoney;
    }

    public String getmThoiHan() {
        return mThoiHan;
    }

    public void setmThoiHan(String mThoiHan) {
        this.mThoiHan = mThoiHan;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }
}
