// Stand-in for ActiveAndroid (not served): UPDATE query builder.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> table) {
        this.type = table;
    }

    /** The SET part (SQL with ? placeholders), e.g. {@code set("phone = ?", phone)}. */
    public Set set(String set, Object... args) {
        return new Set(type, set, args);
    }
}
