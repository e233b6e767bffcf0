/*
 * Implements IUpload by passing crash text to Umeng's MobclickAgent.reportError with the
 * application's base context.
 */
package com.renterio.freego.crash;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.renterio.freego.ApplicationProxy;

public class Uploader implements IUpload {
    public static final String uploadUrl = "http://crash.example/ReceiveCrash.php";
    public static String appKey = "YOUR_APP_KEY";
    private static String TAG = Uploader.class.getSimpleName();
    @Override
    public void upload(String content) {
        Log.i(TAG, "upload exception to server:" + content);
        // Any exception from reporting is printed and swallowed, so the calling thread ends
        // normally and the end log still runs.
        try {
        	Context context = ApplicationProxy.getApplication().getBaseContext();
             MobclickAgent.reportError(context, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "upload exception to server:end");

    }

}
