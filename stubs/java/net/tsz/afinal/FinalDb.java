/*
 * Stand-in for the afinal library's FinalDb (not served by Maven Central): a small working
 * replacement over SQLiteDatabase with only the members this project calls. Each entity class is
 * one table named after the class; its non-static fields are the columns, and an int field "id"
 * is the primary key.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Every public call first creates the entity's table if absent, then maps fields by reflection:
 * each field value is stored as its toString text with the id left to SQLite, save writes the new
 * row id back into the id field, update matches rows on that id, and reads fill int, long, double,
 * boolean and String fields by type.
 */
public class FinalDb {
    private static final String DB_NAME = "afinal.db";
    private final SQLiteDatabase db;

    private FinalDb(Context context) {
        db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DB_NAME), null);
    }

    public static FinalDb create(Context context) {
        return new FinalDb(context);
    }

    /**
     * isDebug is ignored in this stub, whereas afinal's FinalDb uses it to turn on logging of the
     * SQL it runs.
     */
    public static FinalDb create(Context context, boolean isDebug) {
        return new FinalDb(context);
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id");
    }

    private void checkTable(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (");
        boolean hasId = false;
        for (Field f : columns(clazz)) {
            if (isId(f)) {
                hasId = true;
                sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
            } else {
                sql.append('"').append(f.getName()).append("\",");
            }
        }
        if (!hasId) {
            sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        }
        sql.setLength(sql.length() - 1);
        db.execSQL(sql.append(')').toString());
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (isId(f) || v == null) {
                    continue;
                }
                values.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public void save(Object entity) {
        checkTable(entity.getClass());
        long rowId = db.insert(entity.getClass().getSimpleName(), null, values(entity));
        for (Field f : columns(entity.getClass())) {
            if (isId(f)) {
                try {
                    if (f.getType() == int.class || f.getType() == Integer.class) {
                        f.set(entity, (int) rowId);
                    } else if (f.getType() == long.class || f.getType() == Long.class) {
                        f.set(entity, rowId);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void update(Object entity) {
        checkTable(entity.getClass());
        try {
            for (Field f : columns(entity.getClass())) {
                if (isId(f)) {
                    db.update(entity.getClass().getSimpleName(), values(entity), "id=?",
                            new String[]{String.valueOf(f.get(entity))});
                    return;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteAll(Class<?> clazz) {
        checkTable(clazz);
        db.delete(clazz.getSimpleName(), null, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        checkTable(clazz);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(clazz.getSimpleName(), null, where, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field f : columns(clazz)) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = f.getType();
                    if (type == int.class || type == Integer.class) {
                        f.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        f.set(entity, cursor.getLong(index));
                    } else if (type == double.class || type == Double.class) {
                        f.set(entity, cursor.getDouble(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        f.set(entity, Boolean.parseBoolean(cursor.getString(index)));
                    } else if (type == String.class) {
                        f.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
