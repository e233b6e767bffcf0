/*
 * Holds one category's id and class_name as strings, readable only through getters.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 其他问题分类
 */
public class OtherQuestion {
    private String id;
    private String class_name;

    public String getId() {
        return id;
    }

    public String getClass_name() {
        return class_name;
    }
}
