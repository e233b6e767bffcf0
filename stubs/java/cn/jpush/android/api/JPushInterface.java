// Stand-in for JPush (push service, not served by any registry): keeps the stopped state and the
// alias on the device; a custom message pushed to that alias (JPushCloud.push) reaches the app's
// receivers as JPush delivers it: ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE, under the app's
// JPUSH_MESSAGE permission, on the main thread, unless push is stopped.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        final Context app = context.getApplicationContext();
        JPushCloud.device = (to, message) -> deliver(app, to, message);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    private static void deliver(final Context app, String alias, String message) {
        if (!alias.equals(prefs(app).getString("alias", "")) || isPushStopped(app)) {
            return;
        }
        final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(EXTRA_MESSAGE, message);
        new Handler(Looper.getMainLooper()).post(
                () -> app.sendBroadcast(intent, app.getPackageName() + ".permission.JPUSH_MESSAGE"));
    }
}
