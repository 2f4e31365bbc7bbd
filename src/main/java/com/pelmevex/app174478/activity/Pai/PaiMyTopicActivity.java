/*
 * Shows the topics returned by fetchMyTopics in one list split into a created section and a
 * followed section, each under a sticky header. loadTopics fetches a page through ForumApi, and
 * handleEntity feeds both lists to TopicAdapter: page 1 replaces the list and later pages append
 * to it. The page, noMoreData and createdCount fields are shared by the scroll listener, the swipe
 * refresh, the retry paths and the header click handler. initData must run first, since it binds
 * the views, builds the adapter and issues the first request; the bus registration it makes is
 * undone in onDestroy.
 */
package com.pelmevex.app174478.activity.Pai;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.adapter.TopicAdapter;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PaiMyTopicActivityEntity;
import com.pelmevex.app174478.entity.pai.PaiMyTopicActivity_AdapterEntity;
import com.pelmevex.app174478.event.setting.TopicIndex;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.List;

public class PaiMyTopicActivity extends BaseActivity
{
    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;

    private ForumApi<PaiMyTopicActivityEntity> topicRequest; // 获取话题列表请求
    private TopicAdapter topicAdapter;
    private int page = 1; // 页码
    private boolean firstLoad = true;
    /**
     * Number of created topics loaded so far. Tapping the followed header passes this as the
     * start of that section; a refresh resets it and later pages add to it.
     */
    private int createdCount = 0;
    /**
     * Starts true so the scroll listener cannot request page 2 before the first response decides
     * whether more pages exist; it also works as a lock while a next-page request is in flight.
     */
    private boolean noMoreData = true;
    /**
     * The `what` value pageHandler reacts to by reloading the current page; that handler is given
     * to TopicAdapter.
     */
    public static final int TRYAGAIN = 1;
    /**
     * Backing list handed to TopicAdapter at construction; it is cleared together with the
     * adapter's data when page 1 arrives.
     */
    private List<PaiMyTopicActivity_AdapterEntity> topicList = new ArrayList<>();

    @Override protected void setupBeforeCreate()
    {

    }

    @Override protected void initData(Bundle savedInstanceState)
    {
        // The content view must be set before ButterKnife.bind, which looks up the annotated views
        // in it.
        setContentView(R.layout.activity_paimytopic);
        ButterKnife.bind(this);
        MyApplication.getBus().register(this);

        setSlidrCanBack();
        // initRecyclerView creates topicRequest and topicAdapter, so it must run before loadTopics
        // below uses them.
        initRecyclerView();
        initListeners();

        // The full-screen loading view stays until handleEntity dismisses it or the failed or
        // empty view replaces it.
        loadingView.showLoading(true);
        loadTopics(page);
    }

    private void initListeners()
    {
        rl_finish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }


    private void initRecyclerView()
    {
        toolbar.setContentInsetsAbsolute(0, 0);
        topicRequest = new ForumApi<>();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh restarts at page 1, which makes handleEntity clear the list and
                // recount createdCount instead of appending.
                page = 1;
                loadTopics(page);
            }
        });

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
                /*RecyclerView Item 动画*/
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // Last visible adapter position, updated on every scroll so the idle check below sees
            // where scrolling stopped.
            private int lastVisible;

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // 在滑动过程中记录最后一个可见的item的位置
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // 根据有没有到底部和是否在滑动状态加载数据
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisible + 1) == topicAdapter.getItemCount())
                {
                    if (!noMoreData)
                    {
                        // Set before the request so repeated idle events at the bottom cannot
                        // start a second request for the same page; handleEntity clears it again
                        // only when the new page is full.
                        noMoreData = true;
                        page++;
                        loadTopics(page);
                        LogUtil.log("onScrollStateChanged==》", "到底啦");
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        topicAdapter = new TopicAdapter(this, topicList, pageHandler);
        recyclerView.setAdapter(topicAdapter);
    }

    private void loadTopics(final int page)
    {
        // The parameter page shadows the field inside this callback, so page here means the page
        // this request asked for, while the retry handlers read the field through
        // PaiMyTopicActivity.this.
        topicRequest.fetchMyTopics(page, new DefaultResultCallback<PaiMyTopicActivityEntity>()
        {
            @Override public void onResponse(PaiMyTopicActivityEntity response)
            {
                handleEntity(response);
            }

            @Override public void onBefore(Request request)
            {
                super.onBefore(request);
            }

            @Override public void onAfter()
            {
                super.onAfter();
                // Stops the pull-to-refresh spinner once the request is finished.
                swiperefreshlayout.setRefreshing(false);
            }

            @Override public void onError(Request request, Exception e)
            {
                super.onError(request, e);
                // A failed first page has nothing to show, so the full-screen failed view offers a
                // tap to retry; later pages keep their loaded rows and set only footer state 3.
                if (page == 1)
                {
                    loadingView.showFailed(true);
                    loadingView.setOnFailedClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                        {
                            loadingView.showLoading(true);
                            loadTopics(PaiMyTopicActivity.this.page);
                        }
                    });
                }
                else
                {
                    topicAdapter.setFooterState(3);
                }
            }

            public void handleEntity(PaiMyTopicActivityEntity entity)
            {
                super.onResponse(entity);
                // Per-response counts; they stay 0 when a list is missing, because the size reads
                // below swallow their exceptions.
                int my_created_topicssize = 0;
                int my_followed_topicssize = 0;
                int size_cur = 0;
                try
                {
                    loadingView.dismissLoadingView();
                    // A nonzero ret shows the server's text and, on page 1, replaces the list with
                    // the failed view and its retry; nothing is added to the adapter.
                    if (entity.getRet() != 0)
                    {
                        Toast.makeText(PaiMyTopicActivity.this, "" + entity.getText(), Toast.LENGTH_LONG).show();
                        topicAdapter.setFooterState(3);
                        if (page == 1)
                        {
                            loadingView.showFailed(true);
                            loadingView.setOnFailedClickListener(new View.OnClickListener()
                            {
                                @Override public void onClick(View v)
                                {
                                    loadingView.showLoading(true);
                                    loadTopics(PaiMyTopicActivity.this.page);
                                }
                            });
                        }
                        return;
                    }
                    try
                    {
                        my_created_topicssize = entity.getData().getMy_created_topics().size();
                    } catch (Exception e)
                    {
                    }
                    try
                    {
                        my_followed_topicssize = entity.getData().getMy_followed_topics().size();
                    } catch (Exception e)
                    {
                    }
                    // Example: 12 created and 8 followed topics give size_cur 20.
                    size_cur = my_created_topicssize + my_followed_topicssize;
                    // Page 1 replaces the previous content so a refresh does not duplicate rows;
                    // if it brings nothing, the empty view is shown and tapping it reloads.
                    if (page == 1)
                    {
                        topicAdapter.clearData();
                        topicList.clear();
                        if (size_cur == 0)
                        {
                            loadingView.showEmpty(context.getString(R.string.pai_mytopic_empty), true);
                            loadingView.setOnEmptyClickListener(new View.OnClickListener()
                            {
                                @Override public void onClick(View v)
                                {
                                    loadingView.showLoading(true);
                                    loadTopics(PaiMyTopicActivity.this.page);
                                }
                            });
                        }
                    }
                    // Both lists are passed to the adapter along with its current item count,
                    // which on page 1 is read after clearData.
                    topicAdapter.addData(entity.getData().getMy_created_topics(), entity.getData().getMy_followed_topics(), topicAdapter.getItemCount());
                    // Running total of created topics: page 1 starts from 0 and later pages add to
                    // it; e.g. 10 on page 1 and 4 on page 2 give 14.
                    createdCount = (page == 1 ? 0 : createdCount) + my_created_topicssize;

                    if (my_created_topicssize < 5 || my_followed_topicssize < 5)
                    {
                        topicAdapter.setFooterState(2);
                    }

                    // A page of 20 or more items counts as full, so another may follow: noMoreData
                    // is cleared so the scroll listener can fetch it, and footer state 1 is set. A
                    // shorter page, e.g. 12 + 5 = 17, ends paging with footer state 2.
                    if (size_cur >= 20)
                    {
                        noMoreData = false;
                        topicAdapter.setFooterState(1);
                    }
                    else
                    {
                        noMoreData = true;
                        topicAdapter.setFooterState(2);
                    }

                    // The header decoration and touch listener are installed once, on the first
                    // successful response; adding them on every refresh would stack duplicate
                    // decorations and listeners.
                    if (firstLoad)
                    {
                        firstLoad = false;
                        createdCount = my_created_topicssize;
                        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(topicAdapter);
                        recyclerView.addItemDecoration(headersDecor);
                        final StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(recyclerView, headersDecor);
                        touchListener.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener()
                        {
                            @Override
                            public void onHeaderClick(View headerView, int position, long headerId)
                            {
                                Toast.makeText(PaiMyTopicActivity.this, "Header position: " + position + ", id: " + headerId, Toast.LENGTH_SHORT).show();
                                int scrollPosition = 0;
                                // Header id 1 is the created section, which starts at position 0;
                                // any other header jumps to createdCount, e.g. 7 created topics
                                // send the followed header to position 7.
                                if (headerId == 1)//创建的
                                {
                                    scrollPosition = 0;
                                    recyclerView.smoothScrollToPosition(scrollPosition);
                                }
                                else
                                {
                                    scrollPosition = createdCount;
                                    recyclerView.smoothScrollToPosition(scrollPosition);
                                }
                            }
                        });

                        // Add touch listeners
                        recyclerView.addOnItemTouchListener(touchListener);
                    }

                } catch (Exception e)
                {
                    // Any exception during handling is printed, and the footer shows the failed
                    // state so the page can be retried.
                    e.printStackTrace();
                    topicAdapter.setFooterState(3);
                }
            }
        });
    }

    /**
     * TRYAGAIN reloads the current page field, which after a failed scroll load is the page number
     * that was already incremented.
     */
    private Handler pageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case TRYAGAIN:
                    //重试
                    loadTopics(page);
                    break;
            }
        }
    };

    /**
     * Called for TopicIndex events from the application bus this activity registered with; the
     * adapter redraws the one item at the event's index.
     */
    public void onEvent(TopicIndex event)
    {
        int index = event.getIndex();
        topicAdapter.refreshItem(index);
    }

    @Override public void onBackPressed()
    {
        finish();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters from the bus so events stop reaching the destroyed activity.
        MyApplication.getBus().unregister(this);
    }
}
