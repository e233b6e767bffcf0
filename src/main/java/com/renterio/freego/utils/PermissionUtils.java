/*
 * Wraps the AndPermission library, so callers state permissions and callbacks through a Builder
 * and then call requestPermission. The request goes out under the configured request code, with a
 * rationale dialog that lets the user resume or cancel. Both result callbacks for that code
 * recheck the permissions. When some are still missing, the denied action runs and a settings
 * dialog is offered, guarded by the static popFlag shared by all instances.
 */
package com.renterio.freego.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Set once the settings dialog has been shown and never cleared here, so later denials in the
     * process skip the dialog unless other code resets this public flag.
     */
    public static boolean popFlag = false;
    private List<String> permissions;
    private String noPermissionTips = "";
    private Action action;
    private Action denied;
    private Activity activity;
    /**
     * Request code matched against callbacks, so results carrying any other code are ignored; it
     * defaults to 300.
     */
    private int code = 300;
    private static String TAG="PermissionUtils";

    public PermissionUtils(Builder builder) {
        this.permissions = builder.permissions;
        this.noPermissionTips = builder.noPermissionTips;
        this.action = builder.action;
        this.denied = builder.denied;
        this.activity = builder.activity;
        this.code = builder.code;
    }

    /**
     * 对外请求权限接口
     */
    public void requestPermission(Context context) {
        permissionCheck(context);
    }

    /**
     * The array is sized to the list, so toArray fills it in place; the rationale and result
     * listeners are this instance's own fields.
     */
    private void permissionCheck(Context context) {
        String[] pArr = new String[permissions.size()];
        AndPermission.with(context)
                .requestCode(code)
                .permission(permissions.toArray(pArr))
                .rationale(rationaleListener)
                .callback(listener)
                .start();
    }

    /**
     * 动/静态注册权限，检查权限并入口
     */
    private void checkPermissionAndEntry() {
        Context context = ApplicationProxy.getApplication().getBaseContext();
        // Both success and failure callbacks come here, and the granted state is checked again, so
        // action runs only when every listed permission is held, denied otherwise. Called with null data.
        if (AndPermission.hasPermission(context, permissions)) {
            Log.d(TAG, "checkPermissionAndEntry:已经拥有权限");
            if (action != null) {
                action.execute(null);
            }
        } else {
            Log.d(TAG, "checkPermissionAndEntry:没有权限");
            if (denied != null) {
                denied.execute(null);
            }
            if (popFlag == false) {
                popFlag = true;
                // Uses the stored activity, or the application's current one if the stored one is
                // null.
                showPermissionDenied(activity != null ? activity : ApplicationProxy.currActivity);
            }
        }
    }

    /**
     * 权限申请回调
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == code) {
                Log.d(TAG, "getPermission Yes:");
                checkPermissionAndEntry();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == code) {
                Log.d(TAG, "getPermission No:");
                checkPermissionAndEntry();
            }
        }
    };

    /**
     * Shown when the library asks for a rationale: confirm resumes the request and refuse cancels
     * it. Any error while building or showing the dialog is printed and dropped.
     */
    private RationaleListener rationaleListener = (requestCode, rationale) -> {
        // 这里使用一个Dialog询问用户是否继续授权。
        try {
            AlertDialog.newBuilder(activity)
                    .setTitle("提醒")
                    .setMessage(noPermissionTips)
                    .setPositiveButton("确认", (dialog, which) -> {
                        // 如果用户继续：
                        rationale.resume();
                        Log.d(TAG, "用户点击了确认");
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> {
                        // 如果用户中断：
                        rationale.cancel();
                        Log.d(TAG, "用户点击了拒绝");
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };


    /**
     * 显示缺失权限提示的对话框
     */
    private void showPermissionDenied(Activity activity) {
        // Opens the library's settings dialog with request code 400, separate from the request's
        // own code, titled as a failed request and reusing the tips text.
        AndPermission.defaultSettingDialog(activity, 400)
                .setTitle("权限申请失败")
                .setMessage(noPermissionTips)
                .setPositiveButton("设置")
                .show();
    }

    /**
     * Builder : 创建PermissionUtils所需参数的构造器
     */
    public static class Builder {
        private List<String> permissions;
        private String noPermissionTips = "";
        private Action action;
        private Action denied;
        private Activity activity;
        private int code = 300;

        /**
         * Each call replaces the list rather than adding to it; a call with no arguments leaves an
         * empty list, which build rejects.
         */
        public Builder permission(String... permissions) {
            this.permissions = new ArrayList<>();
            for (String str : permissions) {
                this.permissions.add(str);
            }
            return this;
        }

        public Builder noPermissionTips(String noPermissionTips) {
            this.noPermissionTips = noPermissionTips;
            return this;
        }

        public Builder action(Action action) {
            this.action = action;
            return this;
        }

        public Builder denied(Action denied) {
            this.denied = denied;
            return this;
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /**
         * Requires at least one permission and a non-null action, and throws
         * IllegalArgumentException otherwise. A missing activity defaults to the current activity,
         * and empty tips default to the no_permission_tips string, before the values are copied
         * into a new instance.
         */
        public PermissionUtils build() {
            if (permissions == null || permissions.size() == 0 || action == null) {
                throw new IllegalArgumentException();
            }
            if (activity == null) {
                activity = ApplicationProxy.currActivity;
            }
            if (TextUtils.isEmpty(noPermissionTips)) {
                noPermissionTips = ApplicationProxy.getApplication().getBaseContext().getString(R.string.no_permission_tips);
            }

            return new PermissionUtils(this);
        }
    }

    /**
     * Callback run after the check; both action and denied receive null as data.
     */
    public interface Action {
        void execute(Object data);
    }
}
