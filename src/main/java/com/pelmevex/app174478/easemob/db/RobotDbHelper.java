/*
 * Opens a per-user SQLite database named from the SDK's current user name plus "_demo.db", shared
 * through a lazily created static instance. onCreate builds all four tables at version 4, and
 * onUpgrade adds what each older version lacks, so both paths end with the same tables. closeDb
 * closes the database and clears the instance, so the next getInstance builds a new helper and
 * reads the user name again.
 */
package com.pelmevex.app174478.easemob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmevex.app174478.easemob.applib.controller.SdkHelper;

public class RobotDbHelper extends SQLiteOpenHelper{

    private static RobotDbHelper instance;
    
    private static final int DATABASE_VERSION = 4;
    
    private RobotDbHelper(Context context) {
		super(context, getDbName(), null, DATABASE_VERSION);
	}

	/**
	 * Keeps the application context, so the helper does not hold on to the caller's context.
	 */
	public static RobotDbHelper getInstance(Context ctx){
		if(instance == null){
			instance = new RobotDbHelper(ctx.getApplicationContext());
		}
	
		return instance;
	} 
    
    private static String getDbName(){
    	return SdkHelper.getInstance().getUserName()+"_demo.db";
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);");
		db.execSQL("CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ");
		db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
		db.execSQL("CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps add up: a version-1 database gets the avatar column, then the pref table, then
		// the robots table.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT ;");
		}
		if (oldVersion < 3) {
			db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
		}
		if (oldVersion < 4) {
			//用来存储robot用户信息
			db.execSQL("CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT);");
		}
	}

    public void closeDb() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }
}
