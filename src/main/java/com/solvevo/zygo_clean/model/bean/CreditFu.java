/*
 * One credit deduction from JSON. score and create_time stay strings as received.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 信用扣分记录
 */
public class CreditFu {
    private String describe;
    private String score;
    private String create_time;

    public String getDescribe() {
        return describe;
    }

    public String getScore() {
        return score;
    }

    public String getCreate_time() {
        return create_time;
    }
}
