/*
 * Details of one trip, all as strings, including its log_id, total_time and route_info. Nothing is
 * parsed here, so callers convert values and handle null themselves.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 行程详情
 */
public class UserTripData {
    private String log_id;
    private String juli;
    private String total_time;
    private String paitan;
    private String haoneng;
    private String route_info;

    public String getLog_id() {
        return log_id;
    }

    public String getJuli() {
        return juli;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getPaitan() {
        return paitan;
    }

    public String getHaoneng() {
        return haoneng;
    }

    public String getRoute_info() {
        return route_info;
    }
}
