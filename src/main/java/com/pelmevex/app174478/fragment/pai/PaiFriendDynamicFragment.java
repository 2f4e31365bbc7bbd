/*
 * Shows the logged-in user's friend feed in one RecyclerView, or a recommended-to-follow list when
 * the feed is empty and the user follows no one. loadData registers on the application bus and
 * either calls loadFirstPage or shows a login prompt. loadFirstPage resets the cursor lastId and
 * the page counter, then fills whichever adapter the response calls for. The feed then pages by
 * cursor through onLoadMore and loadPage. The care list pages by number through
 * LoadMoreScrollListener or handler message 1204 into loadCarePage. Bus events and the scrollToTop
 * methods all route back into loadFirstPage, and onDestroy unregisters from the bus.
 */
package com.pelmevex.app174478.fragment.pai;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.Pai.PaiDetailActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.base.adapter.BaseRecyclerAdapter;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.PaiFriendDynamicEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.PaiTotalActiveEntity;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.event.NoticeModel;
import com.pelmevex.app174478.event.PaiRecommendModel;
import com.pelmevex.app174478.event.setting.TopicFlag;
import com.pelmevex.app174478.fragment.pai.adapter.DynamicAdapter;
import com.pelmevex.app174478.fragment.pai.adapter.PaiFriendDynamicAdapter;
import com.pelmevex.app174478.fragment.pai.adapter.PaiFriendRecommendForCareAdapter;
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

public class PaiFriendDynamicFragment extends LazyFragment implements BaseRecyclerAdapter.OnLoadMoreListener {


    /**
     * Filled by the generated view binding; loadFirstPage calls removeAllViews on it straight
     * away, so binding must happen before loadData runs.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created lazily by loadFirstPage or loadPage. loadCarePage uses it without a null check and
     * relies on loadFirstPage having created it before any care list exists.
     */
    ForumApi<PaiFriendDynamicEntity> dataRequester;
    ForumApi<PaiTotalActiveEntity> activeRequester;
    /**
     * Created once, on the first non-empty feed response, and reused afterwards; loadFirstPage
     * swaps it back onto the RecyclerView if the care list was shown in between.
     */
    private DynamicAdapter dynamicAdapter;
    /**
     * Created once, on the first empty feed from a user with no follows. It keeps the handler
     * below so it can ask this fragment for the next page.
     */
    private PaiFriendRecommendForCareAdapter careAdapter;
    /**
     * Replaced whenever an adapter is first created, so it stays null until a first successful
     * load. The scroll listeners and the scrollToTop methods read visible positions from it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Built with no Looper argument, so it binds to the thread that creates the fragment and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // posted by the care adapter through the handler it was given
            if (msg.what == 1204) {
                // page already points past the care page on screen, so this asks for the next one.
                // Load state 5 is the same state LoadMoreScrollListener sets before its own
                // request.
                loadCarePage(page);
                careAdapter.setLoadState(5);
            }
        }
    };
    /**
     * Cursor for feed paging: the id of the last feed entry shown, passed as the second argument
     * of fetchCareFeed. 0 asks for the first page, and loadFirstPage resets it to 0.
     */
    private int lastId = 0;
    /**
     * Gates care-list paging in LoadMoreScrollListener; it starts true.
     */
    private boolean hasMore = true;
    /**
     * Next care-list page number to request. loadFirstPage sets it to 1, and the first response
     * already carries page 1 of the care list, so it becomes 2. Each non-empty care page adds one
     * more.
     */
    private int page = 1;
    private boolean showCareList = true;
    private boolean needRefresh = true;
    /**
     * Set by the scrollToTop methods. PreloadScrollListener reads it on the next idle scroll state
     * and clears it.
     */
    private boolean pendingScrollTop = false;


    @Override
    protected void initView() {

    }


    /**
     * Registers on the bus on every call, before loading, so the onEvent handlers below receive
     * updates. A logged-out user gets an empty view whose tap opens LoginActivity.
     */
    @Override
    public void loadData() {
        MyApplication.getBus().register(this);
        if (MyApplication.getInstance().isLogin()) {
            loadFirstPage();
        } else {
            statusView.showEmpty(R.mipmap.draft_empty, this.getResources().getString(R.string.pai_friend_dynamic_not_loading), false);
            statusView.setOnEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai_friend_dynamic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadFirstPage() {
        // Drops the current child views before the reload replaces the list contents.
        mRecyclerView.removeAllViews();
        if (dataRequester == null) {
            dataRequester = new ForumApi<>();
        }
        // Copies the auto-refresh setting into needRefresh on each first-page load.
        needRefresh = AppSettings.getInstance().isAutoRefresh();
        if (statusView != null) {
            statusView.showLoading(false);
        }
        // Resets both paging positions before the request, so later loadPage and loadCarePage
        // calls start from the beginning again.
        lastId = 0;
        page = 1;
        // Page 1 with cursor 0 asks for the first page. One response carries both the feed list
        // and the care list.
        dataRequester.fetchCareFeed(1, 0, new DefaultResultCallback<PaiFriendDynamicEntity>() {
            @Override
            public void onResponse(PaiFriendDynamicEntity response) {
                handleEntity(response);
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
                // A network failure shows the failed view; tapping it shows loading again and
                // reruns loadFirstPage.
                super.onError(request, e);
                statusView.showFailed(false);
                statusView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusView.showLoading(false);
                        loadFirstPage();
                    }
                });
            }

            public void handleEntity(PaiFriendDynamicEntity response) {
                super.onResponse(response);
                // ret 0 marks success; any other value falls through to the failed view with the
                // same retry.
                if (response.getRet() == 0) {
                    statusView.dismissLoadingView();
                    if (response.getData().getList().size() <= 0) {
                        // have_follows of 1 means the user follows people who have posted nothing,
                        // which gets a fixed message. Otherwise the care list is shown.
                        if (response.getData().getHave_follows() == 1) {
                            statusView.showEmpty(R.mipmap.draft_empty,
                                    "你的好友未发布任何动态");
                        } else {
                            showCareList = false;
                            if (careAdapter == null) {
                                // Handing over the handler lets the adapter post message 1204 to
                                // request the next care page.
                                careAdapter = new PaiFriendRecommendForCareAdapter(activity, handler);
                                mRecyclerView.setAdapter(careAdapter);
                                layoutManager = new LinearLayoutManager(getContext());
                                mRecyclerView.setLayoutManager(layoutManager);
                            } else {
                                careAdapter.clearData();
                                mRecyclerView.setAdapter(careAdapter);
                            }
                            // This fills care page 1 from the first response, so page moves on to
                            // 2 for the next request.
                            careAdapter.setNewData(response.getData().getList_care());
                            page++;
                            if (activeRequester == null) {
                                activeRequester = new ForumApi<>();
                            }
                            // Replaces all listeners, so only care-list paging runs;
                            // PreloadScrollListener reads dynamicAdapter, which may not exist on
                            // this path.
                            mRecyclerView.clearOnScrollListeners();
                            mRecyclerView.addOnScrollListener(new LoadMoreScrollListener());
                        }
                    } else {
                        // The list is non-empty here, so toItems yields one item per entry and
                        // items is never empty below.
                        List<PaiListItem> items = toItems(response);
                        if (dynamicAdapter == null) {
                            dynamicAdapter = new DynamicAdapter(items, getFragmentManager());
                            layoutManager = new LinearLayoutManager(getContext());
                            mRecyclerView.setLayoutManager(layoutManager);
                            mRecyclerView.setAdapter(dynamicAdapter);
                            mRecyclerView.clearOnScrollListeners();
                            mRecyclerView.addOnScrollListener(new PreloadScrollListener());
                            dynamicAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Only the two feed item types set in toItems respond to taps;
                                    // other view types are ignored.
                                    if (dynamicAdapter.getItemViewType(position) == 0 ||
                                            dynamicAdapter.getItemViewType(position) == 1) {
                                        PaiRecommendEntity.DataEntity.ListEntity entity = dynamicAdapter.getData().get(position).getEntity();
                                        // Ad entries are reported through AdStatisticsUtils and
                                        // then opened by ResourceUtil.jump from their target type,
                                        // id and URL. Other entries open PaiDetailActivity with
                                        // the entry id as a string.
                                        if (entity.getIs_ad() == 1) {
                                            AdStatisticsUtils.reportStatistics(entity.getId(), 2, position, 21);
                                            ResourceUtil.jump(activity, entity.getTo_type(), entity.getTo_id() + "", "", entity.getTo_url());
                                        } else {
                                            Intent intent = new Intent(activity, PaiDetailActivity.class);
                                            intent.putExtra("id", entity.getId() + "");
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            // Re-attaches the feed adapter only when the care list took its place,
                            // restoring the preload listener that the care branch removed.
                            if (mRecyclerView.getAdapter() != dynamicAdapter) {
                                mRecyclerView.setAdapter(dynamicAdapter);
                                mRecyclerView.clearOnScrollListeners();
                                mRecyclerView.addOnScrollListener(new PreloadScrollListener());
                            }
                            dynamicAdapter.setNewData(items);
                        }
                        // Runs on every first page, re-enabling load-more that an earlier empty
                        // page in loadPage may have switched off, and making this fragment the
                        // listener.
                        dynamicAdapter.enableLoadMore(items.size(), true);
                        dynamicAdapter.setOnLoadMoreListener(PaiFriendDynamicFragment.this);
                        // Stores the cursor from the last item. For example, if the last entry has
                        // id 873, the next onLoadMore calls loadPage(873).
                        if (items.get(items.size() - 1).getEntity() != null) {
                            lastId = items.get(items.size() - 1).getEntity().getId();
                        }
                    }
                } else {
                    statusView.showFailed(false);
                    statusView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            statusView.showLoading(false);
                            loadFirstPage();
                        }
                    });
                }
            }
        });
    }

    /**
     * Appends the feed page after cursor id. An empty page turns off load-more and adds the end
     * footer, so onLoadMore is not called again. A failed request ends the load, so the next
     * load-more asks for the same page again.
     */
    private void loadPage(int id) {
        if (dataRequester == null) {
            dataRequester = new ForumApi<>();
        }
        dataRequester.fetchCareFeed(1, id, new DefaultResultCallback<PaiFriendDynamicEntity>() {
            @Override
            public void onResponse(PaiFriendDynamicEntity response) {
                handleEntity(response);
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
                // Re-enables load-more after a failure, so the next trigger asks for the same
                // cursor again. Load state 8 is set only when a care adapter exists.
                dynamicAdapter.setLoadMoreEnabled(true);
                if (careAdapter != null) {
                    careAdapter.setLoadState(8);
                }
            }

            public void handleEntity(PaiFriendDynamicEntity response) {
                super.onResponse(response);
                // A non-zero ret leaves the adapter and cursor as they are.
                if (response.getRet() != 0) {
                    return;
                }
                if (response.getData().getList().size() > 0) {
                    List<PaiListItem> items = toItems(response);
                    dynamicAdapter.addData(items, true);
                    if (items.get(items.size() - 1).getEntity() != null) {
                        // Advances the cursor, so each load-more continues after the last entry
                        // appended.
                        lastId = items.get(items.size() - 1).getEntity().getId();
                    }
                } else {
                    dynamicAdapter.setLoadMoreEnabledAndNotify(false);
                    dynamicAdapter.setLoadMoreEnabled(false);
                    // Inflated against the RecyclerView's parent only for layout parameters; the
                    // false flag leaves attaching to the adapter's footer.
                    View footView = LayoutInflater.from(getContext()).inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                    dynamicAdapter.addFooterView(footView);
                }
            }
        });
    }

    /**
     * Requests page pageNum of the recommended-to-follow list; pageNum is a page number, not a
     * cursor. A non-empty page replaces the adapter's data and advances page. An empty page sets
     * load state 7.
     */
    private void loadCarePage(int pageNum) {
        dataRequester.fetchCareFeed(pageNum, 0, new DefaultResultCallback<PaiFriendDynamicEntity>() {
            @Override
            public void onResponse(PaiFriendDynamicEntity response) {
                handleEntity(response);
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
                // Failure and non-zero ret both set load state 8 and leave page unchanged, so the
                // next attempt asks for the same page.
                careAdapter.setLoadState(8);
            }

            public void handleEntity(PaiFriendDynamicEntity response) {
                super.onResponse(response);
                if (response.getRet() == 0) {
                    if (response.getData().getList_care().size() > 0) {
                        careAdapter.setNewData(response.getData().getList_care());
                        page++;
                    } else {
                        careAdapter.setLoadState(7);
                    }
                } else {
                    careAdapter.setLoadState(8);
                }
            }
        });
    }

    /**
     * Maps feed entries one to one onto list items. A null or empty list gives an empty result.
     */
    private List<PaiListItem> toItems(PaiFriendDynamicEntity response) {
        List<PaiListItem> list = new ArrayList<>();
        PaiListItem item;
        if (response.getData().getList() != null && response.getData().getList().isEmpty() == false) {
            for (PaiRecommendEntity.DataEntity.ListEntity entity : response.getData().getList()) {
                item = new PaiListItem();
                // Item type 1 only when the entry has a video whose URL is non-empty; an entry
                // with no video, or with an empty URL, gets type 0.
                if (entity.getVideo() != null && (entity.getVideo() == null || !StringUtils.isEmpty(entity.getVideo().getUrl()))) {
                    item.setItemType(1);
                } else {
                    item.setItemType(0);
                }
                item.setEntity(entity);
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void onLoadMore() {
        loadPage(lastId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requests the image at 200 by 200 and reuses the view's current controller, so the new image
     * replaces the old one in place.
     */
    private void loadImage(Context context, SimpleDraweeView imageView, String imgUrl) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(parseImageUri("" + imgUrl, context))
                .setResizeOptions(new ResizeOptions(200, 200))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(request)
                .build();
        imageView.setController(controller);
    }

    private Uri parseImageUri(String img, Context context) {
        if (img.contains("file://")) {
            img = img.replace("file://", "");
        }
        return img.startsWith("/storage/")
                ? Uri.parse("file://" + context.getPackageName() + "/" + ImageUtils.getFileName(img))
                : img.contains(".gif")
                ? Uri.parse(img + "/format/jpg")
                : Uri.parse("" + img);
    }

    /**
     * Defers heavy binding until scrolling stops and finishes a pending scroll-to-top.
     */
    class PreloadScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                // Binds every nine-grid and drawee view the adapter tracks, using their tags: a
                // feed entity for grids, a URL string for images.
                for (YcNineGridView view : dynamicAdapter.getNineGridViews()) {
                    PaiRecommendEntity.DataEntity.ListEntity entity = (PaiRecommendEntity.DataEntity.ListEntity) view.getTag();
                    view.setItem(entity, false, entity.getIs_ad());
                }
                for (SimpleDraweeView view : dynamicAdapter.getDraweeViews()) {
                    loadImage(getContext(), view, (String) view.getTag());
                }
            }
            // Reloads only if the list came to rest with position 0 first visible and a
            // scroll-to-top was pending. This check must come before the flag is cleared below.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstVisibleItemPosition() == 0 && pendingScrollTop) {
                loadFirstPage();
            }
            // Any idle state clears the flag, whether or not a reload happened.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && pendingScrollTop) {
                pendingScrollTop = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Requests the next care page when scrolling stops with the last item visible.
     */
    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // For example, with 10 items in the care adapter, last visible position 9 gives 9 + 1
            // == 10, so the end is reached.
            if (layoutManager.findLastVisibleItemPosition() + 1 == careAdapter.getItemCount()) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore) {
                    careAdapter.setLoadState(5);
                    loadCarePage(page);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    public boolean canScrollUp() {
        // A direction of -1 checks upward, so this is false only when the list is at its top.
        return mRecyclerView.canScrollVertically(-1);
    }

    public void scrollToTop() {
        // If item 0 is already fully visible, it reloads at once. Otherwise it jumps to the top
        // and leaves the reload to PreloadScrollListener through pendingScrollTop.
        if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            loadFirstPage();
        } else {
            if (mRecyclerView != null && dynamicAdapter != null && dynamicAdapter.getData() != null) {
                pendingScrollTop = true;
                mRecyclerView.scrollToPosition(0);
            }
            if (mRecyclerView != null && careAdapter != null && careAdapter.getItemCount() > 0) {
                pendingScrollTop = true;
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    public void scrollToTopAndRefresh() {
        // Like scrollToTop but with a smooth scroll. It also posts loadFirstPage 500 ms later,
        // whether or not the scroll has finished by then.
        if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            loadFirstPage();
        } else {
            if (mRecyclerView != null && dynamicAdapter != null && dynamicAdapter.getData() != null) {
                pendingScrollTop = true;
                mRecyclerView.smoothScrollToPosition(0);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();
                    }
                }, 500);
            }
            if (mRecyclerView != null && careAdapter != null && careAdapter.getItemCount() > 0) {
                pendingScrollTop = true;
                mRecyclerView.smoothScrollToPosition(0);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();
                    }
                }, 500);
            }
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

    public void onEvent(PaiRecommendModel event) {
        // Only events whose position is 2 reload this list or show the login prompt.
        if (event.getPosition() == 2) {
            if (MyApplication.getInstance().isLogin()) {
                loadFirstPage();
            } else {
                statusView.showEmpty(R.mipmap.draft_empty, this.getResources().getString(R.string.pai_friend_dynamic_not_loading), false);
                statusView.setOnEmptyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Any counter event reloads when logged in, or shows the login prompt otherwise.
     */
    public void onEvent(CounterModel event) {
        if (MyApplication.getInstance().isLogin()) {
            loadFirstPage();
        } else {
            statusView.showEmpty(R.mipmap.draft_empty, this.getResources().getString(R.string.pai_friend_dynamic_not_loading), false);
            statusView.setOnEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public void onEventMainThread(NoticeModel event) {
        if (MyApplication.getInstance().isLogin()) {
            loadFirstPage();
        } else {
            // When logged out, both adapters drop their data before the login prompt is shown.
            if (careAdapter != null) {
                careAdapter.clearCache();
            }
            if (dynamicAdapter != null) {
                dynamicAdapter.clearData();
            }
            statusView.showEmpty(R.mipmap.draft_empty, this.getResources().getString(R.string.pai_friend_dynamic_not_loading), false);
            statusView.setOnEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public void onEvent(TopicFlag flag) {
        // Passes the flag to the feed adapter only once it exists; earlier events are not kept.
        if (dynamicAdapter != null) {
            dynamicAdapter.setFlagEnabled(flag.getEnabled());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus registration that loadData made.
        MyApplication.getBus().unregister(this);
    }
}
