/*
 * Reads robot users and '$'-joined preference lists from the per-user SQLite database that
 * RobotDbHelper opens. One shared instance is created eagerly, but init must run with a context
 * before any query, because dbHelper starts null; RobotManager's constructor does this. The query
 * and close methods are synchronized on that instance, so they never run at the same time.
 */
package com.pelmevex.app174478.easemob.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelmevex.app174478.easemob.domain.RobotUser;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机器人表
 *
 */
public class RobotDao {

	public static final String TABLE_NAME = "robots";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	private RobotDbHelper dbHelper;
	private static RobotDao instance = new RobotDao();
	
	/**
	 * Called on every RobotManager construction; RobotDbHelper.getInstance hands back the existing
	 * helper while one is open.
	 */
	void init(Context context){
		dbHelper = RobotDbHelper.getInstance(context);
	}
	
	public static synchronized RobotDao getInstance(){
		return instance;
	}
	
	public List<String> getDisabledGroups(){
		return queryPref("disabled_groups");
	}
	
	public List<String> getDisabledIds(){
		return queryPref("disabled_ids");
	}
	
	/**
	 * Reads the key column of the first pref row. It returns null when there is no row or the
	 * value is empty; otherwise it returns the parts split on '$', so "a$b" gives [a, b].
	 */
	private synchronized List<String> queryPref(String key){
		String Allvalues = null;
		List<String> values = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select "+key+" from pref", null);
		if(!cursor.moveToFirst()){
			cursor.close();
		}else{
			Allvalues = cursor.getString(0);
			if(Allvalues == null || Allvalues.equals("")){
				cursor.close();
				return null;
			}
			cursor.close();
			// 值以'$'分隔
			String[] split = Allvalues.split("\\$");
			if(split != null && split.length > 0){
				values = new ArrayList<String>();
				for(String s : split){
					values.add(s);
				}
			}
		}
		return values;
	}
	
	public synchronized void closeDb() {
		if (dbHelper != null) {
			dbHelper.closeDb();
		}
	}
	
	public synchronized Map<String,RobotUser> getRobots() {
		Map<String,RobotUser> robotList = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db.isOpen()){
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			// The map is created only when rows exist, so an empty table yields null rather than
			// an empty map.
			if(cursor.getCount() > 0 ){
				robotList = new HashMap<String, RobotUser>();
			}
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
				String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
				String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR));
				RobotUser robotUser = new RobotUser();
				robotUser.setUsername(username);
				robotUser.setNick(nick);
				robotUser.setAvatar(avatar);
				
				// The header is the index letter, taken from the nick or from the username when
				// the nick is empty. A leading digit gives "#"; otherwise it is the first pinyin
				// letter in upper case, with "#" for anything outside a-z.
				String headerName = null;
				if (!TextUtils.isEmpty(robotUser.getNick())) {
					headerName = robotUser.getNick();
				} else {
					headerName = robotUser.getUsername();
				}
				if (Character.isDigit(headerName.charAt(0))) {
					robotUser.setHeader("#");
				} else {
					robotUser.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
							.toUpperCase());
					char header = robotUser.getHeader().toLowerCase().charAt(0);
					if (header < 'a' || header > 'z') {
						robotUser.setHeader("#");
					}
				}
				
				robotList.put(username, robotUser);
			}
			cursor.close();
			
		}
		return robotList;
	}

}
