/*
 * Shows a paged, pull-to-refresh list of activity entries fetched through FeedApi. initData binds
 * the views, and initView builds the API, the adapter and the listeners before page 1 is
 * requested. A swipe refresh resets to page 1, and an idle scroll that reaches the last item
 * requests page + 1. A TRYAGAIN message sent through the handler reloads the current page. Each
 * successful response replaces the adapter's items (page 1) or appends to them, and sets the
 * footer state and the noMoreData flag that gates the next scroll load.
 */
package com.pelmevex.app174478.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.home.HomeActivitysEntity;
import com.pelmevex.app174478.fragment.adapter.ActivityAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动列表
 */
public class HomeActivityActivity extends BaseActivity {

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	@BindView(R.id.swiperefreshlayout)
	SwipeRefreshLayout swiperefreshlayout;

	@BindView(R.id.btn_back)
	RelativeLayout btn_back;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	private ActivityAdapter adapter;
	/**
	 * Read from the "isGoToMain" extra in initView; onBackPressed uses it to decide whether to
	 * open MainTabActivity before finishing.
	 */
	private boolean goToMain = false;
	/**当前页码**/
	private int page = 1;
	/**
	 * The only message value the handler acts on: it reloads the current page without changing the
	 * page number.
	 */
	public static final int TRYAGAIN = 1;
	private FeedApi<HomeActivitysEntity> listApi;
	/**
	 * This list is handed to the adapter when the adapter is constructed.
	 */
	private List<HomeActivitysEntity.DataEntity> dataList = new ArrayList<>();
	/**没有更多数据或正在加载**/
	private boolean noMoreData = true;

	@Override
	protected void setupBeforeCreate() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_homeactivity);
		ButterKnife.bind(this);
		setSlidrCanBack();
		initView();
		// initView must run before the first request because it creates listApi and
		// the adapter, which the callbacks below use.
		loadPage(page);

	}

	/**
	 * 获取指定页的列表
	 */
	private void loadPage(final int pageIndex) {
		// pageIndex is captured per request, so each callback knows whether it serves page 1,
		// which replaces the list and can show the full-screen failed or empty view, or a later
		// page.
		listApi.loadActivities(pageIndex, new DefaultResultCallback<HomeActivitysEntity>() {
			@Override
			public void onResponse(HomeActivitysEntity status) {
				handleResponse(status);
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				super.onAfter();
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				// Footer state 3 marks a failed load on any page. noMoreData is left as it was, so
				// after a failed later page the scroll trigger stays off until a refresh or a
				// TRYAGAIN reload succeeds.
				adapter.setFooterState(3);
				if(swiperefreshlayout!=null){
					swiperefreshlayout.setRefreshing(false);
				}
				if (pageIndex == 1) {
					loadingView.showFailed();
					loadingView.setOnFailedClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadPage(page);
						}
					});
				}
			}


			public void handleResponse(HomeActivitysEntity status) {
				// onResponse delegates here, so the superclass handling still runs first.
				super.onResponse(status);
				try {
					loadingView.dismissLoadingView();
					// A ret of 0 is success; any other value shows the server's text and is
					// treated like a failed load.
					if (status.getRet() == 0) {
						int size = status.getData().size();
						if(pageIndex==1){
							// Page 1 clears the old items first, so a refresh replaces the list
							// instead of duplicating it; an empty first page shows the empty view.
							adapter.clear();
							if(size==0){
								loadingView.showEmpty();
							}
						}
						// New items are inserted at the current item count, which appends them
						// after what is already shown.
						adapter.addData(status.getData(),adapter.getItemCount());
						updateFooter(status.getData().size());
						// 10 or more items means another page may exist: 10 items set noMoreData
						// false and footer 1, while 7 items set it true and footer 2.
						if (size < 10) {
							noMoreData = true;
						} else {
							noMoreData = false;
						}
					} else {
						Toast.makeText(HomeActivityActivity.this, status.getText(), Toast.LENGTH_LONG).show();
						adapter.setFooterState(3);
						if (pageIndex == 1) {
							loadingView.showFailed();
							loadingView.setOnFailedClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadPage(page);
								}
							});
						}
					}
					// Stops the refresh spinner in both branches; it is skipped if an exception
					// above jumps to the catch.
					if(swiperefreshlayout!=null){
						swiperefreshlayout.setRefreshing(false);
					}

				} catch (Exception e) {
					// Any exception in handling, such as a NullPointerException from a null data
					// list, is only printed, so the list stays as it was.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 更新底部的信息
	 *
	 * @param size
	 */
	private void updateFooter(int size) {
		// Footer states: 1 for a full page of 10 or more, 2 for 0–9 items (end of list), and 3,
		// set elsewhere, for errors; negative sizes leave the footer unchanged.
		if (size >= 10) {
			adapter.setFooterState(1);
		} else if (size >= 0 && size < 10) {
			adapter.setFooterState(2);
		}
	}

	private void initView() {
		toolbar.setContentInsetsAbsolute(0, 0);

		goToMain = getIntent().getBooleanExtra(
				"isGoToMain", false);
		if (goToMain) {
		}

		// Created here, before initData's first loadPage call uses it.
		listApi = new FeedApi<>();

		swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swiperefreshlayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Resetting page to 1 makes the response clear the adapter, and the next
						// scroll load then asks for page 2.
						page = 1;
						loadPage(page);
					}
				});

		recyclerView.setHasFixedSize(true);

		layoutManager = new LinearLayoutManager(HomeActivityActivity.this,
				LinearLayoutManager.VERTICAL, false);
		layoutManager.setSmoothScrollbarEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			private int lastPosition;
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				lastPosition = layoutManager.findLastVisibleItemPosition();
				// The last visible position + 1 equals the item count only when the final item is
				// on screen; for example, with 11 items, position 10 triggers the load.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastPosition + 1) == adapter.getItemCount()) {
					//没有加载更多数据
					if (!noMoreData){
						// Set to true before the request so that further idle events at the bottom
						// cannot request the same page again; the response sets it again from the
						// page size.
						noMoreData = true;
						page += 1;
						loadPage(page);
						LogUtil.log("onScrollStateChanged==》","到底啦");
					}
				}
				super.onScrollStateChanged(recyclerView, newState);
			}

		});
		// handler is a field initialized when the activity is constructed, so it is already
		// non-null here.
		adapter = new ActivityAdapter(this, dataList,handler);
		recyclerView.setAdapter(adapter);


		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * 滚动到顶部
	 *
	 */
	public void scrollToTop() {
		if (recyclerView != null) {
			// Jumping to position 20 first keeps the smooth scroll to the top short; from position
			// 150 it animates over only 20 rows.
			if (layoutManager.findFirstVisibleItemPosition() > 20)
				recyclerView.scrollToPosition(20);
			recyclerView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onBackPressed() {

		// With goToMain set, MainTabActivity is started in a new task before this screen closes;
		// otherwise back simply finishes.
		if (goToMain) {
			Intent homeIntent = new Intent(HomeActivityActivity.this,
					MainTabActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * A Handler built without a Looper uses the Looper of the constructing thread, here the main
	 * thread, so loadPage runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TRYAGAIN:
					loadPage(page);
					break;
				default:
					break;
			}
		}
	};
}
