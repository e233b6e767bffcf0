/*
 * Formats integer seconds as a clock string or a date-time.
 */
package com.solvevo.zygo_clean.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class FormatUtil {

    /** 秒数 → "分:秒"，如 75 → "01:15" */
    public static String formatDate2MS(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 秒级时间戳 → "yyyy-MM-dd HH:mm:ss" */
    public static String formatDate2YMDHMS(int time) {
        // 1000L makes the millisecond product a long so it cannot overflow int; the default time
        // zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time * 1000L));
    }
}
