package com.pelmevex.app174478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.fragment.HomeFragment;

import backend.Backend;
import backend.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The home tab's pages from the launcher, over what the backend replacement holds: the home page and the
 * dynamic feed (threads and Pai posts, newest first, paged), hot posts and events.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homePageShowsThreadsAndPaiNewestFirstAndTheNextPageOnScroll() throws Exception {
        State.User user = freshBackendWithUser();
        // 11 posts: one more than a page.
        for (int i = 1; i <= 11; i++) {
            if (i % 2 == 1) {
                publish(user, "forum/post-new-thread", "{\"fid\":\"2\",\"title\":\"帖子" + i + "\",\"content\":\"正文" + i + "\"}");
            } else {
                publish(user, "side/create", "{\"content\":\"拍" + i + "\"}");
            }
        }
        Activity main = AppDriver.launch();
        RecyclerView list = (RecyclerView) page(main, 0).getView().findViewById(R.id.fragment_home_main_recyclerview);
        // The banners, the weather, ten posts, the footer.
        waitForRows(list, 13);
        assertEquals("帖子11\n正文11\ni9home\n", rowText(list, 2));
        assertEquals("拍10\ni9home\n", rowText(list, 3));
        assertTrue(rowText(list, 11).contains("拍2"));

        scrollToEnd(list);
        waitForRows(list, 14);
        assertTrue(rowText(list, 12).contains("帖子1"));

        // A thread opens the thread page, a Pai post its detail page.
        Intent thread = tap(main, list, 2);
        assertEquals(PostActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("6", thread.getStringExtra("tid"));
        Intent pai = tap(main, list, 3);
        assertEquals(PaiDetailActivity.class.getName(), pai.getComponent().getClassName());
        assertEquals("5", pai.getStringExtra("id"));
    }

    @Test
    public void dynamicTabPagesByTheLastThreadAndPaiShown() throws Exception {
        State.User user = freshBackendWithUser();
        for (int i = 1; i <= 11; i++) {
            publish(user, i <= 6 ? "side/create" : "forum/post-new-thread",
                    "{\"fid\":\"2\",\"title\":\"动态" + i + "\",\"content\":\"内容" + i + "\"}");
        }
        Activity main = AppDriver.launch();
        RecyclerView list = (RecyclerView) page(main, 2).getView().findViewById(R.id.recyclerView);
        waitForRows(list, 11);
        assertTrue(rowText(list, 0).contains("动态11"));
        assertTrue(rowText(list, 4).contains("动态7"));
        assertTrue(rowText(list, 5).contains("内容6"));

        scrollToEnd(list);
        waitForRows(list, 12);
        assertTrue(rowText(list, 10).contains("内容1"));
    }

    @Test
    public void aDynamicPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() throws Exception {
        State.User user = freshBackendWithUser();
        publishDynamics(user);
        Activity main = AppDriver.launch();
        RecyclerView list = (RecyclerView) page(main, 2).getView().findViewById(R.id.recyclerView);
        waitForRows(list, 11);

        // The server can't be reached while the next page is asked for.
        Backend.start(Backend.DEFAULT_PORT).stop();
        scrollToEnd(list);
        assertEquals(11, list.getAdapter().getItemCount());
        // Back again with the same posts: the next scroll to the end brings the page.
        publishDynamics(freshBackendWithUser());
        list.smoothScrollToPosition(0);
        AppDriver.idle(1000);
        scrollToEnd(list);
        waitForRows(list, 12);
        assertTrue(rowText(list, 10).contains("内容1"));
    }

    @Test
    public void hotTabRanksPostsAndOpensThem() throws Exception {
        State.User user = freshBackendWithUser();
        publish(user, "side/create", "{\"content\":\"海边拍照\"}");
        publish(user, "forum/post-new-thread", "{\"fid\":\"4\",\"title\":\"街拍分享\",\"content\":\"今天的街拍\"}");
        // The older Pai was viewed and replied to: it ranks before the newer thread.
        publish(user, "side/view", "{\"id\":1}");
        publish(user, "side/reply", "{\"side_id\":1,\"reply_id\":0,\"content\":\"好看\"}");
        Activity main = AppDriver.launch();
        RecyclerView list = (RecyclerView) page(main, 1).getView().findViewById(R.id.recyclerView);
        waitForRows(list, 3);
        assertEquals("1\n海边拍照\ni9home\n1阅读  1回复\n", rowText(list, 0));
        String second = rowText(list, 1);
        assertTrue(second, second.startsWith("2\n街拍分享\ni9home\n摄影天地\n"));
        Intent opened = tap(main, list, 1);
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("tid"));
    }

    @Test
    public void eventsTabListsTheEventsOfTheDataFileAndOpensThem() throws Exception {
        freshBackendWithUser();
        Activity main = AppDriver.launch();
        RecyclerView list = (RecyclerView) page(main, 3).getView().findViewById(R.id.recyclerView);
        waitForRows(list, 4);
        assertEquals("每日签到领金币\n每天\n", rowText(list, 0));
        Intent opened = tap(main, list, 0);
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/wap/sign", opened.getStringExtra("url"));
    }

    @Test
    public void feedsWithNoPostsShowTheirEmptyView() throws Exception {
        freshBackendWithUser();
        Activity main = AppDriver.launch();
        // Hot posts and the dynamic feed show their empty view, the home page only its banners, weather and footer.
        for (int tab : new int[]{1, 2}) {
            BaseFragment page = page(main, tab);
            final ViewGroup layer = page.loadingLayout;
            // The layer's panel holds the spinner first.
            final View spinner = ((ViewGroup) layer.getChildAt(0)).getChildAt(0);
            waitFor(new BooleanSupplier() {
                public boolean getAsBoolean() {
                    return layer.getVisibility() == View.VISIBLE && spinner.getVisibility() != View.VISIBLE;
                }
            });
            // The layer shows, with neither the spinner nor the failure text.
            assertTrue(layer.getVisibility() == View.VISIBLE);
            assertEquals("", texts(layer, new StringBuilder()).toString());
            assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
        assertFalse(page(main, 3).loadingLayout.getVisibility() == View.VISIBLE);
        assertEquals(3, ((RecyclerView) page(main, 0).getView().findViewById(R.id.fragment_home_main_recyclerview)).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    /** A backend replacement that holds no posts yet, and a user who publishes. */
    static State.User freshBackendWithUser() throws Exception {
        Backend.start(Backend.DEFAULT_PORT).stop();
        return Backend.start(Backend.DEFAULT_PORT).state().addUser("i9home", "secret1", "13800009101", 1);
    }

    /** Six Pai posts, then five threads: eleven posts, one more than a page of the dynamic feed. */
    private static void publishDynamics(State.User user) throws Exception {
        for (int i = 1; i <= 11; i++) {
            publish(user, i <= 6 ? "side/create" : "forum/post-new-thread",
                    "{\"fid\":\"2\",\"title\":\"动态" + i + "\",\"content\":\"内容" + i + "\"}");
        }
    }

    /** Publishes as the user through the backend's API, as the app's upload service does. */
    static void publish(State.User user, String path, String params) throws Exception {
        String token = Backend.start(Backend.DEFAULT_PORT).state().sessionToken(user.uid);
        if (token == null) {
            token = Backend.start(Backend.DEFAULT_PORT).state().login(user);
        }
        String answer = WebPagesTest.fetch("http://127.0.0.1:" + Backend.DEFAULT_PORT + Backend.API_PREFIX + path, null,
                "user_id=" + user.uid + "&login_token=" + token + "&data="
                        + URLEncoder.encode("{\"params\":" + params + "}", StandardCharsets.UTF_8.name()));
        assertEquals(answer, 0, JSON.parseObject(answer).getIntValue("ret"));
        // Posts of the same millisecond would have no order.
        Thread.sleep(2);
    }

    /** The page of the home tab at this position (0 home page, 1 hot, 2 dynamic, 3 events). */
    static BaseFragment page(Activity main, int position) {
        Fragment home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fl_maintab);
        assertTrue(home instanceof HomeFragment);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager);
        return (BaseFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The texts that the list's row at this position shows, one a line. */
    static String rowText(RecyclerView list, int position) {
        return texts(row(list, position).itemView, new StringBuilder()).toString();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the row at this position; returns the screen it opens. */
    static Intent tap(Activity main, RecyclerView list, int position) {
        row(list, position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Scrolls the list to its end, as a user's swipe does. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idle(1000);
    }

    /** Lets app time pass until the list holds this many rows (the server's answer came). */
    static void waitForRows(final RecyclerView list, final int rows) {
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Lets app time pass until the check holds, for at most about 10 s of real time. */
    static void waitFor(BooleanSupplier check) {
        UploadAndDraftTest.waitFor(check::getAsBoolean);
    }
}
