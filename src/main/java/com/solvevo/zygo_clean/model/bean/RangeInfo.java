/*
 * Pairs a range flag with a message string; unset, they stay false and null.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 还车范围
 */
public class RangeInfo {
    private boolean range;
    private String message;

    public boolean isRange() {
        return range;
    }

    public String getMessage() {
        return message;
    }
}
