/*
 * Read-only share content made of a title, desc, picture and link, all strings that stay null when
 * never set.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 分享信息
 */
public class Share {
    private String title;
    private String desc;
    private String pic;
    private String linkurl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
