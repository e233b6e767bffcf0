/*
 * App settings from the server, both kept as strings exactly as received.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * app基本信息
 */
public class ConfigInfo {
    private String car_amount;
    private String minimum_limit;

    public String getCar_amount() {
        return car_amount;
    }

    public String getMinimum_limit() {
        return minimum_limit;
    }
}
