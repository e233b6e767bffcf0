package com.solvevo.zygo_clean.constant;

/**
 * intent消息传递
 */

public class IntentConst {

    /** h5标题 */
    public static final String TITLE_H5 = "title_h5";
    /** h5 url */
    public static final String URL_H5 = "url_h5";
}
