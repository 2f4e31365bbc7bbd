/*
 * Robolectric tests that drive the app's phone registration and first QQ sign-in screens against a
 * local backend, checking both the screen each step starts and what the backend and the app
 * recorded. Each test launches the app through AppDriver, taps views, and takes the Intent of the
 * next screen from the shadow activity, starting it to go on. Asynchronous results, such as an SMS
 * code reaching the backend state or a toast, are polled with waitFor. The helpers chain:
 * startRegistration or firstSignIn gives a phone screen, verifyPhone returns the next screen's
 * Intent, and fillUserInfo returns the one after. SEQ keeps names and open IDs distinct across
 * tests and runs.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.LoginTest.newPhone;
import static com.pelmevex.app174478.LoginTest.newUser;
import static com.pelmevex.app174478.LoginTest.openLogin;
import static com.pelmevex.app174478.LoginTest.smsPage;
import static com.pelmevex.app174478.LoginTest.type;
import static com.pelmevex.app174478.LoginTest.waitFor;
import static com.pelmevex.app174478.LoginTest.withSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.login.BindAccountActivity;
import com.pelmevex.app174478.activity.login.RegistIdentifyPhoneActivity;
import com.pelmevex.app174478.activity.login.RegistUploadAvatarActivity;
import com.pelmevex.app174478.activity.login.RegistUserInfoActivity;
import com.pelmevex.app174478.activity.login.ThirdLoginBindPhoneActivity;
import com.pelmevex.app174478.activity.login.ThirdLoginFillUserInfoActivity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.wedgit.PhoneBindDialog;

import backend.Backend;
import backend.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Jobs 1.7 to 1.12 from the start: registering by phone (verify the number; name, password and
 * gender; avatar) and a first third-party sign-in (bind a phone and fill in a name, or bind an
 * existing account); then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Seeded from the clock so each run starts elsewhere: milliseconds ending in 12345 give 12345
     * * 100 = 1234500, so the first name is "new1234501"; the largest seed, 9999900, fits in an
     * int.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 100);

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A backend is started for every test; the avatar test also relies on its port to
        // recognise URLs it serves.
        backend = Backend.start(Backend.DEFAULT_PORT);
        // Reset before each test so the first tap of the test is not swallowed as a repeat of a
        // tap from the previous test.
        LoginTest.openClickDebounce();
    }

    /** Leaves the debounce open for the tests that follow, as a new process would find it. */
    @After
    public void leaveClickDebounceOpen() throws Exception {
        LoginTest.openClickDebounce();
    }

    @Test
    public void verifyThePhoneWithTheCodeSentToIt() {
        Activity verify = startRegistration(AppDriver.launch());
        String phone = newPhone();

        // verifyPhone types the code the backend recorded for this phone, so reaching the next
        // screen means the code was accepted.
        Intent next = verifyPhone(verify, phone);
        assertEquals(RegistUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("regist_key_phone_number"));
        assertTrue(backend.state().isPhoneVerified(phone));
    }

    @Test
    public void registerWithNamePasswordAndGenderLogsTheNewUserIn() {
        Activity main = AppDriver.launch();
        String phone = newPhone();
        // Keeps main, because the drawer check at the end reads the name from this first activity.
        Activity info = AppDriver.start(verifyPhone(startRegistration(main), phone));
        String name = "new" + SEQ.incrementAndGet();

        Intent next = fillUserInfo(info, name, "pass123");
        assertEquals(RegistUploadAvatarActivity.class.getName(), next.getComponent().getClassName());
        State.User user = backend.state().userByName(name);
        assertEquals(phone, user.phone);
        // Gender 1 follows from fillUserInfoAndTap tapping the male icon; the female icon gives 2
        // in the QQ test below.
        assertEquals(1, user.gender);
        assertEquals("pass123", user.password);
        assertTrue(MyApplication.getInstance().isLogin());
        assertEquals(user.uid, MyApplication.getInstance().getUserDataEntity().getUid());
        // The token the app stored must be the session the backend opened for this user, not
        // merely some non-empty value.
        assertEquals(backend.state().sessionToken(user.uid), MyApplication.getInstance().getUserDataEntity().getLogin_token());
        assertEquals(name, LoginTest.drawerName(main));
    }

    @Test
    public void setTheBundledAvatarThroughTheUploader() {
        Activity info = AppDriver.start(verifyPhone(startRegistration(AppDriver.launch()), newPhone()));
        final Activity avatar = AppDriver.start(fillUserInfo(info, "new" + SEQ.incrementAndGet(), "pass123"));
        // Lets the avatar screen finish its startup requests before checking that no service was
        // started yet.
        AppDriver.idle(500);

        // user/default-avatar names no picture (backend.json), so the screen keeps the bundled one;
        // "finish" hands it to the upload service, which the system then runs.
        assertNull(shadowOf(avatar).getNextStartedService());
        avatar.findViewById(R.id.btn_finish_regist).performClick();
        waitFor("upload started", () -> shadowOf(avatar).peekNextStartedService() != null);
        Intent upload = shadowOf(avatar).getNextStartedService();
        assertEquals(UpLoadService.class.getName(), upload.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check rather than passing.
        assertEquals(4, upload.getIntExtra("type", 0));
        // Robolectric only records started services, so the test builds the service from the
        // captured Intent and delivers the command itself (flags 0, start id 1).
        Robolectric.buildService(UpLoadService.class, upload).create().startCommand(0, 1);
        waitFor("avatar set", () -> avatar.isFinishing());

        State.User user = backend.state().user(MyApplication.getInstance().getUid());
        // The URL is passed as the message so a failure shows it; it must point at the local
        // backend's host and port.
        assertTrue(user.faceurl, user.faceurl.startsWith("http://127.0.0.1:" + backend.port() + "/"));
        assertEquals(user.faceurl, MyApplication.getInstance().getUserDataEntity().getFaceurl());
        // The avatar must also reach the row stored through ActiveAndroid, not only the in-memory
        // user.
        assertEquals(user.faceurl, new Select().from(UserDataEntity.class).<UserDataEntity>executeSingle().getFaceurl());
    }

    @Test
    public void registrationRefusesARegisteredPhoneAWrongCodeAndATakenName() {
        // An existing account whose phone and name are reused below; its password is secret1.
        State.User taken = newUser(backend, "secret1");
        Activity verify = startRegistration(AppDriver.launch());

        // A phone that has an account: 705, and the dialog offers the login screen.
        type(verify, R.id.phone, taken.phone);
        verify.findViewById(R.id.sms).performClick();
        waitFor("705 dialog", () -> ShadowDialog.getLatestDialog() instanceof PhoneBindDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((PhoneBindDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

        // A wrong SMS code is refused and the form stays.
        verify = startRegistration(AppDriver.launch());
        String phone = newPhone();
        type(verify, R.id.phone, phone);
        verify.findViewById(R.id.sms).performClick();
        waitFor("SMS code", () -> backend.state().smsCode(phone) != null);
        // Picks a code that surely differs from the real one: "111111" if the backend sent
        // "000000", otherwise "000000".
        type(verify, R.id.sms_code, backend.state().smsCode(phone).equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.next).performClick();
        waitFor("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(backend.state().isPhoneVerified(phone));

        // A taken name is reported when the name field is left, and registering with it is refused.
        type(verify, R.id.sms_code, backend.state().smsCode(phone));
        verify.findViewById(R.id.next).performClick();
        // verify was reassigned above, so the lambda needs this final copy.
        final Activity typed = verify;
        waitFor("next screen", () -> shadowOf(typed).peekNextStartedActivity() != null);
        Activity info = AppDriver.start(shadowOf(verify).getNextStartedActivity());
        type(info, R.id.username, taken.username);
        // Focusing the name field and then the password field makes the name field lose focus,
        // which is when the taken-name check runs.
        info.findViewById(R.id.username).requestFocus();
        info.findViewById(R.id.password).requestFocus();
        waitFor("taken name", () -> "该用户名已被注册".equals(warning(info)));
        // The refusal toast shows the server rejects the name at submit too, not only the focus
        // warning.
        fillUserInfoAndTap(info, taken.username, "pass123");
        waitFor("refused", () -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(info).getNextStartedActivity());
        assertFalse(MyApplication.getInstance().isLogin());
    }

    @Test
    public void firstThirdPartySignInAsksToBindAPhone() {
        // withSignIn is given this open ID with ",QQ friend", and the fill screen later shows "QQ
        // friend" as the default name.
        String openId = "qq-" + SEQ.incrementAndGet();
        Activity bind = firstSignIn(openId);
        String phone = newPhone();

        Intent next = verifyPhone(bind, phone);
        assertEquals(ThirdLoginFillUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(openId, next.getStringExtra("third_login_open_id"));
        // The sign-in type is "qq", matching the QQ button tapped in firstSignIn.
        assertEquals("qq", next.getStringExtra("third_login_type"));
    }

    @Test
    public void firstThirdPartySignInFillsNameAndGenderAndIsBound() {
        String openId = "qq-" + SEQ.incrementAndGet();
        Activity fill = AppDriver.start(verifyPhone(firstSignIn(openId), newPhone()));
        assertEquals("QQ friend", ((TextView) fill.findViewById(R.id.username)).getText().toString());
        String name = "qq" + SEQ.incrementAndGet();
        type(fill, R.id.username, name);
        ((CheckBox) fill.findViewById(R.id.tiaokuan_check)).setChecked(true);
        // The female icon gives gender 2, checked below.
        fill.findViewById(R.id.icon_regist_female).performClick();
        fill.findViewById(R.id.btn_next).performClick();
        waitFor("registered", () -> MyApplication.getInstance().isLogin());

        State.User user = backend.state().userByName(name);
        assertEquals(2, user.gender);
        // The backend must tie this QQ open ID to the newly created user.
        assertEquals(user, backend.state().thirdPartyUser("qq", openId));
        assertEquals(user.uid, MyApplication.getInstance().getUserDataEntity().getUid());
        assertEquals(RegistUploadAvatarActivity.class.getName(),
                shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstThirdPartySignInBindsAnExistingAccount() {
        State.User user = newUser(backend, "secret1");
        String openId = "qq-" + SEQ.incrementAndGet();
        Activity bindPhone = firstSignIn(openId);
        // Instead of binding a phone, the user chooses to bind an account that already exists.
        bindPhone.findViewById(R.id.tv_bind_account).performClick();
        Intent next = shadowOf(bindPhone).getNextStartedActivity();
        assertEquals(BindAccountActivity.class.getName(), next.getComponent().getClassName());
        Activity bind = AppDriver.start(next);

        type(bind, R.id.edit_username, user.username);
        // secret2 is wrong for an account created with secret1, so no binding may be made.
        type(bind, R.id.edit_password, "secret2");
        bind.findViewById(R.id.btn_login).performClick();
        waitFor("refused", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.state().thirdPartyUser("qq", openId));

        type(bind, R.id.edit_password, "secret1");
        bind.findViewById(R.id.btn_login).performClick();
        waitFor("logged in", () -> MyApplication.getInstance().isLogin());
        assertEquals(user, backend.state().thirdPartyUser("qq", openId));
        assertEquals(user.uid, MyApplication.getInstance().getUserDataEntity().getUid());
        // A successful bind closes the screen.
        assertTrue(bind.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Drawer, login screen, "register": the phone verification screen. */
    private static Activity startRegistration(Activity main) {
        // openLogin reaches the login screen from the main activity's drawer.
        Activity login = openLogin(main);
        login.findViewById(R.id.tv_regist).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistIdentifyPhoneActivity.class.getName(), next.getComponent().getClassName());
        Activity verify = AppDriver.start(next);
        // Gives the verification screen time to settle before a test types into it.
        AppDriver.idle(300);
        return verify;
    }

    /** A QQ sign-in of an account that is bound to none: the app goes on to bind a phone. */
    private Activity firstSignIn(String openId) {
        final Activity login = openLogin(AppDriver.launch());
        // The sign-in result is supplied only while the QQ button is tapped, so no real QQ client
        // is needed.
        withSignIn(openId + ",QQ friend", () -> smsPage(login).findViewById(R.id.btn_qq).performClick());
        waitFor("bind phone screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ThirdLoginBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // A first sign-in with an unbound open ID must not log the user in before a phone or
        // account is bound.
        assertFalse(MyApplication.getInstance().isLogin());
        Activity bind = AppDriver.start(next);
        AppDriver.idle(300);
        return bind;
    }

    /** On a phone screen (registration or binding): asks for the code, types it, taps next. */
    private Intent verifyPhone(final Activity screen, final String phone) {
        type(screen, R.id.phone, phone);
        screen.findViewById(R.id.sms).performClick();
        // Requesting the code is asynchronous; typing before the backend holds it would send a
        // null code.
        waitFor("SMS code", () -> backend.state().smsCode(phone) != null);
        type(screen, R.id.sms_code, backend.state().smsCode(phone));
        screen.findViewById(R.id.next).performClick();
        // peek leaves the Intent queued, so the get below still returns it and consumes it.
        waitFor("next screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Fills name, password, male and the terms box, taps next and returns the screen it starts. */
    private static Intent fillUserInfo(final Activity info, String name, String password) {
        // The tapping is split out so the taken-name test can tap without waiting for a next
        // screen that never comes.
        fillUserInfoAndTap(info, name, password);
        waitFor("avatar screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        return shadowOf(info).getNextStartedActivity();
    }

    private static void fillUserInfoAndTap(Activity info, String name, String password) {
        type(info, R.id.username, name);
        type(info, R.id.password, password);
        ((CheckBox) info.findViewById(R.id.tiaokuan_check)).setChecked(true);
        info.findViewById(R.id.icon_regist_male).performClick();
        info.findViewById(R.id.btn_next).performClick();
    }

    private static String warning(Activity activity) {
        // Reads the warning line where the info screen reports a taken name.
        return ((TextView) activity.findViewById(R.id.warning_text)).getText().toString();
    }
}
