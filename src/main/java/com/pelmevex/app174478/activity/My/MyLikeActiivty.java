/*
 * Shows three tabs of like lists in a pager. The tab titles come from titles, which is passed to
 * LikePagerAdapter, and the TabLayout is linked to the pager. Views are found with findViewById,
 * but ButterKnife.bind is still called and its Unbinder is released in onDestroy. The finish icon
 * and the back key both just finish the activity.
 */
package com.pelmevex.app174478.activity.My;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.LikePagerAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.wedgit.PaiViewPager;

public class MyLikeActiivty extends BaseActivity {

  /**
   * The order of this array sets the tab order; its three entries give the adapter three pages.
   */
  private final String [] titles = new String[]{"喜欢我的", "我喜欢的", "相互喜欢"};
  private TabLayout tabLayout;
  private PaiViewPager viewPager;
  private Toolbar toolbar;
  private ImageView ivFinish;
  private LikePagerAdapter pagerAdapter;
  private Unbinder unbinder;
  /**
   * Updated on each page selection; nothing else in this class reads it.
   */
  private int currentPage =0;

  @Override protected void setupBeforeCreate() {

  }

  @Override protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_my_like);
    unbinder = ButterKnife.bind(this);
    tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);
    viewPager = (PaiViewPager) this.findViewById(R.id.viewpager);
    toolbar = (Toolbar) this.findViewById(R.id.tool_bar);
    ivFinish = (ImageView) findViewById(R.id.iv_finish);

    toolbar.setContentInsetsAbsolute(0, 0);
    setSlidrCanBack();
    /**
     * 缓存离 显示的页面大于0 的页面，不在对其有影响
     */
    viewPager.setOffscreenPageLimit(3);
    // Three titles give three pages, so the offscreen limit of 3 set above keeps every page alive
    // once it has been created.
    pagerAdapter = new LikePagerAdapter(getSupportFragmentManager(), titles);
    viewPager.setAdapter(pagerAdapter);

    // Creates one tab per adapter page and keeps the selected tab and the pager position in sync.
    tabLayout.setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        currentPage = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    ivFinish.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releases the ButterKnife binding made in initData.
    unbinder.unbind();
  }

  @Override public void onBackPressed() {
    finish();
  }
}
