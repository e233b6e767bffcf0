/*
 * Holds the current ride's price as a string that callers must parse.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 当前行程金额
 */
public class UseBikeMoney {
    private String price;

    public String getPrice() {
        return price;
    }
}
