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
import android.content.Intent;

import com.pelmevex.app174478.activity.Chat.ChatFriendActivity;
import com.pelmevex.app174478.activity.Chat.WalletDetailActivity;
import com.pelmevex.app174478.activity.My.myforums.ForumMessageActivity;
import com.pelmevex.app174478.activity.My.privateMessage.MyPrivateMsgActivity;
import com.pelmevex.app174478.activity.My.privateMessage.MyPrivateMsgHistoryActivity;

import backend.Backend;
import backend.Notices;
import backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 5.5, 5.6, 5.8 and 5.9 from the chat tab and the drawer: what other users did shows in the
 * notices (a forum reply, a greeting, a reward), and a private message in the site's private messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Backend.DEFAULT_PORT);
        LoginTest.openClickDebounce();
    }

    @Test
    public void noticesOfWhatOthersDidShowInTheirLists() {
        State.User me = newUser(backend, "secret1");
        State.User other = newUser(backend, "secret2");
        Activity main = loggedIn(me);
        Notices.record(backend.state(), me.uid, other.uid, Notices.Kind.REPLY, Notices.ON_FORUM, 7, "我的帖子", "回复了你：说得好");
        Notices.record(backend.state(), me.uid, other.uid, Notices.Kind.GREET, 0, 0, null, "向你打了招呼");
        Notices.record(backend.state(), me.uid, other.uid, Notices.Kind.REWARD, 0, 0, null, "打赏了你 5 金币");
        main.findViewById(R.id.ll_chat).performClick();
        waitFor("wallet notice", () -> {
            main.findViewById(R.id.ll_chat).performClick();
            return AppDriver.screenText(main).contains("钱包消息(1)");
        });

        Activity forum = open(main, "论坛通知", ForumMessageActivity.class);
        waitFor("forum notice", () -> AppDriver.screenText(forum).contains("回复了你：说得好"));
        Activity friends = open(main, "交友消息", ChatFriendActivity.class);
        waitFor("greeting", () -> AppDriver.screenText(friends).contains("向你打了招呼"));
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
        assertEquals(1, Notices.of(backend.state()).privateMessages(other.uid).size());
    }

    private static Activity open(Activity main, String entry, Class<?> screen) {
        clickText(main, entry);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return AppDriver.start(next);
    }
}
