/*
 * Robolectric tests that drive the app's settings screens against a local backend, which is
 * started anew before each test. A typical test launches the app with AppDriver and often creates
 * a user and logs in through the LoginTest helpers. It then reaches the settings screen through
 * openSettings and each entry through open, which starts whatever intent the tap produced.
 * Outcomes are checked on screen (toasts, dialogs, started intents) and in the backend's State,
 * whose user objects change in place when the app's requests succeed. LoginTest.openClickDebounce
 * runs both before and after every test.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.LoginTest.logIn;
import static com.pelmevex.app174478.LoginTest.newUser;
import static com.pelmevex.app174478.LoginTest.type;
import static com.pelmevex.app174478.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.pelmevex.app174478.activity.Forum.ForumPublishActivity;
import com.pelmevex.app174478.activity.SettingActivity;
import com.pelmevex.app174478.activity.Setting.ChangePasswordActivity;
import com.pelmevex.app174478.activity.Setting.FindPasswordActivity;
import com.pelmevex.app174478.easemob.applib.helper.EaseHelper;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;

import com.alibaba.fastjson.JSONObject;

import backend.Backend;
import backend.Notices;
import backend.State;
import backend.UploadArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The settings from the launcher: the drawer's settings entry, then each of its entries to
 * its result, with the backend replacement behind them; then the checks the screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The backend for the running test. Its state() is where the tests create users and read SMS
     * codes, config, notice settings and uploaded threads.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Fixed at DEFAULT_PORT, the same port the update test builds its download address from,
        // so that address is served by this backend.
        backend = Backend.start(Backend.DEFAULT_PORT);
        LoginTest.openClickDebounce();
    }

    @After
    public void leaveClickDebounceOpen() throws Exception {
        // Run again after each test, so whatever runs next also finds the debounce open.
        LoginTest.openClickDebounce();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsInNext() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity form = changePasswordForm(openSettings(main));

        type(form, R.id.et_password_old, "secret1");
        type(form, R.id.et_password_new, "secret2");
        type(form, R.id.et_password_again, "secret2");
        form.findViewById(R.id.btn_next).performClick();
        // A successful change logs the user out. The wait polls until isLogin turns false, because
        // the request answers asynchronously.
        waitFor("changed", () -> !MyApplication.getInstance().isLogin());
        // The dialog shown on success is a TitleDialog. Its OK button sends the user back to
        // MainTabActivity with should_login set to true.
        TitleDialog done = (TitleDialog) ShadowDialog.getLatestDialog();
        done.getOkButton().performClick();
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("should_login", false));

        // The backend updates the State.User object itself, so the stored password can be read
        // straight from the test's own reference.
        assertEquals("secret2", user.password);
        Activity login = LoginTest.openLogin(main);
        type(login, R.id.edit_username, user.username);
        // The old password must now fail with the app's wrong-credentials toast, and only then is
        // the new one tried.
        type(login, R.id.edit_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edit_password, "secret2");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("logged in", () -> MyApplication.getInstance().isLogin());
    }

    @Test
    public void changePasswordChecksTheFormAndTheOldPassword() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity form = changePasswordForm(openSettings(main));

        type(form, R.id.et_password_old, "");
        type(form, R.id.et_password_new, "secret2");
        type(form, R.id.et_password_again, "secret2");
        form.findViewById(R.id.btn_next).performClick();
        // Read at once without waiting: an empty old password is refused inside the click itself,
        // before any request is sent.
        assertEquals("密码输入不能为空", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_password_old, "secret1");
        type(form, R.id.et_password_again, "secret3");
        form.findViewById(R.id.btn_next).performClick();
        // The new and repeated passwords differ ("secret2" against "secret3"), which is also
        // caught locally.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        // A well-formed but wrong old password has to go to the server, so the refusal toast is
        // awaited rather than read at once.
        type(form, R.id.et_password_old, "wrong11");
        type(form, R.id.et_password_again, "secret2");
        form.findViewById(R.id.btn_next).performClick();
        waitFor("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal nothing has changed: the stored password is still secret1, the user
        // stays logged in, and the form stays open for another try.
        assertEquals("secret1", user.password);
        assertTrue(MyApplication.getInstance().isLogin());
        assertFalse(form.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToMyPhone() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        // The find-password screen is reached from a link on the change-password form, not from
        // the settings list.
        Activity form = open(changePasswordForm(openSettings(main)), R.id.ll_find_password);
        assertEquals(FindPasswordActivity.class, form.getClass());
        // No picture code is asked for (the server's image_verify_code is off).
        waitFor("no picture code", () -> !form.findViewById(R.id.ll_pic_code).isShown());

        form.findViewById(R.id.btn_code).performClick();
        // The backend records the code it sent for each phone. Polling until it appears means the
        // request went through, and the code can then be read and typed.
        waitFor("SMS code", () -> backend.state().smsCode(user.phone) != null);
        String code = backend.state().smsCode(user.phone);
        type(form, R.id.et_verify_code, "");
        type(form, R.id.et_password_new, "secret2");
        type(form, R.id.et_password_again, "secret2");
        form.findViewById(R.id.btn_next).performClick();
        // With the code left empty, the form refuses locally before any request is made.
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_verify_code, code);
        type(form, R.id.et_password_again, "secret3");
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());

        // A code that is sure to be wrong: 111111 if the real code happens to be 000000, otherwise
        // 000000. For example, a real code of 482913 leads to 000000 being typed.
        type(form, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        type(form, R.id.et_password_again, "secret2");
        form.findViewById(R.id.btn_next).performClick();
        waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the stored password untouched.
        assertEquals("secret1", user.password);

        type(form, R.id.et_verify_code, code);
        form.findViewById(R.id.btn_next).performClick();
        // As with a change, a successful reset logs the user out.
        waitFor("reset", () -> !MyApplication.getInstance().isLogin());
        assertEquals("secret2", user.password);
        ((TitleDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        // The OK button of the success dialog leads to login again.
        assertTrue(shadowOf(form).getNextStartedActivity().getBooleanExtra("should_login", false));
    }

    @Test
    public void notificationSoundAndVibrationAreKept() {
        // No login is needed here: the notification settings open straight from a fresh launch.
        Activity screen = open(openSettings(AppDriver.launch()), R.id.setting_notification);
        screen.findViewById(R.id.setting_umeng_sound_togglebutton).performClick();
        // Kept for the next start (StartActivity reads them) and for the chat's own notices.
        assertFalse(AppSettings.getInstance().isNotificationSoundEnabled());
        // The same tap is also written to the chat helper's model, which is what its own notices
        // read.
        assertFalse(EaseHelper.getInstance().getModel().isSoundEnabled());
        assertTrue(AppSettings.getInstance().isNotificationVibrateEnabled());

        // Opened again, the switches show what was kept: a tap turns sound back on and vibration off.
        Activity again = open(openSettings(AppDriver.launch()), R.id.setting_notification);
        // The relaunched screen shows sound as off because it reads the stored setting, so one tap
        // turns it back on. Vibration was still on, so its tap turns it off.
        again.findViewById(R.id.setting_umeng_sound_togglebutton).performClick();
        again.findViewById(R.id.setting_umeng_push_sock_togglebutton).performClick();
        assertTrue(AppSettings.getInstance().isNotificationSoundEnabled());
        assertFalse(AppSettings.getInstance().isNotificationVibrateEnabled());
        assertFalse(EaseHelper.getInstance().getModel().isVibrateEnabled());
    }

    @Test
    public void videoAutoplayIsKept() {
        Activity screen = open(openSettings(AppDriver.launch()), R.id.rl_setting_video);
        screen.findViewById(R.id.setting_video_togglebutton).performClick();
        // The autoplay switch follows the same pattern: one tap turns it off, and a tap on the
        // relaunched screen turns it back on.
        assertFalse(AppSettings.getInstance().isVideoEnabled());
        Activity again = open(openSettings(AppDriver.launch()), R.id.rl_setting_video);
        again.findViewById(R.id.setting_video_togglebutton).performClick();
        assertTrue(AppSettings.getInstance().isVideoEnabled());
    }

    @Test
    public void chatSpeakerAndAlertSettingsAreKept() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        Activity screen = open(openSettings(main), R.id.setting_message);
        screen.findViewById(R.id.setting_easemob_msg_speaker_togglebutton).performClick();
        // The speaker switch is kept in the chat helper's model.
        assertFalse(EaseHelper.getInstance().getModel().isSpeakerOn());
        // The server's alert kinds, each on: the first one (replies) turned off no longer comes as a chat message.
        alertToggle(screen).performClick();
        // Turning a kind off is a server request: the backend's Notices then lists REPLY as
        // ignored for this user.
        waitFor("ignored", () -> Notices.of(backend.state()).isIgnored(user.uid, Notices.Kind.REPLY.item));
        // Bound again, the row still shows it off: a tap turns it on again.
        RecyclerView alerts = (RecyclerView) screen.findViewById(R.id.recyclerView_emchat);
        // Rebinding makes each row read its state again. The tap that follows turns REPLY back on
        // only if the row was shown as off.
        alerts.getAdapter().notifyDataSetChanged();
        alertToggle(screen).performClick();
        waitFor("on", () -> !Notices.of(backend.state()).isIgnored(user.uid, Notices.Kind.REPLY.item));
        alertToggle(screen).performClick();
        waitFor("ignored again", () -> Notices.of(backend.state()).isIgnored(user.uid, Notices.Kind.REPLY.item));

        // Opened anew from the same main screen, both switches have to show the values that were
        // kept.
        Activity again = open(openSettings(main), R.id.setting_message);
        again.findViewById(R.id.setting_easemob_msg_speaker_togglebutton).performClick();
        assertTrue(EaseHelper.getInstance().getModel().isSpeakerOn());
        // Shown off, a tap turns it on again.
        alertToggle(again).performClick();
        waitFor("on again", () -> !Notices.of(backend.state()).isIgnored(user.uid, Notices.Kind.REPLY.item));
    }

    /** The first alert row's switch, once the list came. */
    private static View alertToggle(Activity screen) {
        // Finds the first row's switch and checks that this row is the REPLY kind, so a tap on it
        // always toggles replies.
        RecyclerView alerts = (RecyclerView) screen.findViewById(R.id.recyclerView_emchat);
        // The list comes from the server, so this waits until it holds one row more than there are
        // Notices kinds.
        waitFor("alerts", () -> alerts.getAdapter().getItemCount() == Notices.Kind.values().length + 1);
        // Lays the list out so its rows exist as children and getChildAt(0) can be read.
        UploadAndDraftTest.layout(alerts);
        assertEquals(Notices.Kind.REPLY.title, ((TextView) alerts.getChildAt(0).findViewById(R.id.setting_title)).getText().toString());
        return alerts.getChildAt(0).findViewById(R.id.setting_togglebutton);
    }

    @Test
    public void privacyIsSavedAndReadBack() {
        State.User user = newUser(backend, "secret1");
        // Marks the user as having joined make-friends, which is what makes the privacy entry
        // appear in settings.
        user.joinedMeet = true;
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        // The entry shows for those who joined make-friends, as the main screen learns on resuming.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // A pause and resume makes the main screen fetch the user's status again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Each try taps the settings entry and consumes the intent it started. Polling goes on
        // until an intent carries IS_JOIN_MEET 1, that is, until the status has arrived.
        waitFor("joined", () -> {
            main.findViewById(R.id.tv_setting).performClick();
            return shadowOf(main).getNextStartedActivity().getIntExtra("IS_JOIN_MEET", 0) == 1;
        });
        Activity settings = openSettings(main);
        // With the joined flag passed on, the privacy entry is visible.
        assertTrue(settings.findViewById(R.id.rl_setting_private).isShown());
        Activity screen = open(settings, R.id.rl_setting_private);
        waitFor("public", () -> screen.findViewById(R.id.iv_select_public).isShown());

        screen.findViewById(R.id.rl_friend).performClick();
        waitFor("saved", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the friends row stores privacyStatus 1 on the backend's user.
        assertEquals(1, user.privacyStatus);
        // Resets the app's local copy to 0, so the friends mark checked next does not come from
        // that copy.
        AppSettings.getInstance().savePrivacyStatus(0);
        Activity again = open(openSettings(main), R.id.rl_setting_private);
        waitFor("friends", () -> again.findViewById(R.id.iv_select_friend).isShown());
        assertFalse(again.findViewById(R.id.iv_select_public).isShown());
    }

    @Test
    public void rewardThankYouTextIsSavedAndReadBack() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        // The app holds an empty gold row until the server answers with the text ("" when none).
        waitFor("gold row", () -> MyApplication.getInstance().getGoldLevelEntity().getReward_txt() != null);
        Activity settings = openSettings(main);
        assertTrue(settings.findViewById(R.id.rl_setting_reward).isShown());
        Activity screen = open(settings, R.id.rl_setting_reward);
        type(screen, R.id.reward_content, "多谢支持");
        screen.findViewById(R.id.btn_save).performClick();
        // A successful save closes the screen, so the screen finishing is what shows the save went
        // through.
        waitFor("saved", () -> screen.isFinishing());
        assertEquals("多谢支持", user.rewardText);

        // At the next start the text comes back from the server with the drawer's gold row.
        MyApplication.getInstance().setGoldLevelEntity(new com.pelmevex.app174478.entity.gold.ResultGoldLevelEntity.GoldLevelEntity());
        Activity next = AppDriver.launch();
        waitFor("gold row", () -> MyApplication.getInstance().getGoldLevelEntity().getReward_txt() != null);
        Activity again = open(openSettings(next), R.id.rl_setting_reward);
        assertEquals("多谢支持", ((TextView) again.findViewById(R.id.reward_content)).getText().toString());

        // Left empty, the default thank-you is sent.
        type(again, R.id.reward_content, " ");
        // A text of only one space counts as empty, so the app sends its default thank-you string.
        again.findViewById(R.id.btn_save).performClick();
        waitFor("default", () -> again.isFinishing());
        assertEquals(again.getString(R.string.default_reward_setting_title), user.rewardText);
    }

    @Test
    public void checkForUpdatesOffersTheServersNewerPackage() throws Exception {
        Activity settings = openSettings(AppDriver.launch());
        settings.findViewById(R.id.setting_update).performClick();
        // The backend's default version info is not newer than the installed app, so the first
        // check reports that the app is up to date.
        waitFor("up to date", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The backend serves this config object as it stands. Changing it in place changes the
        // version the next check sees.
        JSONObject version = backend.state().config().getJSONObject("version");
        // A copy of the original values, restored in the finally block even if an assertion fails.
        JSONObject was = version.clone();
        String url = "http://127.0.0.1:" + Backend.DEFAULT_PORT + "/update/pelmevex_1.1.apk";
        try {
            // Version code 2 is above what the first check accepted as current, so the app now
            // offers an update.
            version.put("version_code", 2);
            version.put("version_name", "1.1");
            version.put("content", "修复了一些问题");
            version.put("url", url);
            settings.findViewById(R.id.setting_update).performClick();
            // Waits past the progress dialog shown while checking, until a showing dialog of
            // another kind appears: the offer.
            waitFor("offer", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                    && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("修复了一些问题", shadowOf(offer).getMessage().toString());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Gives the click time to start the view intent that is read after the finally block.
            AppDriver.idle(100);
        } finally {
            version.clear();
            version.putAll(was);
        }
        // Accepting the offer hands the package address to a viewer through ACTION_VIEW, not to an
        // in-app download.
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        // The address serves the package.
        HttpURLConnection download = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = download.getInputStream()) {
            // The backend's update path serves this exact text, which shows the address the app
            // was given actually reaches it.
            assertEquals("update package 1.1\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aboutTakesTheChannelNumberOfANewInstallOnce() {
        Activity about = open(openSettings(AppDriver.launch()), R.id.setting_app_info);
        // The version shown on the about screen is 1.0.
        assertEquals(about.getString(R.string.app_name) + "v1.0",
                ((TextView) about.findViewById(R.id.name_and_version)).getText().toString());
        // The channel form stays hidden until the logo is tapped.
        assertFalse(about.findViewById(R.id.content).isShown());
        about.findViewById(R.id.ll_logo).performClick();
        waitFor("channel form", () -> about.findViewById(R.id.content).isShown());
        about.findViewById(R.id.send).performClick();
        // An empty channel number is refused at once, without a request.
        assertEquals("请输入渠道号", ShadowToast.getTextOfLatestToast());
        type(about, R.id.chanel, "store-7");
        about.findViewById(R.id.send).performClick();
        waitFor("sent", () -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the number is sent, the form is hidden again.
        assertFalse(about.findViewById(R.id.content).isShown());

        about.findViewById(R.id.ll_logo).performClick();
        // A second tap is refused by the server, because this install has already sent a number,
        // and the form stays hidden.
        waitFor("not new", () -> "您不是第一次安装".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(about.findViewById(R.id.content).isShown());
    }

    @Test
    public void feedbackIsAThreadInTheFeedbackForum() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        // Feedback opens the forum publisher rather than a separate form.
        Activity publisher = open(openSettings(main), R.id.setting_feed_back);
        assertEquals(ForumPublishActivity.class, publisher.getClass());
        type(publisher, R.id.forum_publish_et_title, "登录页太慢");
        RecyclerView blocks = (RecyclerView) publisher.findViewById(R.id.rv_add_content);
        // The body is a list of content blocks. After layout, the first EditText among its rows
        // takes the text.
        UploadAndDraftTest.layout(blocks);
        UploadAndDraftTest.find(blocks, EditText.class).setText("打开要等很久");
        publisher.findViewById(R.id.tv_forum_publish).performClick();
        // Publishing hands the work to an upload service, which is run here so the post reaches
        // the backend.
        UploadAndDraftTest.runStartedUploadService();

        // The feedback forum's id comes from the backend config's base_setting, the same value the
        // app is given.
        int feedbackFid = backend.state().config().getJSONObject("base_setting").getIntValue("default_feedback_fid");
        // Polls until the backend holds a thread by this user, then checks that it is in that
        // forum with the typed title and text.
        waitFor("feedback kept", () -> threadOf(user) != null);
        UploadArea.ForumThread thread = threadOf(user);
        assertEquals(feedbackFid, thread.fid);
        assertEquals("登录页太慢", thread.title);
        assertEquals("打开要等很久", thread.text);
    }

    @Test
    public void clearCacheEmptiesTheImageCacheFolder() throws Exception {
        Activity settings = openSettings(AppDriver.launch());
        // A file in the image cache folder under the app's directory on external storage. It gives
        // the clear command something to delete.
        File cached = new File(Environment.getExternalStorageDirectory() + "/" + settings.getPackageName()
                + "/imagepipeline_cache/v2/0/picture.cnt");
        // Creates the folders, which do not exist in a fresh run, before writing the file.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        settings.findViewById(R.id.setting_clear_cache).performClick();
        ((TwoButtonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        // Deletion may run after the dialog closes, so the file's absence is awaited.
        waitFor("cleared", () -> !cached.exists());
    }

    @Test
    public void clearChatDeletesEveryConversation() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        // Opens a chat conversation with "2", so the list is not empty before clearing, as the
        // next line checks.
        EMChatManager.getInstance().getConversationByType("2", EMConversation.EMConversationType.Chat);
        assertFalse(EMChatManager.getInstance().getAllConversations().isEmpty());
        Activity settings = openSettings(main);
        settings.findViewById(R.id.setting_clear_chat).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("将清空所有聊天记录", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the clearing run after the confirm button before the list is read.
        AppDriver.idle(100);
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
    }

    // ---------------------------------------------------------------- helpers


    private UploadArea.ForumThread threadOf(State.User user) {
        // Returns the first stored thread whose uid matches the user's, or null when there is
        // none. This lets waitFor poll for the upload.
        for (UploadArea.ForumThread thread : UploadArea.store(backend.state()).threads()) {
            if (thread.uid == user.uid) {
                return thread;
            }
        }
        return null;
    }

    /** The drawer's settings entry. */
    private static Activity openSettings(Activity main) {
        // Taps the drawer's entry, starts the activity that tap asked for, and checks that it is
        // the settings screen.
        main.findViewById(R.id.tv_setting).performClick();
        Activity settings = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    /** Taps the entry and starts the screen it opens. */
    private static Activity open(Activity screen, int entry) {
        // Taps the entry and starts the activity that the tap produced.
        screen.findViewById(entry).performClick();
        Activity next = AppDriver.start(shadowOf(screen).getNextStartedActivity());
        // Lets the new screen's startup work, such as server requests and list binding, run before
        // the caller reads it.
        AppDriver.idle(300);
        return next;
    }

    /** Account settings, then change password. */
    private static Activity changePasswordForm(Activity settings) {
        // Two hops: account settings, then the change-password row on it.
        Activity form = open(open(settings, R.id.rl_setting_account), R.id.ll_change_password);
        assertEquals(ChangePasswordActivity.class, form.getClass());
        return form;
    }
}
