/*
 * Describes one payment option with an icon, a name and a payment value, all strings and
 * read-only.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 支付方式
 */
public class PayWay {
    private String icon;
    private String name;
    private String payment;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPayment() {
        return payment;
    }
}
