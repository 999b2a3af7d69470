/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: DbUtils, a small ORM over
 * android.database.sqlite. Every declared instance field of an entity and its superclasses is a column
 * named after the field (or its @Column name); the field "id" is the auto-increment key. Tables are made
 * when an entity is first written; a read of a table that was never made finds nothing (null). @Foreign
 * fields store the linked entity's foreign column value and are loaded with the entities that match it;
 * @Finder lists are loaded with the entities whose target column matches this one's value column.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    private static final String ID = "id";

    private final SQLiteDatabase database;
    private final Map<Class<?>, TableInfo> tableInfos = new HashMap<>();
    private final Set<String> existingTables = new HashSet<>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or makes) the database; when its stored version differs from dbVersion, every table is
     * dropped, so the tables are made anew from the entity classes.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion) {
        SQLiteDatabase database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        if (database.getVersion() != dbVersion) {
            List<String> tables = new ArrayList<>();
            try (Cursor cursor = database.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'",
                    null)) {
                while (cursor.moveToNext()) {
                    tables.add(cursor.getString(0));
                }
            }
            for (String table : tables) {
                database.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
            }
            database.setVersion(dbVersion);
        }
        // Each call builds a new DbUtils with its own table caches, whereas xUtils keeps one
        // instance per database name and returns that instance again.
        return new DbUtils(database);
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            insert(entity);
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        for (Object entity : entities) {
            save(entity);
        }
    }

    /**
     * Inserts an entity without an id; replaces the stored row of an entity that has one.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            TableInfo info = tableInfo(entity.getClass());
            if (info.getId(entity) == 0) {
                insert(entity);
            } else {
                createTableIfNotExists(info);
                database.replaceOrThrow(info.name, null, info.values(this, entity, true, null));
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    /**
     * Writes the given columns (all when none are named) of the stored row with the entity's id.
     */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        try {
            TableInfo info = tableInfo(entity.getClass());
            if (!tableExists(info.name)) {
                return;
            }
            Set<String> only = updateColumnNames == null || updateColumnNames.length == 0
                    ? null : new HashSet<>(java.util.Arrays.asList(updateColumnNames));
            database.update(info.name, info.values(this, entity, false, only), "\"" + ID + "\" = ?",
                    new String[]{String.valueOf(info.getId(entity))});
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            TableInfo info = tableInfo(entityType);
            if (!tableExists(info.name)) {
                return;
            }
            if (whereBuilder == null) {
                database.delete(info.name, null, null);
            } else {
                database.delete(info.name, whereBuilder.getClause(), whereBuilder.getArgs());
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        try {
            for (Object entity : entities) {
                TableInfo info = tableInfo(entity.getClass());
                if (tableExists(info.name)) {
                    database.delete(info.name, "\"" + ID + "\" = ?",
                            new String[]{String.valueOf(info.getId(entity))});
                }
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /**
     * The matching entities in the selector's order; null when the table was never made.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        try {
            TableInfo info = tableInfo(selector.getEntityType());
            if (!tableExists(info.name)) {
                return null;
            }
            StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(info.name).append('"');
            String[] args = null;
            if (selector.getWhere() != null) {
                sql.append(" WHERE ").append(selector.getWhere().getClause());
                args = selector.getWhere().getArgs();
            }
            if (selector.getOrderBy() != null) {
                sql.append(" ORDER BY ").append(selector.getOrderBy());
            }
            List<T> result = new ArrayList<>();
            List<Map<ColumnInfo, String>> foreignKeys = new ArrayList<>();
            try (Cursor cursor = database.rawQuery(sql.toString(), args)) {
                while (cursor.moveToNext()) {
                    Map<ColumnInfo, String> keys = new HashMap<>();
                    result.add((T) info.read(cursor, keys));
                    foreignKeys.add(keys);
                }
            }
            for (int i = 0; i < result.size(); i++) {
                loadLinks(info, result.get(i), foreignKeys.get(i));
            }
            return result;
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> all = findAll(selector);
        return all == null || all.isEmpty() ? null : all.get(0);
    }

    private void insert(Object entity) throws ReflectiveOperationException {
        TableInfo info = tableInfo(entity.getClass());
        createTableIfNotExists(info);
        long rowId = database.insertOrThrow(info.name, null, info.values(this, entity, info.getId(entity) != 0, null));
        info.idField.setInt(entity, (int) rowId);
    }

    private void loadLinks(TableInfo info, Object entity, Map<ColumnInfo, String> foreignKeys)
            throws ReflectiveOperationException, DbException {
        for (Map.Entry<ColumnInfo, String> link : foreignKeys.entrySet()) {
            ColumnInfo column = link.getKey();
            Selector selector = Selector.from(column.linkedType).where(column.foreign.foreign(), "=", link.getValue());
            column.field.set(entity, column.isList ? findAll(selector) : findFirst(selector));
        }
        for (Field finder : info.finders) {
            Finder annotation = finder.getAnnotation(Finder.class);
            Object value = info.columnValue(entity, annotation.valueColumn());
            List<?> found = findAll(Selector.from(elementType(finder))
                    .where(annotation.targetColumn(), "=", value));
            finder.set(entity, found == null ? new ArrayList<>() : found);
        }
    }

    private boolean tableExists(String name) {
        if (existingTables.contains(name)) {
            return true;
        }
        try (Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{name})) {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                existingTables.add(name);
                return true;
            }
        }
        return false;
    }

    private void createTableIfNotExists(TableInfo info) {
        if (tableExists(info.name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.name)
                .append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnInfo column : info.columns) {
            sql.append(", \"").append(column.name).append("\" ").append(column.sqlType);
            if (column.defaultValue != null) {
                sql.append(" DEFAULT ").append(android.database.DatabaseUtils.sqlEscapeString(column.defaultValue));
            }
        }
        database.execSQL(sql.append(')').toString());
        existingTables.add(info.name);
    }

    private TableInfo tableInfo(Class<?> type) {
        TableInfo info = tableInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            tableInfos.put(type, info);
        }
        return info;
    }

    private static Class<?> elementType(Field field) {
        return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
    }

    private static final class TableInfo {
        final Class<?> type;
        final String name;
        Field idField;
        final List<ColumnInfo> columns = new ArrayList<>();
        final List<Field> finders = new ArrayList<>();

        TableInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null && !table.name().isEmpty() ? table.name() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    // Only a field named id becomes the key, and it is read and written with
                    // getInt and setInt, so it must be a primitive int; xUtils also accepts an @Id
                    // annotation and long, Integer or Long keys.
                    if (field.getName().equals(ID)) {
                        idField = field;
                    } else if (field.isAnnotationPresent(Finder.class)) {
                        finders.add(field);
                    } else {
                        ColumnInfo column = ColumnInfo.of(field);
                        if (column != null) {
                            columns.add(column);
                        }
                    }
                }
            }
            if (idField == null) {
                throw new IllegalArgumentException(type + " has no id field");
            }
        }

        int getId(Object entity) throws IllegalAccessException {
            return idField.getInt(entity);
        }

        Object columnValue(Object entity, String columnName) throws IllegalAccessException {
            if (columnName.equals(ID)) {
                return getId(entity);
            }
            for (ColumnInfo column : columns) {
                if (column.name.equals(columnName)) {
                    return column.foreign == null ? column.field.get(entity) : null;
                }
            }
            throw new IllegalArgumentException(type + " has no column " + columnName);
        }

        ContentValues values(DbUtils db, Object entity, boolean withId, Set<String> only)
                throws IllegalAccessException {
            ContentValues values = new ContentValues();
            if (withId) {
                values.put(ID, getId(entity));
            }
            for (ColumnInfo column : columns) {
                if (only != null && !only.contains(column.name)) {
                    continue;
                }
                Object value = column.foreign == null ? column.field.get(entity) : db.foreignValue(column, entity);
                if (value == null) {
                    value = column.defaultValue;
                }
                if (value == null) {
                    values.putNull(column.name);
                } else if (value instanceof Boolean) {
                    values.put(column.name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Long || value instanceof Integer || value instanceof Short
                        || value instanceof Byte) {
                    values.put(column.name, ((Number) value).longValue());
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column.name, ((Number) value).doubleValue());
                } else {
                    values.put(column.name, value.toString());
                }
            }
            return values;
        }

        Object read(Cursor cursor, Map<ColumnInfo, String> foreignKeys) throws ReflectiveOperationException {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            idField.setInt(entity, cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
            for (ColumnInfo column : columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                if (column.foreign != null) {
                    foreignKeys.put(column, cursor.getString(index));
                    continue;
                }
                Class<?> t = column.field.getType();
                Object value;
                if (t == String.class) {
                    value = cursor.getString(index);
                } else if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == short.class || t == Short.class) {
                    value = cursor.getShort(index);
                } else {
                    continue;
                }
                column.field.set(entity, value);
            }
            return entity;
        }
    }

    private Object foreignValue(ColumnInfo column, Object entity) throws IllegalAccessException {
        Object linked = column.field.get(entity);
        if (linked instanceof List) {
            List<?> list = (List<?>) linked;
            linked = list.isEmpty() ? null : list.get(0);
        }
        return linked == null ? null : tableInfo(column.linkedType).columnValue(linked, column.foreign.foreign());
    }

    private static final class ColumnInfo {
        Field field;
        String name;
        String sqlType;
        String defaultValue;
        Foreign foreign;
        Class<?> linkedType;
        boolean isList;

        static ColumnInfo of(Field field) {
            ColumnInfo column = new ColumnInfo();
            column.field = field;
            Column annotation = field.getAnnotation(Column.class);
            // The name comes from @Column or from the field itself; for a @Foreign field xUtils
            // takes the column name from Foreign.column(), which this stub never reads.
            column.name = annotation != null && !annotation.column().isEmpty() ? annotation.column() : field.getName();
            if (annotation != null && (!annotation.defaultValue().isEmpty() || field.getType() == String.class)) {
                column.defaultValue = annotation.defaultValue();
            }
            column.foreign = field.getAnnotation(Foreign.class);
            Class<?> t = field.getType();
            if (column.foreign != null) {
                // Only a plain entity field or a List field is handled here; xUtils also accepts
                // ForeignLazyLoader fields, which load the linked entities on demand.
                column.isList = List.class.isAssignableFrom(t);
                column.linkedType = column.isList ? elementType(field) : t;
                column.sqlType = "TEXT";
            } else if (t == String.class) {
                column.sqlType = "TEXT";
            } else if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) {
                column.sqlType = "INTEGER";
            } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                column.sqlType = "REAL";
            } else {
                // A field of any other type, such as java.util.Date or byte[], gets no column and
                // is neither stored nor loaded; xUtils stores such fields through its column
                // converters.
                return null;
            }
            return column;
        }
    }
}
