/*
 * Drives WebviewActivity pages through the bridge helpers shared with WebPagesTest and checks the
 * results on the app side: title bar, share icon, started screens, evaluated JavaScript and
 * cookies. It also fetches the backend replacement's /wap pages directly over HTTP. Each test
 * starts from setUp, which gets the backend on its default port and clears the app's wap token,
 * third-app token and allowed-domain list, so no earlier test's session or white list carries
 * over. A bridge call names a method plus a type string with one letter per argument that follows.
 * Its answer is either the returned JSON string or a QFH5.callback(...) script evaluated on the
 * page.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.WebPagesTest.bridge;
import static com.pelmevex.app174478.WebPagesTest.fetch;
import static com.pelmevex.app174478.WebPagesTest.page;
import static com.pelmevex.app174478.WebPagesTest.prompt;
import static com.pelmevex.app174478.WebPagesTest.signedIn;
import static com.pelmevex.app174478.WebPagesTest.startPage;
import static com.pelmevex.app174478.WebPagesTest.until;
import static com.pelmevex.app174478.WebPagesTest.x5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import backend.Backend;
import backend.State;

import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.js.JsCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bridge's guards and error paths: the cookie white list, the prompt protocol, logged-out
 * calls, one answer per callback, events kept to their own page, token refresh; and the rules of
 * the backend replacement's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * A page on the local backend where bridge calls take effect, unlike the example.com page in
     * the first test.
     */
    private static final String MALL = "http://127.0.0.1:8765/wap/mall";
    /**
     * Replaced in setUp; tests read its state() for session tokens, SMS codes and fresh logins.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        // The literal URLs in this class name port 8765, so they reach this server only when
        // DEFAULT_PORT is that port.
        backend = Backend.start(Backend.DEFAULT_PORT);
        // Cleared before each test, so the cookie and white-list checks start without a token or
        // domain list left by an earlier test.
        MyApplication.setWap_token(null);
        MyApplication.setThird_app_token(null);
        MyApplication.setAllowdomains(null);
    }

    /**
     * WebviewActivity reads the address of its page from the "url" extra.
     */
    private static Activity open(String url) {
        return startPage(new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", url));
    }

    @Test
    public void pagesOffTheWhiteListGetNeitherCookiesNorTheBridge() {
        Activity web = open("http://example.com/promo");
        assertEquals("http://example.com/promo", page(web).getUrl());
        // No wap_token cookie is set for an off-list host, so the cookie store holds nothing for
        // it.
        assertNull(CookieManager.getInstance().getCookie("http://example.com/promo"));

        // The call reaches the method, which drops it: no title, no screen, no answer.
        assertEquals("{\"code\":200,\"result\":null}", bridge(web, "setTitle", "S", "领奖"));
        // The title stays empty even though the call above answered code 200.
        assertEquals("", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // Both calls carry a callback id as their F argument; neither may start a screen or
        // evaluate a QFH5.callback on the page.
        bridge(web, "jumpLogin", "F", 0);
        bridge(web, "getUserInfo", "F", 1);
        assertNull(shadowOf(web).getNextStartedActivity());
        // String.valueOf turns a null last script into "null", so this holds both when nothing was
        // evaluated and when some other script was.
        assertFalse(String.valueOf(shadowOf(page(web)).getLastEvaluatedJavascript()).contains("QFH5.callback"));
    }

    @Test
    public void promptsThatAreNoBridgeCallOrNameNoMethodAreAnsweredAsSuch() {
        Activity web = open(MALL);
        // Text that is not JSON is no bridge call, and prompt returns null.
        assertNull(prompt(page(web), "你的名字？"));
        // Valid JSON whose obj is another name than the bridge's is answered with null as well.
        assertNull(prompt(page(web), "{\"obj\":\"Other\",\"method\":\"setTitle\",\"types\":[\"S\"],\"args\":[\"x\"]}"));
        // A known obj with an unknown method answers code 500 and names the method as name_types,
        // here noSuch_N.
        assertEquals("{\"code\":500,\"result\":\"not found method(noSuch_N) with valid parameters\"}",
                bridge(web, "noSuch", "N", 1));
        // viewImages logs its array before its own try, so a missing one fails the call.
        assertTrue(bridge(web, "viewImages", "NO", 0, null).startsWith("{\"code\":500,\"result\":\"method execute error"));
    }

    @Test
    public void loggedOutCallsAnswerWithAnErrorOrOpenTheLoginScreen() {
        Activity web = open(MALL);
        // With nobody logged in, getUserInfo answers its callback id 0 with the not-logged-in
        // error instead of user data.
        bridge(web, "getUserInfo", "F", 0);
        assertEquals("QFH5.callback(0,0,2,{\"error\":\"您还未登录哦……\"});", shadowOf(page(web)).getLastEvaluatedJavascript());
        bridge(web, "jumpBindMobile", "F", 1);
        assertEquals("QFH5.callback(1,0,2,{\"error\":\"您还未登录哦……\"});", shadowOf(page(web)).getLastEvaluatedJavascript());
        // Neither error answer above starts a screen.
        assertNull(shadowOf(web).getNextStartedActivity());

        // Unlike the two calls above, jumpPostThread and jumpLogin send a logged-out page to
        // LoginActivity.
        bridge(web, "jumpPostThread", "NSSF", 2, "灌水闲聊", "你好", 2);
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        bridge(web, "jumpLogin", "F", 3);
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventsStayWithTheirOwnPageAndACallbackAnswersOnce() throws Exception {
        Activity first = open(MALL);
        Activity second = open(MALL);
        // Both pages are open at once; these calls on the first page must change only the first
        // activity's views.
        bridge(first, "setTitle", "S", "商城");
        bridge(first, "setMenu", "N", 1);
        assertEquals("商城", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // After setMenu(1) the first page's share icon is gone; the second keeps its visible icon
        // until its own setSharable(1).
        assertEquals(View.GONE, first.findViewById(R.id.icon_share).getVisibility());
        assertEquals("", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.icon_share).getVisibility());
        bridge(second, "setSharable", "N", 1);
        assertEquals(View.GONE, second.findViewById(R.id.icon_share).getVisibility());

        // Built directly on the first page's X5 view with id 7. The second number in the script is
        // 0 for this one-shot callback and 1 for the permanent one below, as the two expected
        // scripts show.
        JsCallback callback = new JsCallback(x5(first), "QFH5", 7);
        callback.apply(1);
        assertEquals("QFH5.callback(7,0,1);", shadowOf(page(first)).getLastEvaluatedJavascript());
        // A second apply throws JsCallbackException and evaluates nothing new, so the last script
        // is still the first answer.
        try {
            callback.apply(1);
            fail("a callback that is not permanent answers once");
        } catch (JsCallback.JsCallbackException expected) {
            assertEquals("QFH5.callback(7,0,1);", shadowOf(page(first)).getLastEvaluatedJavascript());
        }
        JsCallback kept = new JsCallback(x5(first), "QFH5", 8);
        // A permanent callback may answer again and again; each apply evaluates a new script, and
        // the last one carries "b".
        kept.setPermanent(true);
        kept.apply("a");
        kept.apply("b");
        assertEquals("QFH5.callback(8,1,\"b\");", shadowOf(page(first)).getLastEvaluatedJavascript());
    }

    @Test
    public void refreshDropsTheTokensAndReloadsWithTheCurrentSession() throws Exception {
        State.User user = signedIn(backend);
        Activity main = AppDriver.launch();
        // The gold row opens the web page; with a session, its cookie is wap_token set to the
        // backend's session token.
        main.findViewById(R.id.ll_jinbi).performClick();
        Activity web = startPage(shadowOf(main).getNextStartedActivity());
        String url = page(web).getUrl();
        assertEquals("wap_token=" + backend.state().sessionToken(user.uid), CookieManager.getInstance().getCookie(url));

        // With the session unchanged, refresh reloads the page exactly once.
        bridge(web, "refresh", "N", 0);
        assertEquals(1, shadowOf(page(web)).getReloadInvocations());

        // A new login gives the app a new token; the page asks for fresh cookies.
        String token = backend.state().login(user);
        MyApplication.getInstance().getUserDataEntity().setLogin_token(token);
        bridge(web, "refresh", "N", 1);
        // Right after refresh, the wap token and the page's cookie are both gone; the cookie comes
        // back only after the app fetches it again, so until() lets time pass.
        assertNull(MyApplication.getWap_token());
        assertNull(CookieManager.getInstance().getCookie(url));
        until(() -> CookieManager.getInstance().getCookie(url) != null);
        assertEquals("wap_token=" + token, CookieManager.getInstance().getCookie(url));
        // The page loads again at the same url, and the backend's gold page answers the new cookie
        // with the user's name.
        assertEquals(url, shadowOf(page(web)).getLastLoadedUrl());
        assertTrue(fetch(url, CookieManager.getInstance().getCookie(url), null).contains(user.username + "的金币"));
    }

    @Test
    public void pagesNeedTheSessionCookieAndSignInEarnsOncePerDay() throws Exception {
        State.User user = signedIn(backend);
        String cookie = "wap_token=" + backend.state().sessionToken(user.uid);
        String sign = "http://127.0.0.1:8765/wap/sign";
        // The third fetch argument is the form body, here empty; a bogus wap_token gets the login
        // prompt with a QFH5.jumpLogin call instead of a sign-in.
        String stranger = fetch(sign, "wap_token=nope", "");
        assertTrue(stranger.contains("请先登录") && stranger.contains("QFH5.jumpLogin("));
        // The first sign-in of the day succeeds and the second is refused; gold reads 5 after both
        // calls, so only one award was counted.
        assertTrue(fetch(sign, cookie, "").contains("签到成功"));
        assertTrue(fetch(sign, cookie, "").contains("今天已经签到过了"));
        assertEquals(5, user.gold);
        // The log line carries LocalDate.now(), so the check needs the server and the test to
        // agree on today's date.
        assertTrue(fetch("http://127.0.0.1:8765/wap/gold", cookie, null).contains("<li>" + java.time.LocalDate.now() + " 签到 +5</li>"));
        assertTrue(fetch("http://127.0.0.1:8765/wap/level", cookie, null).contains(user.username + "：Lv1 新手上路"));
        // An invite from an unknown uid is refused even without a cookie.
        assertTrue(fetch("http://127.0.0.1:8765/wap/invite?from=999999", null, null).contains("邀请链接无效"));
    }

    @Test
    public void findPasswordPageChecksPhoneAndCodeThenClosesItself() throws Exception {
        State.User user = signedIn(backend);
        // With type_find_password set, the page opens with its share icon hidden.
        Activity web = startPage(new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", "http://127.0.0.1:8765/wap/find-password").putExtra("type_find_password", true));
        assertEquals(View.GONE, web.findViewById(R.id.icon_share).getVisibility());
        String page = "http://127.0.0.1:8765/wap/find-password";
        // The phone number is checked first: an unregistered number is refused before any code is
        // sent.
        assertTrue(fetch(page, null, "step=send&phone=13000000000").contains("该手机号未注册"));
        assertTrue(fetch(page, null, "step=send&phone=" + user.phone).contains("验证码已发送"));
        // smsCode reads the code the backend stored for this phone; the wrong code is six digits
        // that always differ from it.
        String code = backend.state().smsCode(user.phone);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertTrue(fetch(page, null, "step=reset&phone=" + user.phone + "&code=" + wrong + "&password=newpass1").contains("验证码错误"));
        // The failed reset leaves the password that signedIn set.
        assertEquals("secret12", user.password);
        String done = fetch(page, null, "step=reset&phone=" + user.phone + "&code=" + code + "&password=newpass1");
        assertEquals("newpass1", user.password);
        // A successful reset stores the new password, and its answer carries QFH5.close(); the
        // test then makes that call through the bridge with no arguments, and the activity
        // finishes.
        assertTrue(done.contains("QFH5.close()"));
        bridge(web, "close", "");
        assertTrue(web.isFinishing());
    }
}
