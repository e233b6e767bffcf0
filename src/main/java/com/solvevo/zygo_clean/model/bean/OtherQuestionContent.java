/*
 * Holds one entry's id and title as strings, readable only through getters.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 其他问题内容
 */
public class OtherQuestionContent {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
