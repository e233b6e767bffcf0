/*
 * Lazily builds one shared greenDAO DevOpenHelper over the "freego_db" database and hands out its
 * readable or writable SQLiteDatabase.
 */
package com.renterio.freego.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one open helper of the update database, versions of the JS bundle.
 */
public class DBManager {
    private final static String dbName = "freego_db";
    private static DBManager mInstance;
    private DaoMaster.DevOpenHelper openHelper;

    private DBManager(Context context) {
        openHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), dbName, null);
    }

    /**
     * Only the first call's context is used, reduced to its application context; contexts passed
     * later are ignored.
     */
    public static DBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    public SQLiteDatabase getReadableDatabase() {
        // The helper opens the file on first use, creating or upgrading the schema then.
        return openHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }
}
