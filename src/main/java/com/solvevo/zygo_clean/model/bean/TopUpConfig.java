/*
 * One tier pairing an int recharge value with an int give value.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 充值档位
 */
public class TopUpConfig {
    private int recharge;
    private int give;

    public int getRecharge() {
        return recharge;
    }

    public int getGive() {
        return give;
    }
}
