// Stand-in for LiteOrm (com.litesuits.orm, not served by any registry): real storage in SQLite, one
// table per class, one column per field (numbers, booleans, strings); the field "id" or "_id" is
// the key (an integer key of 0 is assigned by SQLite), and save replaces the row with the same key.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LiteOrm {

    private final SQLiteDatabase db;

    private LiteOrm(Context context, String name) {
        db = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context.getApplicationContext(), name);
    }

    public synchronized long save(Object entity) {
        String table = table(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (v == null || isKey(f) && v instanceof Number && ((Number) v).longValue() == 0) {
                    continue;
                }
                if (v instanceof Boolean) {
                    v = (Boolean) v ? 1 : 0;
                }
                values.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // The row id that SQLite assigns is only returned here; LiteOrm also writes an
        // auto-increment key back into the saved entity.
        return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized <T> ArrayList<T> query(Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        try (Cursor c = db.query(table(cls), null, null, null, null, null, null)) {
            List<Field> fields = fields(cls);
            while (c.moveToNext()) {
                T entity = cls.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(entity, read(c, i, f.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public synchronized <T> int deleteAll(Class<T> cls) {
        return db.delete(table(cls), null, null);
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        return c.getString(i);
    }

    private static String sqlType(Class<?> t) {
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return t == String.class ? "TEXT" : "INTEGER";
    }

    private static boolean isKey(Field f) {
        return f.getName().equals("id") || f.getName().equals("_id");
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && (t.isPrimitive() && t != char.class || Number.class.isAssignableFrom(t)
                        || t == Boolean.class || t == String.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private String table(Class<?> cls) {
        String name = cls.getName().replace('.', '_').replace('$', '_');
        // Only a missing table is created here. LiteOrm also adds a column for a field that an
        // existing table lacks, while this stub leaves the old table as it is, so an insert with
        // that field returns -1.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        String sep = "";
        for (Field f : fields(cls)) {
            sql.append(sep).append(f.getName()).append(' ').append(sqlType(f.getType()));
            if (isKey(f)) {
                sql.append(" PRIMARY KEY");
            }
            sep = ", ";
        }
        db.execSQL(sql.append(')').toString());
        return name;
    }
}
