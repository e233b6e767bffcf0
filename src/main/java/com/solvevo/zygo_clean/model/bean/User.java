/*
 * Holds the user's profile, balance, deposit state, registration step and access credentials. It
 * implements Serializable, so any field added later must itself be serializable or be marked
 * transient.
 */
package com.solvevo.zygo_clean.model.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
    private String user_id;
    private String nickname;
    private String money;
    private String deposit;
    private int deposit_pay;
    private int register_step;
    private String accessToken;
    private String accessSecret;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMoney() {
        return money;
    }

    /**
     * The only setter, so the balance can be updated in place while every other field keeps the
     * value it was created with.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getDeposit() {
        return deposit;
    }

    public int getDeposit_pay() {
        return deposit_pay;
    }

    public int getRegister_step() {
        return register_step;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessSecret() {
        return accessSecret;
    }
}
