/*
 * Starts the GeTui push module by passing the application's base context to
 * GeTuiModuleManager.initPush.
 */
package com.renterio.freego.push;

import android.app.Application;
import android.util.Log;

public class GeTui {

    public static void init(Application application) {
        Log.i("GeTui","init");
        //初始化推送模块
        GeTuiModuleManager.initPush(application.getBaseContext());

    }
}
