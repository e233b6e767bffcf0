/*
 * Snapshot of the ride in progress: vehicle identifiers, ride and status codes, unlock time,
 * elapsed time, amount, and the unlock and locked coordinates. Every field is a string, so state
 * checks compare text.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 当前行程 ride/status: 1/1 用车中 2/3 临时停车
 */
public class UserUse {
    private String id;
    private String imei;
    private String vehicle_no;
    /**
     * ride and status are read together to tell the states apart, e.g. ride "2" with status "3";
     * neither value alone settles the state.
     */
    private String ride;
    private String status;
    private String unlock_time;
    private String total_time;
    private String amount;
    private String unlock_lat;
    private String unlock_lng;
    private String locked_lat;
    private String locked_lng;

    public String getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public String getRide() {
        return ride;
    }

    public String getStatus() {
        return status;
    }

    public String getUnlock_time() {
        return unlock_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnlock_lat() {
        return unlock_lat;
    }

    public String getUnlock_lng() {
        return unlock_lng;
    }

    public String getLocked_lat() {
        return locked_lat;
    }

    public String getLocked_lng() {
        return locked_lng;
    }
}
