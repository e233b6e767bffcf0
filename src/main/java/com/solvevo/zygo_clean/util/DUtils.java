/*
 * Converts dp to pixels by screen density, rounding to nearest: 3 dp at density 1.5 gives 5.
 */
package com.solvevo.zygo_clean.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DUtils {

    /** dp → px */
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
