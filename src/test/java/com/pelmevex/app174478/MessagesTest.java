/*
 * Each test starts a fresh local backend, seeds it with users, notices, private messages or chat
 * messages, and logs the app in as the first user. It then clicks through the chat tab, the drawer
 * or the contacts, or delivers a system account's message while the app is in the background. Each
 * screen the app asks for is checked by class and started by hand. The test then polls the
 * screen's text or the backend's state until the expected content appears. The private open helper
 * bundles the click, the check and the start for entries found by their label.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.ChatTest.clickText;
import static com.pelmevex.app174478.ChatTest.loggedIn;
import static com.pelmevex.app174478.LoginTest.newUser;
import static com.pelmevex.app174478.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.pelmevex.app174478.activity.Chat.UnfollowMessageActivity;
import com.pelmevex.app174478.activity.Chat.adapter.ContactsIndexAdapter;
import com.pelmevex.app174478.activity.Forum.HomeHotActivity;

import com.pelmevex.app174478.activity.Chat.ChatFriendActivity;
import com.pelmevex.app174478.activity.Chat.WalletDetailActivity;
import com.pelmevex.app174478.activity.My.myforums.ForumMessageActivity;
import com.pelmevex.app174478.activity.My.privateMessage.MyPrivateMsgActivity;
import com.pelmevex.app174478.activity.My.privateMessage.MyPrivateMsgHistoryActivity;
import com.pelmevex.app174478.activity.adapter.PrivateMsgHistoryAdapter;
import com.pelmevex.app174478.entity.my.RequestPrivateMsgContentEntity;

import backend.Backend;
import backend.ChatArea;
import backend.FriendsArea;
import backend.Notices;
import backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 5.4 to 5.9 from the chat tab and the drawer: what other users did shows in the notices (a forum
 * reply, a greeting, a reward), a private message in the site's private messages, a chat with a user I
 * don't follow in the strangers' box, whom I follow in the contacts; a system account's notification
 * opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * A new server for each test, set up in startBackend; its state() is where the tests seed
     * users and messages and read back what the app did.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Each test binds a new backend to the same default port, so tests can't share data
        // through it.
        backend = Backend.start(Backend.DEFAULT_PORT);
        // Runs before any tap, so the first clicks of a test are not swallowed by the app's click
        // debounce.
        LoginTest.openClickDebounce();
    }

    @Test
    public void noticesOfWhatOthersDidShowInTheirLists() {
        State.User me = newUser(backend, "secret1");
        State.User other = newUser(backend, "secret2");
        Activity main = loggedIn(me);
        // Three notices from the other user to me, one of each kind; only the forum reply carries
        // a target (the forum, thread 7 and its title), the greeting and reward pass 0, 0 and
        // null.
        Notices.record(backend.state(), me.uid, other.uid, Notices.Kind.REPLY, Notices.ON_FORUM, 7, "我的帖子", "回复了你：说得好");
        Notices.record(backend.state(), me.uid, other.uid, Notices.Kind.GREET, 0, 0, null, "向你打了招呼");
        Notices.record(backend.state(), me.uid, other.uid, Notices.Kind.REWARD, 0, 0, null, "打赏了你 5 金币");
        // The first tap opens the chat tab; the poll below taps it again each round, so the tab
        // reloads until the wallet entry's label carries a count of one.
        main.findViewById(R.id.ll_chat).performClick();
        waitFor("wallet notice", () -> {
            main.findViewById(R.id.ll_chat).performClick();
            return AppDriver.screenText(main).contains("钱包消息(1)");
        });

        Activity forum = open(main, "论坛通知", ForumMessageActivity.class);
        waitFor("forum notice", () -> AppDriver.screenText(forum).contains("回复了你：说得好"));
        Activity friends = open(main, "交友消息", ChatFriendActivity.class);
        waitFor("greeting", () -> AppDriver.screenText(friends).contains("向你打了招呼"));
        // The wallet entry is found by its label with the count, the same text the poll above
        // waited for.
        Activity wallet = open(main, "钱包消息(1)", WalletDetailActivity.class);
        waitFor("reward", () -> AppDriver.screenText(wallet).contains("打赏了你 5 金币"));
    }

    @Test
    public void aPrivateMessageShowsInBothUsersHistories() {
        State.User me = newUser(backend, "secret1");
        State.User other = newUser(backend, "secret2");
        Notices.sendPrivate(backend.state(), other.uid, me.uid, "有空聊聊吗");
        Activity main = loggedIn(me);
        main.findViewById(R.id.tv_private_msg).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPrivateMsgActivity.class.getName(), next.getComponent().getClassName());
        Activity dialogs = AppDriver.start(next);
        waitFor("dialog", () -> AppDriver.screenText(dialogs).contains("有空聊聊吗"));
        clickText(dialogs, "有空聊聊吗");
        Intent history = shadowOf(dialogs).getNextStartedActivity();
        assertEquals(MyPrivateMsgHistoryActivity.class.getName(), history.getComponent().getClassName());
        Activity conversation = AppDriver.start(history);
        waitFor("history", () -> AppDriver.screenText(conversation).contains("有空聊聊吗"));
        // The server holds exactly one private message under the sender's uid, so opening both
        // screens sent nothing new.
        assertEquals(1, Notices.of(backend.state()).privateMessages(other.uid).size());

        // A page of older messages goes after the one shown, and is reported as that many new rows there.
        List<RequestPrivateMsgContentEntity.PrivateMsgContentEntity> shown = new ArrayList<>();
        shown.add(new RequestPrivateMsgContentEntity.PrivateMsgContentEntity());
        PrivateMsgHistoryAdapter rows = new PrivateMsgHistoryAdapter(conversation, shown, new Handler());
        // The array is read after the insert: index 0 as the first new row's position, index 1 as
        // the number of rows.
        int[] inserted = FriendsTest.lastInsert(rows);
        // With one row shown, the call passes position 2 (size 1 plus 1); the adapter reports the
        // two rows starting at 1, right after the shown row.
        rows.insertItems(Arrays.asList(new RequestPrivateMsgContentEntity.PrivateMsgContentEntity(),
                new RequestPrivateMsgContentEntity.PrivateMsgContentEntity()), shown.size() + 1);
        assertEquals(1, inserted[0]);
        assertEquals(2, inserted[1]);
    }

    /**
     * 5.7, 5.4 and the chat's follow bar: a message from a user I don't follow goes to the strangers'
     * box (my reply too); his chat offers to follow him, and then the contacts list him with my friend.
     */
    @Test
    public void aStrangersChatIsInTheStrangersBoxUntilIFollowHimFromIt() throws Exception {
        State.User me = newUser(backend, "secret1");
        State.User friend = newUser(backend, "secret2");
        State.User stranger = newUser(backend, "secret3");
        FriendsArea.People people = FriendsArea.people(backend.state());
        // Only the friend is followed, so the stranger's message has no contact behind it.
        people.setFollowing(me.uid, friend.uid, true);
        Activity main = loggedIn(me);
        ChatArea.chats(backend.state()).sendText(friend.uid, me.uid, "老朋友好");
        ChatArea.chats(backend.state()).sendText(stranger.uid, me.uid, "交个朋友吧");
        // Both messages must have reached the chat client (two unread) before the tab is opened,
        // or the tab's check below could pass on an empty list.
        waitFor("both messages", () -> EMChatManager.getInstance().getUnreadMsgsCount() == 2);
        main.findViewById(R.id.ll_chat).performClick();
        AppDriver.idle(300);
        String tab = AppDriver.screenText(main);
        // The chat tab lists the followed friend's chat only; the stranger's stays out of it.
        assertTrue(tab, tab.contains("老朋友好") && !tab.contains("交个朋友吧"));

        Activity box = open(main, "陌生人消息", UnfollowMessageActivity.class);
        waitFor("the stranger's chat", () -> AppDriver.screenText(box).contains("交个朋友吧"));
        assertFalse(AppDriver.screenText(box).contains("老朋友好"));
        clickText(box, "交个朋友吧");
        Activity chat = AppDriver.start(shadowOf(box).getNextStartedActivity());
        waitFor("the follow bar", () -> chat.findViewById(R.id.tv_no_follow).isShown());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("我们认识吗");
        chat.findViewById(R.id.btn_send).performClick();
        // The conversation is keyed by the stranger's uid as a string; waiting for SUCCESS means
        // the reply reached the server before the box is reopened.
        waitFor("my reply sent", () -> EMChatManager.getInstance().getConversation(String.valueOf(stranger.uid))
                .getLastMessage().status() == EMMessage.Status.SUCCESS);
        // A newly started box, so it loads again and must list my reply under the stranger's chat.
        Activity again = open(main, "陌生人消息", UnfollowMessageActivity.class);
        waitFor("my reply in the box", () -> AppDriver.screenText(again).contains("我们认识吗"));

        chat.findViewById(R.id.ll_follow).performClick();
        // Both sides must agree: the server records the follow and the chat swaps its follow bar
        // for the followed label.
        waitFor("followed", () -> people.isFollowing(me.uid, stranger.uid) && chat.findViewById(R.id.tv_followed).isShown());
        clickText(main, "通讯录");
        waitFor("my contacts", () -> main.findViewById(R.id.listview) != null
                && ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount() == 4);
        // The search row and the letter, then whom I follow.
        ListAdapter contacts = ((ListView) main.findViewById(R.id.listview)).getAdapter();
        // Contacts are listed by their server usernames as nicknames, the friend at row 2 before
        // the newly followed stranger at row 3.
        assertEquals(friend.username, ((ContactsIndexAdapter.ContactItem) contacts.getItem(2)).getContact().getNickname());
        assertEquals(stranger.username, ((ContactsIndexAdapter.ContactItem) contacts.getItem(3)).getContact().getNickname());
    }

    /** A contacts search that finds no one says so; once its text is cleared the contacts show again. */
    @Test
    public void aContactSearchWithNoMatchGivesWayToTheContactsOnceCleared() throws Exception {
        State.User me = newUser(backend, "secret1");
        State.User friend = newUser(backend, "secret2");
        FriendsArea.people(backend.state()).setFollowing(me.uid, friend.uid, true);
        Activity main = loggedIn(me);
        main.findViewById(R.id.ll_chat).performClick();
        AppDriver.idle(300);
        clickText(main, "通讯录");
        waitFor("my contacts", () -> main.findViewById(R.id.listview) != null
                && ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount() == 3);

        EditText search = (EditText) main.findViewById(R.id.edit_contacts_name);
        search.setText("无此人");
        // Checked at once, with no wait: the search runs as the text changes.
        assertTrue(AppDriver.screenText(main).contains("没有搜索结果"));
        search.setText("");
        String shown = AppDriver.screenText(main);
        assertFalse(shown, shown.contains("没有搜索结果"));
        assertTrue(shown, shown.contains(friend.username));
    }

    /** With the app in the background, the daily topic account's message notifies; that opens today's hot posts, then the main screen. */
    @Test
    public void theDailyTopicsNotificationOpensTodaysHotPosts() throws Exception {
        State.User me = newUser(backend, "secret1");
        Activity main = loggedIn(me);
        // A process entry for the app's own package and pid with cached importance makes the app
        // look as if it were in the background, so a message raises a notification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                main.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        JSONObject topic = JSON.parseObject("{\"from\":\"qianfan_daily_topic\",\"type\":\"TXT\",\"body\":{\"msg\":\"今日热帖\"}}");
        topic.put("to", String.valueOf(me.uid));
        // The message goes out from the daily topic account, addressed to me by uid.
        ChatArea.chats(backend.state()).deliver(topic);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);

        // The notification's pending intent holds the intent it would send; that intent names the
        // screen the notification opens.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(HomeHotActivity.class.getName(), open.getComponent().getClassName());
        Activity hot = AppDriver.start(open);
        // Opening the screen marks that account's conversation read and removes the notification.
        assertEquals(0, EMChatManager.getInstance().getConversation("qianfan_daily_topic").getUnreadMsgCount());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        hot.onBackPressed();
        // Backing out of the hot posts screen starts the main tab screen rather than just closing.
        assertEquals(MainTabActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps the entry by its text on the main screen; a null or different next started screen fails
     * the test before anything is started.
     */
    private static Activity open(Activity main, String entry, Class<?> screen) {
        clickText(main, entry);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppDriver.start(next);
    }
}
