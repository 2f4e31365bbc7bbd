package com.pelmevex.app174478.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.ChatFriendActivity;
import com.pelmevex.app174478.activity.Chat.UnfollowMessageActivity;
import com.pelmevex.app174478.activity.Chat.WalletDetailActivity;
import com.pelmevex.app174478.activity.Chat.adapter.ConversationAdapter;
import com.pelmevex.app174478.activity.My.myforums.ForumMessageActivity;
import com.pelmevex.app174478.activity.My.mypai.PaiMessageActivity;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.fragment.chat.ChatContactsFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Chat tab of MainTabActivity (shown only when logged in). Tab "消息" has the entries to the notices
 * (forum, Pai, make-friends, wallet) and to the chats with people not followed, above the local chat
 * conversations with the users I follow, newest first (the system accounts' conversations, e.g. the wallet's, show
 * as their entry's unread count); tab "通讯录" shows the contacts (ChatContactsFragment). The contacts
 * search bar counts as this tab's popup: Back closes it first.
 */
public class ChatFragment extends BaseFragment {

    private static final int TAB_CONVERSATIONS = 0;
    private static final int TAB_CONTACTS = 1;

    private TabLayout tabLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View contactsContainer;
    private View noticeEntries;
    private TextView walletEntry;
    private LinearLayoutManager layoutManager;
    private ConversationAdapter adapter;
    private List<EMConversation> conversations = new ArrayList<>();
    private ChatContactsFragment contactsFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void init() {
        View root = getContentView();
        ((TextView) root.findViewById(R.id.tv_title)).setText("消息");
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        contactsContainer = root.findViewById(R.id.fl_container);
        noticeEntries = root.findViewById(R.id.ll_notices);
        walletEntry = (TextView) root.findViewById(R.id.tv_notice_wallet);
        openOnClick(root, R.id.tv_notice_forum, ForumMessageActivity.class);
        openOnClick(root, R.id.tv_notice_pai, PaiMessageActivity.class);
        openOnClick(root, R.id.tv_notice_friend, ChatFriendActivity.class);
        openOnClick(root, R.id.tv_notice_wallet, WalletDetailActivity.class);
        openOnClick(root, R.id.tv_notice_unfollow, UnfollowMessageActivity.class);

        adapter = new ConversationAdapter(getActivity(), getActivity());
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshChatList();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        tabLayout.addTab(tabLayout.newTab().setText("消息"));
        tabLayout.addTab(tabLayout.newTab().setText("通讯录"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(TAB_CONVERSATIONS);
        refreshChatList();
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserIcon();
        refreshChatList();
    }

    private void openOnClick(View root, int id, final Class<?> screen) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), screen));
            }
        });
    }

    private void showTab(int position) {
        noticeEntries.setVisibility(position == TAB_CONTACTS ? View.GONE : View.VISIBLE);
        if (position == TAB_CONTACTS) {
            swipeRefreshLayout.setVisibility(View.GONE);
            contactsContainer.setVisibility(View.VISIBLE);
            if (contactsFragment == null) {
                contactsFragment = new ChatContactsFragment();
                getChildFragmentManager().beginTransaction().add(R.id.fl_container, contactsFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            contactsContainer.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the conversations from the chat client (those with a user holding messages, newest
     * first) and the unread count of the wallet's account.
     */
    public void refreshChatList() {
        if (adapter == null) {
            return;
        }
        conversations.clear();
        int walletUnread = 0;
        if (MyApplication.getInstance().isLogin()) {
            Hashtable<String, EMConversation> all = EMChatManager.getInstance().getAllConversations();
            synchronized (all) {
                for (EMConversation conversation : all.values()) {
                    if (conversation.getUserName().equals("qianfan_gold_pocket")) {
                        walletUnread = conversation.getUnreadMsgCount();
                    }
                    // The system accounts (user names that are no uid) are not chats with a user; the
                    // chats with users I don't follow are in the strangers' box.
                    if (conversation.getAllMessages().size() != 0 && conversation.getUserName().matches("\\d+")
                            && followed(conversation.getLastMessage())) {
                        conversations.add(conversation);
                    }
                }
            }
            Collections.sort(conversations, new Comparator<EMConversation>() {
                @Override
                public int compare(EMConversation a, EMConversation b) {
                    long timeA = a.getLastMessage().getMsgTime();
                    long timeB = b.getLastMessage().getMsgTime();
                    return timeA == timeB ? 0 : (timeB > timeA ? 1 : -1);
                }
            });
        }
        adapter.setData(new ArrayList<>(conversations));
        walletEntry.setText(walletUnread > 0 ? "钱包消息(" + walletUnread + ")" : "钱包消息");
    }

    /**
     * Read as the strangers' box (UnfollowMessageActivity) reads it: the last message's follow flag,
     * mefollowed when I sent it, else followed; a message without it counts as followed.
     */
    private static boolean followed(EMMessage last) {
        boolean mine = (MyApplication.getInstance().getUid() + "").equals(last.getFrom());
        return last.getIntAttribute(mine ? "mefollowed" : "followed", 1) != 0;
    }

    /**
     * Re-tap of the chat tab: the shown list goes back to its top (the contacts also reload).
     */
    public void scrollToTop() {
        if (tabLayout == null) {
            return;
        }
        if (tabLayout.getSelectedTabPosition() == TAB_CONTACTS) {
            if (contactsFragment != null && contactsFragment.getView() != null) {
                contactsFragment.scrollToTopAndRefresh();
            }
        } else if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public boolean hasPopupShowing() {
        return contactsFragment != null && contactsFragment.getView() != null
                && !contactsFragment.isHidden() && contactsContainer.getVisibility() == View.VISIBLE
                && contactsFragment.isSearchVisible();
    }

    public void dismissPopup() {
        if (contactsFragment != null && contactsFragment.getView() != null) {
            contactsFragment.hideSearch();
        }
    }
}
