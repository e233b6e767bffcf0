/*
 * Single-method click callback with no arguments and no result.
 */
package com.solvevo.zygo_clean.util;

public interface RechargeBtnInterFace {

    /**
     * 扫描充卡接口回调
     */
    void btnClick();
}
