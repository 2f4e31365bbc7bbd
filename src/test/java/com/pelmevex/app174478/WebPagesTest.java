/*
 * Robolectric tests that launch the app through AppDriver, open its web screens and check them
 * against the local backend. A test first seeds a signed-in user with signedIn when it needs one,
 * then taps a drawer or tab entry, and startPage opens the web screen the tap started. It reads
 * the URL the shadowed platform view was told to load and fetches that page itself with the cookie
 * the app stored. Page script is imitated by bridge, which builds the injected bridge's JSON
 * message and hands it to the chrome client's onJsPrompt through prompt. until joins these steps
 * by advancing app time and real time while requests finish on the server's threads; find and
 * findText search view trees depth-first.
 */
package com.pelmevex.app174478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.TextView;

import backend.Backend;
import backend.PagesArea;
import backend.State;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.activity.My.BindPhoneActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.fragment.WebFragment;
import com.pelmevex.app174478.fragment.adapter.PaiRecommendAdAdapter;
import com.pelmevex.app174478.wedgit.WebSwipeRereshLayout;
import com.pelmevex.app174478.wedgit.dialog2.WebviewShareDialog;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web jobs from the start: in-app pages (11.1), web tabs (11.2), the JS bridge (11.3), the
 * discover tab (11.4), ad statistics (11.5) and the drawer's web pages (7.9), against the backend
 * replacement's pages. Robolectric's web view runs no script and fetches nothing: a test reads what
 * the web view was told to load, fetches the page itself with the cookie the app set, and plays the
 * page's script by sending the bridge's prompt messages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Static, so the count runs on across every test in the JVM and each signedIn call gets its
     * own number for the username and phone.
     */
    private static final AtomicInteger USERS = new AtomicInteger();
    /**
     * Set before every test; its state() holds the users, sessions and recorded taps and reports
     * that the assertions read.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(Backend.DEFAULT_PORT);
        // The app keeps the page tokens in static fields; each test starts with none.
        MyApplication.setWap_token(null);
        MyApplication.setThird_app_token(null);
        MyApplication.setAllowdomains(null);
    }

    @Test
    public void drawerSignInPageSignsInAndTheDrawerFollows() throws Exception {
        State.User user = signedIn(backend);
        Activity main = AppDriver.launch();
        TextView gold = (TextView) main.findViewById(R.id.tv_jinbi_num);
        assertEquals("0", gold.getText().toString());
        // The drawer's web entries share a guard against taps less than a second apart (wall clock);
        // gold and invite are opened by the tests below.
        int[] entries = {R.id.ll_user_level, R.id.tv_shopping_mall, R.id.ll_sign};
        String[] pages = {"level", "mall", "sign"};
        Intent next = null;
        // The first entry is tapped at once, and each later one waits 1010 ms of wall-clock time,
        // just past the shared one-second guard, so no tap is swallowed.
        for (int i = 0; i < entries.length; i++) {
            Thread.sleep(i == 0 ? 0 : 1010);
            main.findViewById(entries[i]).performClick();
            // Each tap is checked only through the intent it starts; only the last one, sign, is
            // opened as a screen.
            next = shadowOf(main).getNextStartedActivity();
            assertEquals("http://127.0.0.1:8765/wap/" + pages[i], next.getStringExtra("url"));
        }

        Activity web = startPage(next);
        String url = shadowOf(page(web)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8765/wap/sign", url);
        // Sending the cookie the app stored for this URL lets the server see the signed-in session
        // when the test fetches the page.
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(fetch(url, cookie, null).contains(user.username + "，已连续签到0天"));
        // A non-null empty post makes fetch send a POST with an empty form body; the answer signs
        // the user in, and the asserts that follow show gold going from 0 to 5.
        String signed = fetch(url, cookie, "");
        assertTrue(signed.contains("签到成功，获得5金币"));
        assertEquals(5, user.gold);
        // The answer page's QFH5ready tells the app to fetch the drawer's numbers again.
        assertTrue(signed.contains("QFH5.shouldUpdateGoldLevel()"));
        // An empty types string means the call carries no arguments.
        bridge(web, "shouldUpdateGoldLevel", "");
        // Polled rather than asserted at once, because the drawer's numbers are fetched again over
        // HTTP and arrive later.
        until(() -> "5".equals(gold.getText().toString()));
        assertEquals("连续1天", ((TextView) main.findViewById(R.id.tv_sign_days)).getText().toString());
    }

    @Test
    public void inviteOpensAsAPageWithTitleCookiesAndShareMenu() throws Exception {
        State.User user = signedIn(backend);
        Activity main = AppDriver.launch();
        main.findViewById(R.id.tv_invite_friend).performClick();
        Activity web = startPage(shadowOf(main).getNextStartedActivity());
        android.webkit.WebView page = page(web);
        String url = page.getUrl();
        assertEquals("http://127.0.0.1:8765/wap/invite", url);
        // assertEquals on the whole cookie string shows the app set exactly one cookie for this
        // URL, the session's wap_token.
        assertEquals("wap_token=" + backend.state().sessionToken(user.uid), CookieManager.getInstance().getCookie(url));

        // Plays the chrome client's callbacks, so the screen's title and progress bar react as
        // they would to a real load.
        loaded(web, "邀请好友");
        assertEquals("邀请好友", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.progressbar).getVisibility());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("QFH5ready()"));

        // The page's QFH5ready sets what to share; its button opens the share menu.
        Matcher link = Pattern.compile("id=\"link\">([^<]+)<").matcher(fetch(url, CookieManager.getInstance().getCookie(url), null));
        assertTrue(link.find());
        assertEquals("http://127.0.0.1:8765/wap/invite?from=" + user.uid, link.group(1));
        // SSSSF sends four strings and one callback index, 0 here; an answer of code 200 with a
        // null result shows the app accepted the call.
        assertEquals("{\"code\":200,\"result\":null}", bridge(web, "setShareInfo", "SSSSF",
                user.username + "邀请你加入社区", "", "注册后一起逛社区", link.group(1), 0));
        bridge(web, "openShareDialog", "");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof WebviewShareDialog && menu.isShowing());
        // Fetched with no cookie: the invite link's page names the inviter even to a visitor who
        // is not signed in.
        assertTrue(fetch(link.group(1), null, null).contains(user.username + "邀请你加入社区"));

        web.findViewById(R.id.rl_finish).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageAsksForAPhoneBindAndHearsBackWhenThatScreenCloses() throws Exception {
        signedIn(backend);
        Activity main = AppDriver.launch();
        main.findViewById(R.id.ll_jinbi).performClick();
        Activity web = startPage(shadowOf(main).getNextStartedActivity());

        // The single F argument passes callback index 0 from the page's queue, which the app
        // answers later through QFH5.callback.
        assertEquals("{\"code\":200,\"result\":null}", bridge(web, "jumpBindMobile", "F", 0));
        Intent bind = shadowOf(web).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("webview_bind_phone", false));
        Activity bindScreen = AppDriver.start(bind);
        bindScreen.onBackPressed();
        // Gives the app time to deliver the bind screen's result back to the web screen.
        AppDriver.idle(300);
        assertEquals("QFH5.callback(0,0,2,{\"error\":\"未绑定手机号\"});",
                shadowOf(page(web)).getLastEvaluatedJavascript());
    }

    @Test
    public void webTabShowsItsPageTakesThePageTitleAndReloadsOnRetap() {
        Activity main = AppDriver.launch();
        // What MainTabActivity.initFragments builds for the discover tab when discover_fragment_url is set.
        WebFragment tab = WebFragment.newInstance("http://127.0.0.1:8765/wap/mall", "发现", true);
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(R.id.fl_maintab, tab).commitNow();
        View root = tab.getView();
        // find returns the first X5 view in a depth-first search; its getView is the platform view
        // that the Robolectric shadow records.
        android.webkit.WebView page = (android.webkit.WebView) find(root, WebView.class).getView();
        until(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:8765/wap/mall", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_title).getVisibility());
        TextView title = (TextView) root.findViewById(R.id.tv_title);
        assertEquals("发现", title.getText().toString());

        bridge(page, "setTitle", "S", "商城");
        assertEquals("商城", title.getText().toString());
        // A number 0 for setRefresh turns pull-to-refresh off, as the next assert checks.
        bridge(page, "setRefresh", "N", 0);
        assertFalse(root.findViewById(R.id.swiperefreshlayout).isEnabled());
        // Even with pull-to-refresh off, a retap reloads the page once and shows the refreshing
        // indicator.
        tab.scrollToTop();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertTrue(((WebSwipeRereshLayout) root.findViewById(R.id.swiperefreshlayout)).isRefreshing());
    }

    @Test
    public void discoverTabListsEntriesAndLogsTheOneTapped() {
        Activity main = AppDriver.launch();
        main.findViewById(R.id.ll_discovery).performClick();
        until(() -> findText(main.getWindow().getDecorView(), "社区公约") != null);
        String shown = AppDriver.screenText(main);
        assertTrue(shown, shown.contains("灌水闲聊\n交友\n社区公约"));
        // Counting first means only the record added by this tap is checked, whatever the server
        // already held.
        int before = PagesArea.records(backend.state()).discoverTaps().size();

        ((View) findText(main.getWindow().getDecorView(), "社区公约").getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/mianzeshenming.html", next.getStringExtra("url"));
        until(() -> PagesArea.records(backend.state()).discoverTaps().size() > before);
        List<JSONObject> taps = PagesArea.records(backend.state()).discoverTaps();
        assertEquals(before + 1, taps.size());
        // No user is signed in during this test, and the record carries uid 0.
        assertEquals("{\"id\":3,\"action\":2,\"uid\":0}", taps.get(taps.size() - 1).toJSONString());

        Activity web = startPage(next);
        assertEquals("file:///android_asset/mianzeshenming.html", shadowOf(page(web)).getLastLoadedUrl());
    }

    @Test
    public void adTapReportsTheStatisticAndOpensItsTarget() {
        Activity main = AppDriver.launch();
        // The Pai tab's top-ad pager, as PaiRecommendAdapter fills it from side/recommend-ad's top_ad.
        PaiRecommendEntity.DataEntity.TopAdEntity ad = new PaiRecommendEntity.DataEntity.TopAdEntity();
        ad.setTag_id(42);
        ad.setAd_type(3);
        ad.setUrl("http://127.0.0.1:8765/wap/mall");
        ad.setTag_img("");
        ad.setIs_ad(1);
        PaiRecommendAdAdapter pager = new PaiRecommendAdAdapter(main);
        pager.setAds(Arrays.asList(ad));
        // instantiateItem builds the view for pager position 0 inside a throwaway ViewPager so
        // that it can be tapped directly.
        View shown = (View) pager.instantiateItem(new ViewPager(main), 0);
        int before = PagesArea.records(backend.state()).adverts().size();

        shown.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/wap/mall", next.getStringExtra("url"));
        until(() -> PagesArea.records(backend.state()).adverts().size() > before);
        List<JSONObject> reports = PagesArea.records(backend.state()).adverts();
        assertEquals(before + 1, reports.size());
        assertEquals("{\"id\":42,\"action\":2,\"position\":0,\"source\":24,\"uid\":0}",
                reports.get(reports.size() - 1).toJSONString());
    }

    // ---------------------------------------------------------------- helpers (also used by JsBridgeTest)

    /** Lets app time pass until the condition holds (requests answer on the server's own threads). */
    static void until(BooleanSupplier condition) {
        // At most 100 rounds, each with 100 ms of app time and a 20 ms real sleep so server
        // threads can answer; that is about 10 s of app time and 2 s of wall clock before giving
        // up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppDriver.idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and lets the loop go on polling.
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the loop, which fails with this message if the condition never
        // held.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts a web screen and waits until it loads its page (after fetching the base setting). */
    static Activity startPage(Intent intent) {
        final Activity web = AppDriver.start(intent);
        // The screen fetches its base setting before loading, so the loaded URL stays null for a
        // while after start.
        until(() -> shadowOf(page(web)).getLastLoadedUrl() != null);
        return web;
    }

    /** A user who logged in earlier: the server's session and the app's saved user row. */
    static State.User signedIn(Backend backend) {
        int n = USERS.incrementAndGet();
        // The counter keeps names apart within one run; the nanoTime suffix, kept below 100000,
        // separates them from users a server might still hold from another run.
        String name = "web" + n + "_" + (System.nanoTime() % 100000);
        // The phone is 139 followed by eight zero-padded digits; for example a value of 1234 gives
        // 13900001234.
        State.User user = backend.state().addUser(name, "secret12", String.format("139%08d", (System.nanoTime() / 1000 + n) % 100000000), 1);
        // login returns the server's session token; stored as login_token in the saved row, it
        // lets the app act as this user from launch.
        String token = backend.state().login(user);
        UserDataEntity entity = new UserDataEntity();
        entity.setUid(user.uid);
        entity.setUsername(name);
        entity.setNickname(name);
        entity.setPhone(user.phone);
        entity.setFaceurl("");
        entity.setLogin_token(token);
        entity.save();
        return user;
    }

    static WebView x5(Activity activity) {
        // Searches the whole window depth-first and returns the first X5 web view, or null when
        // there is none.
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The platform web view under the screen's X5 view. */
    static android.webkit.WebView page(Activity activity) {
        return (android.webkit.WebView) x5(activity).getView();
    }

    /** Plays a page load to its end: progress (the bridge is injected), title, finished. */
    static void loaded(Activity activity, String title) {
        android.webkit.WebView page = page(activity);
        // Callbacks run in a real load's order: midway progress, then the title, then full
        // progress, then onPageFinished.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 50);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
    }

    static String bridge(Activity activity, String method, String types, Object... args) {
        return bridge(page(activity), method, types, args);
    }

    /**
     * What the injected bridge does for a page's QFH5.method(args): types holds one letter per
     * argument (S string, N number, F function: its index in the page's callback queue).
     * Returns the prompt's answer, or null when the chrome client did not take the prompt.
     */
    static String bridge(android.webkit.WebView page, String method, String types, Object... args) {
        // The true argument keeps insertion order, so the message always serializes as obj,
        // method, types, args.
        JSONObject call = new JSONObject(true);
        call.put("obj", "QFH5");
        call.put("method", method);
        JSONArray letters = new JSONArray();
        for (char c : types.toCharArray()) {
            letters.add(String.valueOf(c));
        }
        call.put("types", letters);
        // Arguments go out as a JSON array in call order, one for each letter of types.
        call.put("args", Arrays.asList(args));
        return prompt(page, call.toJSONString());
    }

    static String prompt(android.webkit.WebView page, String message) {
        // The receiver does nothing, because the answer is read straight from the result once
        // onJsPrompt returns.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult done) {
            }
        });
        // The prompt's default value is empty and its origin URL is the page's current URL.
        boolean taken = shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), message, "", result);
        // A client that takes the prompt returns true and fills the result; otherwise null tells
        // the caller the call went unanswered.
        return taken ? result.getStringResult() : null;
    }

    /** GETs (post null) or POSTs a form to the backend replacement, with a Cookie header if given. */
    static String fetch(String url, String cookie, String post) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With a null cookie no Cookie header is sent, so the server sees an anonymous visitor.
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (post != null) {
            // Output has to be enabled before getOutputStream can be used; the form body is
            // written as UTF-8.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(post.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // HttpURLConnection throws on an error status, so any failing response fails the test
        // instead of returning a body.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        // The body is decoded only once every byte has been collected, so multi-byte characters
        // split across 4096-byte reads stay whole.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    static TextView findText(View view, String text) {
        // Matches only a text view whose entire text equals the given string, not one that merely
        // contains it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree matches, which lets the parent's loop move on to the
        // next child.
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // isInstance accepts subclasses too; the search is depth-first preorder, and the first
        // match ends it.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
