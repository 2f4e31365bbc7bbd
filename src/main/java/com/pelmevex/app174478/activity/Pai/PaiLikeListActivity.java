/*
 * Lists users page by page in a RecyclerView, either a topic's participants or a post's likers,
 * with pull-to-refresh and load-more at the bottom. requestData picks the endpoint from the Intent
 * and sends the current page. Its callback hands the first response to showFirstPage and later
 * ones to appendPage. The fields firstLoad, page and canLoadMore are shared by the scroll
 * listener, the refresh listener, the adapter's Handler and the callback, and the adapter's footer
 * state decides whether scrolling to the end may load more. A page of fewer than 10 items ends
 * paging.
 */
package com.pelmevex.app174478.activity.Pai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.adapter.PaiParticipateAdapter;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PaiParticipateActivityEntity;
import com.pelmevex.app174478.event.ListCursorModel;
import com.squareup.okhttp.Request;

import java.util.List;

public class PaiLikeListActivity extends BaseActivity {

    private static String TAG = PaiLikeListActivity.class.getName();
    private LinearLayoutManager layoutManager;
    public static final String SIDE_ID = "side_id";
    /**
     * Message code the adapter can post through messageHandler to ask for the current page again.
     */
    public static final int FootView_GET_DATA_AGAIN = 1204;
    @BindView(R.id.recyclerView_participate_list)
    RecyclerView recyclerView;
    @BindView(R.id.swiperefreshlayout_participate_list)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;


    private ForumApi<PaiParticipateActivityEntity> dataLoader;
    private List<PaiParticipateActivityEntity.DataEntity> participateList;

    private PaiParticipateAdapter adapter;
    private String sideId;
    /**
     * True until a response reaches showFirstPage; it decides which page handler and which loading
     * view are used.
     */
    private boolean firstLoad = true;
    /**
     * The next page to request. It starts at 1, is reset to 1 on refresh, and is only raised after
     * a response with at least 10 items.
     */
    private int page = 1;
    /**
     * False while a request is in flight (set in onBefore, restored in onAfter), so the scroll
     * listener cannot start a second request.
     */
    private boolean canLoadMore = true;
    /**
     * Given to the adapter so it can post FootView_GET_DATA_AGAIN. The handler reruns requestData
     * and puts the footer back in state 5, the state the scroll listener waits for.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FootView_GET_DATA_AGAIN) {
                requestData();//再次异步请求数据
                adapter.setFooterState(5);
            }
        }
    };

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_participate_list);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        setSlidrCanBack();
        // Registers for onEvent below; it is unregistered in onDestroy.
        MyApplication.getBus().register(this);
        dataLoader = new ForumApi<>();
        sideId = getIntent().getStringExtra(SIDE_ID);
        initView();
        //获取数据
        requestData();
    }


    private void initView() {
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        //为RecyclerView设置属性
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);//关掉滑动黏性
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager); //recyclerView 设置布局
        // The adapter keeps messageHandler so it can post retry requests.
        adapter = new PaiParticipateAdapter(PaiLikeListActivity.this, messageHandler, 21);
        recyclerView.setAdapter(adapter); //recyclerView  设置适配器
        //初始化监听器
        initListeners();
    }

    private void initListeners() {
        //刷新
        swiperefreshlayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // firstLoad is already false here, so the response goes to appendPage,
                        // whose page == 1 branch clears the old rows. For example, after pages 1
                        // and 2 are loaded (page is 3), refresh requests page 1 again and replaces
                        // the list.
                        adapter.setFooterState(5);
                        page = 1; //重置页码
                        requestData();
                    }
                });

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //上拉加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Loads more only when the last adapter position is visible, scrolling has
                    // stopped, the footer is in state 5 and no request is running. A footer in
                    // state 7 or 8 blocks this until a refresh or the retry message sets it back
                    // to 5.
                    if (lastVisibleItem + 1 == adapter.getItemCount()
                            && newState== RecyclerView.SCROLL_STATE_IDLE && adapter.getFooterState() == 5 && canLoadMore) {
                        requestData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                          int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    private void requestData() {
        DefaultResultCallback<PaiParticipateActivityEntity> callback = new DefaultResultCallback<PaiParticipateActivityEntity>() {
            @Override
            public void onResponse(PaiParticipateActivityEntity response) {
                super.onResponse(response);
                // firstLoad is read when the response arrives, so a retry that has set it true
                // again routes the response to showFirstPage.
                if (firstLoad) {
                    showFirstPage(response);
                } else {
                    appendPage(response);
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                canLoadMore = false;
                if (firstLoad) {
                    // The full-screen loading view is shown only for the first load; later pages
                    // rely on the footer.
                    loadingView.showLoading(false);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                try {
                    // Runs after success or failure, so loading more is unblocked either way and
                    // the refresh spinner stops.
                    canLoadMore = true;
                    if (swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                try {
                    // Before any data is shown, the failure screen offers a retry. firstLoad is
                    // still true then, so the retry's response goes to showFirstPage.
                    if (firstLoad) {
                        loadingView.showFailed();
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadingView.showRetryLoading();
                                requestData();
                            }
                        });
                    } else {
                        adapter.setFooterState(8);
                    }
                    // The footer ends in state 8 on every error, which also blocks scroll loading
                    // until it is reset to 5.
                    adapter.setFooterState(8);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        // The participants of a topic (PaiParticipateListActivity, "topicId") are listed as the
        // likers of a post are.
        String topicId = getIntent().getStringExtra("topicId");
        if (topicId != null) {
            // page is sent as a decimal string, such as "2", and TAG goes with every request.
            dataLoader.fetchTopicUsers(topicId, page + "", TAG, callback);
        } else {
            dataLoader.fetchSideLikers(sideId, page + "", TAG, callback);
        }
    }

    private void showFirstPage(final PaiParticipateActivityEntity PaiParticipateActivityEntity) {
        // Cleared before ret is checked, so even an empty or failed first response sends later
        // responses to appendPage, unless the retry below resets it.
        firstLoad = false;
        //第一次结果返回成功
        if (PaiParticipateActivityEntity.getRet() == 0) {
            //数据不为0可以用
            if (PaiParticipateActivityEntity.getData().size() != 0) {
                loadingView.dismissLoading();
                participateList = PaiParticipateActivityEntity.getData();
                adapter.addData(participateList); //将数据设置到adapter
                //一页的数目达到了10个 page++ 请求下一页数据
                if (PaiParticipateActivityEntity.getData().size() >= 10) {
                    page++;
                } else {
                    //不足一页  显示没有更多
                    adapter.setFooterState(7);
                }
            } else {
                // An empty first page shows the empty screen and leaves page at 1.
                loadingView.showEmpty();
            }
        } else {
            loadingView.showFailed();
            // The retry sets firstLoad back to true, so its response goes to showFirstPage again.
            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstLoad = true;
                    requestData();
                }
            });
        }
    }

    private void appendPage(PaiParticipateActivityEntity PaiParticipateActivityEntity) {
        //第一页  应该把之前的数据清楚掉
        if (page == 1) {
            adapter.clear();
            adapter.addData(PaiParticipateActivityEntity.getData());
        } else {
            adapter.addData(PaiParticipateActivityEntity.getData());
        }
        // Same paging rule as showFirstPage: at least 10 items advance page, and fewer set footer
        // 7.
        if (PaiParticipateActivityEntity.getData().size() >= 10) {
            page++;
        } else {
            //不足一页  显示没有更多
            adapter.setFooterState(7);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every fetch in requestData passes TAG, so this is the tag that those requests carry.
        ImageLoader.cancelTag(TAG);
        // Pending retry messages are removed before messageHandler and adapter are nulled, so none
        // of them runs requestData or touches the adapter afterwards.
        messageHandler.removeMessages(FootView_GET_DATA_AGAIN);
        layoutManager = null;
        dataLoader = null;
        participateList = null;
        adapter = null;
        messageHandler = null;
        MyApplication.getBus().unregister(this);
    }

    public void onEvent(ListCursorModel listCursorModel) {
        // Only valid models reach the adapter, which updates the row at position using itemId.
        if (listCursorModel.isValid()) {
            int position = listCursorModel.getPosition();
            int itemId = listCursorModel.getItemId();
            adapter.updateItem(position, itemId);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the rl_finish button.
        finish();
    }
}
