// Stand-in for xUtils 2 DbUtils (com.lidroid.xutils, not served): keeps entities in SQLite ("xUtils.db"),
// a table per entity class, a column per declared non-static field (read and written by reflection),
// the "id" field as primary key.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(new SQLiteOpenHelper(context, "xUtils.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase());
    }

    /** 插入, 如 xUtils: 同 id 的行已在时抛出 DbException */
    public void save(Object entity) throws DbException {
        try {
            List<Field> fields = columns(entity.getClass());
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                names.append(i == 0 ? "" : ",").append(fields.get(i).getName());
                marks.append(i == 0 ? "?" : ",?");
                values[i] = fields.get(i).get(entity);
            }
            db.execSQL("INSERT INTO " + table(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")", values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        WhereBuilder where = selector.getWhereBuilder();
        List<T> list = new ArrayList<T>();
        try {
            // If the table is missing, this creates it through table() and returns an empty list,
            // unlike xUtils, which returns null for a missing table.
            Cursor cursor = db.rawQuery("SELECT * FROM " + table(type) + (where == null ? "" : " WHERE " + where),
                    where == null ? null : where.getArgs());
            try {
                while (cursor.moveToNext()) {
                    Object entity = type.getDeclaredConstructor().newInstance();
                    for (Field field : columns(type)) {
                        int i = cursor.getColumnIndex(field.getName());
                        Class<?> t = field.getType();
                        if (t == String.class) {
                            field.set(entity, cursor.getString(i));
                        } else if (t == boolean.class) {
                            field.setBoolean(entity, cursor.getInt(i) != 0);
                        } else if (t == long.class) {
                            field.setLong(entity, cursor.getLong(i));
                        } else {
                            // Any field not String, boolean or long is set from getInt, unlike
                            // xUtils, which converts each supported type on its own.
                            field.setInt(entity, cursor.getInt(i));
                        }
                    }
                    list.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            // A null whereBuilder makes getArgs throw, reported as DbException, unlike xUtils,
            // which then deletes every row.
            db.execSQL("DELETE FROM " + table(entityType) + " WHERE " + whereBuilder, whereBuilder.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            db.execSQL("DELETE FROM " + table(entityType));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** 表名; 表不存在时按字段建表 */
    private String table(Class<?> type) {
        String table = type.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (Field field : columns(type)) {
            sql.append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER")
                    .append(field.getName().equals("id") ? " PRIMARY KEY," : ",");
        }
        sql.setCharAt(sql.length() - 1, ')');
        db.execSQL(sql.toString());
        return table;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
