/*
 * Drives the real app under Robolectric against the in-process Backend. Each test creates users in
 * the server state, logs one in through the launched app, then works the chat screens and checks
 * both the screen and the messages the chat area recorded as delivered. Started screens are built
 * by AppDriver.start, because a click only records the next intent. Media tests add the
 * MediaDevices shadows and reuse VideoTest's gallery provider and UploadAndDraftTest's view
 * lookups. loggedIn and clickText are package-visible statics.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.LoginTest.logIn;
import static com.pelmevex.app174478.LoginTest.newUser;
import static com.pelmevex.app174478.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.activity.Chat.ChatDetailActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.photo.PhotoActivity;

import backend.Backend;
import backend.ChatArea;
import backend.FriendsArea;
import backend.State;
import backend.UploadArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Jobs 5.1, 5.2 and 5.3 from the start: the chat tab lists the conversations, a received message shows
 * unread until its chat is opened, and text and an image sent there reach the other user through the
 * chat server; a user blocked in the conversation settings can send nothing; then the error paths the
 * chat checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Backend.DEFAULT_PORT);
        // Reopened before any tap so the test's first performClick is not swallowed by a debounce
        // that an earlier click left shut.
        LoginTest.openClickDebounce();
    }

    @Test
    public void aReceivedMessageShowsUnreadThenReadAndTheReplyReachesTheSender() throws Exception {
        State.User me = newUser(backend, "secret1");
        State.User friend = newUser(backend, "secret2");
        FriendsArea.people(backend.state()).setFollowing(me.uid, friend.uid, true);
        Activity main = loggedIn(me);

        // The friend sends through the chat server directly, so the app only takes the receiving
        // side.
        chats().sendText(friend.uid, me.uid, "你好呀");
        View badge = main.findViewById(R.id.unread_msg_number);
        // waitFor lets app time pass until the badge shows, and the badge then reads one unread
        // message.
        waitFor("unread badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", ((android.widget.TextView) badge).getText().toString());

        main.findViewById(R.id.ll_chat).performClick();
        AppDriver.idle(300);
        String rowText = AppDriver.screenText(main);
        // screenText puts each shown text on its own line in layout order. This checks that the
        // row shows the sender's name directly followed by the last message. "\n1\n" is the row's
        // unread count standing alone on a line.
        assertTrue(rowText, rowText.contains(friend.username + "\n你好呀\n"));
        assertTrue(rowText, rowText.contains("\n1\n"));

        clickText(main, "你好呀");
        // Under Robolectric the tap only records this intent. AppDriver.start then builds the chat
        // screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        Activity chat = AppDriver.start(next);
        AppDriver.idle(300);
        assertTrue(AppDriver.screenText(chat).contains("你好呀"));
        // Opening the chat marks the message read: the SDK count drops to zero and the main badge
        // is hidden as INVISIBLE, not GONE.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
        assertEquals(View.INVISIBLE, badge.getVisibility());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("收到，谢谢");
        chat.findViewById(R.id.btn_send).performClick();
        // lastDelivered is read again on each poll because the delivered list grows while the
        // message is sent.
        waitFor("text delivered", () -> lastDelivered().getString("type").equals("TXT")
                && lastDelivered().getJSONObject("body").getString("msg").equals("收到，谢谢"));
        assertEquals(String.valueOf(me.uid), lastDelivered().getString("from"));
        assertEquals(String.valueOf(friend.uid), lastDelivered().getString("to"));

        File picture = picture(chat);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_picture).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), picker.getComponent().getClassName());
        // The picker screen is never run. The path goes into the app's shared selected-image list
        // and a RESULT_OK is handed back, which the chat reads as the user's pick.
        MyApplication.getmSeletedImg().add(picture.getAbsolutePath());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent());
        waitFor("image delivered", () -> lastDelivered().getString("type").equals("IMAGE"));
        String url = lastDelivered().getJSONObject("body").getString("url");
        // The upload key is the last path segment of the message url. An equal byte count with the
        // local PNG shows that the whole file reached the upload store.
        String key = url.substring(url.lastIndexOf('/') + 1);
        assertEquals(picture.length(), UploadArea.store(backend.state()).file(key).bytes().length);

        List<EMMessage> shown = EMChatManager.getInstance().getConversation(String.valueOf(friend.uid)).getAllMessages();
        // The three messages are the received text, the sent text and the sent image.
        assertEquals(3, shown.size());
        waitFor("sent", () -> shown.get(2).status() == EMMessage.Status.SUCCESS);
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        chat.finish();
        // Pausing and resuming the main screen makes it refresh the conversation list, whose last
        // message is now the image's placeholder text.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppDriver.idle(300);
        assertTrue(AppDriver.screenText(main).contains("[图片]"));
    }

    /** 5.2: a location picked on the map (where the phone is) and a voice clip recorded in the chat reach the other user. */
    @Test
    @org.robolectric.annotation.Config(shadows = {MediaDevices.Recorder.class})
    public void aLocationAndAVoiceClipReachTheOtherUser() throws Exception {
        State.User me = newUser(backend, "secret1");
        State.User friend = newUser(backend, "secret2");
        loggedIn(me);
        // Gives the phone a GPS position and makes the geocoder name its city.
        AppDriver.locate(39.9042, 116.4074, "北京市");
        // The map page takes a network fix only (its types 161 and 66).
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        // One second later than the GPS fix set by locate.
        fix.setTime(System.currentTimeMillis() + 1000);
        shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(fix.getProvider(), fix);
        Activity chat = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uid", String.valueOf(friend.uid)).putExtra("nickname", friend.username));
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_location).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        Activity map = AppDriver.start(picker);
        AppDriver.idle(1000);
        map.findViewById(R.id.btn_location_send).performClick();
        // Robolectric does not pass a finished screen's result back, so the map's result code and
        // intent are handed to the chat by hand.
        shadowOf(chat).receiveResult(picker, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        waitFor("location delivered", () -> lastDelivered().getString("type").equals("LOCATION"));
        JSONObject place = lastDelivered().getJSONObject("body");
        // The coordinates arrive unchanged, and the address is the city the geocoder gave for that
        // exact place.
        assertEquals(39.9042, place.getDoubleValue("lat"), 1e-9);
        assertEquals(116.4074, place.getDoubleValue("lng"), 1e-9);
        assertEquals("北京市", place.getString("addr"));

        // Granted before voice mode so pressing the button can start recording.
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // ACTION_DOWN starts the clip and ACTION_UP after 2000 ms of app time ends it, so the
        // delivered length is 2 seconds.
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.idle(2000);
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor("voice delivered", () -> lastDelivered().getString("type").equals("VOICE"));
        assertEquals(2, lastDelivered().getJSONObject("body").getIntValue("length"));
        String url = lastDelivered().getJSONObject("body").getString("url");
        assertTrue(UploadArea.store(backend.state()).file(url.substring(url.lastIndexOf('/') + 1)).bytes().length > 0);
    }

    /** A video picked in the chat's video grid reaches the other user. */
    @Test
    @org.robolectric.annotation.Config(shadows = {MediaDevices.Retriever.class})
    public void aVideoPickedInTheGridReachesTheOtherUser() throws Exception {
        State.User me = newUser(backend, "secret1");
        State.User friend = newUser(backend, "secret2");
        loggedIn(me);
        // A 3000 ms clip, which the grid must show as 00:03 and the message must carry as length
        // 3.
        File clip = MediaDevices.writeClip(new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "walk.mp4"), 640, 360, 3000);
        // The gallery list is static, so it is cleared to list only this clip.
        VideoTest.Gallery.VIDEOS.clear();
        VideoTest.Gallery.VIDEOS.add(clip.getAbsolutePath());
        org.robolectric.Robolectric.setupContentProvider(VideoTest.Gallery.class, "media");
        Activity chat = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uid", String.valueOf(friend.uid)).putExtra("nickname", friend.username));
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_video).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        Activity grid = AppDriver.start(picker);
        GridView cells = UploadAndDraftTest.find(grid.getWindow().getDecorView(), GridView.class);
        // Lays the grid out so its cells exist as children before one is tapped.
        UploadAndDraftTest.layout(cells);
        assertTrue(AppDriver.screenText(grid), AppDriver.screenText(grid).contains("00:03"));
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        // The grid's result is handed to the chat the same way as the map's.
        shadowOf(chat).receiveResult(picker, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        waitFor("video delivered", () -> lastDelivered().getString("type").equals("VIDEO"));
        assertEquals(String.valueOf(friend.uid), lastDelivered().getString("to"));
        assertEquals(3, lastDelivered().getJSONObject("body").getIntValue("length"));
        String url = lastDelivered().getJSONObject("body").getString("url");
        assertEquals(clip.length(), UploadArea.store(backend.state()).file(url.substring(url.lastIndexOf('/') + 1)).bytes().length);
    }

    @Test
    public void theChatTabWhileLoggedOutOpensTheLogin() {
        // No login here, so the chat tab must send the user to the login screen instead.
        Activity main = AppDriver.launch();
        main.findViewById(R.id.ll_chat).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aBlankMessageIsNotSent() {
        State.User me = newUser(backend, "secret1");
        State.User friend = newUser(backend, "secret2");
        loggedIn(me);
        Activity chat = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uid", String.valueOf(friend.uid)).putExtra("nickname", friend.username));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("   ");
        // Text of spaces only is refused with a toast, and nothing enters the conversation.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertTrue(EMChatManager.getInstance().getConversation(String.valueOf(friend.uid)).getAllMessages().isEmpty());
    }

    @Test
    public void aUserBlockedFromTheConversationSettingsCanSendNothing() throws Exception {
        State.User me = newUser(backend, "secret1");
        State.User blocked = newUser(backend, "secret2");
        loggedIn(me);
        Activity chat = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uid", String.valueOf(blocked.uid)).putExtra("nickname", blocked.username));
        chat.findViewById(R.id.btn_more_detail).performClick();
        Activity detail = AppDriver.start(shadowOf(chat).getNextStartedActivity());
        assertEquals(ChatDetailActivity.class, detail.getClass());
        // Blocking from the settings row must reach both the friends area and the chat server's
        // black list, so the wait checks both.
        detail.findViewById(R.id.rel_black).performClick();
        waitFor("black lists", () -> FriendsArea.people(backend.state()).isBlocked(me.uid, blocked.uid)
                && chats().blackList(String.valueOf(me.uid)).contains(String.valueOf(blocked.uid)));
        assertTrue(detail.findViewById(R.id.imv_open).isShown());
        try {
            // The chat server must now refuse the blocked user's message with a Refusal. The test
            // fails if the message gets through.
            chats().sendText(blocked.uid, me.uid, "看我");
            org.junit.Assert.fail("delivered to a user who blocked the sender");
        } catch (ChatArea.Refusal e) {
            assertEquals("对方拒收了你的消息", e.getMessage());
        }
        // Time for any message that did slip through to arrive, so the empty conversation and zero
        // unread count mean something.
        AppDriver.idle(1000);
        assertTrue(EMChatManager.getInstance().getConversation(String.valueOf(blocked.uid)).getAllMessages().isEmpty());
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
        // Back in the chat, the bar of a user I don't follow shows him blocked.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat);
        // Resuming makes the chat redraw its bar, which must show both the blocked mark and the
        // not-followed mark.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(chat);
        waitFor("blocked in the bar", () -> chat.findViewById(R.id.tv_blacked).isShown()
                && chat.findViewById(R.id.tv_no_follow).isShown());
    }

    @Test
    public void aChatLoginElsewhereEndsTheSessionWithTheConflictDialog() throws Exception {
        State.User me = newUser(backend, "secret1");
        Activity main = loggedIn(me);
        // The same chat account logs in from another device id. The app must end its own session,
        // show the conflict dialog and leave the SDK with no current user.
        chats().login(String.valueOf(me.uid), me.chatPassword, "another-phone");
        waitFor("logged out", () -> !MyApplication.getInstance().isLogin());
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.connect_conflict), shadowOf(dialog).getMessage().toString());
        assertEquals(null, EMChatManager.getInstance().getCurrentUser());
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app and logs in from the drawer; returns the main screen once chat is connected. */
    static Activity loggedIn(State.User user) {
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1".equals(user.password) ? "secret1" : user.password);
        // Waits until the SDK's current user is this uid and the app's own chat-login flag is set.
        waitFor("chat login", () -> String.valueOf(user.uid).equals(EMChatManager.getInstance().getCurrentUser())
                && MyApplication.getInstance().isEaseLogin());
        // The app then reads the black list from the chat server on the login's thread.
        AppDriver.idle(1000);
        return main;
    }

    ChatArea.Chats chats() {
        return ChatArea.chats(backend.state());
    }

    JSONObject lastDelivered() {
        List<JSONObject> all = chats().delivered();
        // Returns the newest delivered message. It throws when nothing has been delivered yet.
        return all.get(all.size() - 1);
    }

    /** Taps the shown row (the nearest clickable view) that holds the text. */
    static void clickText(Activity activity, String text) {
        View found = UploadAndDraftTest.withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no shown view with the text " + text, found);
        // Climbs from the text view to its nearest clickable ancestor, such as a list row.
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    static File picture(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "picture.png");
        // A 20 by 10 bitmap of one color, written as PNG. Its file length is the size expected in
        // the upload store.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
