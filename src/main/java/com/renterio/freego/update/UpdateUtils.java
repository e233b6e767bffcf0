/*
 * Static helpers for the update steps: getDownloadObservable wraps a callback-based download in an
 * RxJava Observable, verify checks MD5, merge applies a binary patch to an old file through
 * PatchUtils, unzip extracts, and updateVersion records the installed version through DBUtils. On
 * the query side, the newest stored version whose bundle still matches its recorded MD5 is picked,
 * and stale rows are deleted along the way. compareVersion orders dotted version strings.
 */
package com.renterio.freego.update;

import android.util.Log;

import com.renterio.freego.greendao.dao.Version;
import com.renterio.freego.utils.DownloadUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.List;

public class UpdateUtils {

    private static final String TAG = "RUPD.UpdateUtils";

    static {
        // Runs once when the class is first initialised; if the native library cannot be found,
        // the class fails to load with UnsatisfiedLinkError.
        System.loadLibrary("ApkPatchLibrary");
    }

    //如果 （当前时间-上次显示的时间） > 5s,  就更新显示的progress
    private static volatile long lastUpdateTime = 0;

    /**
     * Throttles progress logging to one line per 5 s. lastUpdateTime is static, so the window is
     * shared by all downloads, and the first call always passes because lastUpdateTime starts at
     * 0.
     */
    private static boolean shouldShowDownloadProcess(int progress) {
        long currTime = System.currentTimeMillis();
        boolean shouldShow;
        if ((currTime - lastUpdateTime) > 5 * 1000) {
            shouldShow = true;
            lastUpdateTime = currTime;
        } else {
            shouldShow = false;
        }
        return shouldShow;
    }

    public static Observable<UpdateConfig> getDownloadObservable(final UpdateConfig updateConfig, final CallBack callBack) {
        // On success the Observable emits one item, the same config with dlFile set, and on
        // failure it emits an error; progress is only logged, not passed to callBack.
        return Observable.<UpdateConfig>create(emitter ->
                DownloadUtil.get().download(updateConfig.dlUrl, updateConfig.dlSpace, updateConfig.dlSaveName, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String file) {
                        Log.i(TAG, "下载成功");
                        if (callBack != null) {
                            callBack.statusChanged(UpdateStatus.END_DOWNLOADING, new ExtraMessage(100, "download completed"));
                        }
                        updateConfig.dlFile = new File(file);
                        emitter.onNext(updateConfig);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        if (shouldShowDownloadProcess(progress)) {
                            Log.i(TAG, "下载进度:" + progress);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        Log.i(TAG, "下载异常:" + e.getMessage());
                        if (callBack != null) {
                            // Failure also reports END_DOWNLOADING, so listeners tell success from
                            // failure by the message text.
                            callBack.statusChanged(UpdateStatus.END_DOWNLOADING, new ExtraMessage(100, "download failed"));
                        }
                        emitter.onError(e);
                    }
                })
        );
    }

    public static boolean verify(File filePath, String newMD5) {
        if (filePath == null) {
            Observable.<File>error(new Exception("Download file invalid!"));
            return false;
        }

        String fMD5 = SignUtils.getMd5ByFile(filePath);
        Log.i(TAG, "verify file md5:" + newMD5 + ",expected md5:" + fMD5);
        // The comparison ignores case, so upper- and lower-case hex digests match.
        return fMD5.equalsIgnoreCase(newMD5);
    }

    public static File merge(File oldFile, File dlFile, String newFilePath) {
        if ((oldFile == null) || !oldFile.exists()) {
            Log.i(TAG, "OLD文件不存在：" + (oldFile == null ? "null" : "file not exist:" + oldFile.getAbsolutePath()));
            return null;
        }

        //查看文件的MD5
        String oldMD5 = SignUtils.getMd5ByFile(oldFile.getAbsoluteFile());
        String patchMD5 = SignUtils.getMd5ByFile(dlFile.getAbsoluteFile());

        // The two digests feed only this log line; they do not gate the patch.
        Log.i(TAG, "oldMD5:" + oldMD5 + ",patchMD5:" + patchMD5);
        Log.i(TAG, "newFilePath:" + newFilePath);

        File dealFile = new File(newFilePath);
        // The parent directory must exist before patching, so it is created if absent, and a
        // failed mkdirs aborts with null.
        if (!dealFile.getParentFile().exists() && !dealFile.getParentFile().mkdirs()) {
            Log.i(TAG, "创建合并文件的父目录失败！");
            return null;
        }

        //合并
        int result = PatchUtils.patch(oldFile.getAbsolutePath(), newFilePath, dlFile.getAbsolutePath());
        // PatchUtils.patch takes the old file, the output path and the patch, in that order; only
        // a 0 result returns the new file.
        return (result == 0) ? dealFile : null;
    }

    public static boolean unzip(File fileZip, String dstPath) {
        try {
            // Any exception from extraction is printed and turned into false.
            UnzipUtils.UnZipFolder(fileZip.getAbsolutePath(), dstPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean updateVersion(String path, String versionName, String buildNumber) {
        Version version = new Version();
        version.setAppKey("freego");
        version.setPath(path);
        version.setVersionName(versionName);
        version.setBuildNumber(buildNumber);
        // The MD5 of index.android.bundle in the version directory is stored so that
        // isValidVersion can later detect a changed bundle.
        version.setMd5(SignUtils.getMd5ByFile(new File(path, "index.android.bundle")));
        version.setUpdateTime(99999L);
        long id = DBUtils.insertVersion(version);
        Log.i(TAG, "updateVersion:" + id);

        DBUtils.testPrintAllVersion();

        return true;
    }

    private static List<Version> getAllVersions(String appKey) {
        return DBUtils.queryVersionList(appKey);
    }

    public static String getLatestVersion(String appKey) {
        Version version = getLatestValidVersion(appKey);
        // Returns "0.0.0" when no valid version exists, matching the default jsBundleVersion in
        // UpdateModuleManager.
        return (version != null) ? version.getVersionName() : "0.0.0";
    }

    // The bundle must still be the one recorded at install, as other apps can write the workspace
    private static boolean isValidVersion(Version version) {
        return SignUtils.getMd5ByFile(new File(version.getPath(), "index.android.bundle")).equalsIgnoreCase(version.getMd5());
    }

    public static Version getLatestValidVersion(String appKey) {
        List<Version> lVersion = getAllVersions(appKey);
        Version latestVersion = null;
        long tId = -1;
        if (lVersion != null) {
            for (Version version : lVersion) {
                // A row is checked only when its id exceeds the best valid id so far. Rows visited
                // after a higher valid id are therefore neither validated nor deleted, and the
                // result is the valid row with the highest id.
                if (version.getId() > tId) {
                    if (isValidVersion(version)) {
                        tId = version.getId();
                        latestVersion = version;
                    } else {
                        Log.i(TAG, "Version is not valid, so remove it," +
                                "appKey:" + version.getAppKey() +
                                ",version:" + version.getVersionName());
                        //action,delete the item
                        DBUtils.deleteVersion(version);
                    }
                }
            }
        }

        return latestVersion;
    }

    public static String getLatestVersionPath(String appKey) {
        Version version = getLatestValidVersion(appKey);
        if (version == null) {
            // Returns an empty string when nothing valid is stored.
            return "";
        }

        Log.i(TAG, "getLatestVersionPath,appKey:" + version.getAppKey() +
                ",version:" + version.getVersionName() +
                ",path:" + version.getPath() +
                ",buildNumber:" + version.getBuildNumber());

        return version.getPath();
    }

    /**
     * Returns a negative, zero or positive value like compareTo; null on either side counts as
     * equal.
     */
    public static int compareVersion(String versionA, String versionB) {
        if ((versionA == null) || (versionB == null)) {
            return 0;
        }

        String[] seqsA = versionA.split("\\.");
        String[] seqsB = versionB.split("\\.");

        int len = Math.min(seqsA.length, seqsB.length);

        int result = 0;
        for (int i = 0; i < len; i++) {
            // Segments are compared by length before characters, so digit segments without leading
            // zeros compare numerically: "1.10.0" against "1.9.5" gives 2 - 1 = 1 at the second
            // segment.
            result = seqsA[i].length() - seqsB[i].length();
            if (result != 0) {
                break;
            }

            result = seqsA[i].compareTo(seqsB[i]);
            if (result != 0) {
                break;
            }
        }
        // When all shared segments match, the string with more segments is greater: "1.2" against
        // "1.2.0" gives 2 - 3 = -1.
        return (result != 0) ? result : (seqsA.length - seqsB.length);
    }
}
