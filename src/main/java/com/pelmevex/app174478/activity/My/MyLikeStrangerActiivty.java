/*
 * Loads, page by page, the users who liked the user whose uid comes in the intent. It supports
 * pull-to-refresh and loads more when scrolling stops on the last row. loadLikes sends one request
 * for the current page; the callback appends the results, advances page and sets the adapter's
 * footer state, and isRefreshing makes the first result after a pull replace the list. isLoading
 * blocks scroll-triggered loads until onAfter clears it. The adapter also gets a RefreshHandler,
 * whose message 1103 calls loadLikes again.
 */
package com.pelmevex.app174478.activity.My;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.MyLikeAdapter;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.MyLikeEntity;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyLikeStrangerActiivty extends BaseActivity {

  private SwipeRefreshLayout swipeRefreshLayout;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private LinearLayout rlFinish;
  private MyLikeAdapter adapter;
  private List<MyLikeEntity.MyLikeData> likeList;
  /**
   * Created on the first load and reused for every later one.
   */
  private FeedApi<MyLikeEntity> request;
  /**
   * Checked with isLoading before a scroll-triggered load.
   */
  private boolean hasMore = true;
  /**
   * Holds the activity through a weak reference, so a pending message does not keep it alive.
   */
  private MyLikeStrangerActiivty.RefreshHandler refreshHandler =
      new MyLikeStrangerActiivty.RefreshHandler(this);
  /**
   * The next page to request. It starts at 1, is reset to 1 on refresh, and is incremented only
   * after a non-empty page; after pages 1 and 2 return data it is 3.
   */
  private int page = 1;

  private int targetUid = 0;
  //是否正在刷新
  private boolean isRefreshing = false;
  private boolean isLoading = false;

  @Override protected void setupBeforeCreate() {

  }

  @Override protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_my_like_stranger);
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    rlFinish = (LinearLayout) findViewById(R.id.rl_finish);
    if(getIntent() != null){
      // A missing extra yields 0, which is treated the same as no uid.
      targetUid = getIntent().getIntExtra("uid",0);
    }
    // Without a uid the activity finishes and the setup below is skipped.
    if(targetUid == 0){
      Toast.makeText(context,"uid不能为空",Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
        android.R.color.holo_green_light, android.R.color.holo_orange_light,
        android.R.color.holo_red_light);

    likeList = new ArrayList<>();
    // The adapter shares likeList, so handleResponse edits this list in place and then notifies
    // the adapter.
    adapter = new MyLikeAdapter(this, likeList, refreshHandler);
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setSmoothScrollbarEnabled(true);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);

    initViews();
    loadLikes();
    // The loading view is shown after the request is sent; handleResponse dismisses it on success.
    if (loadingView != null) {
      loadingView.showLoading();
    }
  }

  private void initViews() {
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
      @Override public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and sets isRefreshing, so the next result replaces
        // the list instead of being appended to it.
        isRefreshing = true;
        page = 1;
        loadLikes();
      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      private int lastVisiblePosition;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Loads the next page only when scrolling stops with the last adapter item visible. For
        // example, with 21 items the last visible position must be 20.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
            && lastVisiblePosition + 1 == adapter.getItemCount() && hasMore && !isLoading) {
          adapter.setFooterState(1103);
          loadLikes();
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Records the last visible position on every scroll for the idle check above.
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        super.onScrolled(recyclerView, dx, dy);
      }
    });
    rlFinish.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });

  }

  private void loadLikes(){
    if (request == null) {
      request = new FeedApi<>();
    }
    // Set before the request; onAfter clears it and stops the refresh spinner.
    isLoading = true;
    request.loadStrangerLikers(targetUid,page, new DefaultResultCallback<MyLikeEntity>() {

      @Override
      public void onResponse(MyLikeEntity o) {
        handleResponse(o);
      }

      @Override public void onBefore(Request request) {
        super.onBefore(request);
      }

      @Override public void onAfter() {
        super.onAfter();
        isLoading = false;
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
          swipeRefreshLayout.setRefreshing(false);
        }
      }

      // With a loading view, shows the failed state with a retry that calls loadLikes for the same
      // page; without one, sets footer state 1106.
      @Override public void onError(Request request, Exception e) {
        super.onError(request, e);
        if(loadingView != null){
          loadingView.showFailed();
          loadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              loadLikes();
            }
          });
        }else{
          adapter.setFooterState(1106);
        }
      }

      // A ret of 0 is handled as success and 1 as failure; any other ret value changes nothing.
      public void handleResponse(MyLikeEntity result){
        super.onResponse(result);
        switch (result.getRet()) {
          case 0:
            if(loadingView != null && loadingView.isShown()){
              loadingView.dismissLoadingView();
            }
            // For a non-empty page, a pending refresh first empties the list; then the items are
            // appended and page advances.
            if (result.getData() != null && result.getData().size() > 0) {
              if (isRefreshing) {
                likeList.clear();
                isRefreshing = false;
              }
              likeList.addAll(result.getData());
              adapter.notifyDataSetChanged();
              page++;
              adapter.setFooterState(1104);
            }else{
              // For an empty page, a pending refresh still empties the list so old rows go away,
              // and footer state 1105 is set either way.
              if (isRefreshing) {
                likeList.clear();
                isRefreshing = false;
                adapter.notifyDataSetChanged();
              }
              adapter.setFooterState(1105);
              // The empty view is shown only when the adapter holds exactly one item and that
              // item's view type is 1203.
              if(adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 1203){
                loadingView.showEmpty(R.mipmap.draft_empty, "成为第一次喜欢TA的人吧～", true);
              }
            }
            break;
          case 1://获取数据失败
            if(loadingView != null){
              loadingView.showFailed();
              loadingView.setOnFailedClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                  loadLikes();
                }
              });
            }else {
              adapter.setFooterState(1106);
            }
            // The server's text is shown as a toast after the failed state is set.
            Toast.makeText(context,result.getText(),Toast.LENGTH_SHORT).show();
            break;
        }
      }

    });
  }
  public static class RefreshHandler extends Handler {
    private WeakReference<MyLikeStrangerActiivty> activityRef;

    RefreshHandler(MyLikeStrangerActiivty activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      MyLikeStrangerActiivty activity = activityRef.get();
      // Messages are ignored once the activity has been collected or is finishing.
      if (activity != null && !activity.isFinishing()) {
        switch (msg.what) {
          case 1103:
            activity.loadLikes();
            break;
        }
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Detaches the adapter from the list when the activity is destroyed.
    recyclerView.setAdapter(null);
  }

  @Override public void onBackPressed() {
    finish();
  }
}
