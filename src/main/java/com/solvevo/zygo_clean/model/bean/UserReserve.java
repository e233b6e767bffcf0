/*
 * Current reservation with id, device imei, position and etime, all strings; callers must parse
 * lat, lng and etime before using them as numbers.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 当前预约 etime 秒
 */
public class UserReserve {
    private String id;
    private String imei;
    private String lat;
    private String lng;
    private String etime;

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getEtime() {
        return etime;
    }
}
