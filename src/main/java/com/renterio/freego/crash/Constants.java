/*
 * Crash-reporting setting: userConfirm is a compile-time constant fixed at true.
 */
package com.renterio.freego.crash;

public class Constants {
    /**
     * 用户手工选择 发送崩溃信息
     */
    public static final boolean userConfirm = true;
}
