package so.ofo.bluetooth;

import android.content.Context;

/**
 * Holds the application context for the library's classes that are not handed one.
 */
public class ContextProvider {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void destroy() {
        sContext = null;
    }
}
