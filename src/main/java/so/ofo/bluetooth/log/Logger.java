/*
 * Thin gate over android.util.Log: each method logs only when logging is allowed and its level is
 * at least the lowest shown level.
 */
package so.ofo.bluetooth.log;

import android.util.Log;

public class Logger {
    private static boolean isAllowLog = true;

    private static final int INFO = 1;
    private static final int WARN = 2;
    private static final int ERROR = 3;
    /**
     * Levels order INFO < WARN < ERROR; with the lowest level at INFO, all three methods write.
     */
    private static int SHOW_LOWEST_LEVEL = INFO;

    public static void i(String tag, String log) {
        if (isAllowLog && INFO >= SHOW_LOWEST_LEVEL) {
            Log.i(tag, log);
        }
    }

    public static void w(String tag, String log) {
        if (isAllowLog && WARN >= SHOW_LOWEST_LEVEL) {
            Log.w(tag, log);
        }
    }

    public static void e(String tag, String log) {
        if (isAllowLog && ERROR >= SHOW_LOWEST_LEVEL) {
            Log.e(tag, log);
        }
    }

}
