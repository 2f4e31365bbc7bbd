/*
 * Robolectric tests of the forum screens, run against a local Backend whose State and config each
 * test shapes and then reads back. Threads and replies are mostly created through the app's HTTP
 * API as other users (publish, reply, api), then reached through the forum tab with openForum and
 * openThread. The thread screen shows server-rendered HTML in a WebView, and Robolectric runs no
 * script there. pageLoaded, wap, h5 and rewardSheet therefore play the page's side by sending
 * bridge calls through prompt, and assertions read the JavaScript the app evaluates back. Tests
 * that change the shared config undo it in finally blocks or right after the change is used.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.MyProfileTest.text;
import static com.pelmevex.app174478.UploadAndDraftTest.clickUp;
import static com.pelmevex.app174478.UploadAndDraftTest.find;
import static com.pelmevex.app174478.UploadAndDraftTest.layout;
import static com.pelmevex.app174478.UploadAndDraftTest.login;
import static com.pelmevex.app174478.UploadAndDraftTest.photo;
import static com.pelmevex.app174478.UploadAndDraftTest.pickPhoto;
import static com.pelmevex.app174478.UploadAndDraftTest.runStartedUploadService;
import static com.pelmevex.app174478.UploadAndDraftTest.waitFor;
import static com.pelmevex.app174478.UploadAndDraftTest.withText;
import static com.pelmevex.app174478.WebPagesTest.fetch;
import static com.pelmevex.app174478.WebPagesTest.page;
import static com.pelmevex.app174478.WebPagesTest.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.ReportActivity;
import com.pelmevex.app174478.activity.Forum.ForumDetailActivity;
import com.pelmevex.app174478.activity.Forum.ForumListActivity;
import com.pelmevex.app174478.activity.Forum.ForumListHotFragment;
import com.pelmevex.app174478.activity.Forum.ForumListLatestPublishFragment;
import com.pelmevex.app174478.activity.Forum.ForumListLatestReplyFragment;
import com.pelmevex.app174478.activity.Forum.ForumPublishActivity;
import com.pelmevex.app174478.activity.Forum.ForumSearchActivity;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.Forum.PostPublicActivity;
import com.pelmevex.app174478.activity.Forum.RankListActivity;
import com.pelmevex.app174478.activity.Forum.Forum_AllActivity;
import com.pelmevex.app174478.activity.Forum.adapter.ForumThreadAdapter;
import com.pelmevex.app174478.activity.My.wallet.PayActivity;
import com.pelmevex.app174478.activity.Pai.RewardActivity;
import com.pelmevex.app174478.util.ResourceUtil;

import backend.Backend;
import backend.ForumArea;
import backend.FriendsArea;
import backend.Notices;
import backend.State;
import backend.UploadArea;
import backend.WalletArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The forum from the launcher: the forum tab, a forum's lists, publishing into it, following it; the
 * thread page with its likes, collections, replies, rewards and reports; with the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A backend is started before each test; the app and the api helper both talk to it over
        // HTTP.
        backend = Backend.start(Backend.DEFAULT_PORT);
        // MyApplication keeps picked images in static state. Clearing the selection and both image
        // lists keeps one test's picks out of the next publish screen.
        MyApplication.removemSeletedImg();
        MyApplication.getForumPTList().clear();
        MyApplication.getAllImageList().clear();
    }

    @Test
    public void threadPublishedInAForumShowsInThatForumsLists() throws Exception {
        State.User user = backend.state().addUser("f1photo", "secret1", "13800010101", 1);
        File picture = photo("lake.jpg", 40, 30);
        Activity main = AppDriver.launch();
        login(main, "f1photo");

        // The forum tab lists the forums of both categories; 摄影天地 (fid 4) is not the default forum.
        Activity list = openForum(main, "兴趣爱好", "摄影天地");
        assertEquals("摄影天地", ((TextView) list.findViewById(R.id.tv_forum_head_name)).getText().toString());
        // The list's publish button opens ForumPublishActivity for the forum being shown.
        list.findViewById(R.id.iv_publish).performClick();
        Activity publisher = AppDriver.start(shadowOf(list).getNextStartedActivity());
        assertEquals(ForumPublishActivity.class, publisher.getClass());
        // The idle lets the publish screen finish its start-up work before its content list is
        // laid out.
        AppDriver.idle(500);
        RecyclerView blocks = (RecyclerView) publisher.findViewById(R.id.rv_add_content);
        // A RecyclerView creates no child views until it is laid out, so layout is forced before
        // any search of its rows; every other layout call here has the same reason.
        layout(blocks);
        find(blocks, EditText.class).setText("太阳还没有出来");
        // The first content block holds its own grid of pictures. Its first cell opens the picker,
        // and pickPhoto answers the picker with the lake.jpg file.
        RecyclerView blockPhotos = (RecyclerView) blocks.getChildAt(0).findViewById(R.id.rv_images);
        layout(blockPhotos);
        blockPhotos.getChildAt(0).findViewById(R.id.item_image).performClick();
        pickPhoto(publisher, picture);
        // Without its title it is not sent, and closing it then still offers to keep a draft.
        publisher.findViewById(R.id.tv_forum_publish).performClick();
        publisher.findViewById(R.id.rl_finish).performClick();
        // The close did not finish the screen; dismissing the dialog it showed returns to editing,
        // and the title is filled in next.
        assertFalse(publisher.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) publisher.findViewById(R.id.forum_publish_et_title)).setText("湖边的清晨和薄雾");
        publisher.findViewById(R.id.tv_forum_publish).performClick();

        // The forum's list opens again and shows the thread in its latest-post tab while it is sent.
        Activity after = AppDriver.start(shadowOf(publisher).getNextStartedActivity());
        // A successful publish reopens the forum's list instead of returning to the old one.
        assertEquals(ForumListActivity.class, after.getClass());
        headShown(after);
        ((ViewPager) after.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Tab 1 is the latest-post list; the new thread's row shows there before any upload, with
        // its sending label.
        waitFor(() -> rowOf(after, 1, "湖边的清晨和薄雾") != null);
        assertNotNull(withText(rowOf(after, 1, "湖边的清晨和薄雾"), "发送中..."));
        // The upload happens only when the test runs the service that the app started.
        runStartedUploadService();
        final UploadArea.Store store = UploadArea.store(backend.state());
        // Waiting for the store's last thread to have this uid makes sure the checks below look at
        // this user's thread and not one published earlier.
        waitFor(() -> !store.threads().isEmpty() && store.threads().get(store.threads().size() - 1).uid == user.uid);
        UploadArea.ForumThread thread = store.threads().get(store.threads().size() - 1);
        assertEquals(4, thread.fid);
        assertEquals("湖边的清晨和薄雾", thread.title);
        // The sending label disappears once the upload is done, and the open list updates without
        // being reopened.
        waitFor(() -> withText(rowOf(after, 1, "湖边的清晨和薄雾"), "发送中...") == null);
        assertEquals(null, withText(rowOf(after, 1, "湖边的清晨和薄雾"), "发送中..."));

        // Opened again, each tab of the forum lists it, with its author; the default forum does not.
        Activity again = openForum(main, "兴趣爱好", "摄影天地");
        ViewPager tabs = (ViewPager) again.findViewById(R.id.viewpager);
        for (int tab = 0; tab < 3; tab++) {
            tabs.setCurrentItem(tab);
            // The loop variable is copied into a final local because a lambda can capture only
            // effectively final values.
            final int shown = tab;
            waitFor(() -> rowOf(again, shown, "湖边的清晨和薄雾") != null);
            View row = rowOf(again, tab, "湖边的清晨和薄雾");
            assertNotNull("tab " + tab, row);
            assertNotNull(withText(row, "f1photo"));
        }
        // 灌水闲聊 belongs to the other category. After the idle, its first tab still has no row with
        // this title, so the thread stays in its own forum.
        Activity other = openForum(main, "社区生活", "灌水闲聊");
        AppDriver.idle(500);
        assertEquals(null, rowOf(other, 0, "湖边的清晨和薄雾"));
    }

    @Test
    public void forumPickedInTheEditorReceivesTheThread() throws Exception {
        State.User user = backend.state().addUser("f12pick", "secret1", "13800011201", 1);
        // 灌水闲聊 has themes to choose from; 摄影天地's must be chosen.
        JSONArray forums = backend.state().config().getJSONArray("forums");
        // Per the comment above, forums[0].subforum[1] is 灌水闲聊 and forums[1].subforum[0] is 摄影天地.
        // Each gets two themes (typeids 21/22 and 41/42), and only the second is marked
        // types_required.
        JSONObject chat = forums.getJSONObject(0).getJSONArray("subforum").getJSONObject(1);
        JSONObject photos = forums.getJSONObject(1).getJSONArray("subforum").getJSONObject(0);
        chat.put("types", JSON.parseArray("[{\"typeid\": 21, \"typename\": \"求助\"}, {\"typeid\": 22, \"typename\": \"闲聊\"}]"));
        photos.put("types", JSON.parseArray("[{\"typeid\": 41, \"typename\": \"风光\"}, {\"typeid\": 42, \"typename\": \"人像\"}]"));
        photos.put("types_required", 1);
        Activity main = AppDriver.launch();
        login(main, "f12pick");
        Activity list = openForum(main, "社区生活", "灌水闲聊");
        list.findViewById(R.id.iv_publish).performClick();
        Activity publisher = AppDriver.start(shadowOf(list).getNextStartedActivity());
        AppDriver.idle(500);
        RecyclerView themes = (RecyclerView) publisher.findViewById(R.id.rv_themes);
        layout(themes);
        // Theme 闲聊 (typeid 22) is picked while the editor still belongs to 灌水闲聊.
        withText(themes, "闲聊").performClick();

        // The editor's forum row opens the forum picker; a forum of another category replaces the one it came from.
        publisher.findViewById(R.id.publish_forum_title).performClick();
        // The editor's forum row starts Forum_AllActivity-style picking in a new screen; its
        // parent list shows categories and its child list that category's forums.
        Activity picker = AppDriver.start(shadowOf(publisher).getNextStartedActivity());
        waitFor(() -> withText(picker.findViewById(R.id.parent_fourm_recyclerview), "兴趣爱好") != null);
        clickUp(withText(picker.findViewById(R.id.parent_fourm_recyclerview), "兴趣爱好"));
        AppDriver.idle(300);
        clickUp(withText(picker.findViewById(R.id.child_forum_recyclerview), "摄影天地"));
        // The picker finishes itself once a child forum is chosen, and the editor's forum row then
        // shows the new forum's name.
        waitFor(picker::isFinishing);
        assertEquals("摄影天地", text(publisher, R.id.publish_forum_title));

        ((EditText) publisher.findViewById(R.id.forum_publish_et_title)).setText("换到摄影天地发帖");
        RecyclerView blocks = (RecyclerView) publisher.findViewById(R.id.rv_add_content);
        layout(blocks);
        find(blocks, EditText.class).setText("选好版块再发");
        // The theme chosen in the other forum is not one of this forum's.
        publisher.findViewById(R.id.tv_forum_publish).performClick();
        // The config edits are undone here, ahead of the assertions, so a failing assertion cannot
        // leave the extra themes behind. The open editor keeps the themes it already shows, which
        // is why 风光 can still be picked below.
        chat.remove("types");
        photos.remove("types");
        photos.remove("types_required");
        // The first try is refused: typeid 22 is not among 摄影天地's themes, and that forum requires
        // one.
        assertEquals("请选择主题", ShadowToast.getTextOfLatestToast());
        layout(themes);
        // Picking 风光 gives typeid 41, which the server must record on the thread along with fid 4.
        withText(themes, "风光").performClick();
        publisher.findViewById(R.id.tv_forum_publish).performClick();
        runStartedUploadService();
        UploadArea.Store store = UploadArea.store(backend.state());
        waitFor(() -> !store.threads().isEmpty() && store.threads().get(store.threads().size() - 1).uid == user.uid);
        assertEquals(4, store.threads().get(store.threads().size() - 1).fid);
        assertEquals(41, store.threads().get(store.threads().size() - 1).typeid);
    }

    @Test
    public void forumFollowedFromTheTabAndUnfollowedFromItsList() {
        State.User user = backend.state().addUser("f1follow", "secret1", "13800010102", 1);
        Activity main = AppDriver.launch();
        login(main, "f1follow");
        main.findViewById(R.id.ll_forum).performClick();
        waitFor(() -> withText(main.getWindow().getDecorView(), "美食分享") != null);
        // The category's forums appear only after its row gets a click; each forum row carries its
        // own follow button.
        clickUp(withText(main.getWindow().getDecorView(), "兴趣爱好"));
        AppDriver.idle(300);
        View row = rowView(withText(main.getWindow().getDecorView(), "美食分享"));
        row.findViewById(R.id.img_btn_follow).performClick();
        // The follow goes through the server, so the backend state is what is checked; fid 5 is
        // 美食分享 here.
        waitFor(() -> backend.state().isForumFollowed(user.uid, 5));
        assertTrue(backend.state().isForumFollowed(user.uid, 5));

        Activity list = openForum(main, "兴趣爱好", "美食分享");
        TextView followers = (TextView) list.findViewById(R.id.tv_follow_num);
        // Only the ending of the follower text is compared, so any label before the number does
        // not matter; it must end in the one follower just added.
        assertTrue(followers.getText().toString(), followers.getText().toString().endsWith("1"));
        // In the forum's list, imv_collect toggles the follow, and here it undoes the follow made
        // from the tab.
        list.findViewById(R.id.imv_collect).performClick();
        // The button comes back once the answer is handled (and its progress dialog gone).
        waitFor(() -> list.findViewById(R.id.imv_collect).isEnabled());
        assertFalse(backend.state().isForumFollowed(user.uid, 5));
    }

    @Test
    public void threadReadLikedCollectedAndRepliedTo() throws Exception {
        State.User author = backend.state().addUser("f2author", "secret1", "13800010201", 2);
        State.User reader = backend.state().addUser("f2reader", "secret1", "13800010202", 1);
        // publish posts through the API as the author into fid 2 (灌水闲聊), so the reader finds the
        // thread without the app having posted it.
        UploadArea.ForumThread thread = publish(author, 2, "周末河边烧烤聚会", "地点在河边的草地上");
        Activity main = AppDriver.launch();
        login(main, "f2reader");

        Activity post = openThread(openForum(main, "社区生活", "灌水闲聊"), "周末河边烧烤聚会");
        // threadPage returns the HTML that the screen passed to loadDataWithBaseURL; it holds both
        // the thread's text and its author's name.
        String html = threadPage(post);
        assertTrue(html, html.contains("地点在河边的草地上") && html.contains("f2author"));
        // pageLoaded reports tid, fid, author and counts to the screen, as the loaded page would;
        // every thread-screen test calls it before touching the screen's controls.
        pageLoaded(post, html);

        post.findViewById(R.id.rl_forum_detail_like).performClick();
        // A like adds the reader's uid to the backend thread's likers, and the screen's like count
        // becomes 1.
        waitFor(() -> thread.likers.contains(reader.uid));
        assertTrue(thread.likers.contains(reader.uid));
        waitFor(() -> "1".equals(text(post, R.id.post_zan_num)));
        assertEquals("1", text(post, R.id.post_zan_num));

        ForumArea.Records records = ForumArea.records(backend.state());
        // rl_collect toggles: the first tap collects and the second uncollects. Each tap is
        // confirmed by its own toast and by the backend records.
        post.findViewById(R.id.rl_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(records.isCollected(reader.uid, ForumArea.SOURCE_THREAD, thread.tid));
        post.findViewById(R.id.rl_collect).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(records.isCollected(reader.uid, ForumArea.SOURCE_THREAD, thread.tid));

        post.findViewById(R.id.img_write_comment).performClick();
        // img_write_comment opens PostPublicActivity, whose first content block takes the reply
        // text.
        Activity reply = AppDriver.start(shadowOf(post).getNextStartedActivity());
        assertEquals(PostPublicActivity.class, reply.getClass());
        RecyclerView blocks = (RecyclerView) reply.findViewById(R.id.rv_add_content);
        layout(blocks);
        find(blocks, EditText.class).setText("算我一个");
        reply.findViewById(R.id.tv_forum_publish).performClick();
        // The backend thread's replies list grows to 1 and the screen's reply count follows.
        waitFor(() -> thread.replies.size() == 1);
        assertEquals("算我一个", thread.replies.get(0).text);
        waitFor(() -> "1".equals(text(post, R.id.tv_reply_num)));
        assertEquals("1", text(post, R.id.tv_reply_num));

        // A floor's reply link answers that floor.
        wap(post, "client_reply_floor", "SSSS", String.valueOf(thread.replies.get(0).pid), String.valueOf(reader.uid),
                "f2reader", "回复f2reader");
        // client_reply_floor passes the floor's pid, the uid and name being answered, and the
        // hint. The reply screen it opens posts a reply whose toPid is that first reply's pid.
        Activity floor = AppDriver.start(shadowOf(post).getNextStartedActivity());
        layout(floor.findViewById(R.id.rv_add_content));
        find(floor.findViewById(R.id.rv_add_content), EditText.class).setText("带上烤肉架");
        floor.findViewById(R.id.tv_forum_publish).performClick();
        waitFor(() -> thread.replies.size() == 2);
        assertEquals(thread.replies.get(0).pid, thread.replies.get(1).toPid);

        // The page's follow button follows the author, and the page hears the new state.
        wap(post, "client_follow_user", "NF", 0, 3);
        // The 3 given to client_follow_user is the callback id, which comes back first in
        // QFWap.callback(3,0,1).
        waitFor(() -> "QFWap.callback(3,0,1);".equals(shadowOf(page(post)).getLastEvaluatedJavascript()));
        assertTrue(FriendsArea.people(backend.state()).isFollowing(reader.uid, author.uid));

        // Opened again, the page shows the replies, the like, the new count and the follow.
        html = threadPage(openThread(openForum(main, "社区生活", "灌水闲聊"), "周末河边烧烤聚会"));
        // Reopening fetches a new page, so the counts come from server state: both replies, "全部回复
        // 2" and a like count of 1.
        assertTrue(html, html.contains("算我一个") && html.contains("带上烤肉架") && html.contains("全部回复 2") && html.contains("like-num\">1<"));
        // is_like and is_follow come from the page's THREAD object, read by pageVars.
        assertEquals(1, pageVars(html).getIntValue("is_like"));
        assertEquals(1, pageVars(html).getIntValue("is_follow"));
    }

    @Test
    public void authorRewardedWithGoldFromTheThreadPageAndTheRankingListsTheRewarder() throws Exception {
        State.User author = backend.state().addUser("f4author", "secret1", "13800010401", 2);
        State.User fan = backend.state().addUser("f4fan", "secret1", "13800010402", 1);
        // The fan starts with 12 gold. The 10-gold slot leaves 2, and that is too little for the
        // slot tried second.
        fan.gold = 12;
        publish(author, 2, "新开的面包店推荐", "羊角包很好吃");
        Activity main = AppDriver.launch();
        login(main, "f4fan");
        Activity post = openThread(openForum(main, "社区生活", "灌水闲聊"), "新开的面包店推荐");
        String html = threadPage(post);
        pageLoaded(post, html);

        // The page's reward button: the app asks the page for the reward's data, and the page hands it over.
        wap(post, "client_reward", "");
        // The app answers client_reward by evaluating client_reward_jump() in the page.
        // rewardSheet then plays that function's bridge call with the page's THREAD data.
        assertEquals("client_reward_jump()", shadowOf(page(post)).getLastEvaluatedJavascript());
        Activity sheet = rewardSheet(post, pageVars(html));
        ((TabLayout) sheet.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 of the sheet is gold, and ll_gold_num_2 is the 10-gold slot, as the balances show:
        // the fan goes from 12 to 2 and the author ends with 10.
        sheet.findViewById(R.id.ll_gold_num_2).performClick();
        ((EditText) sheet.findViewById(R.id.et_reward_des)).setText("支持一下");
        sheet.findViewById(R.id.btn_reward).performClick();
        // The sheet finishes only after the server accepts the reward.
        waitFor(() -> sheet.isFinishing());
        assertEquals(2, fan.gold);
        assertEquals(10, author.gold);
        // The page hears the result through client_reward_success; only the trailing arguments are
        // checked: 1, 10.0 and the message.
        waitFor(() -> String.valueOf(shadowOf(page(post)).getLastEvaluatedJavascript()).startsWith("client_reward_success("));
        assertTrue(shadowOf(page(post)).getLastEvaluatedJavascript(),
                shadowOf(page(post)).getLastEvaluatedJavascript().endsWith(",1,10.0,\"支持一下\")"));

        // More than the gold left is refused, and nothing moves.
        Activity again = rewardSheet(post, pageVars(html));
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // ll_gold_num_1 costs more than the 2 gold left. The server refuses, a toast says so, and
        // neither balance moves.
        again.findViewById(R.id.ll_gold_num_1).performClick();
        again.findViewById(R.id.btn_reward).performClick();
        waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(2, fan.gold);
        assertEquals(10, author.gold);

        // client_reward_list opens RankListActivity, which must list the fan with the 10 gold
        // given.
        wap(post, "client_reward_list", "NSS", 0, "", "打赏榜");
        Activity ranking = AppDriver.start(shadowOf(post).getNextStartedActivity());
        assertEquals(RankListActivity.class, ranking.getClass());
        RecyclerView rows = find(ranking.getWindow().getDecorView(), RecyclerView.class);
        // The rows arrive after the screen starts, so layout is repeated inside the wait; an
        // RecyclerView that is not laid out would show none of them.
        waitFor(() -> {
            layout(rows);
            return withText(rows, "f4fan") != null;
        });
        assertNotNull(withText(rowView(withText(rows, "f4fan")), "10金币"));
    }

    @Test
    public void rewardButtonOfAPageAsksOnlyItsOwnThreadScreenForTheRewardData() throws Exception {
        State.User author = backend.state().addUser("f13author", "secret1", "13800011301", 2);
        backend.state().addUser("f13fan", "secret1", "13800011302", 1);
        publish(author, 2, "旧书交换角", "带一本换一本");
        publish(author, 2, "周日早市见", "新鲜的蔬菜");
        Activity main = AppDriver.launch();
        login(main, "f13fan");
        Activity list = openForum(main, "社区生活", "灌水闲聊");
        Activity first = openThread(list, "旧书交换角");
        // Two PostActivity screens are opened from the same list, each with its page loaded, and
        // neither is finished.
        pageLoaded(first, threadPage(first));
        Activity second = openThread(list, "周日早市见");
        pageLoaded(second, threadPage(second));

        // Both thread screens stay open; the second page's reward button asks that page alone.
        wap(second, "client_reward", "");
        assertEquals("client_reward_jump()", shadowOf(page(second)).getLastEvaluatedJavascript());
        // The first page's last evaluated script must not be the jump call, so the request went
        // only to the screen whose page asked for it.
        assertFalse("client_reward_jump()".equals(shadowOf(page(first)).getLastEvaluatedJavascript()));
    }

    @Test
    public void authorRewardedInCashFromTheThreadPagePaidFromTheBalanceAndBothSeeTheRecord() throws Exception {
        State.User author = backend.state().addUser("f10author", "secret1", "13800011001", 2);
        State.User fan = backend.state().addUser("f10fan", "secret1", "13800011002", 1);
        // Balances are in fen, so 5000 is 50.00. The pay key is stored in the form that
        // ResourceUtil.encode produces, which is what lets the 123456 typed on the pay screen
        // match.
        fan.balanceFen = 5000;
        WalletArea.wallet(backend.state()).setPayKey(fan.uid, ResourceUtil.encode("123456"));
        UploadArea.ForumThread thread = publish(author, 2, "楼下的猫生了小猫", "有三只可以领养");
        Activity main = AppDriver.launch();
        login(main, "f10fan");
        Activity post = openThread(openForum(main, "社区生活", "灌水闲聊"), "楼下的猫生了小猫");
        String html = threadPage(post);
        pageLoaded(post, html);

        // The page's reward sheet opens on cash: the reward is an order to the author, paid from the balance.
        wap(post, "client_reward", "");
        Activity sheet = rewardSheet(post, pageVars(html));
        // Without a tab change the sheet stays on cash; ll_gold_num_1 there is the 2.00 amount
        // that the pay screen shows.
        sheet.findViewById(R.id.ll_gold_num_1).performClick();
        ((EditText) sheet.findViewById(R.id.et_reward_des)).setText("辛苦了");
        sheet.findViewById(R.id.btn_reward).performClick();
        // A cash reward becomes an order: the sheet starts PayActivity instead of finishing, so
        // the wait is for that started activity.
        waitFor(() -> shadowOf(sheet).peekNextStartedActivity() != null);
        Activity pay = AppDriver.start(shadowOf(sheet).getNextStartedActivity());
        assertEquals(PayActivity.class, pay.getClass());
        waitFor(() -> withText(pay.getWindow().getDecorView(), "¥2.00") != null);
        // payFromBalance enters the pay key on the pay screen, paying the order from the fan's
        // balance.
        WalletTest.payFromBalance(pay, "123456");
        waitFor(pay::isFinishing);
        // 5000 - 200 leaves 4800 fen for the fan, and the author gets the 200 fen. The author's
        // REWARD notice states the amount as 2.00.
        assertEquals(4800, fan.balanceFen);
        assertEquals(200, author.balanceFen);
        assertEquals("打赏了你2.00元", Notices.of(backend.state()).notices(author.uid, EnumSet.of(Notices.Kind.REWARD), 0).get(0).text);
        // This is the same callback as in the gold test; here it must end with 2, 2.0 and the
        // message.
        waitFor(() -> String.valueOf(shadowOf(page(post)).getLastEvaluatedJavascript()).startsWith("client_reward_success("));
        assertTrue(shadowOf(page(post)).getLastEvaluatedJavascript(),
                shadowOf(page(post)).getLastEvaluatedJavascript().endsWith(",2,2.0,\"辛苦了\")"));

        // Both have it in their reward records (the wallet's balance tab); the row opens the thread.
        main.findViewById(R.id.ll_wallet).performClick();
        // The wallet opens from ll_wallet on the main screen, and its tv_reward_detail opens the
        // reward records.
        Activity wallet = AppDriver.start(shadowOf(main).getNextStartedActivity());
        wallet.findViewById(R.id.tv_reward_detail).performClick();
        Activity records = AppDriver.start(shadowOf(wallet).getNextStartedActivity());
        // The payer's row shows the amount as -2.00元, together with the author's name and the
        // message.
        waitFor(() -> withText(records.getWindow().getDecorView(), "-2.00元") != null);
        View row = rowView(withText(records.getWindow().getDecorView(), "-2.00元"));
        assertTrue(withText(row, "f10author") != null && withText(row, "辛苦了") != null);
        row.performClick();
        // Tapping the row starts the thread screen with the thread's tid as a string extra.
        assertEquals(String.valueOf(thread.tid), shadowOf(records).getNextStartedActivity().getStringExtra("tid"));
        // The author's side is read through the API directly with type 1; the same reward must
        // read +2.00元 there and name the fan.
        String theirs = api(author, "reward/my-list", JSON.parseObject("{\"page\":1,\"type\":1}"));
        assertTrue(theirs, theirs.contains("\"amount\":\"+2.00元\"") && theirs.contains("f10fan"));
    }

    @Test
    public void classifiedThreadReachesTheServerWithItsFormValues() throws Exception {
        State.User user = backend.state().addUser("f11rent", "secret1", "13800011101", 1);
        // 南山区 also has a part of the same name, with parts of its own.
        JSONArray areas = backend.state().config().getJSONArray("forums").getJSONObject(2).getJSONArray("subforum").getJSONObject(0)
                .getJSONArray("sorts").getJSONObject(0).getJSONArray("data").getJSONObject(1).getJSONArray("select")
                .getJSONObject(0).getJSONArray("children");
        // The added option is a child of the top-level 南山区 and has the same name. It has one child
        // of its own, 南山村, so choosing it opens a third level.
        areas.add(JSON.parseObject("{\"optionid\": \"13\", \"foptionid\": \"1\", \"content\": \"南山区\", \"children\": [{\"optionid\": \"131\", \"foptionid\": \"13\", \"content\": \"南山村\"}]}"));
        Activity main = AppDriver.launch();
        login(main, "f11rent");
        Activity list = openForum(main, "分类信息", "房屋租售");
        list.findViewById(R.id.iv_publish).performClick();
        // The forum has one sort of classified information: its form opens at once.
        Activity sorts = AppDriver.start(shadowOf(list).getNextStartedActivity());
        // With a single sort, the sorts screen starts the form on its own; the wait is for that
        // start.
        waitFor(() -> shadowOf(sorts).peekNextStartedActivity() != null);
        Activity publisher = AppDriver.start(shadowOf(sorts).getNextStartedActivity());
        AppDriver.idle(500);
        ViewGroup form = (ViewGroup) publisher.findViewById(R.id.ll_classify_info);
        ((EditText) form.getChildAt(0).findViewById(R.id.et_num_content)).setText("3500");
        // The form's rows follow the sort's fields: the first takes a number (月租 on the page), the
        // second a choice that opens the option screen.
        form.getChildAt(1).findViewById(R.id.ll_select).performClick();
        Activity select = AppDriver.start(shadowOf(publisher).getNextStartedActivity());
        RecyclerView options = (RecyclerView) select.findViewById(R.id.rv_select_content);
        // Going back a level drops only that level's choice.
        for (String option : new String[]{"南山区", "南山区", null, "科技园"}) {
            layout(options);
            if (option == null) {
                select.onBackPressed();
            } else {
                clickUp(withText(options, option));
            }
        }
        areas.remove(2);
        // The option screen finishes itself once a last-level option is chosen.
        assertTrue(select.isFinishing());
        assertEquals("南山区 科技园", text(publisher, R.id.tv_select_content));
        ((EditText) publisher.findViewById(R.id.forum_publish_et_title)).setText("科技园两室出租");
        RecyclerView blocks = (RecyclerView) publisher.findViewById(R.id.rv_add_content);
        layout(blocks);
        EditText content = find(blocks, EditText.class);
        content.setText("近地铁站，拎包入住，随时可以看房。");
        // The emoji panel's delete key takes the character before the cursor of the field in focus (once for
        // each publish screen still listening: earlier tests leave theirs).
        content.requestFocus();
        // The cursor is put at the end so that a delete removes the final character first.
        content.setSelection(content.length());
        publisher.findViewById(R.id.img_face).performClick();
        AppDriver.idle(100);
        GridView emojis = find(publisher.findViewById(R.id.emoji_viewpager), GridView.class);
        // A click on the first cell of the first emoji grid acts as the delete key.
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        String left = content.getText().toString();
        // 17 characters were typed. One listener leaves 16 and two leave 15; either passes, as
        // long as what is left is a prefix of the text.
        assertTrue(left, left.length() < 17 && "近地铁站，拎包入住，随时可以看房。".startsWith(left));
        publisher.findViewById(R.id.tv_forum_publish).performClick();

        runStartedUploadService();
        UploadArea.Store store = UploadArea.store(backend.state());
        waitFor(() -> !store.threads().isEmpty() && store.threads().get(store.threads().size() - 1).uid == user.uid);
        UploadArea.ForumThread thread = store.threads().get(store.threads().size() - 1);
        // The thread must land in fid 6 with sortid 1, the classified forum and its one sort.
        assertEquals(6, thread.fid);
        assertEquals(1, thread.sortid);
        // The page is fetched directly because the WebView renders nothing here. view-thread lists
        // classified values as dt/dd pairs, and the select value as the chosen path joined by a
        // space.
        String html = fetch("http://127.0.0.1:" + backend.port() + "/v2_3/wap/view-thread?tid=" + thread.tid, null, null);
        assertTrue(html, html.contains("<dt>月租</dt><dd>3500</dd><dt>区域</dt><dd>南山区 科技园</dd>") && html.contains("近地铁站"));
    }

    @Test
    public void threadReportedAndSharedFromItsPage() throws Exception {
        State.User author = backend.state().addUser("f5author", "secret1", "13800010501", 2);
        State.User reader = backend.state().addUser("f5reader", "secret1", "13800010502", 1);
        UploadArea.ForumThread thread = publish(author, 2, "免费领取会员点这里", "加群领取");
        Activity main = AppDriver.launch();
        login(main, "f5reader");
        Activity post = openThread(openForum(main, "社区生活", "灌水闲聊"), "免费领取会员点这里");
        pageLoaded(post, threadPage(post));

        // The page's report link opens the report screen, which wants a reason before it sends.
        wap(post, "client_report", "SS", String.valueOf(author.uid), "0");
        // client_report passes the reported uid and "0", and the thread screen starts
        // ReportActivity.
        Activity report = AppDriver.start(shadowOf(post).getNextStartedActivity());
        assertEquals(ReportActivity.class, report.getClass());
        report.findViewById(R.id.rl_commit).performClick();
        // An empty reason is refused on the spot, with a toast and without a request.
        assertEquals("请输入举报原因，举报原因不能为空！", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(100);
        ((EditText) report.findViewById(R.id.edit_report_reason)).setText("广告");
        report.findViewById(R.id.rl_commit).performClick();
        ForumArea.Records records = ForumArea.records(backend.state());
        // The report screen finishes after the server stores the report. The backend's last report
        // then holds the reporter, the reported user, the thread's tid as belongId and the reason.
        waitFor(() -> report.isFinishing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        ForumArea.Report sent = records.reports().get(records.reports().size() - 1);
        assertEquals(reader.uid, sent.uid);
        assertEquals(author.uid, sent.reportedUid);
        assertEquals(thread.tid, sent.belongId);
        assertEquals("广告", sent.reason);

        // The page shares to WeChat: without the app it hears why not; with it, the share goes there and counts.
        h5(post, "setShareInfo", "SSSSF", "免费领取会员点这里", "", "加群领取", "http://127.0.0.1:8765/", 7);
        // Answers come back as QFH5.callback with the 7 given to setShareInfo first and the 1
        // given to openShare second. The third argument is "0" with an error object while the
        // share app is absent, and "1" with a type object once it is installed.
        h5(post, "openShare", "N", 1);
        assertTrue(shadowOf(page(post)).getLastEvaluatedJavascript(),
                shadowOf(page(post)).getLastEvaluatedJavascript().matches("QFH5\\.callback\\(7,1,\"0\",\\{\"error\":\"未安装微信\"\\}\\);"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing the package through the application's package manager is seen by the thread
        // screen's next openShare.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        h5(post, "openShare", "N", 1);
        Intent shared = shadowOf(post).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("免费领取会员点这里"));
        assertEquals("QFH5.callback(7,1,\"1\",{\"type\":1});", shadowOf(page(post)).getLastEvaluatedJavascript());
        // The backend records the share for the thread, and shares(3, tid) goes from 0 to 1.
        waitFor(() -> records.shares(3, String.valueOf(thread.tid)) == 1);
        assertEquals(1, records.shares(3, String.valueOf(thread.tid)));
    }

    @Test
    public void forumDetailsShowItsDescriptionAndTakeAFollow() {
        State.User cook = backend.state().addUser("f6cook", "secret1", "13800010602", 1);
        Activity main = AppDriver.launch();
        login(main, "f6cook");

        // The list's head opens the forum's details: its description, and following it.
        Activity list = openForum(main, "兴趣爱好", "摄影天地");
        // The list's head opens ForumDetailActivity for the same forum.
        list.findViewById(R.id.ll_head_forum).performClick();
        Activity detail = AppDriver.start(shadowOf(list).getNextStartedActivity());
        assertEquals(ForumDetailActivity.class, detail.getClass());
        RecyclerView rows = find(detail.getWindow().getDecorView(), RecyclerView.class);
        // The detail rows arrive from the server after the screen starts, so each poll lays them
        // out again before searching for the description.
        waitFor(() -> {
            layout(rows);
            return withText(rows, "分享你拍的照片") != null;
        });
        assertNotNull(withText(rows, "摄影天地"));
        // btn_collect_plat in the detail rows follows the forum, which is fid 4 here.
        rows.findViewById(R.id.btn_collect_plat).performClick();
        waitFor(() -> backend.state().isForumFollowed(cook.uid, 4));
        assertTrue(backend.state().isForumFollowed(cook.uid, 4));
    }

    @Test
    public void threadsFoundByTheirWordsFromTheDiscoverTabsSearch() throws Exception {
        State.User author = backend.state().addUser("f7author", "secret1", "13800010701", 2);
        // The two threads sit in different forums, and only the first matches both words, so the
        // search must find exactly one.
        UploadArea.ForumThread hike = publish(author, 2, "周末去爬山的路线", "推荐西山的北线");
        publish(author, 4, "夜景拍摄的技巧", "用三脚架和长曝光");
        Activity main = AppDriver.launch();
        AppDriver.idle(3000);
        main.findViewById(R.id.ll_discovery).performClick();
        AppDriver.idle(500);
        main.findViewById(R.id.rl_search).performClick();
        Activity search = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(ForumSearchActivity.class, search.getClass());
        // With no earlier search in the history, the empty-history view is showing.
        assertTrue(search.findViewById(R.id.rl_no_history_data).isShown());

        ((EditText) search.findViewById(R.id.et_search)).setText(" 西山 路线 ");
        // The keyword is trimmed: " 西山 路线 " is sent as "西山 路线". The inner space is kept, and
        // URLEncoder turns it into +.
        search.findViewById(R.id.tv_search).performClick();
        android.webkit.WebView results = page(search);
        String url = shadowOf(results).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8765/wap/search?kw=" + URLEncoder.encode("西山 路线", "UTF-8"), url);
        // The results are fetched directly to check what the server found, since the WebView
        // renders nothing.
        String html = fetch(url, null, null);
        assertTrue(html, html.contains("找到1个相关帖子") && html.contains("周末去爬山的路线") && !html.contains("夜景"));
        // The result's link opens the thread.
        JSONObject call = new JSONObject(true);
        // The call is built in the same form as the bridge helper below: obj, method, one type
        // letter per argument, then the arguments.
        call.put("obj", "QFH5");
        call.put("method", "jumpThread");
        call.put("types", JSONArray.parseArray("[\"N\"]"));
        call.put("args", Arrays.asList(hike.tid));
        prompt(results, call.toJSONString());
        Intent thread = shadowOf(search).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), thread.getComponent().getClassName());
        // jumpThread starts PostActivity with the tid as a string extra.
        assertEquals(String.valueOf(hike.tid), thread.getStringExtra("tid"));

        // Back from the results, the history keeps the keyword; a tap searches it again.
        search.onBackPressed();
        RecyclerView history = (RecyclerView) search.findViewById(R.id.recyclerView_search);
        layout(history);
        clickUp(withText(history, "西山 路线"));
        // The history row loads exactly the same URL again and shows the results view.
        assertEquals(url, shadowOf(results).getLastLoadedUrl());
        assertTrue(results.isShown());
    }

    @Test
    public void shareSheetShowsTheAuthorsRepliesOnlyOrTheNewestFirst() throws Exception {
        State.User author = backend.state().addUser("f8author", "secret1", "13800010801", 2);
        State.User other = backend.state().addUser("f8other", "secret1", "13800010802", 1);
        backend.state().addUser("f8reader", "secret1", "13800010803", 1);
        UploadArea.ForumThread thread = publish(author, 2, "小区停车位怎么申请", "有知道流程的吗");
        // Replies come from other, author, other in that order, so only the middle one is the
        // author's and the order checks below can tell the views apart.
        reply(other, thread, "第一条回复");
        reply(author, thread, "楼主补充说明");
        reply(other, thread, "最后一条回复");
        Activity main = AppDriver.launch();
        login(main, "f8reader");
        Activity post = openThread(openForum(main, "社区生活", "灌水闲聊"), "小区停车位怎么申请");
        String html = threadPage(post);
        pageLoaded(post, html);

        // Each sheetAction gets the HTML shown before it, so it waits for a page that differs from
        // that one.
        String authorOnly = sheetAction(post, "只看楼主", html);
        assertTrue(authorOnly, authorOnly.contains("楼主补充说明") && !authorOnly.contains("第一条回复"));
        // 查看全部 brings back all replies in the order they were posted.
        String all = sheetAction(post, "查看全部", authorOnly);
        assertTrue(all, all.indexOf("第一条回复") < all.indexOf("楼主补充说明")
                && all.indexOf("楼主补充说明") < all.indexOf("最后一条回复") && all.contains("第一条回复"));
        // 倒序查看 puts the newest reply first.
        String newest = sheetAction(post, "倒序查看", all);
        assertTrue(newest, newest.contains("第一条回复") && newest.indexOf("最后一条回复") < newest.indexOf("第一条回复"));
    }

    @Test
    public void anAdminUncollectsFromTheShareSheetTheThreadCollectedThere() throws Exception {
        State.User author = backend.state().addUser("f14author", "secret1", "13800011401", 2);
        State.User admin = backend.state().addUser("f14admin", "secret1", "13800011402", 1);
        UploadArea.ForumThread thread = publish(author, 2, "楼道的灯坏了找谁修", "晚上回家看不清台阶");
        // admin_uid in base_setting makes this user the admin; the finally block sets it back to
        // 0.
        backend.state().config().getJSONObject("base_setting").put("admin_uid", admin.uid);
        try {
            Activity main = AppDriver.launch();
            login(main, "f14admin");
            Activity post = openThread(openForum(main, "社区生活", "灌水闲聊"), "楼道的灯坏了找谁修");
            pageLoaded(post, threadPage(post));

            // The admin's sheet starts with the manage item, so collect is its second item.
            ForumArea.Records records = ForumArea.records(backend.state());
            // sheetTap finds items by their label, so the extra manage item does not change which
            // control is tapped.
            sheetTap(post, "收藏");
            waitFor(() -> records.isCollected(admin.uid, ForumArea.SOURCE_THREAD, thread.tid));
            sheetTap(post, "取消收藏");
            waitFor(() -> !records.isCollected(admin.uid, ForumArea.SOURCE_THREAD, thread.tid));
            assertFalse(records.isCollected(admin.uid, ForumArea.SOURCE_THREAD, thread.tid));
        } finally {
            backend.state().config().getJSONObject("base_setting").put("admin_uid", 0);
        }
    }

    @Test
    public void threadWithoutTitleOrTextIsRefusedBeforeSending() {
        backend.state().addUser("f9writer", "secret1", "13800010901", 1);
        Activity main = AppDriver.launch();
        login(main, "f9writer");
        Activity list = openForum(main, "社区生活", "灌水闲聊");
        list.findViewById(R.id.iv_publish).performClick();
        Activity publisher = AppDriver.start(shadowOf(list).getNextStartedActivity());
        AppDriver.idle(500);
        RecyclerView blocks = (RecyclerView) publisher.findViewById(R.id.rv_add_content);
        layout(blocks);
        find(blocks, EditText.class).setText("只有内容没有标题");
        publisher.findViewById(R.id.tv_forum_publish).performClick();
        // The title is checked first: with only content, the toast names the missing title.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publisher.findViewById(R.id.forum_publish_et_title)).setText("只有标题没有内容");
        find(blocks, EditText.class).setText("");
        // The content is cleared and the editor gets an idle to take in the change before the
        // second try.
        AppDriver.idle(100);
        publisher.findViewById(R.id.tv_forum_publish).performClick();
        assertEquals("帖子内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(publisher.isFinishing());
        // No service was started, so neither refused publish reached the upload path.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void replyingNeedsALoginAndText() throws Exception {
        State.User author = backend.state().addUser("f3author", "secret1", "13800010301", 2);
        backend.state().addUser("f3reader", "secret1", "13800010302", 1);
        UploadArea.ForumThread thread = publish(author, 3, "出一辆旧自行车", "八成新，价格面议");
        Activity main = AppDriver.launch();

        // Logged out, the reply button leads to the login screen.
        Activity post = openThread(openForum(main, "社区生活", "二手交易"), "出一辆旧自行车");
        pageLoaded(post, threadPage(post));
        post.findViewById(R.id.img_write_comment).performClick();
        // Logged out, the reply control starts LoginActivity rather than the reply screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        // Logged in, an empty reply is refused before it is sent.
        login(main, "f3reader");
        // The thread screen is opened again after login and used from there.
        post = openThread(openForum(main, "社区生活", "二手交易"), "出一辆旧自行车");
        pageLoaded(post, threadPage(post));
        post.findViewById(R.id.img_write_comment).performClick();
        Activity reply = AppDriver.start(shadowOf(post).getNextStartedActivity());
        reply.findViewById(R.id.tv_forum_publish).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The idle gives a send time to happen; the thread must still have no replies.
        AppDriver.idle(500);
        assertTrue(thread.replies.isEmpty());
    }

    @Test
    public void aPageOfAForumThatFailedLoadsOnTheNextScroll() throws Exception {
        State.User author = backend.state().addUser("f10author", "secret1", "13800011001", 1);
        // 美食分享 (fid 5) gets 25 threads: one page of 20 and 5 more.
        for (int i = 1; i <= 25; i++) {
            // publish posts through the API, so all 25 threads exist in fid 5 before the app
            // starts.
            publish(author, 5, "家常菜第" + i + "道", "做法" + i);
        }
        // Threads in fid 5 are counted from the store rather than assumed to be 25. rows adds the
        // adapter's extra row: 25 threads give 26.
        int threads = 0;
        for (UploadArea.ForumThread thread : UploadArea.store(backend.state()).threads()) {
            threads += thread.fid == 5 ? 1 : 0;
        }
        final int rows = threads + 1;
        Activity main = AppDriver.launch();
        Activity list = openForum(main, "兴趣爱好", "美食分享");
        RecyclerView latest = null;
        // The latest-reply tab (tab 0) is the list whose next-page loading is tested.
        for (Fragment fragment : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == ForumListLatestReplyFragment.class) {
                latest = find(fragment.getView(), RecyclerView.class);
            }
        }
        final RecyclerView tab = latest;
        // The first page holds 20 threads plus the extra row, so the count is 21.
        waitFor(() -> tab.getAdapter().getItemCount() == 21);
        // The idle lets the first page's loading settle before the forum is removed from the
        // config.
        AppDriver.idle(1000);

        // The next page is refused once (the forum is missing from the server's list for a moment).
        JSONArray hobbies = backend.state().config().getJSONArray("forums").getJSONObject(1).getJSONArray("subforum");
        // The forum is taken out of the subforum list at index 1 and put back at the same index in
        // finally, so the config order is kept.
        JSONObject food = hobbies.getJSONObject(1);
        hobbies.remove(1);
        try {
            layout(tab);
            HomeTest.scrollToEnd(tab);
            // The adapter's footer state must reach 3 while the forum is missing and its next page
            // is refused.
            waitFor(() -> ((ForumThreadAdapter) tab.getAdapter()).getFooterState() == 3);
        } finally {
            hobbies.add(1, food);
        }
        assertEquals(3, ((ForumThreadAdapter) tab.getAdapter()).getFooterState());

        // Scrolled back up and to the end again, the list loads that page rather than the one after it.
        tab.smoothScrollToPosition(0);
        // The idle lets the scroll back up finish before the list is scrolled to the end again.
        AppDriver.idle(1000);
        HomeTest.scrollToEnd(tab);
        // All threads plus the extra row now show, so the refused page was fetched again rather
        // than skipped.
        waitFor(() -> tab.getAdapter().getItemCount() == rows);
        assertEquals(rows, tab.getAdapter().getItemCount());
    }

    @Test
    public void allForumsScreenOpensWhenTheSiteHasNoForums() {
        JSONObject config = backend.state().config();
        JSONArray forums = config.getJSONArray("forums");
        // The forums array is replaced with an empty one; the original array object is put back in
        // finally.
        config.put("forums", new JSONArray());
        try {
            Activity all = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), Forum_AllActivity.class));
            AppDriver.idle(2000);
            // With no forums, the screen stays open and its category list is empty.
            assertFalse(all.isFinishing());
            RecyclerView parents = (RecyclerView) all.findViewById(R.id.parent_fourm_recyclerview);
            assertEquals(0, parents.getAdapter().getItemCount());
        } finally {
            config.put("forums", forums);
        }
    }

    @Test
    public void aSlotLeftForTheAmountFieldIsNoLongerTheReward() throws Exception {
        State.User author = backend.state().addUser("f13author", "secret1", "13800011301", 2);
        State.User fan = backend.state().addUser("f13fan", "secret1", "13800011302", 1);
        fan.gold = 12;
        publish(author, 2, "小区门口新开了花店", "周末有花艺课");
        Activity main = AppDriver.launch();
        login(main, "f13fan");
        Activity post = openThread(openForum(main, "社区生活", "灌水闲聊"), "小区门口新开了花店");
        String html = threadPage(post);
        pageLoaded(post, html);
        wap(post, "client_reward", "");
        Activity sheet = rewardSheet(post, pageVars(html));
        ((TabLayout) sheet.findViewById(R.id.tabLayout)).getTabAt(1).select();

        // In the amount field, the fan picks a slot, then goes back to the amount field: no slot is his reward any more.
        sheet.findViewById(R.id.ll_et_gold_num).performClick();
        // A slot picked after the amount field has been tapped enables the reward button.
        sheet.findViewById(R.id.ll_gold_num_2).performClick();
        assertTrue(sheet.findViewById(R.id.btn_reward).isEnabled());
        sheet.findViewById(R.id.ll_et_gold_num).performClick();
        // Tapping the amount field again drops the slot, and with no amount entered the button is
        // disabled again.
        assertFalse(sheet.findViewById(R.id.btn_reward).isEnabled());
    }

    // ---------------------------------------------------------------- helpers

    /** Publishes a thread as the user would (forum/post-new-thread with the user's session), from outside the app. */
    UploadArea.ForumThread publish(State.User user, int fid, String title, String text) throws Exception {
        // All params are strings, fid included, as the API call sends them.
        JSONObject params = new JSONObject();
        params.put("fid", String.valueOf(fid));
        params.put("title", title);
        params.put("content", text);
        String answer = api(user, "forum/post-new-thread", params);
        // data.tid in the answer identifies the new thread. The store is then searched so that the
        // caller gets the backend's own record, whose likers and replies change as the app acts.
        int tid = JSON.parseObject(answer).getJSONObject("data").getIntValue("tid");
        for (UploadArea.ForumThread thread : UploadArea.store(backend.state()).threads()) {
            if (thread.tid == tid) {
                return thread;
            }
        }
        // When no thread has that tid, the test fails with the server's answer as the message.
        throw new AssertionError(answer);
    }

    /** A call of the app's API as the user, from outside the app (e.g. another user's phone). */
    String api(State.User user, String path, JSONObject params) throws Exception {
        JSONObject data = new JSONObject();
        data.put("params", params);
        // The form body carries user_id, the token that backend.state().login gives for the user,
        // and data: the URL-encoded JSON {"params": ...}.
        return fetch("http://127.0.0.1:" + backend.port() + "/v2_3/" + path, null, "user_id=" + user.uid + "&login_token="
                + backend.state().login(user) + "&data=" + URLEncoder.encode(data.toJSONString(), "UTF-8"));
    }

    void reply(State.User user, UploadArea.ForumThread thread, String text) throws Exception {
        JSONObject params = new JSONObject();
        params.put("tid", String.valueOf(thread.tid));
        params.put("content", text);
        String answer = api(user, "forum/reply-thread", params);
        // The reply must have ret 0; on failure the server's answer is shown.
        assertEquals(answer, 0, JSON.parseObject(answer).getIntValue("ret"));
    }

    /** Taps the thread's row in the list's first tab: the thread screen. */
    static Activity openThread(Activity list, String title) {
        // The row may arrive after the list opens, so the wait comes before the tap on the row
        // itself.
        waitFor(() -> rowOf(list, 0, title) != null);
        rowOf(list, 0, title).performClick();
        Activity post = AppDriver.start(shadowOf(list).getNextStartedActivity());
        assertEquals(PostActivity.class, post.getClass());
        return post;
    }

    /** The HTML of the thread page that the screen loaded. */
    static String threadPage(Activity post) {
        android.webkit.WebView page = page(post);
        // The screen hands the thread HTML to loadDataWithBaseURL; the wait ends once such a load
        // has been recorded.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** The page's variables (var THREAD = {...}). */
    static JSONObject pageVars(String html) {
        // The non-greedy group stops at the first "});" that is followed by a newline, so THREAD
        // must be written on one line ending in ";\n".
        Matcher m = Pattern.compile("var THREAD = (\\{.*?\\});\n").matcher(html);
        assertTrue(html, m.find());
        return JSON.parseObject(m.group(1));
    }

    /** Plays the page's part once loaded: tell_client_params() reports the thread to the app. */
    static void pageLoaded(Activity post, String html) {
        JSONObject t = pageVars(html);
        // Ten values with ten type letters, in the order the page's tell_client_params() sends
        // them.
        wap(post, "client_get_params", "NNNSSNNSSS", t.get("tid"), t.get("fid"), t.get("authorid"), t.get("title"),
                t.get("replies"), t.get("is_like"), t.get("is_collect"), t.get("share_link"), t.get("share_image"),
                t.get("share_content"));
        // A second call reports total_page and likes.
        wap(post, "client_get_totalpage", "NN", t.get("total_page"), t.get("likes"));
    }

    /** A call of the page to the thread bridge QFWap.method(args); types as the bridge takes them. */
    static String wap(Activity post, String method, String types, Object... args) {
        return bridge(post, "QFWap", method, types, args);
    }

    /** A call of the page to QFH5.method(args), the thread page's other bridge. */
    static String h5(Activity post, String method, String types, Object... args) {
        return bridge(post, "QFH5", method, types, args);
    }

    private static String bridge(Activity post, String obj, String method, String types, Object... args) {
        // An ordered JSONObject keeps the keys in insertion order: obj, method, types, args.
        JSONObject call = new JSONObject(true);
        call.put("obj", obj);
        call.put("method", method);
        JSONArray letters = new JSONArray();
        // Each character becomes a one-letter string, so "NSS" becomes ["N","S","S"].
        for (char c : types.toCharArray()) {
            letters.add(String.valueOf(c));
        }
        call.put("types", letters);
        call.put("args", Arrays.asList(args));
        // prompt plays the page's prompt call with this JSON and returns the app's answer.
        return prompt(page(post), call.toJSONString());
    }

    /** Plays the page's client_reward_jump(): QFH5.reward with the page's data opens the reward sheet. */
    static Activity rewardSheet(Activity post, JSONObject t) {
        // Thirteen type letters for thirteen arguments; reward_desc is sent twice, and the
        // constant 0, "", 0, 1 and 0 fill the remaining places.
        h5(post, "reward", "NSSSSNSNNNOOF", t.get("authorid"), t.get("author"), t.get("author_face"), t.get("reward_desc"),
                t.get("reward_desc"), 0, "", 0, t.get("open_cash"), 1, t.get("gold_steps"), t.get("cash_steps"), 0);
        Activity sheet = AppDriver.start(shadowOf(post).getNextStartedActivity());
        assertEquals(RewardActivity.class, sheet.getClass());
        return sheet;
    }

    /** The thread screen's share sheet: taps the action, and returns the page that the screen loads then. */
    static String sheetAction(Activity post, String action, String before) {
        sheetTap(post, action);
        // The wait compares with the previous HTML, because the screen loads the new page
        // asynchronously after the tap.
        waitFor(() -> !before.equals(shadowOf(page(post)).getLastLoadDataWithBaseURL().data));
        return shadowOf(page(post)).getLastLoadDataWithBaseURL().data;
    }

    /** Opens the thread screen's share sheet and taps the action that it shows: the sheet closes. */
    static void sheetTap(Activity post, String action) {
        post.findViewById(R.id.icon_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's views are laid out before the search for the label.
        layout(sheet.getWindow().getDecorView());
        View label = withText(sheet.getWindow().getDecorView(), action);
        assertNotNull(action, label);
        // Inside each sheet row, the tappable control carries the id icon_share, the same id as
        // the screen's share button.
        rowView(label).findViewById(R.id.icon_share).performClick();
        AppDriver.idle(100);
        // The tap must also close the sheet.
        assertFalse(sheet.isShowing());
    }

    /** The forum tab, the forum's category, then the forum's row: its thread list, loaded. */
    static Activity openForum(Activity main, String category, String forum) {
        main.findViewById(R.id.ll_forum).performClick();
        waitFor(() -> withText(main.getWindow().getDecorView(), category) != null);
        // clickUp on the category shows its forums; after the idle, clickUp on the forum's row
        // starts ForumListActivity.
        clickUp(withText(main.getWindow().getDecorView(), category));
        AppDriver.idle(300);
        clickUp(withText(main.getWindow().getDecorView(), forum));
        Activity list = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(ForumListActivity.class, list.getClass());
        headShown(list);
        return list;
    }

    /** Waits for the list's first page, which fills the head (and may turn to the forum's default tab). */
    static void headShown(Activity list) {
        // The head name is filled from the first page, so non-empty text marks that page as
        // loaded.
        waitFor(() -> ((TextView) list.findViewById(R.id.tv_forum_head_name)).getText().length() > 0);
    }

    /** The row of the list's tab (0 latest reply, 1 latest post, 2 hot) that shows the text, or null. */
    static View rowOf(Activity list, int tab, String text) {
        // The tab index picks the fragment class: 0 latest reply, 1 latest post, anything else
        // hot.
        Class<?> type = tab == 0 ? ForumListLatestReplyFragment.class
                : tab == 1 ? ForumListLatestPublishFragment.class : ForumListHotFragment.class;
        for (Fragment fragment : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            // A fragment whose view is not created yet is skipped; if no fragment of the class has
            // a view, the result is null.
            if (fragment.getClass() == type && fragment.getView() != null) {
                RecyclerView recycler = find(fragment.getView(), RecyclerView.class);
                layout(recycler);
                View found = withText(recycler, text);
                // Only the first fragment of the class with a view is searched; the found text
                // view is turned into its row.
                return found == null ? null : rowView(found);
            }
        }
        return null;
    }

    /** The list row (the child of a RecyclerView) that holds the view. */
    static View rowView(View view) {
        // The loop climbs parents until the view's parent is a RecyclerView, so the result is that
        // list's row and not a view nested inside it.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
