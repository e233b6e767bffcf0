/*
 * One help page with a title and a picture reference; MainTipDialog.PageAdapter turns each one
 * into a pager page.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 帮助提示
 */
public class UserNotLoginHelp {
    private String title;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
