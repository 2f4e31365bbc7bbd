// Stand-in for ActiveAndroid (not served): base class of the stored models (row id, save, delete).
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    /** Row id, null until the model has been saved or when it was not loaded from the database. */
    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the model, or updates its row when it already has an id. Returns the row id (-1 when the insert failed). */
    public final Long save() {
        TableInfo info = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = info.toValues(this);
        if (mId != null && db.update(info.getTableName(), values, info.getIdName() + " = ?",
                new String[]{String.valueOf(mId)}) > 0) {
            return mId;
        }
        if (mId != null) {
            values.put(info.getIdName(), mId);
        }
        long id = db.insert(info.getTableName(), null, values);
        if (id == -1) {
            return -1L;
        }
        mId = id;
        return mId;
    }

    /** Deletes the model's row; the object keeps its id. */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.get(getClass());
        ActiveAndroid.getDatabase().delete(info.getTableName(), info.getIdName() + " = ?",
                new String[]{String.valueOf(mId)});
    }

    /** The models of {@code type} whose column {@code foreignKey} refers to this model. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (mId == null || !(obj instanceof Model) || obj.getClass() != getClass()) {
            return false;
        }
        return mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : 31 * getClass().hashCode() + mId.hashCode();
    }
}
