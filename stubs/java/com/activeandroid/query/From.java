// Stand-in for ActiveAndroid (not served): FROM part of a Select/Delete, with where (? arguments) and orderBy.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<Object>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /**
     * Adds a condition (SQL with ? placeholders); several calls are joined with AND. An empty clause adds
     * no condition, and its arguments, which no placeholder takes, are dropped.
     */
    public From where(String clause, Object... args) {
        if (clause == null || clause.trim().length() == 0) {
            return this;
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (args != null) {
            arguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    private String toSql(TableInfo info, String limit) {
        StringBuilder sql = new StringBuilder(delete ? "DELETE FROM " : "SELECT * FROM ")
                .append('"').append(info.getTableName()).append('"');
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (!delete && orderBy != null && orderBy.trim().length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    /** Select: the matching rows as models (empty list when none). Delete: deletes them, returns an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.get(type);
        if (delete) {
            TableInfo.execSQL(toSql(info, null), arguments.toArray());
            return Collections.emptyList();
        }
        return info.query(toSql(info, null), arguments.toArray());
    }

    /** Select: the first matching row, or null. Delete: deletes the matching rows, returns null. */
    public <T extends Model> T executeSingle() {
        TableInfo info = TableInfo.get(type);
        if (delete) {
            TableInfo.execSQL(toSql(info, null), arguments.toArray());
            return null;
        }
        List<T> rows = info.query(toSql(info, "1"), arguments.toArray());
        return rows.isEmpty() ? null : rows.get(0);
    }
}
