/*
 * Maps Version objects to rows of the VERSION table and back for greenDAO. Column order is fixed
 * by the ordinals in Properties and by the CREATE TABLE statement, and every bind and read method
 * relies on that same order: id, appKey, path, versionName, buildNumber, md5, updateTime. Null
 * fields are left unbound and so stored as SQL NULL, and NULL columns read back as null fields.
 * After an insert the generated row id is written into the entity, which is how hasKey tells a
 * stored entity from a new one.
 */
package com.renterio.freego.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.renterio.freego.greendao.dao.Version;

/** 
 * DAO for table "VERSION".
*/
public class VersionDao extends AbstractDao<Version, Long> {

    public static final String TABLENAME = "VERSION";

    /**
     * Properties of entity Version.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, matching the cursor offset used in
         * readEntity; true marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppKey = new Property(1, String.class, "appKey", false, "APP_KEY");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property VersionName = new Property(3, String.class, "versionName", false, "VERSION_NAME");
        public final static Property BuildNumber = new Property(4, String.class, "buildNumber", false, "BUILD_NUMBER");
        public final static Property Md5 = new Property(5, String.class, "md5", false, "MD5");
        public final static Property UpdateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
    }


    public VersionDao(DaoConfig config) {
        super(config);
    }
    
    public VersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "VERSION" (...),
        // which does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_KEY\" TEXT," + // 1: appKey
                "\"PATH\" TEXT," + // 2: path
                "\"VERSION_NAME\" TEXT," + // 3: versionName
                "\"BUILD_NUMBER\" TEXT," + // 4: buildNumber
                "\"MD5\" TEXT," + // 5: md5
                "\"UPDATE_TIME\" INTEGER);"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Version entity) {
        // Statements are reused between entities, so old values must be cleared; otherwise a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters count from 1 while Properties ordinals count from 0, so ordinal
            // n binds at n + 1; a null id leaves _id to AUTOINCREMENT.
            stmt.bindLong(1, id);
        }
 
        String appKey = entity.getAppKey();
        if (appKey != null) {
            stmt.bindString(2, appKey);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(4, versionName);
        }
 
        String buildNumber = entity.getBuildNumber();
        if (buildNumber != null) {
            stmt.bindString(5, buildNumber);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(6, md5);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Version entity) {
        // Same binding as the DatabaseStatement overload above, for callers holding a raw
        // SQLiteStatement; both must change together if a column is added.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appKey = entity.getAppKey();
        if (appKey != null) {
            stmt.bindString(2, appKey);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(4, versionName);
        }
 
        String buildNumber = entity.getBuildNumber();
        if (buildNumber != null) {
            stmt.bindString(5, buildNumber);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(6, md5);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block in the cursor, which starts at offset
        // when the query joins other columns in front.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Version readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; offset + 6 is updateTime, read as a long.
        Version entity = new Version( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // versionName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // buildNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // md5
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Version entity, int offset) {
        // Refills an existing object in place, overwriting every field, including setting to null
        // the ones whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersionName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBuildNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMd5(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Version entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a second insert or an update
        // targets the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Version entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Version entity) {
        // An id is set only by the caller or after an insert, so a null id marks an entity not yet
        // stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
