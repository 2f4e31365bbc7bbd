/*
 * Shows one user's home page. initData reads the uid and sets up the header views and a pager of
 * three fragments, all of which get the same uid argument. Each onResume reloads the profile:
 * showInfo fills the header and keeps the data in info, and the first load that finds the dynamics
 * fragment's view in place starts loading it. onClick reads info to decide between follow and
 * unfollow and to build the chat intent. A successful follow may post a PagingModel on the bus and
 * then reloads the profile.
 */
package com.pelmevex.app174478.activity.My;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.ChatActivity;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.my.UserInfoEntity;
import com.pelmevex.app174478.event.PagingModel;
import com.pelmevex.app174478.fragment.person.AlbumFragment;
import com.pelmevex.app174478.fragment.person.DataListFragment;
import com.pelmevex.app174478.fragment.person.DynamicFragment;
import com.pelmevex.app174478.wedgit.UserLevelLayout;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.ScrollableLayout;

/**
 * Home page of the user whose id comes in the "uid" extra (as text): his profile, follow and fan
 * counts and cover (user/information), and the pages "资料", "动态" and "相册". Another user's page has
 * a follow button (follow / unfollow) and a chat button; on my own page the cover opens the background
 * picker. "enter_from_24_active" / "enter_from_total_active" with "active_position" say that the page
 * was opened from a row of an active-user list, which is told the new follow state (PagingModel).
 */
public class PersonHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab titles, indexed by pager position; the order must match the pages array.
     */
    private static final String[] TITLES = {"资料", "动态", "相册"};

    /**
     * Kept as text from the extra; it is passed unchanged to every fragment and request.
     */
    private String uid;
    /**
     * True only when logged in and the app's uid, turned into text, equals the extra. For example,
     * login uid 42 with extra "42" gives true; a missing extra gives false.
     */
    private boolean self;
    private ImageView coverImage;
    private SimpleDraweeView headImage;
    private TextView usernameText;
    private UserLevelLayout levelLayout;
    private TextView signText;
    private TextView followNumText;
    private TextView fansNumText;
    private TextView followText;
    private ViewPager viewPager;
    /**
     * Starts with the created fragments, but instantiateItem may replace entries with fragments
     * restored by the fragment manager.
     */
    private Fragment[] pages;
    private DynamicFragment dynamicFragment;
    /**
     * Set once loadDynamics has been called, so the dynamics load only once for each activity
     * instance.
     */
    private boolean dynamicsLoaded;

    /**
     * Both requests are created lazily on first use and then reused.
     */
    private ProfileApi<UserInfoEntity> infoRequest;
    private ProfileApi<SimpleReplyEntity> followRequest;
    /**
     * Null until the first successful profile response; until then the follow and chat taps do
     * nothing for a logged-in user.
     */
    private UserInfoEntity.DataEntity info;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person_home);
        setSlidrCanBack();
        uid = getIntent().getStringExtra("uid");
        self = MyApplication.getInstance().isLogin()
                && String.valueOf(MyApplication.getInstance().getUid()).equals(uid);

        coverImage = (ImageView) findViewById(R.id.iv_cover);
        headImage = (SimpleDraweeView) findViewById(R.id.img_head);
        usernameText = (TextView) findViewById(R.id.tv_username);
        levelLayout = (UserLevelLayout) findViewById(R.id.user_level);
        signText = (TextView) findViewById(R.id.tv_sign);
        followNumText = (TextView) findViewById(R.id.tv_follow_num);
        fansNumText = (TextView) findViewById(R.id.tv_fans_num);
        followText = (TextView) findViewById(R.id.tv_follow);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.rl_finish).setOnClickListener(this);
        findViewById(R.id.tv_chat).setOnClickListener(this);
        followText.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        // The bottom bar holding the follow and chat buttons is hidden on my own page.
        findViewById(R.id.ll_bottom).setVisibility(self ? View.GONE : View.VISIBLE);

        // A single Bundle is shared as the arguments of all three fragments.
        Bundle args = new Bundle();
        args.putString("uid", uid);
        dynamicFragment = new DynamicFragment();
        pages = new Fragment[]{new DataListFragment(), dynamicFragment, new AlbumFragment()};
        for (Fragment page : pages) {
            page.setArguments(args);
        }
        // A limit equal to the page count keeps every page's fragment and view around instead of
        // destroying them when another tab is shown.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A restored fragment may be returned instead of the one in pages.
                Fragment page = (Fragment) super.instantiateItem(container, position);
                // Keeps pages pointing at the attached instances, which the scroll delegate and
                // loadDynamics act on.
                pages[position] = page;
                if (page instanceof DynamicFragment) {
                    dynamicFragment = (DynamicFragment) page;
                }
                return page;
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        ((ScrollableLayout) findViewById(R.id.scrollable_layout)).setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // Asks the page that is currently shown. The result is false when that page does
                // not implement the delegate or has no view yet.
                Fragment page = pages[viewPager.getCurrentItem()];
                return page instanceof CanScrollVerticallyDelegate && page.getView() != null
                        && ((CanScrollVerticallyDelegate) page).canScrollVertically(direction);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Again on each return: the counts and the cover may have changed meanwhile.
        loadInfo();
    }

    /**
     * Runs on every resume and after each successful follow change, reusing one request object.
     */
    private void loadInfo() {
        if (infoRequest == null) {
            infoRequest = new ProfileApi<>();
        }
        infoRequest.loadUserInfo(uid, new DefaultResultCallback<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity response) {
                handleInfo(response);
            }

            private void handleInfo(UserInfoEntity response) {
                // Calls the base handling on purpose: the onResponse override routes here, and
                // this helper invokes the parent callback's onResponse.
                super.onResponse(response);
                // Skips updating views when the activity is already closing.
                if (isFinishing()) {
                    return;
                }
                // A nonzero ret or a missing data block is treated as a failure, and the server's
                // text is shown. Prefixing with "" turns a null text into "null" instead of
                // throwing.
                if (response.getRet() != 0 || response.getData() == null) {
                    Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                showInfo(response.getData());
                // The dynamics wait for the user: his page's fragments exist by now.
                if (!dynamicsLoaded && dynamicFragment.getView() != null) {
                    dynamicsLoaded = true;
                    dynamicFragment.loadDynamics();
                }
            }
        });
    }

    private void showInfo(UserInfoEntity.DataEntity data) {
        info = data;
        // An empty face URL leaves the current head image as it is.
        if (!TextUtils.isEmpty(data.getFace())) {
            headImage.setImageURI(Uri.parse(data.getFace()));
        }
        usernameText.setText(data.getUsername());
        int gender = 0;
        // Gender comes as text; "1" gives 1, while a null, empty or non-numeric value gives 0.
        // Integer.parseInt throws NumberFormatException for null too.
        try {
            gender = Integer.parseInt(data.getGender());
        } catch (NumberFormatException e) {
            gender = 0;
        }
        levelLayout.setLevel(data.getU_level_num(), data.getU_level_name(), gender);
        signText.setText(TextUtils.isEmpty(data.getSign()) ? "" : data.getSign());
        followNumText.setText("关注 " + data.getFollows());
        fansNumText.setText("粉丝 " + data.getFans());
        // An is_follow of 1 shows the unfollow label, and onClick uses the same flag to choose the
        // request.
        followText.setText(data.getIs_follow() == 1 ? "取消关注" : "关注");
        // cover is an index into the person_bg array. An index outside it leaves the current
        // image; for example, with 5 entries a cover of 5 changes nothing. The TypedArray must be
        // recycled, hence the finally.
        TypedArray backgrounds = getResources().obtainTypedArray(R.array.person_bg);
        try {
            if (data.getCover() >= 0 && data.getCover() < backgrounds.length()) {
                coverImage.setImageResource(backgrounds.getResourceId(data.getCover(), 0));
            }
        } finally {
            backgrounds.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.iv_cover:
                // On someone else's page the cover ignores taps.
                if (self) {
                    startActivity(new Intent(this, PersonBgActivity.class));
                }
                break;
            case R.id.tv_follow:
                if (!MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (info != null) {
                    // Toggles the state: a current is_follow of 1 sends 0 (unfollow), and anything
                    // else sends 1.
                    follow(info.getIs_follow() == 1 ? 0 : 1);
                }
                break;
            case R.id.tv_chat:
                if (!MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (info != null) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    // Every extra is passed as text; a null field arrives as "null".
                    intent.putExtra("uid", "" + info.getUid());
                    intent.putExtra("nickname", "" + info.getUsername());
                    intent.putExtra("headimagename", "" + info.getFace());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Follows (1) or unfollows (0) the user; on success the counts are read again and an active-user
     * list that opened this page is told the new state.
     */
    private void follow(final int isFollow) {
        if (followRequest == null) {
            followRequest = new ProfileApi<>();
        }
        // The button is disabled while the request runs so a second tap cannot send another
        // request; onAfter turns it back on.
        followText.setEnabled(false);
        followRequest.followUser(uid, isFollow, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                handleFollow(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                followText.setEnabled(true);
            }

            private void handleFollow(SimpleReplyEntity response) {
                super.onResponse(response);
                // A nonzero ret shows the server's text, and nothing else changes: no bus post and
                // no reload.
                if (response.getRet() != 0) {
                    Toast.makeText(context, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, isFollow == 1 ? "关注成功" : "已取消关注", Toast.LENGTH_SHORT).show();
                // Both extras default to false, so a page not opened from an active list posts
                // nothing. active_position defaults to 0.
                boolean from24h = getIntent().getBooleanExtra("enter_from_24_active", false);
                boolean fromTotal = getIntent().getBooleanExtra("enter_from_total_active", false);
                if (from24h || fromTotal) {
                    PagingModel paging = new PagingModel();
                    paging.setFrom24h(from24h);
                    paging.setFromTotal(fromTotal);
                    paging.setPosition(getIntent().getIntExtra("active_position", 0));
                    // The list gets the value sent to the server: 1 for followed, 0 for
                    // unfollowed.
                    paging.setFollowState(isFollow);
                    MyApplication.getBus().post(paging);
                }
                // info is not updated in place, so the profile is reloaded to refresh the counts,
                // the button label and the is_follow flag used by the next tap.
                loadInfo();
            }
        });
    }
}
