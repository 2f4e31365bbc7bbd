/*
 * Drives the app's Pai screens under Robolectric against the in-process backend, and checks both
 * what the screens show and what the backend state records. Each test starts the backend on its
 * fixed port and adds a user with its own name and phone number. It then logs in through the UI or
 * takes a session token, and creates posts either through the publisher screen and the upload
 * service or straight through the API. The helpers at the bottom play the user's part (picking
 * photos, long presses, answering pickers) and the device's part (location fixes, layout passes).
 * Tests that change the backend config put it back in a finally block.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.UploadAndDraftTest.clickUp;
import static com.pelmevex.app174478.UploadAndDraftTest.login;
import static com.pelmevex.app174478.UploadAndDraftTest.openPaiPublisher;
import static com.pelmevex.app174478.UploadAndDraftTest.paisOf;
import static com.pelmevex.app174478.UploadAndDraftTest.photo;
import static com.pelmevex.app174478.UploadAndDraftTest.runStartedUploadService;
import static com.pelmevex.app174478.UploadAndDraftTest.waitFor;
import static com.pelmevex.app174478.UploadAndDraftTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevex.app174478.activity.Pai.adapter.PaiRecommendAdapter;
import com.pelmevex.app174478.activity.Pai.adapter.PaiRecommendAdapter2;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.pelmevex.app174478.entity.pai.Pai24hActiveEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.PaiTotalActiveEntity;
import com.pelmevex.app174478.fragment.pai.adapter.Pai24hActiveAdapter;
import com.pelmevex.app174478.fragment.pai.adapter.PaiTotalActiveAdapter;
import com.pelmevex.app174478.wedgit.CyclePaiViewPager;
import com.pelmevex.app174478.wedgit.dialog.CopyDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend;
import backend.Notices;
import backend.PagesArea;
import backend.PaiArea;
import backend.State;
import backend.UploadArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Pai tab from the launcher, with the backend replacement behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaiTest {

    /**
     * Clears the selected images and the image list that MyApplication keeps through static
     * accessors, so photos picked in one test are not carried into the next test's publisher.
     */
    @Before
    public void freshProcess() {
        MyApplication.removemSeletedImg();
        MyApplication.getAllImageList().clear();
    }

    @Test
    public void publishedPaiShowsInLatestAndItsDetailTakesALikeAndAReply() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("p1pai", "secret1", "13800007101", 1);
        Activity main = AppDriver.launch();
        login(main, "p1pai");
        // publishPai returns only after the backend's post store has grown, so onlyPai further
        // down can read the new post without another wait.
        publishPai(main, photo("beach.jpg", 40, 30), "海边的早晨");

        Activity detail = openFromLatest(main, "海边的早晨");
        String shown = AppDriver.screenText(detail);
        // The detail's first load must show the author's name and a zero comment count; the
        // message argument prints the whole screen text when the check fails.
        assertTrue(shown, shown.contains("p1pai") && shown.contains("评论 0"));
        // Its photo opens the photo viewer.
        UploadAndDraftTest.find(detail.findViewById(R.id.gridView), com.pelmevex.app174478.wedgit.YcNineImageLayout.YcImageview.class).performClick();
        Activity viewer = MyProfileTest.startNext(detail, com.pelmevex.app174478.activity.photo.PhotoSeeAndSaveActivity.class);
        // The viewer's counter reads 1/1 because the post carries a single photo.
        assertTrue(waitForText(viewer, "1/1").contains("1/1"));
        // The like goes first and the reply second, and each step waits for its own text, so the
        // combined assert after the reply sees both counts updated.
        detail.findViewById(R.id.ll_zan_operation).performClick();
        waitForText(detail, "1人赞过");
        ((EditText) detail.findViewById(R.id.et_pai_detail_replay)).setText("真好看");
        detail.findViewById(R.id.tv_send).performClick();
        shown = waitForText(detail, "评论 1");
        assertTrue(shown, shown.contains("1人赞过") && shown.contains("评论 1") && shown.contains("真好看"));
        // The like and the reply are checked again on the backend board by post id: the likers
        // list holds only this user's uid, and the first reply keeps the typed text.
        int id = onlyPai(backend, user).id;
        PaiArea.Board board = PaiArea.board(backend.state());
        assertEquals(java.util.Collections.singletonList(user.uid), board.likers(id));
        assertEquals("真好看", board.replies(id).get(0).content);
        // One's own like and reply make no notice.
        assertTrue(Notices.of(backend.state()).notices(user.uid, java.util.EnumSet.allOf(Notices.Kind.class), 0).isEmpty());

        // Who liked it.
        detail.findViewById(R.id.tv_like_users).performClick();
        // The likers screen is built from the detail's next started intent and must list the
        // liker's name.
        Activity likers = AppDriver.start(shadowOf(detail).getNextStartedActivity());
        assertTrue(waitForText(likers, "p1pai").contains("p1pai"));
        // My Pai (the drawer's entry): the Pai I posted, and my reply.
        main.findViewById(R.id.tv_local_circle).performClick();
        Activity mine = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertTrue(waitForText(mine, "海边的早晨").contains("海边的早晨"));
        ((android.support.design.widget.TabLayout) mine.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertTrue(waitForText(mine, "真好看").contains("真好看"));
        // My own reply's sheet deletes it.
        ((ViewGroup) detail.findViewById(R.id.ll_replies)).getChildAt(0).performLongClick();
        // The long-press sheet uses one view id for its action, so the test reads the label. For
        // one's own reply it reads 删除, while for another user's reply (see repliesAreDeleted) it
        // reads 举报.
        TextView delete = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.report);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // After the delete, the detail's count and the board's reply list for the post are both
        // back to empty.
        assertTrue(waitForText(detail, "评论 0").contains("评论 0"));
        assertTrue(board.replies(id).isEmpty());
    }

    @Test
    public void paiWithTopicAndPlaceShowsInItsTopicWhichCanBeFollowed() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("p2pai", "secret1", "13800007102", 2);
        Activity main = AppDriver.launch();
        login(main, "p2pai");
        // This fix is what the publisher reads for the post's coordinates, which the backend then
        // keeps as the strings 31.2304 and 121.4737 checked below.
        locateAt(31.2304, 121.4737);

        Activity publisher = openPaiPublisher(main);
        pickPhoto(publisher, photo("market.jpg", 40, 30));
        ((EditText) publisher.findViewById(R.id.pai_publish_et_input)).setText("早市");
        publisher.findViewById(R.id.tv_topic).performClick();
        // startedForResult only peeks at the topic picker's request without consuming it, so
        // returnResult can later take the same request and hand the picker's result back to the
        // publisher.
        Activity topics = startedForResult(publisher);
        // One second of app time lets the picker fill its list before clickItem searches it for
        // the topic.
        AppDriver.idle(1000);
        clickItem(topics, "美食");
        returnResult(publisher, topics);
        publisher.findViewById(R.id.tv_address).performClick();
        Activity places = startedForResult(publisher);
        AppDriver.idle(1000);
        ((EditText) places.findViewById(R.id.et_place)).setText("人民广场");
        places.findViewById(R.id.tv_confirm).performClick();
        returnResult(publisher, places);
        publisher.findViewById(R.id.tv_save_data).performClick();
        runStartedUploadService();
        waitFor(() -> !paisOf(backend, user).isEmpty());
        UploadArea.PaiPost post = onlyPai(backend, user);
        // The chosen topic is added after the text between # marks, so text 早市 with topic 美食 is
        // stored as 早市#美食#.
        assertEquals("早市#美食#", post.content);
        assertEquals("人民广场", post.address);
        assertEquals("31.2304", post.latitude);
        assertEquals("121.4737", post.longitude);

        // The recommended header's ranking opens the topics tab, the topic with the post first; the
        // topic shows the post and takes a follow.
        layout(main.getWindow().getDecorView());
        // The decor view was laid out just before this click so that the header's views have
        // bounds when the ranking entry is tapped.
        main.findViewById(R.id.ll_topic_rank).performClick();
        // The topics list is found through the toolbar's parent and polled with layout passes
        // until it has bound more than one row.
        RecyclerView ranked = UploadAndDraftTest.find((View) main.findViewById(R.id.pai_newtopic_toolbar).getParent(), RecyclerView.class);
        waitFor(() -> {
            layout(main.getWindow().getDecorView());
            return ranked.getChildCount() > 1;
        });
        // Index 3 of the Pai tab strip is the topics tab; the topic holding the new post ranks
        // first, so row 0's name is #美食#.
        assertEquals(3, paiTabs(main).getSelectedTabPosition());
        assertEquals("#美食#", ((TextView) ranked.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        clickUp(withText(main.getWindow().getDecorView(), "#美食#"));
        Activity topic = AppDriver.start(shadowOf(main).getNextStartedActivity());
        String shown = waitForText(topic, "早市#美食#");
        assertTrue(shown, shown.contains("早市#美食#") && shown.contains("人民广场") && shown.contains("1人参与"));
        // Besides the copy dialog, longPressCopies also checks that holding the post text starts
        // no screen.
        longPressCopies(topic, "早市#美食#");
        // Its participants.
        topic.findViewById(R.id.ll_participants).performClick();
        Activity participants = MyProfileTest.startNext(topic, com.pelmevex.app174478.activity.Pai.PaiParticipateListActivity.class);
        assertTrue(waitForText(participants, "p2pai").contains("p2pai"));
        topic.findViewById(R.id.rl_share).performClick();
        AppDriver.idle(300);
        // The share button opens a dialog whose 关注 entry follows the topic; the test first waits
        // for the follow to appear on the board, then for the confirmation toast.
        clickUp(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注"));
        PaiArea.Board board = PaiArea.board(backend.state());
        waitFor(() -> board.isFollowing(user.uid, board.topic("美食")));
        assertTrue(board.isFollowing(user.uid, board.topic("美食")));
        waitFor(() -> ShadowToast.showedToast("关注成功"));
        assertTrue(ShadowToast.showedToast("关注成功"));
        // Its hot tab shows the post's photo.
        ((android.support.design.widget.TabLayout) topic.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> {
            layout(topic.getWindow().getDecorView());
            return find(topic.getWindow().getDecorView(), com.facebook.drawee.view.SimpleDraweeView.class, R.id.sdv_cover) != null;
        });
        assertNotNull(find(topic.getWindow().getDecorView(), com.facebook.drawee.view.SimpleDraweeView.class, R.id.sdv_cover));
    }

    @Test
    public void rankingsCountWhatUsersDid() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("p3pai", "secret1", "13800007103", 1);
        Activity first = AppDriver.launch();
        login(first, "p3pai");
        publishPai(first, photo("tree.jpg", 40, 30), "一棵树");

        // The app is started again: the Pai tab loads afresh.
        Activity main = relaunchOnPaiTab(first, "一棵树");
        // The recommended feed's header lists the day's active users; its more link opens the rankings.
        main.findViewById(R.id.ll_topic_24h).performClick();
        AppDriver.idle(500);
        assertEquals(4, paiTabs(main).getSelectedTabPosition());
        String shown = waitForText(main, "活跃度 1");
        assertTrue(shown, shown.contains("p3pai"));
        // All time: the same user, counted since the start.
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.subscribe_tabLayout)).getTabAt(1).select();
        shown = waitForText(main, "活跃度 1");
        assertTrue(shown, shown.contains("p3pai"));

        // A later page of either ranking is reported as that many new rows, after the rows there.
        Pai24hActiveAdapter day = new Pai24hActiveAdapter(main, new Handler());
        day.appendData(Arrays.asList(new Pai24hActiveEntity.DataEntity()));
        int[] dayInserted = FriendsTest.lastInsert(day);
        day.appendData(Arrays.asList(new Pai24hActiveEntity.DataEntity(), new Pai24hActiveEntity.DataEntity()));
        assertArrayEquals(new int[]{1, 2}, dayInserted);
        // The all-time adapter is checked the same way through appendItems: one row first, then
        // two more reported as {1, 2}.
        PaiTotalActiveAdapter all = new PaiTotalActiveAdapter(main, new Handler());
        all.appendItems(Arrays.asList(new PaiTotalActiveEntity.DataEntity()));
        int[] allInserted = FriendsTest.lastInsert(all);
        all.appendItems(Arrays.asList(new PaiTotalActiveEntity.DataEntity(), new PaiTotalActiveEntity.DataEntity()));
        assertArrayEquals(new int[]{1, 2}, allInserted);
    }

    @Test
    public void squareHotAndNearListThePublishedPai() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("p4pai", "secret1", "13800007104", 1);
        // With the hot bar off, the header leads to the new-post square and the rows to the week's and month's hot lists.
        backend.state().config().getJSONObject("pai").put("hot_bar", 0);
        try {
            Activity first = AppDriver.launch();
            login(first, "p4pai");
            locateAt(31.2304, 121.4737);
            // Both location permissions are granted to the application before the publisher opens
            // the place picker whose 当前位置 entry is chosen below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
            Activity publisher = openPaiPublisher(first);
            pickPhoto(publisher, photo("bridge.jpg", 40, 30));
            ((EditText) publisher.findViewById(R.id.pai_publish_et_input)).setText("外白渡桥");
            publisher.findViewById(R.id.tv_address).performClick();
            Activity places = startedForResult(publisher);
            AppDriver.idle(1000);
            clickItem(places, "当前位置");
            returnResult(publisher, places);
            publisher.findViewById(R.id.tv_save_data).performClick();
            runStartedUploadService();
            waitFor(() -> !paisOf(backend, user).isEmpty());

            // Started again, the recommended feed leads to the new-post square, the hot lists and the Pai nearby.
            Activity main = relaunchOnPaiTab(first, "外白渡桥");
            main.findViewById(R.id.ll_bar_more).performClick();
            Activity square = AppDriver.start(shadowOf(main).getNextStartedActivity());
            assertTrue(waitForText(square, "外白渡桥").contains("外白渡桥"));
            longPressCopies(square, "外白渡桥");

            layout(main.getWindow().getDecorView());
            // The header's hot name starts as 今日热门; a click on it opens a popup whose 本周热门 entry
            // starts the week's hot list, where openCover taps covers until one opens this post.
            TextView hotName = find(main.getWindow().getDecorView(), TextView.class, R.id.tv_hot_name);
            assertEquals("今日热门", hotName.getText().toString());
            hotName.performClick();
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            clickUp(withText(popup.getContentView(), "本周热门"));
            Activity weekHot = AppDriver.start(shadowOf(main).getNextStartedActivity());
            Activity detail = AppDriver.start(openCover(weekHot, onlyPai(backend, user).id));
            // The detail shows both the post text and the place chosen in the picker.
            assertTrue(waitForText(detail, "外白渡桥").contains("当前位置"));

            layout(main.getWindow().getDecorView());
            main.findViewById(R.id.ll_hot_near).performClick();
            Activity near = AppDriver.start(shadowOf(main).getNextStartedActivity());
            String shown = waitForText(near, "外白渡桥");
            // The post was placed at the same fix that the phone still reports, so its distance
            // reads 0m.
            assertTrue(shown, shown.contains("0m"));
            longPressCopies(near, "外白渡桥");

            // A later page of the square or of the Pai nearby is reported as that many new rows, after the rows there.
            PaiRecommendEntity.DataEntity.ListEntity pai = new PaiRecommendEntity.DataEntity.ListEntity();
            PaiRecommendAdapter2 squareRows = new PaiRecommendAdapter2(square, new Handler(), null);
            squareRows.addItems(Arrays.asList(pai));
            int[] squareInserted = FriendsTest.lastInsert(squareRows);
            squareRows.addItems(Arrays.asList(pai, pai));
            assertArrayEquals(new int[]{1, 2}, squareInserted);
            // The nearby adapter gets one row through its constructor, and addData inserts two at
            // getItemCount(), that is at position 1, so the captured array reads {1, 2}.
            PaiRecommendAdapter nearRows = new PaiRecommendAdapter(near, new ArrayList<>(Arrays.asList(pai)), new Handler(), null);
            int[] nearInserted = FriendsTest.lastInsert(nearRows);
            nearRows.addData(Arrays.asList(pai, pai), nearRows.getItemCount());
            assertArrayEquals(new int[]{1, 2}, nearInserted);
            // Both adapters built by hand are taken off the app's bus before the test ends.
            MyApplication.getBus().unregister(squareRows);
            MyApplication.getBus().unregister(nearRows);
        } finally {
            backend.state().config().getJSONObject("pai").put("hot_bar", 1);
        }
    }

    @Test
    public void homeBannerOpensItsTargetAndThePaiTabLeadsToTheDaysHotList() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("p9pai", "secret1", "13800007109", 1);
        Activity first = AppDriver.launch();
        // The home page's first row shows the data file's banners; the first opens its forum and counts as an ad tap.
        View home = HomeTest.page(first, 0).getView();
        waitFor(() -> {
            layout(home);
            return find(home, CyclePaiViewPager.class, R.id.viewpager) != null;
        });
        CyclePaiViewPager banner = find(home, CyclePaiViewPager.class, R.id.viewpager);
        // The data file supplies two banners, so the pager's adapter counts 2.
        assertEquals(2, banner.getAdapter().getCount());
        banner.setCurrentItem(0, false);
        layout(home);
        int before = PagesArea.records(backend.state()).adverts().size();
        // The child whose left edge equals the pager's scroll offset is the page on screen. Only
        // that child is clicked, so the tap reaches banner 0 even when neighbouring pages are
        // attached.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        Intent forum = shadowOf(first).getNextStartedActivity();
        assertEquals(com.pelmevex.app174478.activity.Forum.ForumListActivity.class.getName(), forum.getComponent().getClassName());
        // The first banner's target forum arrives as the string extra fid with the value "4".
        assertEquals("4", forum.getStringExtra("fid"));
        // The advert record is waited for rather than read at once. The new record sits at index
        // before and is compared as exact JSON text.
        waitFor(() -> PagesArea.records(backend.state()).adverts().size() > before);
        assertEquals("{\"id\":1,\"action\":2,\"position\":0,\"source\":28,\"uid\":0}",
                PagesArea.records(backend.state()).adverts().get(before).toJSONString());

        // The hot bar is on: the Pai tab's header names the day's hot posts, and its more link opens their list.
        login(first, "p9pai");
        publishPai(first, photo("sunset.jpg", 40, 30), "晚霞满天");
        Activity main = relaunchOnPaiTab(first, "晚霞满天");
        assertEquals("今日热门", ((TextView) main.findViewById(R.id.tv_bar_name)).getText().toString());
        main.findViewById(R.id.ll_bar_more).performClick();
        // The header's more link must start Pai_WeekorMonthHotWithChooseActivity, and the new post
        // must be among its covers.
        Activity dayHot = MyProfileTest.startNext(main, com.pelmevex.app174478.activity.Pai.Pai_WeekorMonthHotWithChooseActivity.class);
        assertNotNull(openCover(dayHot, onlyPai(backend, user).id));
    }

    @Test
    public void withTheHotBarOnTheHeadersFirstCoverIsTheDaysMostLikedPai() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User author = backend.state().addUser("p10pai", "secret1", "13800007110", 1);
        // A session token from state().login lets the test act through the API without using the
        // UI.
        String token = backend.state().login(author);
        // The post that gets the likes is created first, so it is older than 清晨的街道, which the feed
        // lists as newest.
        int liked = paiWithPhoto(backend, author, token, "湖面的倒影");
        paiWithPhoto(backend, author, token, "清晨的街道");
        // Two likes and a reply: the day's most liked Pai, older than the newest.
        for (int i = 1; i <= 2; i++) {
            State.User fan = backend.state().addUser("p10fan" + i, "secret1", "1380000712" + i, 2);
            // Each fan gets a distinct name and a phone number ending in their index; side_id is
            // sent as a quoted string here and as a bare number in side/reply, and both calls must
            // answer ret 0.
            assertEquals(0, api("side/like", fan, backend.state().login(fan), "{\"side_id\":\"" + liked + "\",\"position\":0}").getIntValue("ret"));
        }
        assertEquals(0, api("side/reply", author, token, "{\"side_id\":" + liked + ",\"reply_id\":0,\"content\":\"真美\",\"position\":0}").getIntValue("ret"));

        // The relaunch waits for the newest post's text, so the feed has loaded before the
        // header's covers are read.
        Activity main = relaunchOnPaiTab(AppDriver.launch(), "清晨的街道");
        layout(main.getWindow().getDecorView());
        RecyclerView covers = find(main.getWindow().getDecorView(), RecyclerView.class, R.id.recyclerView_bar);
        // Row 0's holder must open the liked post, so the first cover is chosen by likes in the
        // day, not by age.
        find(covers.getChildAt(0), View.class, R.id.rl_holder).performClick();
        assertEquals("" + liked, shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    /** A Pai with one photo, published through the API; returns its id. */
    private static int paiWithPhoto(Backend backend, State.User user, String token, String text) throws Exception {
        // The photo's file name comes from the text's hash, so each text writes its own file. Its
        // bytes are stored under the user's uid, and the returned key becomes the attachment url.
        UploadArea.StoredFile stored = UploadArea.store(backend.state()).put(user.uid,
                java.nio.file.Files.readAllBytes(photo(text.hashCode() + ".jpg", 40, 30).toPath()));
        // The new post's id is read from data.id of the create answer.
        return api("side/create", user, token, "{\"content\":\"" + text + "\",\"attaches\":[{\"url\":\"" + stored.key + "\"}]}")
                .getJSONObject("data").getIntValue("id");
    }

    @Test
    public void repliesAreDeletedByTheirAuthorsOnlyAndADeletedPaiLeavesTheLists() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User author = backend.state().addUser("p5pai", "secret1", "13800007105", 1);
        State.User other = backend.state().addUser("p5other", "secret1", "13800007115", 2);
        Activity main = AppDriver.launch();
        login(main, "p5pai");
        publishPai(main, photo("bike.jpg", 40, 30), "出旧自行车");
        int id = onlyPai(backend, author).id;
        String otherToken = backend.state().login(other);
        // The other user replies through the API; the reply's own id, from data.id, is what
        // side/delete-reply takes later.
        JSONObject reply = api("side/reply", other, otherToken, "{\"side_id\":" + id + ",\"reply_id\":0,\"content\":\"还在吗\",\"position\":0}");
        assertEquals(0, reply.getIntValue("ret"));
        int replyId = reply.getJSONObject("data").getIntValue("id");
        assertEquals(0, api("side/like", other, otherToken, "{\"side_id\":\"" + id + "\",\"position\":0}").getIntValue("ret"));

        // The author's Pai notices (the chat tab's entry) list the other's like and reply; the reply opens the Pai.
        main.findViewById(R.id.ll_chat).performClick();
        AppDriver.idle(300);
        main.findViewById(R.id.tv_notice_pai).performClick();
        Activity notices = AppDriver.start(shadowOf(main).getNextStartedActivity());
        String listed = waitForText(notices, "回复了你：还在吗");
        assertTrue(listed, listed.contains("出旧自行车") && listed.contains("p5other"));
        assertEquals(3, ((RecyclerView) notices.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        clickUp(withText(notices.getWindow().getDecorView(), "回复了你：还在吗"));
        // The author sees the other's reply, whose sheet offers a report, not a delete; the server refuses it too.
        Activity detail = AppDriver.start(shadowOf(notices).getNextStartedActivity());
        waitForText(detail, "还在吗");
        // Row 0 of ll_replies is the other user's reply, the only reply on the post.
        View row = ((ViewGroup) detail.findViewById(R.id.ll_replies)).getChildAt(0);
        row.performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("举报", ((TextView) sheet.findViewById(R.id.report)).getText().toString());
        sheet.dismiss();
        // The author, using the app's logged-in session token, is refused with ret 1 and the reply
        // stays. The replier's own call then answers ret 0 and the list empties.
        assertEquals(1, api("side/delete-reply", author, MyApplication.getInstance().getUserDataEntity().getLogin_token(), "{\"id\":" + replyId + "}").getIntValue("ret"));
        assertEquals(1, PaiArea.board(backend.state()).replies(id).size());
        assertEquals(0, api("side/delete-reply", other, otherToken, "{\"id\":" + replyId + "}").getIntValue("ret"));
        assertTrue(PaiArea.board(backend.state()).replies(id).isEmpty());

        // The author deletes the Pai from the detail's more sheet: it leaves the latest feed and can't be opened.
        detail.findViewById(R.id.tv_more).performClick();
        // The detail's more sheet asks for confirmation through an AlertDialog, and its positive
        // button sends the delete and finishes the detail.
        ShadowDialog.getLatestDialog().findViewById(R.id.pai_item_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.isFinishing());
        assertTrue(detail.isFinishing());
        assertTrue(paisOf(backend, author).isEmpty());
        // After the delete, side/view answers ret 404 for the id, a detail opened directly shows
        // the deleted-content text, and a like on the id also gets 404.
        JSONObject gone = api("side/view", other, otherToken, "{\"page\":1,\"id\":\"" + id + "\"}");
        assertEquals(404, gone.getIntValue("ret"));
        Intent again = new Intent(main, com.pelmevex.app174478.activity.Pai.PaiDetailActivity.class).putExtra("id", "" + id);
        Activity reopened = AppDriver.start(again);
        assertTrue(waitForText(reopened, "已被删除").contains("该内容不存在或已被删除"));
        assertEquals(404, api("side/like", other, otherToken, "{\"side_id\":\"" + id + "\",\"position\":2}").getIntValue("ret"));
    }

    @Test
    public void twoOfMyPaiDeletedOneAfterTheOtherFromTheirTopicLeaveTheThird() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("p11pai", "secret1", "13800007111", 1);
        String token = backend.state().login(user);
        // The three posts share the #旧物# topic and are created in order, so the topic screen lists
        // 第三篇 at the top and 第一篇 at the bottom.
        for (String text : new String[]{"第一篇#旧物#", "第二篇#旧物#", "第三篇#旧物#"}) {
            assertEquals(0, api("side/create", user, token, "{\"content\":\"" + text + "\"}").getIntValue("ret"));
        }
        try {
            Activity main = AppDriver.launch();
            login(main, "p11pai");
            // The topic id is read from the board's tags of the user's first stored post, and the
            // topic screen is then opened directly with it.
            Intent intent = new Intent(main, com.pelmevex.app174478.activity.Pai.PaiTagActivity.class)
                    .putExtra(com.pelmevex.app174478.activity.Pai.PaiTagActivity.TAG_ID,
                            "" + PaiArea.board(backend.state()).tagsOf(paisOf(backend, user).get(0).id).get(0).id);
            Activity topic = AppDriver.start(intent);
            waitForText(topic, "第一篇#旧物#");

            // Newest first: the top row goes, then the bottom one, each from its row's share sheet.
            deleteFromRow(topic, "第三篇#旧物#");
            waitFor(() -> {
                layout(topic.getWindow().getDecorView());
                return withText(topic.getWindow().getDecorView(), "第三篇#旧物#") == null;
            });
            deleteFromRow(topic, "第一篇#旧物#");
            waitFor(() -> {
                layout(topic.getWindow().getDecorView());
                return withText(topic.getWindow().getDecorView(), "第一篇#旧物#") == null;
            });
            assertEquals(1, paisOf(backend, user).size());
            assertEquals("第二篇#旧物#", paisOf(backend, user).get(0).content);
            String shown = AppDriver.screenText(topic);
            assertTrue(shown, shown.contains("第二篇#旧物#") && !shown.contains("第三篇#旧物#"));
        } finally {
            // The topic is left empty, so it ranks after the topics that other cases count.
            for (UploadArea.PaiPost left : paisOf(backend, user)) {
                // Whatever posts remain are deleted through the API with the user's current
                // session token.
                api("side/delete", user, backend.state().sessionToken(user.uid), "{\"side_id\":" + left.id + "}");
            }
        }
    }

    @Test
    public void aTapWhileLoggedOutLeadsToLoginAndAnEmptyPaiIsRefused() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User other = backend.state().addUser("p6other", "secret1", "13800007116", 2);
        State.User user = backend.state().addUser("p6pai", "secret1", "13800007106", 1);
        String otherToken = backend.state().login(other);
        // The other user's post exists before the app starts, so the logged-out latest feed can
        // show it.
        assertEquals(0, api("side/create", other, otherToken, "{\"content\":\"天空\"}").getIntValue("ret"));

        // Logged out, the Pai can be read; a like asks for the login first.
        Activity main = AppDriver.launch();
        main.findViewById(R.id.ll_pai).performClick();
        AppDriver.idle(500);
        Activity detail = openFromLatest(main, "天空");
        // Without a session the like starts LoginActivity instead, and the board records no liker
        // for the post.
        detail.findViewById(R.id.ll_zan_operation).performClick();
        assertEquals(com.pelmevex.app174478.activity.LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PaiArea.board(backend.state()).likers(onlyPai(backend, other).id).isEmpty());

        // Logged in, a Pai with neither text nor photo is refused, by the app and by the server.
        login(main, "p6pai");
        Activity publisher = openPaiPublisher(main);
        // The publisher checks text before photos: with nothing entered the first toast is the
        // empty-content message, and with text but no photo it is the choose-a-picture message.
        // The screen stays open in both cases.
        publisher.findViewById(R.id.tv_save_data).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) publisher.findViewById(R.id.pai_publish_et_input)).setText("只有字");
        publisher.findViewById(R.id.tv_save_data).performClick();
        assertEquals("请选择需要上传的图片", ShadowToast.getTextOfLatestToast());
        assertFalse(publisher.isFinishing());
        // The server refuses content made only of spaces and names the reason in the answer's text
        // field.
        JSONObject empty = api("side/create", user, MyApplication.getInstance().getUserDataEntity().getLogin_token(), "{\"content\":\"  \"}");
        assertEquals("内容不能为空", empty.getString("text"));
        assertTrue(paisOf(backend, user).isEmpty());
    }

    @Test
    public void closedAndMissingTopicsSaySoAndTheAdminPageDeletesAPai() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("p7pai", "secret1", "13800007107", 1);
        // closed_topics closes 旅行 and admin_uid makes this user the admin; the finally block
        // resets both, since the config is shared backend state.
        backend.state().config().getJSONObject("pai").put("closed_topics", new JSONArray(java.util.Arrays.asList("旅行")));
        backend.state().config().getJSONObject("base_setting").put("admin_uid", user.uid);
        try {
            Activity main = AppDriver.launch();
            login(main, "p7pai");
            publishPai(main, photo("lake.jpg", 40, 30), "湖边");
            // Tab 3 lists the topics, including the closed 旅行, whose screen then shows the
            // load-failure text.
            paiTabs(main).getTabAt(3).select();
            waitForText(main, "#旅行#");
            clickUp(withText(main.getWindow().getDecorView(), "#旅行#"));
            Activity closed = AppDriver.start(shadowOf(main).getNextStartedActivity());
            assertTrue(waitForText(closed, "话题加载失败").contains("话题加载失败"));
            // Following topic "3" through the API is answered with ret 1211 rather than 0.
            assertEquals(1211, api("side/follow-topic", user, MyApplication.getInstance().getUserDataEntity().getLogin_token(), "{\"topic_id\":\"3\"}").getIntValue("ret"));
            // A tag id that no topic has, 999, makes the topic screen show its missing-topic text.
            Intent missing = new Intent(main, com.pelmevex.app174478.activity.Pai.PaiTagActivity.class)
                    .putExtra(com.pelmevex.app174478.activity.Pai.PaiTagActivity.TAG_ID, "999");
            Activity gone = AppDriver.start(missing);
            assertTrue(waitForText(gone, "该话题不存在").contains("该话题不存在或已被删除"));

            // A row of the latest feed deletes my Pai from its more sheet.
            publishPai(main, photo("hill.jpg", 40, 30), "山坡");
            paiTabs(main).getTabAt(1).select();
            waitForText(main, "山坡");
            // The walk climbs from the text view to the first ancestor that holds tv_more, which
            // is the row's root.
            View row = withText(main.getWindow().getDecorView(), "山坡");
            while (row.findViewById(R.id.tv_more) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.tv_more).performClick();
            // No confirmation button is pressed for this delete; the wait below ends once the
            // row's text is gone from the laid-out feed.
            ShadowDialog.getLatestDialog().findViewById(R.id.pai_item_delete).performClick();
            waitFor(() -> {
                layout(main.getWindow().getDecorView());
                return withText(main.getWindow().getDecorView(), "山坡") == null;
            });
            assertNull(withText(main.getWindow().getDecorView(), "山坡"));
            // Only 湖边 is left of the user's two posts.
            assertEquals(1, paisOf(backend, user).size());

            // The admin's sheet of a reply opens the reply's admin page, which deletes it.
            Activity detail = openFromLatest(main, "湖边");
            ((EditText) detail.findViewById(R.id.et_pai_detail_replay)).setText("水很清");
            detail.findViewById(R.id.tv_send).performClick();
            waitForText(detail, "评论 1");
            ((ViewGroup) detail.findViewById(R.id.ll_replies)).getChildAt(0).performLongClick();
            // The reply sheet's tv_manager entry starts a screen whose url extra is the reply's
            // admin page. The test then fetches that page itself, passing the session as the
            // wap_token cookie.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_manager).performClick();
            String replyPage = shadowOf(detail).getNextStartedActivity().getStringExtra("url");
            String adminToken = MyApplication.getInstance().getUserDataEntity().getLogin_token();
            assertTrue(http("GET", replyPage, adminToken, null).contains("水很清"));
            assertTrue(http("POST", replyPage, adminToken, "action=delete").contains("已删除"));
            assertTrue(PaiArea.board(backend.state()).replies(onlyPai(backend, user).id).isEmpty());

            // The admin's more sheet opens the admin page, which deletes the Pai.
            detail.findViewById(R.id.tv_more).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.pai_item_manager).performClick();
            Intent page = shadowOf(detail).getNextStartedActivity();
            String url = page.getStringExtra("url");
            int id = onlyPai(backend, user).id;
            // The post's admin page url is ApiUrls.adminSideUrl followed by ?id= and the post id.
            assertEquals(com.pelmevex.app174478.callback.ApiUrls.adminSideUrl + "?id=" + id, url);
            String token = MyApplication.getInstance().getUserDataEntity().getLogin_token();
            assertTrue(http("GET", url, token, null).contains("湖边"));
            // A cookie value that is not a session gets the no-permission text instead of the
            // page.
            assertTrue(http("GET", url, "not-a-session", null).contains("没有管理权限"));
            assertTrue(http("POST", url, token, "action=delete").contains("已删除"));
            assertTrue(paisOf(backend, user).isEmpty());
        } finally {
            backend.state().config().getJSONObject("pai").put("closed_topics", new JSONArray());
            backend.state().config().getJSONObject("base_setting").put("admin_uid", 0);
        }
    }

    @Test
    public void followedUsersPaiShowInTheFollowedFeedAndAreSharedAndABlockedAuthorLeavesIt() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User other = backend.state().addUser("p8other", "secret1", "13800007118", 2);
        State.User user = backend.state().addUser("p8pai", "secret1", "13800007108", 1);
        // The other user's post is created before the app starts, so that following her is all the
        // feed later needs.
        assertEquals(0, api("side/create", other, backend.state().login(other), "{\"content\":\"山顶日出\"}").getIntValue("ret"));
        Activity first = AppDriver.launch();
        login(first, "p8pai");
        // Following nobody, the followed feed offers users to follow.
        first.findViewById(R.id.ll_pai).performClick();
        AppDriver.idle(500);
        // Tab 2 is the followed feed; while the user follows nobody, it shows the
        // follow_participate view.
        paiTabs(first).getTabAt(2).select();
        waitFor(() -> {
            layout(first.getWindow().getDecorView());
            return first.findViewById(R.id.follow_participate) != null;
        });
        assertNotNull(first.findViewById(R.id.follow_participate));

        // Once I follow her, the app started again lists her Pai there; its share sheet hands it to the phone's share.
        assertEquals(0, api("user/follow", user, MyApplication.getInstance().getUserDataEntity().getLogin_token(),
                "{\"follower_id\":\"" + other.uid + "\",\"follow\":1}").getIntValue("ret"));
        // Started intents of the first launch are drained, so the new launch's intents are read
        // alone.
        while (shadowOf(first).getNextStartedActivity() != null) {
            AppDriver.idle(10);
        }
        Activity main = AppDriver.launch();
        main.findViewById(R.id.ll_pai).performClick();
        AppDriver.idle(500);
        paiTabs(main).getTabAt(2).select();
        waitForText(main, "山顶日出");
        clickUp(withText(main.getWindow().getDecorView(), "山顶日出"));
        Activity detail = MyProfileTest.startNext(main, com.pelmevex.app174478.activity.Pai.PaiDetailActivity.class);
        waitForText(detail, "评论");
        detail.findViewById(R.id.tv_share).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(sheet);
        assertNotNull(withText(sheet, "分享"));
        find(sheet, com.facebook.drawee.view.SimpleDraweeView.class, R.id.icon_share).performClick();
        Intent shared = shadowOf(detail).getNextStartedActivity();
        // The share starts a chooser whose EXTRA_INTENT wraps an ACTION_SEND intent, and whose
        // title names the post's author.
        assertEquals(Intent.ACTION_SEND, ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("来自p8other的拍拍", shared.getStringExtra(Intent.EXTRA_TITLE));

        // Blocked from the detail's more sheet, she leaves my followed feed.
        detail.findViewById(R.id.tv_more).performClick();
        // The blacklist entry opens a confirm dialog; its ok finishes the detail and shows the
        // success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.pai_item_blacklist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> detail.isFinishing());
        assertTrue(ShadowToast.showedToast("加入黑名单成功"));
        // The followed feed still reports have_follows as 1 while listing nothing, so the block
        // hides her posts without undoing the follow.
        JSONObject feed = api("side/follow-side-list", user, MyApplication.getInstance().getUserDataEntity().getLogin_token(), "{\"page\":1,\"last_id\":0}");
        assertEquals(1, feed.getJSONObject("data").getIntValue("have_follows"));
        assertTrue(feed.toString(), feed.getJSONObject("data").getJSONArray("list").isEmpty());
    }

    @Test
    public void nearbyPaiOpenedWithoutAPositionOfferARetryThatLoadsThemOnceThePhoneIsLocated() throws Exception {
        Backend.start(Backend.DEFAULT_PORT);
        Activity main = AppDriver.launch();
        // The phone has no position yet: the nearby Pai (the Pai tab's 附近 entry) can't be asked for.
        android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        // Clearing all three providers leaves the phone with no last known fix, so the nearby
        // screen fails its first load.
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER,
                android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.PASSIVE_PROVIDER}) {
            shadowOf(manager).setLastKnownLocation(provider, null);
        }
        Activity near = AppDriver.start(new Intent(main, com.pelmevex.app174478.activity.Pai.Pai_NearDynamicActivity.class));
        String failed = near.getString(R.string.loading_failed);
        assertTrue(waitForText(near, failed).contains(failed));
        // Once it has one, the failed view's retry loads them.
        locateAt(31.2304, 121.4737);
        com.pelmevex.app174478.wedgit.LoadingLayout loading = UploadAndDraftTest.find(near.getWindow().getDecorView(),
                com.pelmevex.app174478.wedgit.LoadingLayout.class);
        ((ViewGroup) loading.getChildAt(0)).performClick();
        final android.widget.ProgressBar spinner = UploadAndDraftTest.find(loading, android.widget.ProgressBar.class);
        // The wait ends once the loading layout no longer shows or its spinner is hidden, meaning
        // the retried load has finished.
        waitFor(() -> !(loading.isShowing() && spinner.isShown()));
        assertFalse(loading.isShowing() && spinner.isShown());
        assertFalse(AppDriver.screenText(near).contains(failed));
    }

    @Test
    public void shareSheetOfAFeedRowDeletesThatRowsPai() throws Exception {
        Backend backend = Backend.start(Backend.DEFAULT_PORT);
        State.User user = backend.state().addUser("p12pai", "secret1", "13800007112", 1);
        String token = backend.state().login(user);
        assertEquals(0, api("side/create", user, token, "{\"content\":\"先发的拍\"}").getIntValue("ret"));
        // The second post is the newer one, so the recommended feed binds its row above the older
        // one.
        assertEquals(0, api("side/create", user, token, "{\"content\":\"后发的拍\"}").getIntValue("ret"));
        Activity first = AppDriver.launch();
        login(first, "p12pai");

        // The recommended feed binds the newer Pai's row, then the rows below it; the newer row's
        // share sheet deletes the newer Pai.
        Activity main = relaunchOnPaiTab(first, "先发的拍");
        // The walk climbs from the text view to the first ancestor holding tv_share, the row's
        // root.
        View row = withText(main.getWindow().getDecorView(), "后发的拍");
        while (row.findViewById(R.id.tv_share) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once fewer than two posts remain; onlyPai then asserts exactly one is left
        // and that it is the older post.
        waitFor(() -> paisOf(backend, user).size() < 2);
        assertEquals("先发的拍", onlyPai(backend, user).content);
    }

    /** Calls the backend's API as the user with the session token, the way the app sends it. */
    private static JSONObject api(String path, State.User user, String token, String params) throws Exception {
        // The form carries user_id, login_token and data, where data is the URL-encoded JSON that
        // wraps the given params under "params". For example, params {"id":1} is sent as
        // data={"params":{"id":1}} in encoded form.
        String body = "user_id=" + user.uid + "&login_token=" + token + "&data="
                + java.net.URLEncoder.encode("{\"params\":" + params + "}", "UTF-8");
        // The path is added after /v2_3/ on the local backend port, no cookie is sent, and the
        // answer body is parsed as a JSON object.
        return JSON.parseObject(http("POST", "http://127.0.0.1:" + Backend.DEFAULT_PORT + "/v2_3/" + path, null, body));
    }

    /** A request as a web view sends it, with the session in the wap_token cookie; returns the body. */
    private static String http(String method, String url, String wapToken, String form) throws Exception {
        // A new connection is opened for each call; the body is written only when form is not
        // null.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setRequestMethod(method);
        // A null wapToken sends no Cookie header, which is how api calls use this method.
        if (wapToken != null) {
            connection.setRequestProperty("Cookie", "wap_token=" + wapToken);
        }
        if (form != null) {
            connection.setDoOutput(true);
            // form is sent as given, so callers pass it already URL-encoded, for example
            // action=delete.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // HttpURLConnection throws from getInputStream for error statuses, so answers of 400 and
        // up are read from the error stream, which lets the tests read an error page's text.
        java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which stops the copy.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * Sets the GPS provider's last known location, which the publisher and the nearby screen read
     * for the phone's position.
     */
    private static void locateAt(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current wall-clock time.
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    private static Activity startedForResult(Activity screen) {
        // peek leaves the request queued; returnResult later consumes the same request with
        // getNext, so each startedForResult must be followed by one returnResult.
        ShadowActivity.IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
        assertNotNull(asked);
        return AppDriver.start(asked.intent);
    }

    private static void returnResult(Activity screen, Activity picker) {
        // The queued request is consumed here, and the picker must already be finishing, which
        // happens after it has set its result.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are delivered to the screen under the original
        // request, as if the picker had returned, and 300 ms of app time then lets the screen
        // react.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idle(300);
    }

    /** Taps the row of the screen's list that shows the text, once the list has it. */
    private static void clickItem(Activity screen, String text) {
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.listView);
        // The list is polled until its adapter holds at least one item, because the picker fills
        // it after starting.
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by String.valueOf, so an item matches only if its string form
            // equals the text exactly.
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The click is sent with no child view, and with both position and id equal to the
                // index.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // When nothing matches, the error lists the whole screen text to show what was there.
        throw new AssertionError(text + " not listed: " + AppDriver.screenText(screen));
    }

    // ---------------------------------------------------------------- the user's and the device's part

    private static void pickPhoto(Activity screen, File photo) {
        // Other for-result requests the screen made are consumed and dropped until one targets
        // PhotoActivity.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        while (asked != null && (asked.intent.getComponent() == null
                || !PhotoActivity.class.getName().equals(asked.intent.getComponent().getClassName()))) {
            asked = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertNotNull("the screen opened no photo picker", asked);
        // The picker runs as its own activity; its grid is laid out so that row 0 exists to be
        // clicked.
        Activity picker = AppDriver.start(asked.intent);
        RecyclerView grid = UploadAndDraftTest.find(picker.getWindow().getDecorView(), RecyclerView.class);
        layout(grid);
        // Row 0 is the first image in the picker grid, and the first Button found in the picker
        // confirms the choice.
        grid.getChildAt(0).performClick();
        UploadAndDraftTest.find(picker.getWindow().getDecorView(), Button.class).performClick();
        // The picker's result is handed back to the screen under the original request, then 300 ms
        // of app time lets the screen show the photo.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.idle(300);
    }

    /** Deletes the Pai of the row that shows the text, from the row's share sheet. */
    private static void deleteFromRow(Activity screen, String text) {
        // A layout pass first, so rows that have just changed are bound before the text is
        // searched.
        layout(screen.getWindow().getDecorView());
        View row = withText(screen.getWindow().getDecorView(), text);
        // The walk climbs to the first ancestor holding tv_share, which is the row's root. Its
        // share sheet offers ll_delete, and the AlertDialog's positive button confirms.
        while (row.findViewById(R.id.tv_share) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Lets app time pass until the screen shows the text; returns what it shows. */
    /** A finger held on the Pai's text offers to copy it and opens nothing when lifted. */
    private static void longPressCopies(Activity screen, String text) {
        // The view shown with the text is the one touched.
        View content = withText(screen.getWindow().getDecorView(), text);
        // Started intents already queued are drained, so the final check sees only what the long
        // press itself started.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            AppDriver.idle(10);
        }
        // Down and up share one down time, so they form a single gesture at (1, 1) in the view.
        long down = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The finger is held for the long-press timeout plus 200 ms of app time, which is long
        // enough for the long press to fire.
        AppDriver.idle(ViewConfiguration.getLongPressTimeout() + 200);
        content.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.idle(100);
        // The latest dialog must be the CopyDialog; it is dismissed, and nothing may have been
        // started when the finger was lifted.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CopyDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Lets app time pass until the screen shows the text, and returns everything the screen then
     * shows.
     */
    private static String waitForText(final Activity screen, final String text) {
        waitFor(() -> {
            // Each poll lays the screen out, so lists bind new rows before the text is searched.
            layout(screen.getWindow().getDecorView());
            return AppDriver.screenText(screen).contains(text);
        });
        // The whole screen text is returned, so callers can assert further strings without another
        // wait.
        return AppDriver.screenText(screen);
    }

    /**
     * Views get no layout pass of their own in this runner, so this gives them one: width exactly
     * 1080, height measured against exactly 1920.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The view is placed at the origin with the height it measured, so lists bind rows and
        // views get bounds for clicks and lookups.
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** Publishes a Pai with the photo and text from the Pai tab, and lets the upload service send it. */
    static void publishPai(Activity main, File photo, String text) {
        // The publisher is opened from the Pai tab, a photo is picked, and the text is typed
        // before the send click, matching the order used in the tests.
        Activity publisher = openPaiPublisher(main);
        pickPhoto(publisher, photo);
        ((EditText) publisher.findViewById(R.id.pai_publish_et_input)).setText(text);
        publisher.findViewById(R.id.tv_save_data).performClick();
        // The upload service that the send click started is run, since the post reaches the
        // backend only through it.
        runStartedUploadService();
        final Backend backend = backendOf();
        // The post count is read from the same store the wait polls, and publishPai returns once
        // the store holds more posts than this count.
        final int before = UploadArea.store(backend.state()).pais().size();
        waitFor(() -> UploadArea.store(backend.state()).pais().size() > before);
    }

    /**
     * The backend is reached through Backend.start on the fixed port, the same call the tests
     * make.
     */
    private static Backend backendOf() {
        try {
            return Backend.start(Backend.DEFAULT_PORT);
        } catch (java.io.IOException e) {
            // The checked IOException becomes an unchecked one, so the caller's lambda and
            // signature stay free of it.
            throw new IllegalStateException(e);
        }
    }

    /** The app started again, on the Pai tab once its recommended feed shows the text. */
    private static Activity relaunchOnPaiTab(Activity first, String text) {
        // Started intents of the first launch are drained, so intents read later come only from
        // the new launch.
        while (shadowOf(first).getNextStartedActivity() != null) {
            AppDriver.idle(10);
        }
        Activity main = AppDriver.launch();
        main.findViewById(R.id.ll_pai).performClick();
        // The home feed lists the Pai too: wait for the Pai tab's own header.
        waitFor(() -> main.findViewById(R.id.ll_topic_24h) != null);
        waitForText(main, text);
        return main;
    }

    /** On a hot list, the cover of this Pai; returns the screen its tap opens. */
    static Intent openCover(Activity hotList, int paiId) {
        // The first RecyclerView in the hot list is taken as the covers list and polled until it
        // binds more than one child.
        RecyclerView covers = UploadAndDraftTest.find(hotList.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> {
            layout(hotList.getWindow().getDecorView());
            return covers.getChildCount() > 1;
        });
        Intent opened = null;
        // Covers are clicked in order until one opens this post. The intents for other covers are
        // consumed and dropped, and the loop stops at the first match.
        for (int i = 0; i < covers.getChildCount() && opened == null; i++) {
            covers.getChildAt(i).performClick();
            Intent next = shadowOf(hotList).getNextStartedActivity();
            // The post id travels as a string extra named id, so the int is compared in its string
            // form.
            opened = next != null && ("" + paiId).equals(next.getStringExtra("id")) ? next : null;
        }
        assertNotNull(opened);
        return opened;
    }

    private static UploadArea.PaiPost onlyPai(Backend backend, State.User user) {
        List<UploadArea.PaiPost> own = paisOf(backend, user);
        // Exactly one post must belong to the user; none or several fail the assertion.
        assertEquals(1, own.size());
        return own.get(0);
    }

    /** The Pai tab's latest feed, then the row that shows the text; returns the detail it opens. */
    static Activity openFromLatest(Activity main, String text) {
        // Tab 1 is the latest feed, which is polled with layout passes until a row shows the text.
        paiTabs(main).getTabAt(1).select();
        waitFor(() -> {
            layout(main.getWindow().getDecorView());
            return withText(main.getWindow().getDecorView(), text) != null;
        });
        View row = withText(main.getWindow().getDecorView(), text);
        // If the row is missing, the message prints the whole screen text.
        assertNotNull(AppDriver.screenText(main), row);
        clickUp(row);
        Activity detail = MyProfileTest.startNext(main, com.pelmevex.app174478.activity.Pai.PaiDetailActivity.class);
        // The detail counts as loaded once its comment label appears.
        waitForText(detail, "评论");
        return detail;
    }

    /** The Pai tab's tab strip (recommended, latest, followed, topics). */
    private static android.support.design.widget.TabLayout paiTabs(Activity main) {
        // The support fragments of the main screen are searched for the PaiFragment, whose view
        // holds the tab strip. The tests use index 1 for latest, 2 for followed, 3 for topics and
        // 4 for the day's ranking.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.pelmevex.app174478.fragment.PaiFragment) {
                return (android.support.design.widget.TabLayout) f.getView().findViewById(R.id.tabLayout);
            }
        }
        // Without a PaiFragment there is no strip to return, so the search fails.
        throw new AssertionError("no Pai tab");
    }

    /**
     * Depth-first search that returns the first view matching both the type and the id, checking a
     * view before its children.
     */
    private static <T extends View> T find(View view, Class<T> type, int id) {
        if (type.isInstance(view) && view.getId() == id) {
            return type.cast(view);
        }
        // Only a ViewGroup has children to search; the children are searched in index order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no view in the tree matched, which the waits above poll on.
        return null;
    }

}
