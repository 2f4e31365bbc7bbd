/*
 * Runs the app's login flows end to end under Robolectric against the backend replacement: the
 * guide on first start, password, SMS and third-party login from the drawer, QQ binding in the
 * account settings, logout, and a session replaced by a later login. Each test starts the backend
 * and opens ButterKnife's click debounce both before and after it runs. Users, phone numbers and
 * open ids all come from the shared SEQ counter, so none repeat within a run. Server answers
 * arrive on other threads, so each check after a tap goes through waitFor, which idles the main
 * looper and polls until a deadline.
 */
package com.pelmevex.app174478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.activity.GuideActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.SettingActivity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.fragment.login.QuickLoginFragment;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;

import backend.Backend;
import backend.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Jobs 1.2, 1.4, 1.5, 1.6 and 1.13 from the start: the first-run guide, logging in from the drawer by
 * password, by SMS code and by a third-party sign-in, the session the app then keeps, logging out and a
 * session that a later login elsewhere replaced; then the rules these rest on; and binding a
 * third-party sign-in to the account in the settings (9.4).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Seeded from the clock's last five millisecond digits times 100; each incrementAndGet hands
     * out a new number. Example: at a time ending in 12345 the seed is 1234500 and the first value
     * is 1234501.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 100);

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Backend.DEFAULT_PORT);
        // Opened before the test as well as after, so the first bound tap in this test works
        // whatever ran before it.
        openClickDebounce();
    }

    /** Leaves the debounce open for the tests that follow, as a new process would find it. */
    @After
    public void leaveClickDebounceOpen() throws Exception {
        openClickDebounce();
    }

    @Test
    public void guideShowsOnTheFirstStartOnly() {
        // AppDriver.launch(list) collects each screen it passes through; the guide must appear on
        // the first launch and not on the second, and both launches still end on MainTabActivity.
        List<Activity> first = new ArrayList<Activity>();
        assertEquals(MainTabActivity.class, AppDriver.launch(first).getClass());
        assertTrue(first.toString(), containsScreen(first, GuideActivity.class));

        List<Activity> second = new ArrayList<Activity>();
        assertEquals(MainTabActivity.class, AppDriver.launch(second).getClass());
        assertFalse(second.toString(), containsScreen(second, GuideActivity.class));
    }

    @Test
    public void passwordLoginFromTheDrawerKeepsTheSession() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        // Before login, the drawer shows the click-to-log-in text.
        assertEquals(main.getString(R.string.click_for_login), drawerName(main));
        Activity login = openLogin(main);

        type(login, R.id.edit_username, user.username);
        type(login, R.id.edit_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The login answer comes from the server, so the test waits on isLogin instead of checking
        // right after the tap.
        waitFor("logged in", () -> MyApplication.getInstance().isLogin());

        assertTrue(login.isFinishing());
        UserDataEntity session = MyApplication.getInstance().getUserDataEntity();
        assertEquals(user.uid, session.getUid());
        assertEquals(user.uid, MyApplication.getInstance().getUid());
        assertEquals(backend.state().sessionToken(user.uid), session.getLogin_token());
        // The session is also stored through ActiveAndroid: executeSingle reads one UserDataEntity
        // row, and that row carries the user's uid.
        assertEquals(user.uid, new Select().from(UserDataEntity.class).<UserDataEntity>executeSingle().getUid());
        assertEquals(user.username, drawerName(main));
        // Later requests carry user_id and login_token: the drawer's gold row needs the session.
        final String goldName = backend.state().config().getJSONObject("base_setting").getString("gold_name");
        waitFor("gold row", () -> MyApplication.getInstance().getGoldLevelEntity() != null
                && goldName.equals(MyApplication.getInstance().getGoldLevelEntity().getGold_name()));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndAnEmptyName() {
        State.User user = newUser(backend, "secret1");
        Activity login = openLogin(AppDriver.launch());

        type(login, R.id.edit_username, "");
        type(login, R.id.edit_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // An empty name is refused on the device, so its toast is there at once, with no waitFor.
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_username, user.username);
        type(login, R.id.edit_password, "secret2");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password is refused by the server, so its toast comes later; the backend holds
        // no session token and the login screen stays open.
        waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().isLogin());
        assertFalse(login.isFinishing());
        assertNull(backend.state().sessionToken(user.uid));
    }

    @Test
    public void smsLoginWithTheCodeSentToThePhone() {
        State.User user = newUser(backend, "secret1");
        Activity login = openLogin(AppDriver.launch());
        View page = smsPage(login);

        ((EditText) page.findViewById(R.id.et_phone)).setText(user.phone);
        page.findViewById(R.id.btn_sms).performClick();
        // The backend records the code when it is asked to send one, and the test reads the code
        // from the backend's state.
        waitFor("SMS code", () -> backend.state().smsCode(user.phone) != null);
        ((EditText) page.findViewById(R.id.et_verify_code)).setText(backend.state().smsCode(user.phone));
        page.findViewById(R.id.btn_login).performClick();
        waitFor("logged in", () -> MyApplication.getInstance().isLogin());

        assertTrue(login.isFinishing());
        assertEquals(user.uid, MyApplication.getInstance().getUserDataEntity().getUid());
        assertEquals(backend.state().sessionToken(user.uid), MyApplication.getInstance().getUserDataEntity().getLogin_token());
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndAnUnknownPhone() {
        final State.User user = newUser(backend, "secret1");
        Activity login = openLogin(AppDriver.launch());
        View page = smsPage(login);

        ((EditText) page.findViewById(R.id.et_phone)).setText(newPhone());
        page.findViewById(R.id.btn_sms).performClick();
        waitFor("unknown phone", () -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) page.findViewById(R.id.et_phone)).setText(user.phone);
        page.findViewById(R.id.btn_sms).performClick();
        waitFor("SMS code", () -> backend.state().smsCode(user.phone) != null);
        // Any six digits other than the code that was sent: 000000, or 111111 when 000000 is the
        // real code.
        String wrong = backend.state().smsCode(user.phone).equals("000000") ? "111111" : "000000";
        ((EditText) page.findViewById(R.id.et_verify_code)).setText(wrong);
        page.findViewById(R.id.btn_login).performClick();
        waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().isLogin());
        assertNull(backend.state().sessionToken(user.uid));
    }

    @Test
    public void thirdPartyLoginOfABoundAccount() {
        State.User user = newUser(backend, "secret1");
        // The open id is bound to the user on the backend before the tap, so the sign-in reported
        // through withSignIn resolves to that account.
        String openId = "qq-" + SEQ.incrementAndGet();
        backend.state().bindThirdParty("qq", openId, user);
        Activity login = openLogin(AppDriver.launch());

        // The QQ button is looked up on the SMS page of the login screen.
        withSignIn(openId + ",QQ friend", () -> smsPage(login).findViewById(R.id.btn_qq).performClick());
        waitFor("logged in", () -> MyApplication.getInstance().isLogin());
        assertEquals(user.uid, MyApplication.getInstance().getUserDataEntity().getUid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void thirdPartySignInThatIsCancelledLogsNobodyIn() {
        Activity login = openLogin(AppDriver.launch());
        // No account is set through withSignIn here; the weibo tap ends in the cancel toast and
        // starts no screen.
        smsPage(login).findViewById(R.id.btn_weibo).performClick();
        waitFor("cancel", () -> "授权操作已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().isLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void bindQqInTheAccountSettings() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");
        main.findViewById(R.id.tv_setting).performClick();
        Activity settings = AppDriver.start(shadowOf(main).getNextStartedActivity());
        settings.findViewById(R.id.rl_setting_account).performClick();
        final Activity account = AppDriver.start(shadowOf(settings).getNextStartedActivity());
        final TextView bindQq = (TextView) account.findViewById(R.id.tv_bind_qq);
        // The account screen fills in its bind labels after it starts, so 500 ms of app time pass
        // before the label is read.
        AppDriver.idle(500);
        assertEquals("绑定", bindQq.getText().toString());

        String openId = "qq-" + SEQ.incrementAndGet();
        withSignIn(openId + ",QQ friend", () -> account.findViewById(R.id.ll_bind_qq).performClick());
        waitFor("bound", () -> "已绑".equals(bindQq.getText().toString()));
        // The backend now maps the qq open id to this user.
        assertEquals(user, backend.state().thirdPartyUser("qq", openId));
    }

    @Test
    public void logoutFromTheSettingsClearsTheSession() {
        State.User user = newUser(backend, "secret1");
        Activity main = AppDriver.launch();
        logIn(main, user, "secret1");

        main.findViewById(R.id.tv_setting).performClick();
        Activity settings = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(SettingActivity.class, settings.getClass());
        settings.findViewById(R.id.rl_setting_login_or_logout).performClick();
        // The logout row asks for confirmation in a TwoButtonDialog, and its OK button performs
        // the logout.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((TwoButtonDialog) confirm).getOkButton().performClick();
        waitFor("logged out", () -> !MyApplication.getInstance().isLogin());

        assertTrue(settings.isFinishing());
        assertNull(MyApplication.getInstance().getUserDataEntity());
        assertEquals(0, MyApplication.getInstance().getUid());
        assertTrue(new Select().from(UserDataEntity.class).execute().isEmpty());
        // Pausing and resuming the main screen makes it redraw the drawer, which then shows the
        // click-to-log-in text again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppDriver.idle(300);
        assertEquals(main.getString(R.string.click_for_login), drawerName(main));
    }

    @Test
    public void aLoginElsewhereEndsTheSessionAtTheNextStart() {
        State.User user = newUser(backend, "secret1");
        logIn(AppDriver.launch(), user, "secret1");
        // A second login on the backend gives the user a new token, so the token the app stored no
        // longer matches.
        backend.state().login(user);

        // The next launch finds the replaced session: it logs out, shows the token_conflict
        // dialog, empties the stored table and resets the drawer name.
        Activity main = AppDriver.launch();
        waitFor("expired", () -> !MyApplication.getInstance().isLogin());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.token_conflict), shadowOf(dialog).getMessage().toString());
        assertTrue(new Select().from(UserDataEntity.class).execute().isEmpty());
        assertEquals(main.getString(R.string.click_for_login), drawerName(main));
    }

    // ---------------------------------------------------------------- helpers (also used by RegistrationTest)

    /**
     * ButterKnife's click debounce is one static flag that a click closes and a posted task opens
     * again. A new process starts with it open, but Robolectric keeps library statics from one test
     * to the next, and a test that ended before the task ran leaves every later bound button dead.
     */
    static void openClickDebounce() throws Exception {
        // Reflection sets the private static field enabled to true; the null target is used
        // because the field is static.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A user who registered earlier, with a password and a phone of their own. */
    static State.User newUser(Backend backend, String password) {
        // The name takes one counter value and newPhone takes the next, so the name's number and
        // the phone's digits differ.
        int n = SEQ.incrementAndGet();
        return backend.state().addUser("user" + n, password, newPhone(), 1);
    }

    /** An 11-digit phone number that no test used before in this run. */
    static String newPhone() {
        // %08d pads the counter to eight digits after 139, which makes 11 digits; for example,
        // 1234502 gives 13901234502.
        return "139" + String.format("%08d", SEQ.incrementAndGet());
    }

    /** Taps the drawer's "click to log in" and opens the login screen it starts. */
    static Activity openLogin(Activity main) {
        // The drawer's user-info row starts LoginActivity when nobody is logged in; the test
        // checks that intent and then starts the screen itself.
        main.findViewById(R.id.ll_left_userinfo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppDriver.start(next);
        // Lets the new screen's posted work run before callers type into it.
        AppDriver.idle(300);
        return login;
    }

    /** Logs in from the drawer with the password form. */
    static void logIn(Activity main, State.User user, String password) {
        Activity login = openLogin(main);
        type(login, R.id.edit_username, user.username);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("logged in", () -> MyApplication.getInstance().isLogin());
    }

    /** Swipes the login screen to its SMS page and returns that page. */
    static View smsPage(Activity login) {
        ((ViewPager) login.findViewById(R.id.vp_content)).setCurrentItem(1);
        AppDriver.idle(300);
        for (Fragment fragment : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuickLoginFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no SMS login page");
    }

    /** Runs the tap with the sign-in service reporting the named account ("openid,nickname"). */
    static void withSignIn(String account, Runnable tap) {
        // The sign-in service reads the account from this system property; finally clears it even
        // when the tap throws, so no later tap sees an account.
        System.setProperty("sharesdk.account", account);
        try {
            tap.run();
            // 200 ms lets the sign-in's posted result run while the property is still set.
            AppDriver.idle(200);
        } finally {
            System.clearProperty("sharesdk.account");
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String drawerName(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_username)).getText().toString();
    }

    /**
     * A one-method predicate, so lambdas can be passed to waitFor.
     */
    interface Check {
        boolean done();
    }

    /**
     * Lets app time pass until the check holds (answers come from the server on other threads, so real
     * time passes too); a tap's own follow-up (e.g. the click debounce) always gets its turn first.
     */
    static void waitFor(String what, Check check) {
        // 15 s of real time. Each round idles 100 ms of app time, checks, then sleeps 20 ms so
        // server threads can answer. The do-while checks at least once.
        long deadline = System.currentTimeMillis() + 15000;
        do {
            AppDriver.idle(100);
            if (check.done()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < deadline);
        // The message names what was awaited and the latest toast, which shows a refusal text such
        // as a wrong-code toast.
        fail("timed out waiting for: " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    private static boolean containsScreen(List<Activity> screens, Class<?> type) {
        for (Activity screen : screens) {
            // isInstance also matches subclasses of the wanted screen type.
            if (type.isInstance(screen)) {
                return true;
            }
        }
        return false;
    }
}
