// Stand-in for ActiveAndroid (not served): table/column mapping of a Model class, read from its annotations.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    private static final String TAG = "ActiveAndroid";
    static final String ID_NAME = "Id";

    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<Class<?>, TableInfo>();
    private static final Set<String> CREATED = Collections.synchronizedSet(new HashSet<String>());

    private final Class<? extends Model> type;
    private final String tableName;
    /** column name -> field, in declaration order */
    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();
    /** lower-case column name -> field */
    private final Map<String, Field> columnsByLowerName = new ConcurrentHashMap<String, Field>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (sqlType(field.getType()) == null) {
                    Log.w(TAG, "Unsupported column type " + field.getType().getName() + " of " + c.getName() + "." + field.getName() + "; not stored");
                    continue;
                }
                String name = column.name().length() > 0 ? column.name() : field.getName();
                if (ID_NAME.equalsIgnoreCase(name)) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(name, field);
                columnsByLowerName.put(name.toLowerCase(Locale.US), field);
            }
        }
    }

    /** Mapping of the given model class; creates its table when it does not exist yet. */
    public static TableInfo get(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        if (!CREATED.contains(info.tableName)) {
            info.createTable(ActiveAndroid.getDatabase());
        }
        return info;
    }

    static void createTables(SQLiteDatabase db, List<Class<? extends Model>> types) {
        for (Class<? extends Model> type : types) {
            TableInfo info = INFOS.get(type);
            if (info == null) {
                info = new TableInfo(type);
                INFOS.put(type, info);
            }
            info.createTable(db);
        }
    }

    static void forgetTables() {
        CREATED.clear();
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return ID_NAME;
    }

    /** Creates the table, or adds the columns an existing table lacks. */
    private synchronized void createTable(SQLiteDatabase db) {
        if (CREATED.contains(tableName)) {
            return;
        }
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                    .append(" (").append(ID_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                sql.append(", ").append(quote(entry.getKey())).append(' ').append(sqlType(entry.getValue().getType()));
            }
            sql.append(')');
            db.execSQL(sql.toString());
        } else {
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                if (!existing.contains(entry.getKey().toLowerCase(Locale.US))) {
                    // Missing columns are added to an existing table here, unlike ActiveAndroid,
                    // which never alters an existing table and relies on the migration scripts
                    // shipped with the app for new columns.
                    db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(entry.getKey()) + " "
                            + sqlType(entry.getValue().getType()));
                }
            }
        }
        CREATED.add(tableName);
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** Column values of a model, for insert/update. */
    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            String name = entry.getKey();
            Object value;
            try {
                value = entry.getValue().get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(name, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Character || value instanceof Enum) {
                values.put(name, value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else if (value instanceof Model) {
                Long id = ((Model) value).getId();
                if (id == null) {
                    values.putNull(name);
                } else {
                    values.put(name, id);
                }
            }
        }
        return values;
    }

    /** Builds a model object from the current cursor row. */
    @SuppressWarnings("unchecked")
    <T extends Model> T load(Cursor cursor) {
        T model;
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = (T) constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + type.getName() + " (a no-argument constructor is needed)", e);
        }
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            String name = cursor.getColumnName(i);
            if (ID_NAME.equalsIgnoreCase(name)) {
                model.setId(cursor.isNull(i) ? null : cursor.getLong(i));
                continue;
            }
            Field field = columnsByLowerName.get(name.toLowerCase(Locale.US));
            if (field == null) {
                continue;
            }
            try {
                setField(model, field, cursor, i);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setField(Model model, Field field, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                field.set(model, null);
            }
            return;
        }
        if (t == String.class) {
            field.set(model, cursor.getString(i));
        } else if (t == int.class || t == Integer.class) {
            field.set(model, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            field.set(model, cursor.getLong(i));
        } else if (t == short.class || t == Short.class) {
            field.set(model, cursor.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            field.set(model, (byte) cursor.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(model, cursor.getLong(i) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(model, cursor.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            field.set(model, cursor.getFloat(i));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(i);
            if (s.length() > 0) {
                field.set(model, s.charAt(0));
            }
        } else if (t.isEnum()) {
            field.set(model, Enum.valueOf((Class<? extends Enum>) t, cursor.getString(i)));
        } else if (t == Date.class) {
            field.set(model, new Date(cursor.getLong(i)));
        } else if (t == byte[].class) {
            field.set(model, cursor.getBlob(i));
        } else if (Model.class.isAssignableFrom(t)) {
            Class<? extends Model> refType = (Class<? extends Model>) t;
            TableInfo ref = get(refType);
            List<Model> found = ref.query("SELECT * FROM " + quote(ref.tableName) + " WHERE " + ID_NAME + " = ?",
                    new Object[]{cursor.getLong(i)});
            field.set(model, found.isEmpty() ? null : found.get(0));
        }
    }

    /** Runs a SELECT and maps each row to a model of this table's class. */
    public <T extends Model> List<T> query(String sql, Object[] args) {
        Cursor cursor = rawQuery(ActiveAndroid.getDatabase(), sql, args);
        List<T> result = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                result.add(this.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Runs a statement that returns no rows. */
    public static void execSQL(String sql, Object[] args) {
        Object[] bindArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            bindArgs[i] = toSqlArgument(args[i]);
        }
        ActiveAndroid.getDatabase().execSQL(sql, bindArgs);
    }

    /** A query whose arguments are bound with their own types (numbers as numbers, null as NULL). */
    private static Cursor rawQuery(SQLiteDatabase db, String sql, Object[] args) {
        final Object[] bindArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            bindArgs[i] = toSqlArgument(args[i]);
        }
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < bindArgs.length; i++) {
                    Object arg = bindArgs[i];
                    if (arg == null) {
                        query.bindNull(i + 1);
                    } else if (arg instanceof Long) {
                        query.bindLong(i + 1, (Long) arg);
                    } else if (arg instanceof Double) {
                        query.bindDouble(i + 1, (Double) arg);
                    } else if (arg instanceof byte[]) {
                        query.bindBlob(i + 1, (byte[]) arg);
                    } else {
                        query.bindString(i + 1, arg.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /** Converts a where/set argument to a value SQLite stores: Long, Double, String, byte[] or null. */
    static Object toSqlArgument(Object arg) {
        if (arg == null || arg instanceof String || arg instanceof byte[]) {
            return arg;
        }
        if (arg instanceof Integer || arg instanceof Long || arg instanceof Short || arg instanceof Byte) {
            return ((Number) arg).longValue();
        }
        if (arg instanceof Double || arg instanceof Float) {
            return ((Number) arg).doubleValue();
        }
        if (arg instanceof Boolean) {
            return ((Boolean) arg) ? 1L : 0L;
        }
        if (arg instanceof Date) {
            return ((Date) arg).getTime();
        }
        if (arg instanceof Enum) {
            return ((Enum<?>) arg).name();
        }
        if (arg instanceof Model) {
            return ((Model) arg).getId();
        }
        return arg.toString();
    }
}
