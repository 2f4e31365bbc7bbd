/*
 * Configures the chat SDK model: chat is always enabled, debug mode is read from a string
 * resource, and robot users and database closing go through the shared RobotDao.
 */
package com.pelmevex.app174478.easemob;

import android.content.Context;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.easemob.applib.model.DefaultHXSDKModel;
import com.pelmevex.app174478.easemob.db.RobotDao;
import com.pelmevex.app174478.easemob.db.RobotManager;
import com.pelmevex.app174478.easemob.domain.RobotUser;
import com.pelmevex.app174478.util.ResourceUtil;

import java.util.Map;

public class DemoHelper extends DefaultHXSDKModel {

    public DemoHelper(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean isChatEnabled() {
        return true;
    }

    /**
     * 判断是否是debug模式，根据资源文件中的字符串来判断
     */
    @Override
    public boolean isDebugMode() {

        return ResourceUtil.getBoolean(R.string.debug);
    }

    /**
     * 获取机器人用户信息
     */
    public Map<String, RobotUser> getRobotUsers() {
        // Constructing RobotManager first binds RobotDao to this context's database; the result is
        // null when the robots table has no rows.
        return new RobotManager(context).getRobots();
    }

    public void closeDb() {
        RobotDao.getInstance().closeDb();
    }

    /**
     * 获取app包名
     */
    @Override
    public String getAppPackageName() {
        return context.getPackageName();
    }
}
