/*
 * Exposes an update module to React Native JS under the name "UpdateManager". JS reports the
 * running bundle version, reads the SDK and channel values synchronously, and calls syncPackage
 * with a server response map. syncPackage checks storage permission, then parseUpdateOption reads
 * the strategy, sets updateAction and builds the diff and full UpdateConfig fields through
 * getUpdateConfig. executeUpdate hands one config to the UpdateManager singleton and forwards each
 * status it reports to JS as a "CodePushStatusChangeEvent". When both configs exist the diff is
 * tried first, and a failed diff schedules the full update 1.5 seconds later on a Timer thread;
 * the config fields and updateAction persist between calls.
 */
package com.renterio.freego.update;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.utils.SystemUtils;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateModuleManager extends ReactContextBaseJavaModule {
    /**
     * Static, so the value set from JS is shared by every module instance and readable from native
     * code through getJsBundleVersion without a module reference; it stays "0.0.0" until JS calls
     * setCurrentJsBundleVersion.
     */
    private static  String                   jsBundleVersion = "0.0.0";
    private static  String                   TAG             = "RUPD.Module";
    private UpdateConfig fullUpdateConfig = null;
    private UpdateConfig diffUpdateConfig = null;
    /**
     * Only overwritten when the strategy carries a recognised upgrade_action, so an empty or
     * unknown action keeps the value from the previous syncPackage.
     */
    private UpdateAction                     updateAction    = UpdateAction.NO_UPDATE;
    ReactContext                             mReactContext;

    public UpdateModuleManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    public static String getJsBundleVersion() {
        return jsBundleVersion;
    }

    @Override
    public String getName() {
        return "UpdateManager";
    }

    /**
     * Blocking synchronous, so JS receives the string as a direct return value instead of through
     * a promise or callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSDKVersion() {
        return "1.0.0";
    }

    /**
     * Reads the channel from the application's base context rather than from the React context
     * held by this module.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getChannel() {
        return SystemUtils.getChannelId(ApplicationProxy.getApplication().getBaseContext());
    }

    @ReactMethod
    public void setCurrentJsBundleVersion(String bundleVersion) {
        Log.i(TAG, "setCurrentJsBundleVersion:" + bundleVersion);
        jsBundleVersion = bundleVersion;
    }

    @ReactMethod
    public void syncPackage(ReadableMap updateOption) {
        Log.i(TAG, "synPackage:");

        if (!SystemUtils.checkStorageRWPermission()) {
            Log.i(TAG, "checkStorageRWPermission failed:");
            return;
        } else {
            Log.i(TAG, "checkStorageRWPermission passed!");
        }

        // toHashMap turns the bridge map into nested plain Maps, which parseUpdateOption then
        // casts key by key.
        if (!parseUpdateOption(updateOption.toHashMap())) {
            Log.i(TAG, "syncPackage: param invalid!");
            return;
        }

        if (updateAction == UpdateAction.NO_UPDATE) {
            Log.i(TAG, "#get no update!");
            return;
        }

        // A null diff config means the strategy had no option_resource, so only the single full
        // config runs; if that config also failed to parse, executeUpdate just logs and returns.
        if (diffUpdateConfig == null) {
            executeUpdate(fullUpdateConfig, new IUpdateResultCallBack() {
                @Override
                public void success() {
                    Log.i(TAG, "update successful");
                }

                @Override
                public void failed(ErrCode errCode) {
                    Log.i(TAG, "update failed:" + errCode.name());
                }
            });
        } else {
            executeUpdate(diffUpdateConfig, new IUpdateResultCallBack() {
                @Override
                public void success() {
                    Log.i(TAG, "update successful");
                }

                @Override
                public void failed(ErrCode errCode) {
                    Log.i(TAG, "update failed:" + errCode.name());
                    // fall back to full update
                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // The field is read when the timer fires, not when the diff fails, so
                            // a syncPackage that reparses within the 1500 ms delay changes which
                            // full config runs.
                            if (fullUpdateConfig != null) {
                                executeUpdate(fullUpdateConfig, new IUpdateResultCallBack() {
                                    @Override
                                    public void success() {
                                        Log.i(TAG, "update successful");
                                    }

                                    @Override
                                    public void failed(ErrCode errCode) {
                                        Log.i(TAG, "update failed");
                                    }
                                });
                            }
                        }
                    };
                    // A new Timer is created per fallback, so the full update starts on that
                    // timer's own thread rather than on the thread that reported the diff failure.
                    Timer timer = new Timer();
                    timer.schedule(task, 1500);
                }
            });
        }
    }

    private void executeUpdate(UpdateConfig config, IUpdateResultCallBack callBack) {
        Log.i(TAG, "executeUpdate:");
        if (config == null) {
            Log.i(TAG, "executeUpdate: null config");
            return;
        }

        // The listener may fire several times per update, once for each UpdateStatus the update
        // passes through.
        UpdateManager.getInstance().
                checkUpdate(config, (UpdateStatus status, ExtraMessage message) -> {
                    Log.i(TAG, "status:" + status.toJSStatus() + ",message:" + message.toString());
                    // Every status, intermediate ones included, is sent to JS as the extra message
                    // fields plus "SyncStatus", the numeric code from toJSStatus.
                    WritableMap map = message.toWritableMap();
                    map.putInt("SyncStatus", status.toJSStatus());
                    sendEvent(mReactContext, "CodePushStatusChangeEvent", map);
                    // Only the two terminal statuses reach the result callback: UP_FINISH_OK calls
                    // success and UP_FINISH_ERR calls failed with the message's error code.
                    if (callBack != null) {
                        if (status == UpdateStatus.UP_FINISH_OK) {
                            callBack.success();
                        }
                        if (status == UpdateStatus.UP_FINISH_ERR) {
                            callBack.failed(message.getErrCode());
                        }
                    }
                });
    }

    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Returns a config only when every required field passes; any failing check logs and returns
     * null, which callers treat as a parse failure. fullUpdate selects the saved file name and
     * whether a missing src_md5 may default to the download md5.
     */
    private UpdateConfig getUpdateConfig(Map resMap,boolean fullUpdate) {
        if (resMap == null) {
            Log.e(TAG, "no valid update infomation");
            return null;
        }

        UpdateConfig.Builder builder = new UpdateConfig.Builder();

        String platform = (String) resMap.get("platform");
        if ((platform == null) || !platform.equalsIgnoreCase("android")) {
            Log.e(TAG, "platform is invalid:" + platform);
            return null;
        }

        String dl_md5 = (String) resMap.get("md5");
        if (TextUtils.isEmpty(dl_md5)) {
            Log.e(TAG, "invalid md5,empty value!");
            return null;
        }

        String new_version = (String) resMap.get("version");
        if (TextUtils.isEmpty(new_version)) {
            Log.e(TAG, "version value is null");
            return null;
        }
        // The version becomes a directory name under Constants.WORKSPACE, so it must be a single
        // path component: "1.2.3" passes, while "a/b" and ".." are rejected.
        if (!isSingleDirName(new_version)) {
            Log.e(TAG, "version value is invalid:" + new_version);
            return null;
        }

        String res_type = (String) resMap.get("res_version");
        // res_version must equal "rn" ignoring case; a missing or empty value counts as not RN.
        boolean isRN = TextUtils.isEmpty(res_type) ? false : res_type.equalsIgnoreCase("rn");
        if (!isRN) {
            Log.e(TAG, "not RN resource:" + (res_type == null ? "null" : res_type));
            return null;
        }

        String url = (String) resMap.get("download_url");
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is invalid");
            return null;
        }

        // String.valueOf accepts either a numeric or a string value; a missing key gives the
        // string "null" rather than failing.
        String build_number = String.valueOf(resMap.get("build_number"));
        String src_md5 = (String) resMap.get("src_md5");
        // For a full package the downloaded file is the final package, so its md5 also serves as
        // the expected md5 of the result; a diff patch needs src_md5 to check the merged output.
        if (TextUtils.isEmpty(src_md5)) {
            if (fullUpdate) {
                src_md5 = dl_md5;
            } else {
                Log.e(TAG, "diff update, but new_md5 is empty:" + src_md5);
                return null;
            }
        }

        String fileName = fullUpdate ? "freego.dl" : "diff.patch";

        // Example: version "1.2.3" with fullUpdate true yields save name "freego.dl" and version
        // path WORKSPACE/1.2.3.
        return builder.dlUrl(url)
                .dlMd5(dl_md5)
                .dlSaveName(fileName)
                .newMd5(src_md5)
                .newVersion(new_version)
                .newBuildNumber(build_number)
                .newVersionPath(Constants.WORKSPACE + File.separator + new_version)
                .fullFlag(fullUpdate)
                .build();
    }

    /**
     * File.getName returns the last path component, so it equals the input only when the name has
     * no separator; "." and ".." are excluded because they also pass that test.
     */
    private static boolean isSingleDirName(String name) {
        return !".".equals(name) && !"..".equals(name) && new File(name).getName().equals(name);
    }

    private boolean parseUpdateOption(Map paramMap) {
        Log.i(TAG, "parseUpdateOption:");

        Map dataMap = (Map) paramMap.get("data");
        if (dataMap == null) {
            Log.e(TAG, "invalid para: data is null");
            return false;
        }

        Map strategy = (Map) dataMap.get("strategy");
        if (strategy == null) {
            Log.e(TAG, "invalid para: data is null");
            return false;
        }

        // Values are matched case-sensitively; anything other than the three known strings leaves
        // updateAction unchanged.
        String upgrade_action = (String) strategy.get("upgrade_action");
        if (!TextUtils.isEmpty(upgrade_action)) {
            switch (upgrade_action) {
                case "noupdate":
                    Log.i(TAG, "no need to update");
                    updateAction = UpdateAction.NO_UPDATE;
                    break;
                case "option":
                    Log.i(TAG, "option update");
                    updateAction = UpdateAction.OPTION;
                    break;
                case "force":
                    Log.i(TAG, "force update");
                    updateAction = UpdateAction.FORCE;
                    break;
            }
        }

        // Returns true without touching the config fields, so older configs stay in place, but
        // syncPackage stops at its NO_UPDATE check.
        if (updateAction == UpdateAction.NO_UPDATE) {
            Log.i(TAG, "there is no need to parse more");
            return true;
        }

        Map diffMap = (Map) strategy.get("app_res_info");
        Map fullMap = (Map) strategy.get("option_resource");

        // With no option_resource, app_res_info is parsed as a full package; the method still
        // returns true even when that parse yields null.
        if (fullMap == null) {
            //there is only app_res_info, so parse it as the full resource info
            diffUpdateConfig = null;
            fullUpdateConfig = getUpdateConfig(diffMap,true);
            Log.i(TAG, "full update config:" + fullUpdateConfig);
            return true;
        }

        // With both maps present, both must parse or the whole option is rejected; a failed full
        // parse leaves diffUpdateConfig already set from this call.
        diffUpdateConfig = getUpdateConfig(diffMap,false);
        if (diffUpdateConfig == null) {
            Log.e(TAG, "parse diff config failed!");
            return false;
        }

        fullUpdateConfig = getUpdateConfig(fullMap,true);
        if (fullUpdateConfig == null) {
            Log.e(TAG, "parse full config failed!");
            return false;
        }

        Log.i(TAG, "diff update config,diff:" + diffUpdateConfig + "full update config:" + fullUpdateConfig);
        return true;
    }

    enum UpdateAction {
        NO_UPDATE, FORCE, OPTION
    }

    /**
     * Receives the terminal outcome of one executeUpdate run.
     */
    interface IUpdateResultCallBack {
        void success();

        void failed(ErrCode errCode);
    }
}
