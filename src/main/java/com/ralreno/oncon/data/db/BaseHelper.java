package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * 各表帮助类的公共部分：取账号的数据库、按数据类的公有字段建表、读写一行。
 * 列名即字段名，String/int/long/boolean/枚举字段各占一列。
 */
abstract class BaseHelper {
    /**
     * One handle per account file, taken from DatabaseMan's cache, so every helper of the same
     * account shares this connection.
     */
    protected final SQLiteDatabase db;

    BaseHelper(String username) {
        this(DatabaseMan.getInstance().getDB(username));
    }

    BaseHelper(SQLiteDatabase db) {
        this.db = db;
    }

    /** int 型的 id 字段即行号 */
    static boolean isRowId(Field f) {
        // An int field named id is filled from the table's own primary key column. An id of any
        // other type stays an ordinary column.
        return f.getName().equals("id") && f.getType() == int.class;
    }

    static boolean isColumn(Field f) {
        int m = f.getModifiers();
        Class<?> t = f.getType();
        // Only public instance fields of these five kinds are stored and filled. Static constants
        // and fields of other types are ignored.
        return Modifier.isPublic(m) && !Modifier.isStatic(m)
                && (t == String.class || t == int.class || t == long.class || t == boolean.class || t.isEnum());
    }

    /** 作为列的字段；列名不分大小写，同名的只取第一个 */
    static ArrayList<Field> columns(Class<?> cls) {
        ArrayList<Field> list = new ArrayList<Field>();
        HashSet<String> names = new HashSet<String>();
        for (Field f : cls.getFields()) {
            // SQLite column names ignore case, so two fields that differ only in case would clash
            // in CREATE TABLE. Locale.ROOT keeps the lowercasing the same in every device locale.
            if (isColumn(f) && !isRowId(f) && names.add(f.getName().toLowerCase(Locale.ROOT))) {
                list.add(f);
            }
        }
        return list;
    }

    /** 以 cls 的字段为列建表，extraCols 为另加的列定义 */
    static void createTable(SQLiteDatabase db, String table, Class<?> cls, String... extraCols) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean rowId = false;
        for (Field f : cls.getFields()) {
            rowId |= isRowId(f);
        }
        // With an int id field the key column is named id, so fill writes the row number into that
        // field. Otherwise the key column is _id, which the ORDER BY _id queries use.
        sb.append(rowId ? "id" : "_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(cls)) {
            // Names are quoted so a field named like an SQL keyword still works. Enums are stored
            // as their name in TEXT; booleans as 0/1 in INTEGER.
            sb.append(", \"").append(f.getName()).append(f.getType() == String.class || f.getType().isEnum() ? "\" TEXT" : "\" INTEGER");
        }
        for (String col : extraCols) {
            sb.append(", ").append(col);
        }
        // IF NOT EXISTS leaves an existing table as it is, so a field added to the class later
        // gets no column in that table.
        db.execSQL(sb.append(')').toString());
    }

    /** 插入一行；列名加引号，字段名可与 SQL 关键字相同 */
    static void insert(SQLiteDatabase db, String table, ContentValues values) {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[values.size()];
        int i = 0;
        for (String key : values.keySet()) {
            cols.append(i == 0 ? "\"" : ", \"").append(key).append('"');
            marks.append(i == 0 ? "?" : ", ?");
            // args follows keySet order, so each value lines up with its column and its ? mark.
            args[i++] = values.get(key);
        }
        db.execSQL("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", args);
    }

    /** 按 where 更新；列名加引号 */
    static void update(SQLiteDatabase db, String table, ContentValues values, String where, String... whereArgs) {
        StringBuilder sets = new StringBuilder();
        // The SET values come first, then the where arguments, matching the order of the ? marks
        // in the statement.
        Object[] args = new Object[values.size() + whereArgs.length];
        int i = 0;
        for (String key : values.keySet()) {
            sets.append(i == 0 ? "\"" : ", \"").append(key).append("\" = ?");
            args[i++] = values.get(key);
        }
        System.arraycopy(whereArgs, 0, args, i, whereArgs.length);
        // A null where updates every row in the table.
        db.execSQL("UPDATE " + table + " SET " + sets + (where == null ? "" : " WHERE " + where), args);
    }

    /**
     * The int id field is not a column, so an inserted row always gets a new key. int and long are
     * widened to long.
     */
    static ContentValues toValues(Object data) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(data.getClass())) {
                Object v = f.get(data);
                if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Enum) {
                    values.put(f.getName(), ((Enum<?>) v).name());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    // A null String or null enum reaches this branch and is stored as NULL.
                    values.put(f.getName(), (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** 把当前行中与字段同名的列填入 data */
    @SuppressWarnings("unchecked")
    static <T> T fill(Cursor c, T data) {
        try {
            for (Field f : data.getClass().getFields()) {
                // This loops over all public fields, not columns(), so an int id is filled from
                // the "id" column too. Fields with no matching column keep their value.
                int i = isColumn(f) ? c.getColumnIndex(f.getName()) : -1;
                if (i < 0) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(data, c.getString(i));
                } else if (t == int.class) {
                    // SQLite NULL reads back as 0 here and in the long and boolean branches, so
                    // false and 0 cannot be told apart from a missing value.
                    f.setInt(data, c.getInt(i));
                } else if (t == long.class) {
                    f.setLong(data, c.getLong(i));
                } else if (t.isEnum()) {
                    // A NULL enum becomes null. A stored name the enum no longer has throws, and
                    // query turns that into an IllegalStateException.
                    f.set(data, c.isNull(i) ? null : Enum.valueOf((Class) t, c.getString(i)));
                } else {
                    f.setBoolean(data, c.getInt(i) != 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    <T> ArrayList<T> query(Class<T> cls, String sql, String... args) {
        ArrayList<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                // The class needs a public no-argument constructor. Every row is read before
                // anything is returned.
                list.add(fill(c, cls.newInstance()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    <T> T queryOne(Class<T> cls, String sql, String... args) {
        ArrayList<T> list = query(cls, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /** 空列表换成 null（调用方以 null 表示“没有”） */
    static <T> ArrayList<T> orNull(ArrayList<T> list) {
        return list.isEmpty() ? null : list;
    }

    /** 第一行第一列，无结果时为 null */
    String queryString(String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            // A NULL value in the first column also gives null, the same as no row.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
