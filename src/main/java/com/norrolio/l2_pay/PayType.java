/*
 * Tags which payment path, AliPay or WxPay, a callback result came from.
 */
package com.norrolio.l2_pay;

public enum PayType {
    ALI, WX
}
