/*
 * Runs the app's one-time module setup. After initialising Arad it logs the version, debug flag
 * and server addresses. It then initialises GeTui, the crash handler and UpdateManager in that
 * order, each in its own try block so a failure is printed and the next step still runs.
 */
package com.renterio.freego.base;

import android.app.Application;
import android.util.Log;

import com.norrolio.arad.Arad;
import com.renterio.freego.BuildConfig;
import com.renterio.freego.crash.CrashHandler;
import com.renterio.freego.push.GeTui;
import com.renterio.freego.update.UpdateManager;
import com.renterio.freego.utils.SystemUtils;

/**
 * 模块初始化
 */

public class InitManager {

    private static final String TAG = "init";
    private static volatile boolean initFlag = false;

    public static void init(Application application) {
        // The flag is set before any setup step, so a later call returns at once even if a step of
        // the first call failed.
        if (initFlag) return;
        Log.i(TAG,"InitManager:init");
        initFlag = true;
        Arad.init(application);

        String versionCode = SystemUtils.getVersionCode(application.getBaseContext());
        boolean debug = SystemUtils.isDebug();
        String apiServer = BuildConfig.OFO_API_SERVER;
        String webServer = BuildConfig.OFO_WEB_SERVER;
        Log.i(TAG,"appkey:"+BuildConfig.APP_KEY+",version code is:"+versionCode+", isDebug:"+debug);
        Log.i(TAG,"apiServer:"+apiServer + ", webServer:"+webServer);

        //getui
        try {
            GeTui.init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //crash
        try {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(application.getBaseContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            UpdateManager.init();
        }catch (Exception uex){
            uex.printStackTrace();
        }
    }
}
