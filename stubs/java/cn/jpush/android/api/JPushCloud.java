// Stand-in for JPush's push service (its cloud, not served here): a custom message pushed to an
// alias reaches the device whose app set that alias (JPushInterface.setAliasAndTags), which hands it
// to the app's receivers. Plain Java, so the server replacement pushes without Android.
package cn.jpush.android.api;

import java.util.function.BiConsumer;

public final class JPushCloud {

    /** This device's JPush client, once its app has set an alias: (alias, message). */
    static volatile BiConsumer<String, String> device;

    /** Pushes a custom message to an alias; nothing happens when no app here set it. */
    public static void push(String alias, String message) {
        BiConsumer<String, String> d = device;
        if (d != null) {
            d.accept(alias, message);
        }
    }
}
