/*
 * Holds an int enable flag and an amount, which is kept as an unparsed string.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 分享奖励
 */
public class ShareGiving {
    private int enable;
    private String amount;

    public int getEnable() {
        return enable;
    }

    public String getAmount() {
        return amount;
    }
}
