package com.pelmevex.app174478.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.event.AudioModel;
import com.pelmevex.app174478.event.PaiRecommendModel;
import com.pelmevex.app174478.event.setting.TopicRankEvent;
import com.pelmevex.app174478.fragment.pai.PaiFriendDynamicFragment;
import com.pelmevex.app174478.fragment.pai.PaiLastedDynamicFragment;
import com.pelmevex.app174478.fragment.pai.PaiNewTopicFragment;
import com.pelmevex.app174478.fragment.pai.PaiRecommendFragment;
import com.pelmevex.app174478.fragment.pai.PaiSubscribeFragment;

/**
 * Pai tab of MainTabActivity. A tab strip over a pager holds the Pai feeds: recommended, latest,
 * followed users' Pai and topics, and the active-user rankings. The position of a feed is the one its PaiRecommendModel events
 * carry (1 latest, 2 followed).
 */
public class PaiFragment extends BaseFragment {

    private static final String[] TAB_TITLES = {"推荐", "最新", "关注", "话题", "活跃"};
    private static final int TAB_RECOMMEND = 0;
    private static final int TAB_LATEST = 1;
    private static final int TAB_FOLLOW = 2;
    private static final int TAB_TOPIC = 3;
    private static final int TAB_ACTIVE = 4;

    private TextView titleText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private PaiRecommendFragment recommendFragment;
    private PaiLastedDynamicFragment latestFragment;
    private PaiFriendDynamicFragment followFragment;
    private PaiNewTopicFragment topicFragment;
    private Fragment[] pages;
    /**
     * Pages whose first load was already started by this fragment.
     */
    private boolean[] started;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_pager;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserIcon();
    }

    @Override
    protected void init() {
        View root = getContentView();
        titleText = (TextView) root.findViewById(R.id.tv_title);
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        titleText.setText(R.string.pai_name);

        recommendFragment = new PaiRecommendFragment();
        latestFragment = new PaiLastedDynamicFragment();
        followFragment = new PaiFriendDynamicFragment();
        topicFragment = new PaiNewTopicFragment();
        // The topic list has its own toolbar for standalone use; inside this tab it is hidden.
        topicFragment.hideToolbar();
        pages = new Fragment[]{recommendFragment, latestFragment, followFragment, topicFragment, new PaiSubscribeFragment()};
        started = new boolean[pages.length];

        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
                return TAB_TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                startPageLater(position);
            }
        });
        startPageLater(viewPager.getCurrentItem());
    }

    @Override
    protected void registerBus() {
        MyApplication.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);
    }

    /**
     * The recommended and latest feeds do not load by themselves: the first time either page is
     * shown, its first load is started here, once its view exists.
     */
    private void startPageLater(final int position) {
        if (viewPager == null) {
            return;
        }
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                startPage(position);
            }
        });
    }

    private void startPage(int position) {
        if (started == null || started[position] || pages[position].getView() == null) {
            return;
        }
        started[position] = true;
        if (position == TAB_RECOMMEND) {
            recommendFragment.refreshToTop();
        } else if (position == TAB_LATEST) {
            PaiRecommendModel model = new PaiRecommendModel();
            model.setPosition(TAB_LATEST);
            MyApplication.getBus().post(model);
        }
    }

    /**
     * Re-tap of the Pai tab: the shown feed goes back to its top and reloads.
     */
    public void scrollToTop() {
        if (viewPager == null) {
            return;
        }
        switch (viewPager.getCurrentItem()) {
            case TAB_RECOMMEND:
                if (recommendFragment.getView() != null) {
                    recommendFragment.refreshToTop();
                }
                break;
            case TAB_LATEST:
                latestFragment.scrollToTop();
                break;
            case TAB_FOLLOW:
                followFragment.scrollToTop();
                break;
            case TAB_TOPIC:
                View view = topicFragment.getView();
                if (view != null) {
                    View list = view.findViewById(R.id.recyclerView);
                    if (list instanceof RecyclerView) {
                        ((RecyclerView) list).smoothScrollToPosition(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The topic ranking in the recommended header opens the topics page, ranked.
     */
    public void onEvent(TopicRankEvent event) {
        if (viewPager != null) {
            topicFragment.showRank();
            viewPager.setCurrentItem(TAB_TOPIC);
        }
    }

    /**
     * The 24-hour active users in the recommended header open the rankings (their 24h tab).
     */
    public void onEvent(AudioModel event) {
        if (viewPager != null) {
            viewPager.setCurrentItem(TAB_ACTIVE);
        }
    }
}
