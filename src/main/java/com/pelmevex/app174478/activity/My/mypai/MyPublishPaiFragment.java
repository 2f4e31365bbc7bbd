/*
 * Shows a paged list fetched with ProfileApi.loadMySides, restarting from page 1 on
 * pull-to-refresh and loading more when scrolling stops at the bottom. Every first page gets a
 * locally built entry at its head before reaching the adapter, so the list has at least one row
 * after a successful first load and no empty view is used. Scroll loads are gated by hasMore and
 * by loading, which onBefore sets and the end of handleResponse or onError clears. page, hasMore,
 * loading and firstLoad are shared by the listeners, the request callback and handler, through
 * which the adapter can ask for a reload.
 */
package com.pelmevex.app174478.activity.My.mypai;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.MyPublishPaiAdapter;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.MyPublishPaiEntity;
import com.pelmevex.app174478.entity.my.PaiImageEntity;
import com.pelmevex.app174478.entity.my.ResultMyPublishPaiEntity;

import java.util.ArrayList;
import java.util.List;

public class MyPublishPaiFragment extends BaseFragment {
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MyPublishPaiAdapter adapter;
    Context context;
    /**
     * 1-based page number, sent as a decimal string; updateLoadState advances it only after 10 or
     * more server items arrive.
     */
    int page = 1;
    private ProfileApi<ResultMyPublishPaiEntity> publishPaiApi;
    private boolean firstLoad = true;
    /**
     * Set in onBefore and cleared at the end of handleResponse or in onError. Scroll-triggered loads are skipped
     * while it is true.
     */
    private boolean loading = false;
    /**
     * False once a page shorter than 10 items has loaded. It is set again on refresh.
     */
    private boolean hasMore = true;

    @Override public int getLayoutId() {
        return R.layout.fragment_my_publish_pai_list;
    }

    /**
     * The closing loadData call depends on adapter and swipeRefreshLayout being set up above, as
     * its callback uses both.
     */
    @Override protected void init() {
        ButterKnife.bind(getActivity());
        publishPaiApi = new ProfileApi<>();
        context = getContext();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Resetting hasMore allows scroll loads again; page 1 makes handleResponse clear
                // the adapter and re-add the leading entry.
                page = 1;
                hasMore = true;
                loadData();
            }
        });
        // The adapter gets handler; a message with what 1 sent to it reloads the current page.
        adapter = new MyPublishPaiAdapter(hostContext,handler);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisible;

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // More is loaded only when scrolling stops with the last row visible, no
                // response is pending and more pages remain.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore
                        && ((lastVisible + 1) == adapter.getItemCount())) {
                    if(!loading){
                        adapter.setFooterState(1);
                        loadData();
                    }
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Cached because onScrollStateChanged receives only the new state.
                lastVisible = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadData();
    }
    private void loadData() {
        publishPaiApi.loadMySides(""+page, "", new DefaultResultCallback<ResultMyPublishPaiEntity>() {
            @Override public void onResponse(ResultMyPublishPaiEntity o) {
                handleResponse(o);
            }

            @Override public void onBefore(com.squareup.okhttp.Request request) {
                super.onBefore(request);
                loading = true;
                if (firstLoad) {
                    stateView.showLoading(false);
                    firstLoad = false;
                }
            }

            @Override public void onAfter() {
                super.onAfter();
                try {
                    // Null once unbind has cleared the binding; the spinner is stopped after
                    // success and failure alike.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override public void onError(com.squareup.okhttp.Request request, Exception e) {
                super.onError(request, e);
                loading = false;
                try{
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                    adapter.setFooterState(3);
                    // A failed first page shows the failed view with a retry that reloads the same
                    // page; a failed later page keeps its rows.
                    if (page == 1) {
                        stateView.showFailed(false);
                        stateView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                loadData();
                            }
                        });
                    }
            }catch(Resources.NotFoundException e2){
                    e2.printStackTrace();
                }
            }

            public void handleResponse(final ResultMyPublishPaiEntity result) {
                super.onResponse(result);
                stateView.dismissLoadingView();
                 if (result.getRet() == 0) {
                     // Counted before the leading entry goes in, so only server items reach the
                     // 10-item threshold: 10 server items give 11 adapter rows on page 1 and page
                     // still moves to 2.
                     int datasize = result.getData().size();
                     if (page == 1) {
                         adapter.clear();
                         // The first page starts with a placeholder item
                         MyPublishPaiEntity entity = new MyPublishPaiEntity();
                        List<PaiImageEntity> images =new ArrayList<>();
                         PaiImageEntity paiImageEntity=new PaiImageEntity();
                         // The url, height and width are fixed literals for this local entry, and
                         // dateline is the current time in seconds.
                         paiImageEntity.setUrl("2130903647");
                         paiImageEntity.setH("111");
                         paiImageEntity.setW("111");
                         images.add(paiImageEntity);
                         entity.setImages(images);
                         entity.setDateline((System.currentTimeMillis() / 1000) + "");
                         entity.setContent("");
                         // The entry goes into the response list itself at index 0, so it becomes
                         // the first row even when the server sent nothing.
                         result.getData().add(0, entity);
                     }
                     adapter.addData(result.getData());
                     updateLoadState(datasize);
                 }else {
                     Toast.makeText(context,result.getText(),Toast.LENGTH_SHORT).show();
                     adapter.setFooterState(3);
                     if (page == 1) {
                         stateView.showFailed(false);
                         stateView.setOnFailedClickListener(new View.OnClickListener() {
                             @Override public void onClick(View view) {
                                 loadData();
                             }
                         });
                     }
                 }
                // Cleared after both branches so the next scroll stop can load again.
                loading = false;
            }
        });
    }
    /**
     * A page of 10 or more items advances page and leaves hasMore as it is; anything shorter sets
     * hasMore false until the next refresh. For example, 12 items on page 1 move page to 2, while
     * 3 items keep page at 1 and stop scroll loads.
     */
    private void updateLoadState(int size) {
        if (size >= 10) {
            page++;
            adapter.setFooterState(1);
        } else if (size >= 0 && size < 10) {
            hasMore = false;
            adapter.setFooterState(2);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; returning false lets Handler's
     * own handleMessage run too.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadData();
                    break;
            }
            return false;
        }
    });

    /**
     * adapter is created in init, so this relies on init having run before the fragment is
     * destroyed.
     */
    @Override public void onDestroy() {
        adapter.unregisterBus();
        super.onDestroy();
    }
}
