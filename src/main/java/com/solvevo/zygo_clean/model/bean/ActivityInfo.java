/*
 * Home announcement from JSON: a read-only title and url.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 首页活动公告
 */
public class ActivityInfo {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
