/*
 * Wallet ledger entry from JSON. amount and addtime stay strings as received.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 钱包明细
 */
public class MoneyDetails {
    private String reason;
    private String amount;
    private String addtime;

    public String getReason() {
        return reason;
    }

    public String getAmount() {
        return amount;
    }

    public String getAddtime() {
        return addtime;
    }
}
