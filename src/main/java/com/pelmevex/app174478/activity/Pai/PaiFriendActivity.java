/*
 * Builds a four-tab pager for the make-friends section that can also be steered from outside.
 * initData creates all four page fragments up front and gives them to a FragmentPagerAdapter that
 * takes each title from TITLES at the same index. It then links the TabLayout and opens the tab
 * named in the intent. While the activity lives it is registered on the application bus, so
 * TopicId events can move the pager, and onDestroy unregisters it.
 */
package com.pelmevex.app174478.activity.Pai;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.setting.TopicId;
import com.pelmevex.app174478.fragment.pai.PaiFriendGoddessFragment;
import com.pelmevex.app174478.fragment.pai.PaiFriendManFragment;
import com.pelmevex.app174478.fragment.pai.PaiFriendMeetFragment;
import com.pelmevex.app174478.fragment.pai.PaiFriendRecommendFragment;

/**
 * Entry page of the make-friends (交友) section: the recommended users, the women's and the men's
 * lists and the meet cards, one tab each; the extra TAB picks the first one shown. The recommended
 * list's "查看全部" asks (TopicId) for the tab of the other gender's list.
 */
public class PaiFriendActivity extends BaseActivity {

    /**
     * Intent extra key for the starting page index; when the extra is absent, page 0 (推荐) opens.
     */
    public static final String TAB = "tab";
    /**
     * Index of the 遇见 page in both pages and TITLES, so the two arrays must keep the same order or
     * titles and pages stop matching.
     */
    public static final int TAB_MEET = 3;
    private static final String[] TITLES = {"推荐", "女神", "男神", "遇见"};

    private ViewPager viewPager;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_friend);
        setSlidrCanBack();
        final Fragment[] pages = {new PaiFriendRecommendFragment(), new PaiFriendGoddessFragment(),
                new PaiFriendManFragment(), new PaiFriendMeetFragment()};
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 4 covers the up to three pages beside any current page, so no page's view is
        // torn down while swiping.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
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
        // ViewPager clamps the index, so an extra below 0 opens the first page and an extra of 4
        // or more opens the last.
        viewPager.setCurrentItem(getIntent().getIntExtra(TAB, 0));
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyApplication.getBus().register(this);
    }

    public void onEvent(TopicId topicId) {
        // Only ids 1 to 3 move the pager; for example, id 2 opens 男神. Ids 0 and 4 are ignored, so
        // an event never switches back to 推荐.
        if (topicId.getId() > 0 && topicId.getId() < TITLES.length) {
            viewPager.setCurrentItem(topicId.getId());
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.getBus().unregister(this);
        super.onDestroy();
    }
}
