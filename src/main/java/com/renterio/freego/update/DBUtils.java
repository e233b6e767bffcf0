/*
 * Static helpers that store and look up Version rows through greenDAO. Every call builds a fresh
 * DaoMaster and session over the database from DBManager, using the base context of the
 * ApplicationProxy application, so no session or DAO is shared between calls. Writes go through
 * the writable database and queries through the readable one.
 */
package com.renterio.freego.update;

import android.content.Context;
import android.util.Log;

import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.greendao.DBManager;
import com.renterio.freego.greendao.DaoMaster;
import com.renterio.freego.greendao.DaoSession;
import com.renterio.freego.greendao.VersionDao;
import com.renterio.freego.greendao.dao.Version;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBUtils {
    private static final String TAG = Constants.TAG + "DBUtils";

    /**
     * Returns the row id that greenDAO assigns to the inserted record.
     */
    public static long insertVersion(Version version) {
        Context context = ApplicationProxy.getApplication().getBaseContext();
        DaoMaster daoMaster = new DaoMaster(DBManager.getInstance(context).getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionDao versionDao = daoSession.getVersionDao();
        return versionDao.insert(version);
    }

    public static void deleteVersion(Version version) {
        Context context = ApplicationProxy.getApplication().getBaseContext();
        DaoMaster daoMaster = new DaoMaster(DBManager.getInstance(context).getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionDao versionDao = daoSession.getVersionDao();
        versionDao.delete(version);
    }

    /**
     * Returns all versions stored for one app key, sorted ascending by version name; a key with no
     * rows gives an empty list.
     */
    public static List<Version> queryVersionList(String appkey) {
        Context context = ApplicationProxy.getApplication().getBaseContext();
        DaoMaster daoMaster = new DaoMaster(DBManager.getInstance(context).getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionDao versionDao = daoSession.getVersionDao();
        QueryBuilder<Version> qb = versionDao.queryBuilder();
        qb.where(VersionDao.Properties.AppKey.eq(appkey))
                .orderAsc(VersionDao.Properties.VersionName);
        return qb.list();
    }

    /**
     * Looks up a single version. It returns null when nothing matches, and also when several rows
     * share the same key and name, logging an error in that case.
     */
    public static Version queryVersion(String appkey, String versionName) {
        Version version = null;
        Context context = ApplicationProxy.getApplication().getBaseContext();
        DaoMaster daoMaster = new DaoMaster(DBManager.getInstance(context).getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionDao versionDao = daoSession.getVersionDao();
        QueryBuilder<Version> qb = versionDao.queryBuilder();
        // greenDAO joins the two conditions with AND, so a row must match both the key and the
        // name.
        qb.where(VersionDao.Properties.AppKey.eq(appkey),
                VersionDao.Properties.VersionName.eq(versionName))
                .orderAsc(VersionDao.Properties.VersionName);
        List<Version> vList = qb.list();

        // For example, two rows for app key freego with the same name log the count 2 and leave
        // version null.
        if (vList != null && vList.size() > 1) {
            Log.e(TAG, "Get appKey:" + appkey + ", versionName:" + versionName
                    + " Exception:(query size is not unique:" + vList.size() + ")");
        } else if (vList != null && !vList.isEmpty()) {
            version = vList.get(0);
        }

        return version;
    }

    /**
     * Debug helper that logs every stored version of the freego app key, one line per row.
     */
    public static void testPrintAllVersion() {
        List<Version> vs = queryVersionList("freego");
        for (Version vn : vs) {
            Log.d(TAG, "< id:" + vn.getId()
                    + ",appkey:" + vn.getAppKey()
                    + ",version:" + vn.getVersionName()
                    + ",buildNumber:" + vn.getBuildNumber()
                    + ",path:" + vn.getPath()
                    + ",md5:" + vn.getMd5()
                    + ",updateTime:" + vn.getUpdateTime()
                    + " >");
        }
    }

}
