// Stand-in for ActiveAndroid (not served): SET part of an Update, with where (? arguments) and execute.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String set;
    private final List<Object> setArguments = new ArrayList<Object>();
    private final StringBuilder where = new StringBuilder();
    private final List<Object> whereArguments = new ArrayList<Object>();

    Set(Class<? extends Model> type, String set, Object[] args) {
        this.type = type;
        this.set = set;
        if (args != null) {
            setArguments.addAll(Arrays.asList(args));
        }
    }

    /**
     * Adds a condition (SQL with ? placeholders); several calls are joined with AND. An empty clause adds
     * no condition, and its arguments, which no placeholder takes, are dropped.
     */
    public Set where(String clause, Object... args) {
        if (clause == null || clause.trim().length() == 0) {
            return this;
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (args != null) {
            whereArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    /** Runs the UPDATE; with an empty SET part there is nothing to change and nothing runs. */
    public void execute() {
        if (set == null || set.trim().length() == 0) {
            return;
        }
        TableInfo info = TableInfo.get(type);
        StringBuilder sql = new StringBuilder("UPDATE \"").append(info.getTableName()).append("\" SET ").append(set);
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        List<Object> args = new ArrayList<Object>(setArguments);
        args.addAll(whereArguments);
        TableInfo.execSQL(sql.toString(), args.toArray());
    }
}
