/*
 * Activity-center entry from JSON: title, picture URL, and the url opened on tap.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 活动中心
 */
public class ActivityCenter {
    private String title;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
