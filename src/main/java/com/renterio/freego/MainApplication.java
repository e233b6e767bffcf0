/*
 * Sets up the React Native host for the process. It lists the native packages, enables developer
 * support only in debug builds, and picks the JavaScript bundle at startup. It prefers a
 * downloaded bundle newer than the built-in version when storage access is granted. onCreate loads
 * native libraries before ApplicationProxy.init runs module setup, and attachBaseContext installs
 * MultiDex.
 */
package com.renterio.freego;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.reactnative.modules.qq.QQPackage;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lugg.ReactNativeConfig.ReactNativeConfigPackage;
import com.renterio.freego.oss.aliyunossPackage;
import com.renterio.freego.push.GeTuiPackage;
import com.renterio.freego.social.wechat.WeChatPackage;
import com.renterio.freego.greendao.dao.Version;
import com.renterio.freego.update.UpdateUtils;
import com.renterio.freego.utils.SystemUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new ImagePickerPackage(),
                    new RNDeviceInfo(),
                    new ReactNativeConfigPackage(),
                    new OfoReactPackage(),
                    new WeChatPackage(),
                    new QQPackage(),
                    new GeTuiPackage(),
                    new aliyunossPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        // 0 when either version is missing or both are equal
        private int compareVersion(String latestVersion,String currVersion){
            // Strings that are equal ignoring case return 0 without calling UpdateUtils; the
            // caller treats only a positive result as the recorded version being newer.
            return (currVersion!=null&&latestVersion!=null&&!currVersion.equalsIgnoreCase(latestVersion))?UpdateUtils.compareVersion(latestVersion,currVersion):0;
        }

        @Nullable
        @Override
        protected String getJSBundleFile( ) {
            try {
                String jsFilePath = null ;
                if(SystemUtils.checkStorageRWPermission()){
                    String appKey = BuildConfig.APP_KEY;
                    String currentVersion = BuildConfig.JSBUNDLE_VERSION;
                    // Looked up once: it checks the MD5 of each recorded bundle.
                    Version latest = UpdateUtils.getLatestValidVersion(appKey);
                    // When no valid version is recorded, "0.0.0" is the value compared and logged
                    // below.
                    String latestVersion = (latest != null) ? latest.getVersionName() : "0.0.0";
                    Log.i("RUPD.INIT","currentVersion jsbundle version("+currentVersion+"), latestVersion jsbundle("+latestVersion+")");
                    // Zero or negative means the built-in bundle is at least as new as the
                    // recorded one, so the bundle from super is used.
                    if(compareVersion(latestVersion,currentVersion)<= 0){
                        Log.i("RUPD.INIT","choose default jsbundle.");
                        jsFilePath = super.getJSBundleFile();
                    }else{
                        // The downloaded bundle must sit as index.android.bundle directly inside
                        // the recorded version's path; for example, a path /x/3.2.0 gives
                        // /x/3.2.0/index.android.bundle.
                        jsFilePath  = latest.getPath()+ File.separator+"index.android.bundle";
                        File file =new File(jsFilePath);
                        // A missing file falls back to the built-in bundle instead of handing
                        // React Native a path that does not exist.
                        if(file == null||!file.exists()){
                            Log.i("RUPD.INIT","choose external jsbundle:"+jsFilePath+", but file is not found!");
                            Log.i("RUPD.INIT","choose default jsbundle..");
                            jsFilePath = super.getJSBundleFile();
                        }else{
                            Log.i("RUPD.INIT","choose external jsbundle:"+jsFilePath);
                        }
                    }
                }else{
                    Log.i("RUPD.INIT","not get storage rw permission,choose default jsbundle");
                    Log.i("RUPD.INIT","choose default jsbundle..");
                    jsFilePath = super.getJSBundleFile();
                }
                return  jsFilePath;
            }catch (Exception jex){
                jex.printStackTrace();
                Log.i("RUPD.INIT","choose default jsbundle..."+jex.getMessage());
                return super.getJSBundleFile();
            }

        }

    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.init(this, false);
        // It passes the JS bundle version, not VERSION_NAME, so that is what
        // ApplicationProxy.getVersionName later returns.
        ApplicationProxy.init(this, BuildConfig.JSBUNDLE_VERSION);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext makes the secondary dex files available before onCreate
        // runs.
        MultiDex.install(base);
    }
}
