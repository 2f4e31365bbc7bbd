/*
 * Shows a paged feed of recommended posts in a RecyclerView and handles taps, paging and returns
 * to the top. refreshData restarts from the first page, either with data carried by a bus event or
 * with a fresh request. onLoadMore appends later pages through loadPage. The fields page and
 * lastId are the shared paging state: each non-empty result advances page and recomputes lastId
 * from the adapter's data, and the next page request sends both. The fragment registers on the
 * application bus in registerBus and unregisters in onDestroy.
 */
package com.pelmevex.app174478.fragment.pai;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.base.adapter.BaseRecyclerAdapter;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.event.PaiRecommendModel;
import com.pelmevex.app174478.event.setting.TopicFlag;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.fragment.pai.adapter.DynamicAdapter;
import com.pelmevex.app174478.fragment.pai.adapter.PaiListItem;
import com.pelmevex.app174478.util.AdStatisticsUtils;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.ImageUtils;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.YcNineImageLayout.YcNineGridView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class PaiLastedDynamicFragment extends LazyFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private DynamicAdapter adapter;
    /**
     * Next page number to request; refreshData resets it to 1 and showData raises it to 2 after
     * the first page is shown.
     */
    private int page = 1;
    /**
     * Cursor sent with each page request, taken from findLastId; 0 after a refresh.
     */
    private int lastId = 0;
    ForumApi<PaiRecommendEntity> forumApi;
    private LinearLayoutManager layoutManager;
    /**
     * Read from AppSettings on every refresh and passed to the adapter.
     */
    private boolean vipOnly = true;

    @Override
    protected void registerBus() {
        MyApplication.getBus().register(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_lasted_dynamic;
    }

    private void refreshData(final PaiRecommendEntity recommendEntity) {
        if (forumApi == null) {
            forumApi = new ForumApi<>();
        }
        if (statusLayout != null) {
            statusLayout.setRefreshing(false);
        }
        // Paging restarts here so a later onLoadMore does not continue from the old list.
        this.page = 1;
        this.lastId = 0;
        vipOnly = AppSettings.getInstance().isVipOnly();
        if (adapter != null) {
            adapter.setVipOnly(vipOnly);
        }
        // Data already carried by a PaiRecommendEntity event is shown without a request; otherwise
        // the first page is fetched with page 0 and cursor 0.
        if (recommendEntity != null) {
            showData(recommendEntity);
        } else {
            forumApi.fetchRecommendSides(0, 0, new DefaultResultCallback<PaiRecommendEntity>() {
                @Override
                public void onResponse(PaiRecommendEntity response) {
                    super.onResponse(response);
                    // Only ret 0 counts as success; any other value shows the failed state, and
                    // tapping it stops the refresh spinner and calls refreshData(null) again.
                    if (response.getRet() == 0) {
                        showData(response);
                    } else {
                        statusLayout.showFailed(false);
                        statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                statusLayout.setRefreshing(false);
                                refreshData(null);
                            }
                        });
                    }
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
                    // A network error gets the same retry-on-tap failed state as a non-zero ret.
                    statusLayout.showFailed(false);
                    statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            statusLayout.setRefreshing(false);
                            refreshData(null);
                        }
                    });
                }
            });
        }
    }

    private void showData(PaiRecommendEntity response) {
        statusLayout.showContent();
        List<PaiListItem> items = buildItems(response);
        // An empty result shows the empty state and creates no adapter.
        if (items.size() > 0) {
            // The adapter, layout manager, scroll listener and click listener are set up only on
            // the first non-empty result, so ScrollListener is attached once; later refreshes only
            // replace the adapter's data.
            if (adapter == null) {
                adapter = new DynamicAdapter(items, getFragmentManager());
                layoutManager = new LinearLayoutManager(getContext());
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.addOnScrollListener(new ScrollListener());
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A tap within 1000 ms of the previous tap is ignored.
                        if (isFastClick()) return;
                        PaiRecommendEntity.DataEntity.ListEntity entity = adapter.getData().get(position).getEntity();
                        // Ads (is_ad 1) report a statistic and jump by their target type; other
                        // posts open PaiDetailActivity with the id passed as a string.
                        if (entity.getIs_ad() == 1) {
                            AdStatisticsUtils.reportStatistics(entity.getId(), 2, position, 21);
                            ResourceUtil.jumpByType(mContext, entity.getTo_type(), entity.getTo_id() + "", "", entity.getTo_url());
                        } else {
                            Intent intent = new Intent(mContext, PaiDetailActivity.class);
                            intent.putExtra("id", entity.getId() + "");
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                adapter.setNewData(items);
            }
            adapter.enableLoadMore(items.size(), true);
            adapter.bindItemClicks(this);
            page++;
            // lastId is recomputed only when the last built item holds an entity.
            if (items != null && items.size() > 0 && items.get(items.size() - 1).getEntity() != null) {
                lastId = findLastId();
            }
        } else {
            statusLayout.showEmpty(R.mipmap.draft_empty, "");
        }
    }

    private void loadPage(int pageNo, int cusor) {
        if (forumApi == null) {
            forumApi = new ForumApi<>();
        }
        forumApi.fetchRecommendSides(pageNo, cusor, new DefaultResultCallback<PaiRecommendEntity>() {
            @Override
            public void onResponse(PaiRecommendEntity response) {
                super.onResponse(response);
                // On a non-zero ret nothing changes, so the next load-more asks for the same page
                // and cursor again.
                if (response.getRet() != 0) {
                    return;
                }
                // An empty page turns load-more off and adds the not_loading footer.
                if (response.getData().getList().size() > 0) {
                    adapter.addData(buildItems(response), true);
                    page++;
                    lastId = findLastId();
                } else {
                    adapter.setLoadMoreEnabledAndNotify(false);
                    // Inflated against the list's parent without attaching, so it gets that
                    // parent's layout params while the adapter adds it as a footer.
                    View footer = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                    adapter.addFooterView(footer);
                }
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
            }
        });
    }

    /**
     * 分页获取时需要传入此id到接口
     */
    private int findLastId() {
        // Scans the adapter's data from the end for the last item whose entity has to_type 0 and
        // returns that item's id, skipping null entities and other target types. The loop stops as
        // soon as foundId differs from the current lastId, and lastId is returned unchanged if no
        // item matches. Example: lastId 0 and items [id 5 to_type 0, id 9 to_type 3] give 9
        // skipped, then 5.
        int foundId = lastId;
        List<PaiListItem> data = adapter.getData();
        int offset = adapter.getData().size() - 1;
        for (int i = offset; i >= 0; i--) {
            PaiListItem item = data.get(i);
            if (foundId != lastId) {
                break;
            }
            foundId = item.getEntity() == null || item.getEntity().getTo_type() != 0 ? foundId : item.getEntity().getId();
        }

        return foundId;
    }

    private List<PaiListItem> buildItems(PaiRecommendEntity response) {
        List<PaiListItem> items = new ArrayList<>();
        List<PaiRecommendEntity.DataEntity.ListEntity> listEntities = response.getData().getList();
        // A null or empty list yields an empty item list, which showData treats as the empty
        // state.
        if (listEntities != null && !listEntities.isEmpty()) {
            PaiListItem paiListItem;
            for (PaiRecommendEntity.DataEntity.ListEntity listEntity : listEntities) {
                paiListItem = new PaiListItem();

                // Item type 1 (video) needs a non-null video with a non-empty URL; everything else
                // is type 0.
                if (listEntity.getVideo() != null && (listEntity.getVideo() == null || !StringUtils.isEmpty(listEntity.getVideo().getUrl()))) {
                    paiListItem.setItemType(1);
                } else {
                    paiListItem.setItemType(0);
                }
                paiListItem.setEntity(listEntity);
                items.add(paiListItem);
            }
        }
        return items;
    }

    @Override
    public void onLoadMore() {
        // Sends the current page and the cursor found after the last successful load.
        loadPage(page, lastId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadImage(Context context, SimpleDraweeView thumbnail, String url) {

        // Prefixing "" turns a null tag into the text "null", so toUri gets a string instead of
        // null; images are resized to 200x200 before decoding.
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(toUri("" + url, context))
                        .setResizeOptions(new ResizeOptions(200, 200))
                        .build();
        // Passing the old controller lets Fresco reuse it for the same view.
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setOldController(thumbnail.getController())
                        .setImageRequest(request)
                        .build();
        thumbnail.setController(controller);
    }

    private Uri toUri(String url, Context context) {
        if (url.contains("file://")) {
            url = url.replace("file://", "");
        }
        if (url.startsWith("/storage/")) {
            return Uri.parse("file://" + context.getPackageName() + "/" + ImageUtils.getLocalPath(url));
        } else if (url.contains(".gif")) {
            return Uri.parse(url + "/format/jpg");
        } else {
            return Uri.parse("" + url);
        }
    }

    public boolean canScrollUp() {
        boolean result = false;
        try {
            if (mRecyclerView != null) {
                // Direction -1 checks upward scrolling; the result is false when the view is not
                // bound or the call throws.
                result = mRecyclerView.canScrollVertically(-1);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Set when a programmatic scroll to the top starts; ScrollListener refreshes once the list
     * settles at position 0 and clears the flag on every idle state.
     */
    private boolean scrollToTopPending = false;

    public void scrollToTop() {
        // Already fully at the top means the list refreshes at once; otherwise the list jumps to
        // the top and the scroll listener refreshes it.
        if (layoutManager != null
                && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            refreshData(null);
        } else if (mRecyclerView != null && adapter != null && adapter.getData() != null) {
            scrollToTopPending = true;
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void smoothScrollToTop() {
        // Uses the first partially visible position. Besides the listener's refresh, a refresh is
        // also posted after 500 ms, so refreshData can run twice.
        if (layoutManager != null
                && layoutManager.findFirstVisibleItemPosition() == 0) {
            refreshData(null);
        } else if (mRecyclerView != null && adapter != null && adapter.getData() != null) {
            scrollToTopPending = true;
            mRecyclerView.smoothScrollToPosition(0);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData(null);
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, every grid view is rebound from the entity in its tag and
            // every image view reloads the URL in its tag, so those tags must hold these types or
            // the casts throw.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                for (YcNineGridView gridView : adapter.getGridViews()) {
                    PaiRecommendEntity.DataEntity.ListEntity listEntity = (PaiRecommendEntity.DataEntity.ListEntity) gridView.getTag();
                    gridView.setItem(listEntity, false, listEntity.getIs_ad());
                }

                for (SimpleDraweeView simpleDraweeView : adapter.getImageViews()) {
                    loadImage(getContext(), simpleDraweeView, (String) simpleDraweeView.getTag());
                }
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && scrollToTopPending
                    && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                refreshData(null);
            }

            // The flag is cleared on every idle state so that a later user scroll to the top does
            // not trigger a refresh.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrollToTopPending = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    public void onEvent(PaiRecommendModel event) {
        // Only events for position 1 refresh this feed, using the data the event carries.
        if (event.getPosition() == 1) {
            refreshData(event.getRecommend());
        }
    }

    public void onEvent(TopicFlag event) {
        if (adapter != null) {
            // Updates the adapter's filter without a refresh; the vipOnly field keeps its value
            // until the next refreshData.
            adapter.setVipOnly(event.getEnabled());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in registerBus.
        MyApplication.getBus().unregister(this);
    }

    long lastClickTime = 0;

    /**
     * lastClickTime is updated on every call, even rejected ones. Example: taps at 0 and 900 ms
     * give a fast click, since 900 ≤ 1000, and a tap at 2000 ms (1100 later) does not. The first
     * call compares against 0 and is never fast.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD <= 1000;
    }
}
