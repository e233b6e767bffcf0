/*
 * Wraps the list of payment options; getPayment_method returns the field as is, so it is null if
 * never set.
 */
package com.solvevo.zygo_clean.model.bean;

import java.util.List;

/**
 * 押金与支付方式
 */
public class PayDepositSet {
    private List<PayWay> payment_method;

    public List<PayWay> getPayment_method() {
        return payment_method;
    }
}
