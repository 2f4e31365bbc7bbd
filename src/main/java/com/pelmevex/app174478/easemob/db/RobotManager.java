/*
 * Thin front to the shared RobotDao. Constructing it binds RobotDao to the given context's
 * database, which must happen before any getter, and each getter passes straight through.
 */
package com.pelmevex.app174478.easemob.db;

import android.content.Context;

import com.pelmevex.app174478.easemob.domain.RobotUser;

import java.util.List;
import java.util.Map;

/**
 * 机器人
 *
 */
public class RobotManager {

	public RobotManager(Context context){
		RobotDao.getInstance().init(context);
	}
	

	
	public List<String> getDisabledGroups(){
		return RobotDao.getInstance().getDisabledGroups();
	}
	
	public List<String> getDisabledIds(){
		return RobotDao.getInstance().getDisabledIds();
	}

	/**
	 * 获取机器人列表,存在sqlite3数据库的robots表中
	 */
	public Map<String,RobotUser> getRobots() {
		return RobotDao.getInstance().getRobots();
	}
}
