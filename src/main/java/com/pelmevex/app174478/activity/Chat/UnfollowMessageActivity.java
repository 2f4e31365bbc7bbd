/*
 * Shows the chat conversations whose last message marks the peer as not followed, newest first,
 * and lets the user delete them all. initData sets up the layout, wires the listeners, fills the
 * conversations field through loadConversationList and then passes that same list to the adapter
 * in initRecyclerView. Loading and clearing both work through EMChatManager, and each posts an
 * ExtraItem on the application bus. The clear dialog is only created in initRecyclerView, so the
 * clear listener relies on initData having run to the end.
 */
package com.pelmevex.app174478.activity.Chat;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.adapter.ConversationAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.dialog.ClearMessageDialog;
import com.pelmevex.app174478.event.upload.ExtraItem;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;

public class UnfollowMessageActivity extends BaseActivity {


    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_clear_msg)
    RelativeLayout rl_clear_msg;

    ConversationAdapter adapter;
    /**
     * Filled only by loadConversationList and passed to the adapter by setData; clearAllMessages
     * walks this list to find what to delete.
     */
    List<EMConversation> conversations =new ArrayList<EMConversation>();
    /**
     * Stays null until initRecyclerView runs.
     */
    ClearMessageDialog dialog;


    @Override
    protected void initData(Bundle savedInstanceState) {

        setContentView(R.layout.activity_unfollow_message);
        ButterKnife.bind(this);

        setSlidrCanBack();

        setSupportActionBar(toolbar);
        // Removes the toolbar's default start and end insets so its custom content can reach both
        // edges.
        toolbar.setContentInsetsAbsolute(0,0);


        adapter=new ConversationAdapter(this,this);
        // The loading view stays up until initRecyclerView dismisses it, once the list has been
        // built.
        loadingView.showLoading(false);

        initListeners();
        // loadConversationList must run before initRecyclerView, which hands the conversations
        // list to the adapter and shows the empty view when that list has no entries.
        loadConversationList();
        // The conversations listed here were marked read: the main screen's badge counts again.
        MyApplication.getBus().post(new ExtraItem());
        initRecyclerView();
    }

    /*
       * init recyclerView
       * */
    private void initRecyclerView() {
        dialog=new ClearMessageDialog(context);
        // 设置RecyclerView 布局  参数1. 上下文   参数2. 方向 是垂直还是水平  参数3.翻转
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // 设置item 增加 与移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //禁止嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setData(conversations);

        loadingView.dismissLoading();
        // No conversation had a followed value of 0, so the empty view replaces the list.
        if(conversations.size()==0){
            loadingView.showEmpty(context.getString(R.string.chat_unfollow_empty_msg),false);
        }
    }

    private void initListeners() {
        //返回
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //清除消息
        rl_clear_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除会话
                dialog.show();
                // The button's listener is set again on every show; each call replaces the
                // previous listener instead of adding one.
                dialog.getClearButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion walks the conversations list, so it runs before the adapter is
                        // cleared and the empty view is shown.
                        clearAllMessages();
                        dialog.dismiss();
                        adapter.clearData();
                        loadingView.showEmpty(context.getString(R.string.chat_unfollow_empty_msg),false);
                    }
                });
            }
        });

    }

    /**
     * 清空所有未关注会话
     */
    private void clearAllMessages() {
        // Every entry came from loadConversationList, which skips conversations with no messages,
        // so getLastMessage has a message to return here.
        for (ListIterator<EMConversation> it = conversations.listIterator(); it.hasNext(); ){
            EMConversation conversation=it.next();
            EMMessage message=conversation.getLastMessage();

            // The peer is the sender unless the current user sent the last message; for uid 42,
            // from "42" takes getUserName(), while from "77" keeps "77".
            String name=message.getFrom();
            if(name.equals(MyApplication.getInstance().getUid()+"")){
                name=message.getUserName();
            }

            LogUtil.log("clearMsg","MyUid: "+MyApplication.getInstance().getUid()+"; from: "+name+
                    "; username: "+message.getStringAttribute("from","")+
                    "; to: "+message.getStringAttribute("to",""));

            // Removes the conversation from the chat manager under the peer's name; the local list
            // is not changed here.
            EMChatManager.getInstance().deleteConversation(name);
        }
        // The main screen's unread badge counts again without these conversations.
        MyApplication.getBus().post(new ExtraItem());
    }

    /**
     * 根据最后一条消息的时间排序
     *
     */
    protected void loadConversationList() {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // Each pair holds a conversation's last message time as its key, which sortByTime orders
        // by.
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>(); // 按会话中最后一条消息的接收时间排序
        // Locks the map from getAllConversations while its values are walked, so it is not changed
        // during the loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Empty conversations are skipped, since they have no last message to take a time
                // from.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            sortByTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The uid is turned into a string so it can be compared with the message's from field.
        String currMineID=MyApplication.getInstance().getUid()+"";
        for (Pair<Long, EMConversation> pair : sortList) {
            // A missing attribute defaults to 1, which keeps the conversation out of this list.
            int followed=1;
            // If the current user sent the last message, "mefollowed" decides; otherwise
            // "followed" does; with 0 the conversation is listed.
            if(pair.second.getLastMessage().getFrom().equals(currMineID)){
                followed=pair.second.getLastMessage().getIntAttribute("mefollowed",1);
            }else {
                followed=pair.second.getLastMessage().getIntAttribute("followed",1);
            }
            //收集未关注的会话
            if(followed==0){
                LogUtil.log("loadConversationList","isfollowed==0");
                this.conversations.add(pair.second);
               // Each listed conversation is marked read as soon as it is collected.
               pair.second.markAllMessagesAsRead();
            }
        }


    }

    private void sortByTime(List<Pair<Long, EMConversation>> sortList) {
        // Sorts newest first: for times 100 and 200, compare returns 1, so 200 comes before 100;
        // equal times return 0 and keep their order.
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }


    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    public void onBackPressed() {
        // Closes the screen, just as the rl_finish button does.
        finish();
    }

}
