/*
 * Shows a three-column staggered grid of background choices from PersonBgAdapter. Picking one
 * finishes this screen and opens PersonBgChangeActivity with the chosen index under
 * "select_bg_index". The toolbar becomes the support action bar with its title hidden, and both
 * the back key and the finish row just close the screen.
 */
package com.pelmevex.app174478.activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.PersonBgAdapter;
import com.pelmevex.app174478.base.BaseActivity;

public class PersonBgActivity extends BaseActivity {

  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.tool_bar) Toolbar toolbar;
  PersonBgAdapter adapter;

  @Override public void onBackPressed() {
    finish();
  }

  @Override protected void setupBeforeCreate() {

  }

  @Override protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_person_bg);
    ButterKnife.bind(this);
    setSlidrCanBack();
    // Must come before initViews, which calls getSupportActionBar(). Without a support
    // action bar set, that call returns null.
    setSupportActionBar(toolbar);
    initViews();
  }

  private void initViews() {
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    toolbar.setContentInsetsAbsolute(0, 0);
    adapter = new PersonBgAdapter(this);
    recyclerView.setAdapter(adapter);
    // Three columns scrolling vertically; items in one column may differ in height.
    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setNestedScrollingEnabled(false);
    adapter.setOnBgSelectListener(new PersonBgAdapter.OnBgSelectListener() {
      @Override public void onBgSelected(int index) {
        // finish is called before startActivity. The new screen still opens, but this one leaves
        // the back stack, so going back from the change screen does not return here.
        Intent intent = new Intent(context,PersonBgChangeActivity.class);
        intent.putExtra("select_bg_index", index);
        finish();
        context.startActivity(intent);
      }
    });
  }

  /**
   * Reached through PersonBgActivity_ViewBinding, which attaches it only to rl_finish.
   */
  @OnClick({R.id.rl_finish}) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_finish:
        finish();
        break;
    }
  }
}
