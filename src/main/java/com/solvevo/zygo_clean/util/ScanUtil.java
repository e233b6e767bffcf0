/*
 * Tells whether a scanned string belongs to this app by matching Constants.SCANQRSTR and shows a
 * long toast on a mismatch.
 */
package com.solvevo.zygo_clean.util;

import android.content.Context;

import com.norrolio.arad.utils.MessageUtils;

public class ScanUtil {
    /**
     * 判断一个url是否是app的二维码
     */
    public static boolean isAppQrcCode(Context context, String url) {
        // contains() matches anywhere in the string, not only at its start.
        if (url.contains(Constants.SCANQRSTR)) {
            return true;
        } else {
            MessageUtils.showLongToast(context, "请扫描正确的二维码");
            return false;
        }

    }
}
