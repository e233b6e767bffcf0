/*
 * Wraps one LiteOrm instance opened on the named database file; save and findAll delegate to it,
 * and getLiteOrm exposes it for other queries.
 */
package com.norrolio.arad.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

import java.util.List;

/**
 * 数据库，基于 LiteOrm
 */
public class Database {

    private final LiteOrm liteOrm;

    public Database(Context context, String name) {
        liteOrm = LiteOrm.newSingleInstance(context, name);
    }

    public long save(Object entity) {
        return liteOrm.save(entity);
    }

    public <T> List<T> findAll(Class<T> cls) {
        return liteOrm.query(cls);
    }

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }
}
