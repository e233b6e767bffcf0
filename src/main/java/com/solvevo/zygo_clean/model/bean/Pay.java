/*
 * Carries the fields of one payment order, readable only through getters; every field is a string
 * except timestamp.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 支付订单
 */
public class Pay {
    private String signUrl;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packagestr;
    private String noncestr;
    /**
     * Kept as a long, unlike the string fields, so it can hold values beyond int range; this class
     * does not fix its unit.
     */
    private long timestamp;
    private String sign;

    public String getSignUrl() {
        return signUrl;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackagestr() {
        return packagestr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
