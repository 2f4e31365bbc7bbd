// Stand-in for ActiveAndroid (not served): a small working ORM over android.database.sqlite.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;
    private static Context sContext;

    private ActiveAndroid() {
    }

    /**
     * Opens the database and creates the tables of the configured model classes. Calling it again
     * with another context (a new application instance) reopens the database for that context.
     */
    public static synchronized void initialize(Configuration configuration) {
        Context context = configuration.getContext();
        if (sHelper != null) {
            if (sContext == context) {
                TableInfo.createTables(sHelper.getWritableDatabase(), configuration.getModelClasses());
                return;
            }
            sHelper.close();
            TableInfo.forgetTables();
        }
        sContext = context;
        sHelper = new SQLiteOpenHelper(context, Configuration.DATABASE_NAME, null, Configuration.DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        TableInfo.createTables(sHelper.getWritableDatabase(), configuration.getModelClasses());
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /** The open database; used by {@link Model} and the query classes. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize() has not been called");
        }
        return sHelper.getWritableDatabase();
    }
}
