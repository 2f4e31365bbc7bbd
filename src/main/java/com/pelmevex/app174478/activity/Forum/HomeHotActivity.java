/*
 * Shows the today-hot screen: a toolbar titled from a string resource above a HomeHotFragment
 * loaded into the fl_container view. When the user is logged in, opening the screen marks every
 * message in the "qianfan_daily_topic" chat conversation as read, resets the chat notifier and
 * posts an ExtraItem on the app bus. The "isGoToMain" intent extra is stored in goToMain and later
 * decides whether Back opens MainTabActivity before closing.
 */
package com.pelmevex.app174478.activity.Forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.easemob.applib.helper.EaseHelper;
import com.pelmevex.app174478.fragment.chat.HomeHotFragment;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.event.upload.ExtraItem;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

public class HomeHotActivity extends BaseActivity {
    private boolean goToMain=false;//控制是否跳转到首页
    private Toolbar toolbar;
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my);
        setSlidrCanBack();
        // Everything in this block is best effort: an exception is printed and skipped. If a chat
        // call throws, the intent extra is never read, so goToMain keeps its false default and
        // Back just closes.
        try {
            if (MyApplication.getInstance().isLogin()) {
                EMChatManager.getInstance().getConversationByType("qianfan_daily_topic", EMConversation.EMConversationType.Chat).markAllMessagesAsRead();
                EaseHelper.getInstance().getNotifier().reset();
                MyApplication.getBus().post(new ExtraItem());
            }
            Intent intent=getIntent();
            goToMain=intent.getBooleanExtra("isGoToMain",false);
        }catch (Exception e){
            e.printStackTrace();
        }

        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar, ResourceUtil.getString(R.string.today_hot_name));
        loadRootFragment(R.id.fl_container, HomeHotFragment.newInstance());
    }

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    public void onBackPressed() {
        // Both branches finish this screen. The true branch first starts MainTabActivity with
        // FLAG_ACTIVITY_NEW_TASK, so Back opens the main tabs instead of only closing.
        if (goToMain){
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();//关闭当前页面
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
