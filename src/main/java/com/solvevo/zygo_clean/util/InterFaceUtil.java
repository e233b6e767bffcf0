package com.solvevo.zygo_clean.util;

/**
 *接口回调类
 * 
 */
public interface InterFaceUtil {
    /**
     * 用户停留时长
     */
    public abstract void UserStop();
}
