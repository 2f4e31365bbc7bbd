/*
 * Tests that drive the app's friends and people screens under Robolectric against a local backend
 * started fresh for each test. Each test seeds users, follows, likes, places, greetings and blocks
 * straight into the backend's state through the people area. It then taps views in the launched
 * activities and checks both what the screens show and what the server's state holds afterwards.
 * Screens update asynchronously, so checks poll with waitFor, which lets app time pass in 200 ms
 * steps until a condition holds. The helpers below the tests create uniquely named users, send API
 * requests as a given user, and find rows and text in view trees after forcing a layout. The click
 * debounce is opened before and after each test.
 */
package com.pelmevex.app174478;

import static com.pelmevex.app174478.UploadAndDraftTest.find;
import static com.pelmevex.app174478.UploadAndDraftTest.login;
import static com.pelmevex.app174478.WebPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pelmevex.app174478.activity.Chat.RadarActivity;
import com.pelmevex.app174478.activity.My.BlackListActivity;
import com.pelmevex.app174478.activity.My.MyLikeActiivty;
import com.pelmevex.app174478.activity.My.adapter.BlackListAdapter;
import com.pelmevex.app174478.entity.my.BlackListEntity;
import com.pelmevex.app174478.activity.My.MyLikeStrangerActiivty;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.activity.My.myFriends.MyFriendActivity;
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.activity.Pai.PaiFriendActivity;
import com.pelmevex.app174478.activity.Pai.PaiFriendPairActivity;
import com.pelmevex.app174478.activity.Pai.PaiNearActivity;
import com.pelmevex.app174478.wedgit.dialog.RecommendDialog;
import com.pelmevex.app174478.fragment.discover.DiscoveryFragment;

import backend.Backend;
import backend.FriendsArea;
import backend.Notices;
import backend.State;
import backend.UploadArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Friends and people from the launcher, with two or more users that the server holds:
 * follows and fans, a user's home page, nearby, radar, make friends, meet, likes and the black list;
 * then the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Counter behind every generated user name and phone number, shared by all tests. It starts
     * from the current time's milliseconds modulo 100000, times ten, so runs started at different
     * moments use different numbers. For example, a clock ending in 12345 ms starts it at 123450,
     * and the first user gets suffix 123451.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 10);

    /**
     * A new backend per test, started in startBackend; the tests read its state directly to check
     * what the app's requests changed.
     */
    private Backend backend;
    /**
     * View of the backend state's friends data (follows, blocks, likes, positions, greetings),
     * used both to seed a test and to assert on it.
     */
    private FriendsArea.People people;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Backend.DEFAULT_PORT);
        people = FriendsArea.people(backend.state());
        // Opened before any activity is launched so the taps the tests make are not swallowed as
        // repeated clicks.
        LoginTest.openClickDebounce();
    }

    /** Leaves the click debounce open for the tests that follow. */
    @After
    public void leaveClickDebounceOpen() throws Exception {
        LoginTest.openClickDebounce();
    }

    /** 6.1, 6.2, 6.3: a fan's home page from my fans (his dynamics and album), follow him there, he is in my follows, unfollow. */
    @Test
    public void followAFanFromHisHomePageThenUnfollow() throws Exception {
        // The second argument of newUser is the gender; 1 and 2 are used for men and women in the
        // filter test below.
        State.User me = newUser("me", 1);
        State.User fan = newUser("fan", 2);
        fan.sign = "喜欢摄影";
        // The follower comes first: here the fan follows me, which is why his page later shows "关注
        // 1" and why isFollowing(me, fan) checks my follow of him.
        people.setFollowing(fan.uid, me.uid, true);
        JSONObject thread = new JSONObject();
        thread.put("fid", "2");
        thread.put("title", "周末去爬山");
        thread.put("content", "有人一起吗");
        // A ret of 0 is the server's success answer; the thread gives his dynamics something to
        // list.
        assertEquals(0, api(fan, "forum/post-new-thread", thread).getIntValue("ret"));
        // The app is launched before the photo is stored because ChatTest.picture needs an
        // activity to produce the image file.
        Activity main = AppDriver.launch();
        // Stores the picture as the fan's upload; its key is what the Pai attachment refers to and
        // what the album must resolve to a file URL.
        UploadArea.StoredFile photo = UploadArea.store(backend.state()).put(fan.uid,
                java.nio.file.Files.readAllBytes(ChatTest.picture(main).toPath()));
        JSONObject pai = new JSONObject();
        pai.put("content", "河边的日落");
        pai.put("attaches", JSON.parseArray("[{\"url\":\"" + photo.key + "\"}]"));
        assertEquals(0, api(fan, "side/create", pai).getIntValue("ret"));
        login(main, me.username);

        // The fans entry opens the friends screen; page 0 of its pager lists my follows and page 1
        // my fans.
        main.findViewById(R.id.tv_fans).performClick();
        Activity friends = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(MyFriendActivity.class, friends.getClass());
        ViewPager pager = (ViewPager) friends.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        RecyclerView fans = list(friends, 1);
        // Returns the fan's row once the list has loaded and laid it out, so clicking it opens his
        // home page.
        View row = waitForRow(fans, fan.username);

        row.performClick();
        Activity home = AppDriver.start(shadowOf(friends).getNextStartedActivity());
        assertEquals(PersonHomeActivity.class, home.getClass());
        // Waits for his follow count of 1 (his follow of me) as the sign that his profile has
        // loaded before reading the rest.
        waitFor("his profile", () -> AppDriver.screenText(home).contains("关注 1"));
        String shown = AppDriver.screenText(home);
        assertTrue(shown, shown.contains(fan.username));
        assertTrue(shown, shown.contains("喜欢摄影"));
        assertTrue(shown, shown.contains("粉丝 0"));
        // His dynamics list his thread.
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor("his dynamics", () -> {
            // Forces a measure and layout each round, so the dynamics list creates the rows whose
            // text is searched.
            layout(home.getWindow().getDecorView());
            return AppDriver.screenText(home).contains("周末去爬山") && AppDriver.screenText(home).contains("河边的日落");
        });
        // His album shows the photo of his Pai.
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        android.widget.ListView album = (android.widget.ListView) home.findViewById(R.id.lv_ablum);
        // The album is ready once its adapter holds three items; item 1 is the entry whose first
        // attachment must carry the URL the backend builds from the stored key.
        waitFor("his album", () -> album.getAdapter().getCount() == 3);
        assertEquals(UploadArea.fileUrl(backend.state(), photo.key),
                ((com.pelmevex.app174478.entity.pai.UserAlbumEntity.DataEntity) album.getAdapter().getItem(1)).getAttaches().get(0).getUrl());
        TextView follow = (TextView) home.findViewById(R.id.tv_follow);
        assertEquals("关注", follow.getText().toString());

        // The same button toggles: the first tap follows, which the server records both ways and
        // reports to him as one FOLLOW notice.
        follow.performClick();
        waitFor("followed", () -> AppDriver.screenText(home).contains("粉丝 1"));
        assertTrue(people.isFollowing(me.uid, fan.uid));
        assertTrue(people.fans(fan.uid).contains(me.uid));
        assertEquals(1, Notices.of(backend.state()).notices(fan.uid, EnumSet.of(Notices.Kind.FOLLOW), 0).size());
        assertEquals("取消关注", follow.getText().toString());

        // My follows, opened again, list him.
        main.findViewById(R.id.tv_fans).performClick();
        Activity again = AppDriver.start(shadowOf(main).getNextStartedActivity());
        waitForRow(list(again, 0), fan.username);

        // The home page is still alive under the new screen, so tapping its button again unfollows
        // and resets his fan count to 0.
        follow.performClick();
        waitFor("unfollowed", () -> AppDriver.screenText(home).contains("粉丝 0"));
        assertFalse(people.isFollowing(me.uid, fan.uid));
        assertEquals("关注", follow.getText().toString());
    }

    /**
     * 6.3: my own home page has no follow or chat bar (the server refuses a follow of myself); its cover
     * opens the picker and the chosen one is kept.
     */
    @Test
    public void myHomePageHasNoFollowButtonAndChangesItsCover() {
        State.User me = newUser("cover", 1);
        Activity main = AppDriver.launch();
        login(main, me.username);

        // The home page entry opens my own profile, where the bottom bar with follow and chat must
        // not be visible.
        main.findViewById(R.id.tv_user_homepage).performClick();
        Activity home = AppDriver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(PersonHomeActivity.class, home.getClass());
        waitFor("my profile", () -> AppDriver.screenText(home).contains(me.username));
        assertFalse(home.findViewById(R.id.ll_bottom).isShown());
        JSONObject follow = new JSONObject();
        follow.put("follower_id", String.valueOf(me.uid));
        follow.put("follow", 1);
        // Follows myself through the API directly, since the screen offers no button; ret 1 with
        // the shown text is the refusal, and no follow is stored.
        JSONObject refused = api(me, "user/follow", follow);
        assertEquals(1, refused.getIntValue("ret"));
        assertEquals("不能关注自己", refused.getString("text"));
        assertFalse(people.isFollowing(me.uid, me.uid));

        home.findViewById(R.id.iv_cover).performClick();
        Activity picker = AppDriver.start(shadowOf(home).getNextStartedActivity());
        RecyclerView covers = (RecyclerView) picker.findViewById(R.id.recyclerView);
        // The picker's recycler view has no children until it is measured and laid out.
        layout(covers);
        // Picks the third cover; the server must then hold cover number 2 for me, matching the
        // child index.
        covers.getChildAt(2).performClick();
        Activity change = AppDriver.start(shadowOf(picker).getNextStartedActivity());
        change.findViewById(R.id.btn_confirm).performClick();
        // The change screen finishing after confirm is the sign its request completed.
        waitFor("cover kept", () -> change.isFinishing());
        assertEquals(2, people.cover(me.uid));
    }

    /**
     * 6.5 and 6.4: "附近的人" on the discover tab opens the radar (after its hint) with the people whose
     * place the server holds; "view all" lists them nearest first, and a filter keeps the women; clearing
     * my place from the radar makes the server forget it.
     */
    @Test
    public void nearbyPeopleOnTheRadarThenFilteredThenMyPlaceCleared() {
        State.User me = newUser("near", 1);
        State.User man = newUser("nearman", 1);
        State.User woman = newUser("nearwoman", 2);
        State.User far = newUser("farwoman", 2);
        long now = System.currentTimeMillis();
        // Positions are longitude, latitude and time. The woman is 0.012° east of me (about 1.02
        // km), the man 0.005° east (about 427 m, the "430m" expected below), and the far one 0.03°
        // north (about 3.3 km).
        people.setPosition(woman.uid, new FriendsArea.Position(116.4120, 39.9000, now));
        people.setPosition(man.uid, new FriendsArea.Position(116.4050, 39.9000, now));
        // The far woman was seen two days ago, so the one-day filter below removes her even though
        // she matches the gender.
        people.setPosition(far.uid, new FriendsArea.Position(116.4000, 39.9300, now - 2 * 86400000L));
        // Sets the device's place before launch, so the radar reads this place when it asks for a
        // location.
        placeMe(116.4000, 39.9000);
        Activity main = AppDriver.launch();
        login(main, me.username);

        Activity radar = openFromDiscover(main, "附近的人");
        assertEquals(RadarActivity.class, radar.getClass());
        // The radar asks for location permissions; granting them lets it read the place set by
        // placeMe.
        AppDriver.grantRequestedPermissions(radar);
        // The first time, a notice says who sees me.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        // Confirms the first-time notice; the radar loads people only after it is dismissed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor("people on the radar", () -> AppDriver.screenText(radar).contains(woman.username));
        assertTrue(AppDriver.screenText(radar).contains(man.username));
        assertEquals(me.uid, backend.state().user(me.uid).uid);
        // Showing the radar has sent my place to the server, which now holds a position for me.
        assertNotNull(people.position(me.uid));

        radar.findViewById(R.id.tv_view_all).performClick();
        Activity near = AppDriver.start(shadowOf(radar).getNextStartedActivity());
        assertEquals(PaiNearActivity.class, near.getClass());
        RecyclerView list = list(near, 0);
        // Waits for the farthest row, so all three rows are shown before their order is compared.
        waitForRow(list, far.username);
        String shown = AppDriver.screenText(near);
        // Rows are ordered by distance: the man (about 427 m) before the woman (about 1 km) before
        // the far one (about 3.3 km).
        assertTrue(shown, shown.indexOf(man.username) < shown.indexOf(woman.username));
        assertTrue(shown, shown.indexOf(woman.username) < shown.indexOf(far.username));
        assertTrue(shown, shown.contains("430m"));

        // Women seen within the last day.
        near.findViewById(R.id.iv_filter).performClick();
        // The filter opens as a dialog; female, one day and confirm reload the list with both
        // limits.
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.lin_female).performClick();
        filter.findViewById(R.id.lin_1_day).performClick();
        filter.findViewById(R.id.lin_confirm).performClick();
        waitFor("the filtered list", () -> {
            layout(list);
            // Waits until both the man (wrong gender) and the far woman (seen too long ago) are
            // gone, laying the list out each round.
            return rowWith(list, man.username) == null && rowWith(list, far.username) == null;
        });
        waitForRow(list, woman.username);

        // The radar is still alive under the list; its delete button asks for confirmation, then
        // clears my place on the server and closes the radar.
        radar.findViewById(R.id.rl_delete_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor("my place cleared", () -> people.position(me.uid) == null);
        waitFor("the radar closed", () -> radar.isFinishing());
    }

    /**
     * 6.6, 6.7, 6.9: "交友" on the discover tab lists the make-friends users; I greet one with a text
     * the server offers, which she gets as my chat message; on the meet cards I like her back, which makes a pair, and the pair page
     * starts a chat with her.
     */
    @Test
    public void makeFriendsGreetThenLikeACardBackToAPairAndChat() {
        State.User me = newUser("meet", 1);
        State.User she = newUser("meetshe", 2);
        // Both users must have joined meeting, so that she appears among the make-friends users
        // and on the meet cards.
        me.joinedMeet = true;
        she.joinedMeet = true;
        // She likes me first, so my like on her card completes a pair and the pair screen opens.
        people.choose(she.uid, me.uid, true);
        Activity main = AppDriver.launch();
        login(main, me.username);

        Activity friends = openFromDiscover(main, "交友");
        assertEquals(PaiFriendActivity.class, friends.getClass());
        RecyclerView recommended = list(friends, 0);
        View row = waitForRow(recommended, she.username);
        // The greet button opens a dialog of texts offered by the server, each of which can be
        // tapped to send.
        row.findViewById(R.id.smv_hi).performClick();
        waitFor("the greetings", () -> ShadowDialog.getLatestDialog() instanceof RecommendDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog greetings = ShadowDialog.getLatestDialog();
        RecyclerView texts = (RecyclerView) greetings.findViewById(R.id.recyclerView);
        layout(texts);
        tapText(texts, "你好，很高兴认识你");
        // Waits until the newest greeting stored is mine, then checks it went to her with the
        // tapped text.
        waitFor("greeted", () -> !people.greetings().isEmpty()
                && people.greetings().get(people.greetings().size() - 1).from == me.uid);
        FriendsArea.Greeting greeting = people.greetings().get(people.greetings().size() - 1);
        assertEquals(she.uid, greeting.to);
        assertEquals("你好，很高兴认识你", greeting.text);
        // It reaches her as my chat message, and as a notice.
        waitFor("the greeting in my chat with her", () -> {
            // The chat conversation is keyed by her uid as a string; the greeting must end up
            // there as a text message that was sent successfully.
            EMMessage last = EMChatManager.getInstance().getConversation(String.valueOf(she.uid)).getLastMessage();
            return last != null && last.status() == EMMessage.Status.SUCCESS
                    && ((TextMessageBody) last.getBody()).getMessage().equals("你好，很高兴认识你");
        });
        assertEquals(1, Notices.of(backend.state()).notices(she.uid, EnumSet.of(Notices.Kind.GREET), 0).size());

        ViewPager pager = (ViewPager) friends.findViewById(R.id.viewpager);
        pager.setCurrentItem(3);
        // Gets the fragment of page 3 (the meet cards) from the pager's adapter, so its views can
        // be reached.
        Fragment meet = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
        // Cards of other users of this server come first: pass them.
        final ViewGroup cards = (ViewGroup) meet.getView().findViewById(R.id.dragCardsView);
        // The top card is the last child of the card view. Each round dislikes one card that is
        // not hers, until her card is on top.
        waitFor("her card on top", () -> {
            View top = cards.getChildCount() == 0 ? null : cards.getChildAt(cards.getChildCount() - 1);
            if (top != null && !contains(top, she.username)) {
                meet.getView().findViewById(R.id.btn_dislike).performClick();
            }
            return top != null && contains(top, she.username);
        });
        meet.getView().findViewById(R.id.btn_like).performClick();
        // A pair is shown by starting the pair screen; peeking leaves that intent for
        // getNextStartedActivity below.
        waitFor("a pair", () -> shadowOf(friends).peekNextStartedActivity() != null);
        assertTrue(people.likes(me.uid, she.uid));
        Activity pair = AppDriver.start(shadowOf(friends).getNextStartedActivity());
        assertEquals(PaiFriendPairActivity.class, pair.getClass());
        assertTrue(AppDriver.screenText(pair).contains(she.username));

        pair.findViewById(R.id.btn_pair).performClick();
        // Only the chat intent is checked, for her uid and nickname extras; the chat screen itself
        // is not started.
        Intent chat = shadowOf(pair).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(she.uid), chat.getStringExtra("uid"));
        assertEquals(she.username, chat.getStringExtra("nickname"));
    }

    /**
     * 6.8: the likers row of my home page opens who likes me, whom I like and both; a row opens that
     * user's home page, whose likers row lists who likes him.
     */
    @Test
    public void whoLikesMeWhomILikeAndBoth() {
        State.User me = newUser("likes", 1);
        State.User both = newUser("likeboth", 2);
        State.User fan = newUser("likefan", 2);
        State.User liked = newUser("likedone", 2);
        people.choose(both.uid, me.uid, true);
        people.choose(me.uid, both.uid, true);
        people.choose(fan.uid, me.uid, true);
        people.choose(me.uid, liked.uid, true);
        Activity main = AppDriver.launch();
        login(main, me.username);

        main.findViewById(R.id.tv_user_homepage).performClick();
        Activity home = AppDriver.start(shadowOf(main).getNextStartedActivity());
        waitFor("my profile", () -> AppDriver.screenText(home).contains(me.username));
        // Page 0 of my home page holds the data fragment with the likers row.
        Fragment data = (Fragment) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()
                .instantiateItem((ViewGroup) home.findViewById(R.id.viewpager), 0);
        data.getView().findViewById(R.id.rl_liker).performClick();
        Activity likes = AppDriver.start(shadowOf(home).getNextStartedActivity());
        assertEquals(MyLikeActiivty.class, likes.getClass());

        RecyclerView likeMe = list(likes, 0);
        waitForRow(likeMe, fan.username);
        waitForRow(likeMe, both.username);
        assertEquals(null, rowWith(likeMe, liked.username));
        ViewPager pager = (ViewPager) likes.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        RecyclerView iLike = list(likes, 1);
        waitForRow(iLike, both.username);
        View likedRow = waitForRow(iLike, liked.username);
        assertEquals(null, rowWith(iLike, fan.username));
        pager.setCurrentItem(2);
        RecyclerView mutual = list(likes, 2);
        waitForRow(mutual, both.username);
        assertEquals(null, rowWith(mutual, fan.username));
        assertEquals(null, rowWith(mutual, liked.username));

        // Taps the row's clickable view around her name, opening her home page.
        tapText(likedRow, liked.username);
        Activity hers = AppDriver.start(shadowOf(likes).getNextStartedActivity());
        assertEquals(PersonHomeActivity.class, hers.getClass());
        waitFor("her profile", () -> AppDriver.screenText(hers).contains(liked.username));
        Fragment herData = (Fragment) ((ViewPager) hers.findViewById(R.id.viewpager)).getAdapter()
                .instantiateItem((ViewGroup) hers.findViewById(R.id.viewpager), 0);
        herData.getView().findViewById(R.id.rl_liker).performClick();
        Activity herLikers = AppDriver.start(shadowOf(hers).getNextStartedActivity());
        assertEquals(MyLikeStrangerActiivty.class, herLikers.getClass());
        waitForRow((RecyclerView) herLikers.findViewById(R.id.recyclerView), me.username);
    }

    /**
     * 6.10: a fan on my black list is left out of my fans; the settings' black list shows him, and
     * once he is removed there he is my fan again.
     */
    @Test
    public void aBlockedFanIsHiddenUntilRemovedFromTheBlackList() {
        State.User me = newUser("black", 1);
        State.User bad = newUser("blackbad", 1);
        State.User good = newUser("blackgood", 2);
        people.setFollowing(bad.uid, me.uid, true);
        people.setFollowing(good.uid, me.uid, true);
        people.setBlocked(me.uid, bad.uid, true);
        Activity main = AppDriver.launch();
        login(main, me.username);

        main.findViewById(R.id.tv_fans).performClick();
        Activity friends = AppDriver.start(shadowOf(main).getNextStartedActivity());
        RecyclerView fans = list(friends, 1);
        waitForRow(fans, good.username);
        assertEquals(null, rowWith(fans, bad.username));

        main.findViewById(R.id.tv_setting).performClick();
        Activity settings = AppDriver.start(shadowOf(main).getNextStartedActivity());
        settings.findViewById(R.id.setting_black_list).performClick();
        Activity blackList = AppDriver.start(shadowOf(settings).getNextStartedActivity());
        assertEquals(BlackListActivity.class, blackList.getClass());
        RecyclerView blocked = (RecyclerView) blackList.findViewById(R.id.recyclerView);
        View row = waitForRow(blocked, bad.username);
        assertEquals(null, rowWith(blocked, good.username));
        // Removes him from the black list. The server must drop the block, and the row must leave
        // the list.
        row.findViewById(R.id.btn_remove).performClick();
        waitFor("removed", () -> !people.isBlocked(me.uid, bad.uid));
        waitFor("his row gone", () -> {
            layout(blocked);
            return rowWith(blocked, bad.username) == null;
        });

        main.findViewById(R.id.tv_fans).performClick();
        Activity again = AppDriver.start(shadowOf(main).getNextStartedActivity());
        // A fresh fans screen now shows him again, because he still follows me.
        waitForRow(list(again, 1), bad.username);

        // A later page appended to the rows is reported as that many new rows, after them.
        BlackListAdapter rows = new BlackListAdapter(blackList, new Handler());
        // Only the second addItems happens after lastInsert registers, so it is the one captured.
        // Adding two rows after the first gives start 1 and count 2.
        rows.addItems(Arrays.asList(new BlackListEntity.BadMan()));
        int[] inserted = lastInsert(rows);
        rows.addItems(Arrays.asList(new BlackListEntity.BadMan(), new BlackListEntity.BadMan()));
        assertEquals(1, inserted[0]);
        assertEquals(2, inserted[1]);
    }

    /** The start and count of the last rows the adapter reports inserted, filled as it reports them. */
    static int[] lastInsert(RecyclerView.Adapter<?> adapter) {
        // Holds the start and the count. The observer writes into it and overwrites it on each
        // insertion, so the array stays zeros until one happens.
        final int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        return inserted;
    }

    // ---------------------------------------------------------------- rules

    /** Greeting is refused past the day's limits: once a user (1561), and ten users in all (1560). */
    @Test
    public void greetingsStopAtTheDailyLimits() {
        State.User me = newUser("hilimit", 1);
        State.User she = newUser("hishe", 2);
        State.User other = newUser("hiother", 2);
        she.joinedMeet = true;
        other.joinedMeet = true;
        long now = System.currentTimeMillis();
        // Ten greetings today, all timestamped now: one to her, then nine to other users. That
        // reaches both limits before the app is used.
        people.addGreeting(new FriendsArea.Greeting(me.uid, she.uid, "嗨，在吗？", now));
        for (int i = 0; i < 9; i++) {
            people.addGreeting(new FriendsArea.Greeting(me.uid, newUser("hi" + i, 2).uid, "嗨，在吗？", now));
        }
        Activity main = AppDriver.launch();
        login(main, me.username);
        Activity friends = openFromDiscover(main, "交友");
        RecyclerView recommended = list(friends, 0);

        waitForRow(recommended, she.username).findViewById(R.id.smv_hi).performClick();
        // She was already greeted today, so the per-user message comes first.
        waitFor("the per-user limit", () -> dialogShows("今天已经和TA打过招呼了"));
        ShadowDialog.getLatestDialog().dismiss();

        waitForRow(recommended, other.username).findViewById(R.id.smv_hi).performClick();
        // The other user has not been greeted, but ten greetings are already used today, so the
        // daily-limit message shows.
        waitFor("the daily limit", () -> dialogShows("今天打招呼的次数已用完"));
        // Still ten: neither refused attempt adds a greeting on the server.
        assertEquals(10, greetingsFrom(me));
    }

    /** With nobody placed near me, the nearby list says so. */
    @Test
    public void nearbyWithNobodyAroundShowsTheEmptyList() {
        // Forgets every position the state holds, so no one can be listed near me.
        for (int uid : people.positions().keySet()) {
            people.setPosition(uid, null);
        }
        State.User me = newUser("alone", 1);
        placeMe(116.4000, 39.9000);
        Activity main = AppDriver.launch();
        login(main, me.username);
        Activity radar = openFromDiscover(main, "附近的人");
        AppDriver.grantRequestedPermissions(radar);
        waitFor("the notice", () -> dialogShows("请注意"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        radar.findViewById(R.id.tv_view_all).performClick();
        Activity near = AppDriver.start(shadowOf(radar).getNextStartedActivity());
        // Called only to create the nearby page and let it load; the returned list is not needed.
        list(near, 0);
        waitFor("the empty list", () -> AppDriver.screenText(near).contains("附近咋一个人都没有呢"));
    }

    /**
     * Counts the stored greetings whose sender is the user, over all greetings the server holds.
     */
    private int greetingsFrom(State.User user) {
        int count = 0;
        for (FriendsArea.Greeting greeting : people.greetings()) {
            if (greeting.from == user.uid) {
                count++;
            }
        }
        return count;
    }

    /** Whether the dialog shown last shows the text. */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reports false when no dialog was shown or the last one is closed, so it can be polled
        // safely before any dialog appears.
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    // ---------------------------------------------------------------- users and login

    private State.User newUser(String name, int gender) {
        // The incremented counter keeps both the username and the phone number unique.
        int n = SEQ.incrementAndGet();
        // The phone number is "139" followed by the counter as eight digits, mod 10^8. For
        // example, n = 123451 gives 13900123451. Every user gets the same password.
        return backend.state().addUser("f" + name + n, "secret1", "139" + String.format("%08d", n % 100000000), gender);
    }

    /** Where the device is: the platform's last known position, by GPS and by network. */
    private static void placeMe(double longitude, double latitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enables both the GPS and the network provider with the same place and a current time, so
        // the same place is reported whichever provider the app reads.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLongitude(longitude);
            location.setLatitude(latitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Taps the discover tab's entry with this name; returns the screen it opens. */
    private static Activity openFromDiscover(Activity main, String name) {
        main.findViewById(R.id.ll_discovery).performClick();
        // Lets the tab switch settle so the discover fragment is attached before its list is
        // searched.
        AppDriver.idle(300);
        RecyclerView entries = null;
        // Looks for the discover fragment among those attached and takes its entry list.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiscoveryFragment) {
                entries = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        waitForRow(entries, name);
        tapText(entries, name);
        // Some entries first show a hint dialog. When one with a sure button is open, it is
        // confirmed so the entry's screen is started.
        Dialog hint = ShadowDialog.getLatestDialog();
        if (hint != null && hint.isShowing() && hint.findViewById(R.id.btn_sure) != null) {
            hint.findViewById(R.id.btn_sure).performClick();
        }
        return AppDriver.start(shadowOf(main).getNextStartedActivity());
    }

    /** Sends a request as the user's app would, in his session (a new one if he has none); returns the answer. */
    private JSONObject api(State.User user, String path, JSONObject params) {
        try {
            // Reuses the user's current session token, or logs him in to get one. The request then
            // passes the server's token check.
            String token = backend.state().sessionToken(user.uid);
            if (token == null) {
                token = backend.state().login(user);
            }
            JSONObject data = new JSONObject();
            data.put("params", params);
            // Sends a form body with the user id, the token and a data field, which is the
            // URL-encoded JSON {"params": params}.
            String body = "user_id=" + user.uid + "&login_token=" + token
                    + "&data=" + URLEncoder.encode(data.toJSONString(), "UTF-8");
            // Sends to the backend on the loopback address at its port, under the API prefix.
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                    + Backend.API_PREFIX + path).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(body.getBytes("UTF-8"));
            try (InputStream in = http.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            }
        } catch (IOException e) {
            // Any I/O failure fails the test. HttpURLConnection also throws here for an error HTTP
            // status.
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- screens

    /** The recycler view of the pager's page at index. */
    private static RecyclerView list(Activity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // instantiateItem creates or returns the page's fragment; finishUpdate commits the pending
        // fragment transaction so the page gets a view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        pager.getAdapter().finishUpdate(pager);
        AppDriver.idle(200);
        // Returns the first RecyclerView found under the page's view.
        return find(page.getView(), RecyclerView.class);
    }

    /** Waits until the list shows a row with this text, and returns the row. */
    private static View waitForRow(final RecyclerView list, final String text) {
        // A one-slot array carries the found row out of the lambda.
        final View[] found = new View[1];
        waitFor("a row with " + text, () -> {
            layout(list);
            found[0] = rowWith(list, text);
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Only rows that exist as children are searched, so callers lay the list out first. A row is
     * matched by any text view in it that contains the text.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) {
                return row;
            }
        }
        return null;
    }

    /** Taps the nearest view that listens for taps around the text shown under root. */
    private static void tapText(View root, String text) {
        // Starts from the view showing the text and climbs through its parents to the first one
        // with a click listener; the assertion fails the test when no such view exists.
        View view = findText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("a tappable " + text, view);
        view.performClick();
    }

    /**
     * Searches depth first and stops at the first text view whose text contains the given text.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void layout(View view) {
        // Measures and lays out at exactly 1080 by 1920 pixels, so lists create their children
        // even without a real window pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The condition polled by waitFor.
     */
    private interface Check {
        boolean done();
    }

    /** Lets app time pass until the check holds, for at most about 10 s of real time; fails after. */
    private static void waitFor(String what, Check check) {
        // The deadline is real time. The check runs before the first idle step, so a condition
        // that already holds returns at once. Otherwise each round lets 200 ms of app time pass,
        // until about 10 s have gone.
        long end = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("gave up waiting for " + what);
            }
            AppDriver.idle(200);
        }
    }
}
