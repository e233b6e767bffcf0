/*
 * Runs an app update as one RxJava chain on the io scheduler. The chain downloads a package,
 * checks its MD5, merges it with the old zip unless it is a full package, checks the result's MD5,
 * unzips it, keeps a copy of a full package, and records the new version. Each stage writes the
 * shared status and errCode fields and reports them to the caller's CallBack through
 * statusChanged. A call to checkUpdate is refused unless status is IDLE, and cancelUpdate resets
 * status to IDLE. A static init path separately requests storage write permission, at most once
 * per minute, using a saved timestamp.
 */
package com.renterio.freego.update;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.R;
import com.renterio.freego.utils.PermissionUtils;
import com.renterio.freego.utils.SpUtils;
import com.renterio.freego.utils.SystemUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UpdateManager implements IUpdate {

    private static final String TAG = "RUPD.UPM";
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Changed from the io thread by statusChanged and the observer, and from the caller's thread
     * by checkUpdate and cancelUpdate; any value other than IDLE blocks a new checkUpdate.
     */
    private UpdateStatus status = UpdateStatus.IDLE;

    private CallBack mCallBack;
    /**
     * Set by the failing stage just before it throws, so onError can log which step failed.
     */
    private ErrCode errCode;

    private UpdateManager() {
    }


    public static UpdateManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * RxJava实现的upgrade过程，但升级过程使用的是同步阻塞方式
     *
     * @param updateConfig 升级配置
     * @param callBack     callback接口
     */
    @Override
    public synchronized void checkUpdate(final UpdateConfig updateConfig, CallBack callBack) {

        // A refused call gets the current status with UPDATE_ONGOING, and the running update's
        // mCallBack is left in place.
        if (status != UpdateStatus.IDLE) {
            if (callBack != null) {
                callBack.statusChanged(status, new ExtraMessage(ErrCode.UPDATE_ONGOING, "update is still not finished"));
            }
            return;
        }

        mCallBack = callBack;
        // Resetting here keeps an earlier run's failure code out of this run's reports.
        errCode = ErrCode.NO_ERROR;
        status = UpdateStatus.BEGING_DOWNLOADING;

        // Any exception thrown inside a map skips every later stage and goes straight to onError,
        // with errCode already set by that stage.
        mCompositeDisposable.add(UpdateUtils.getDownloadObservable(updateConfig, mCallBack)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(newUpdateConfig -> {
                    Log.i(TAG, "校验下载文件MD5");
                    statusChanged(UpdateStatus.VERIFY_DL);
                    if (!UpdateUtils.verify(newUpdateConfig.dlFile, newUpdateConfig.dlMd5)) {
                        errCode = ErrCode.VERIFY_FAIL;
                        throw new Exception("校验下载文件MD5失败");
                    }
                    return newUpdateConfig;
                })
                .map(newUpdateConfig -> {
                    // A full package is already the new version. Otherwise the download is merged
                    // with oldVersionZip into newVersionPath/app.zip, and a null result counts as
                    // a merge failure.
                    if (newUpdateConfig.fullFlag) {
                        newUpdateConfig.newVersionZip = newUpdateConfig.dlFile;
                    } else {
                        Log.i(TAG, "合并文件");
                        statusChanged(UpdateStatus.MERGE);
                        String newFilePath = newUpdateConfig.newVersionPath + File.separator + "app.zip";
                        File mrFile = UpdateUtils.merge(newUpdateConfig.oldVersionZip, newUpdateConfig.dlFile, newFilePath);
                        if (mrFile == null) {
                            errCode = ErrCode.MERG_FAIL;
                            throw new Exception("合并文件失败");
                        }
                        newUpdateConfig.newVersionZip = mrFile;
                    }
                    return newUpdateConfig;
                })
                .map(newUpdateConfig -> {
                    Log.i(TAG, "校验最终版本文件MD5");
                    statusChanged(UpdateStatus.VERIFY_FULL);
                    // The MD5 is checked again here because the merged zip has no download
                    // checksum to rely on; a full package is checked a second time against newMd5.
                    if (!UpdateUtils.verify(newUpdateConfig.newVersionZip, newUpdateConfig.newMd5)) {
                        errCode = ErrCode.VERIFY_FAIL;
                        throw new Exception("校验最终版本文件MD5失败");
                    }
                    return newUpdateConfig;
                })
                .map(newUpdateConfig -> {
                    Log.i(TAG, "解压文件");
                    statusChanged(UpdateStatus.UNZIP);
                    if (!UpdateUtils.unzip(newUpdateConfig.newVersionZip, newUpdateConfig.newVersionPath)) {
                        errCode = ErrCode.MERG_ZIP_FAIL;
                        throw new Exception("解压文件失败");
                    }
                    Log.i(TAG, "unzip path:" + newUpdateConfig.newVersionPath);
                    return newUpdateConfig;
                })
                .map(newUpdateConfig -> {
                    // This copies the download to newVersionPath/app.zip, so a full update also
                    // leaves an app.zip in the same place that the merge branch writes to.
                    if (newUpdateConfig.fullFlag) {
                        Log.i(TAG, "备份全量升级包");
                        statusChanged(UpdateStatus.MOVE_ZIP);
                        String oldFile = newUpdateConfig.dlFile.getAbsolutePath();
                        String newFile = newUpdateConfig.newVersionPath + File.separator + "app.zip";
                        boolean flag = SystemUtils.copyFile(oldFile, newFile);
                        if (!flag) {
                            errCode = ErrCode.MOVE_ZIP;
                            throw new Exception("备份全量升级包失败");
                        }
                    }
                    return newUpdateConfig;
                })
                .map(newUpdateConfig -> {
                    Log.i(TAG, "更新本地版本信息");
                    statusChanged(UpdateStatus.UPDATE_VER);
                    boolean flag = UpdateUtils.updateVersion(newUpdateConfig.newVersionPath, newUpdateConfig.newVersion, newUpdateConfig.newBuildNumber);
                    if (!flag) {
                        errCode = ErrCode.UPDATE_VERSION_FAILE;
                        throw new Exception("更新本地版本信息失败");
                    }
                    return newUpdateConfig;
                })
                .subscribeWith(new DisposableObserver<UpdateConfig>() {
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "完成升级:onComplete");
                        statusChanged(UpdateStatus.UP_FINISH_OK);
                        status = UpdateStatus.IDLE;
                    }

                    @Override
                    public void onNext(UpdateConfig newUpdateConfig) {
                        Log.i(TAG, "完成升级:onNext");
                        statusChanged(UpdateStatus.UP_FINISH_OK);
                        status = UpdateStatus.IDLE;
                        mCompositeDisposable.remove(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "升级失败:" + errCode + ",ex:" + e.getMessage());
                        statusChanged(UpdateStatus.UP_FINISH_ERR);
                        status = UpdateStatus.IDLE;
                        mCompositeDisposable.remove(this);
                    }
                }));

    }

    /**
     * The extra message always carries the current errCode with an empty text, so callers tell
     * success from failure by the status and the code.
     */
    private void statusChanged(UpdateStatus status) {
        Log.i(TAG, "status changed:" + status);
        this.status = status;
        if (mCallBack != null) {
            mCallBack.statusChanged(this.status, new ExtraMessage(errCode, ""));
        }
    }

    @Override
    public void cancelUpdate() {
        mCompositeDisposable.clear();
        status = UpdateStatus.IDLE;
    }

    // The permission request is shown at most once per minute
    private static boolean checkPermissionShowFlag() {
        Context context = ApplicationProxy.getApplication().getBaseContext();
        // The "upd" key holds the epoch milliseconds of the last request; 0 means no request has
        // been saved yet.
        long last = SpUtils.get(context).getLong("upd", 0);
        Log.i(TAG, "last:" + last);
        if (last == 0) {
            return true;
        }

        long curr = System.currentTimeMillis();
        Log.i(TAG, "curr2:" + curr);
        // For example, with last = 1,000,000 and curr = 1,060,001 the difference is 60,001, which
        // is over 60,000, so this returns true. A difference of exactly 60,000 returns false.
        return (curr - last) > (60 * 1000);
    }

    public static void init() {
        Log.i(TAG, "initFlag");
        if (checkPermissionShowFlag()) {
            // The timestamp is saved before the request is made, so the one-minute throttle
            // applies whatever the user answers.
            long curr = System.currentTimeMillis();
            Context context = ApplicationProxy.getApplication().getBaseContext();
            SpUtils.save(context, "upd", curr);
            Log.i(TAG, "curr1:" + curr);
            // The action ignores the success flag and only logs the result of a fresh storage
            // read/write check.
            new PermissionUtils.Builder()
                    .activity(ApplicationProxy.currActivity)
                    .noPermissionTips(context.getString(R.string.no_permission_tips_storage))
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .action(success -> isStoragePermissionOn())
                    .code(4030)
                    .build()
                    .requestPermission(context);
        }

    }

    private static void isStoragePermissionOn() {
        boolean isOn = SystemUtils.checkStorageRWPermission();
        Log.i(TAG, "isStoragePermissionOn:" + isOn);
    }

    /**
     * The instance is created on the first getInstance call, and the JVM's class initialization
     * makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        public static UpdateManager instance = new UpdateManager();
    }
}
