/*
 * Shows a paged list fetched with ProfileApi.loadMySideReplies in pages of 20, restarting from
 * page 1 on pull-to-refresh and loading more when scrolling stops at the bottom. There is no
 * hasMore flag: paging stops once updateLoadState has set footer state 2 after a short page.
 * loading is set inside loadData itself and cleared by handleResponse or onError, and with no
 * onAfter override those two also stop the refresh spinner. page and loading are shared by the
 * listeners, the request callback and handler, through which the adapter can ask for a reload.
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
import com.pelmevex.app174478.activity.adapter.MyReplyPaiAdapter;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.ResultMyReplyPaiEntity;

public class MyReplyPaiFragment extends BaseFragment {

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ProfileApi<ResultMyReplyPaiEntity> replyPaiApi;
    private MyReplyPaiAdapter adapter;
    int page = 1;
    Context context;
    private boolean firstLoad = true;
    private boolean loading = false;

    @Override public int getLayoutId() {
        return R.layout.fragment_my_reply_pai_list;
    }

    @Override protected void init() {
        // Binds against this fragment's own view, so init has to run after that view exists.
        ButterKnife.bind(this, getView());
        replyPaiApi = new ProfileApi<>();

        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Only page is reset: footer state stays 2 until the new first page arrives and
                // updateLoadState sets it again, so scroll loads stay off until then.
                page = 1;
                loadData();
            }
        });
        context = getContext();
        // The adapter gets handler; a message with what 1 sent to it reloads the current page.
        adapter = new MyReplyPaiAdapter(context,handler);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisible;

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && ((lastVisible + 1) == adapter.getItemCount())) {
                    // Footer state 2 is what updateLoadState sets after a page shorter than 20, so
                    // it ends scroll loads; loading blocks a second request while one is pending.
                    if(adapter.getFooterState() != 2 && !loading){
                        adapter.setFooterState(1);
                        loadData();
                    }
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisible = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadData();
    }

    private void loadData() {
        // Set before the request is sent, so a scroll stop right after this call already sees it.
        loading = true;
        replyPaiApi.loadMySideReplies(""+page, new DefaultResultCallback<ResultMyReplyPaiEntity>() {
            @Override public void onResponse(ResultMyReplyPaiEntity o) {
                handleResponse(o);
            }

            @Override public void onBefore(com.squareup.okhttp.Request request) {
                super.onBefore(request);
                if (firstLoad) {
                    stateView.showLoadingView();
                    firstLoad = false;
                }
            }

            @Override public void onError(com.squareup.okhttp.Request request, Exception e) {
                super.onError(request, e);
                loading = false;
                try {
                    Toast.makeText(getActivity(), getResources().getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                    adapter.setFooterState(3);
                    // A failed first page shows the failed view with a retry for the same page;
                    // later pages keep their rows and only change the footer.
                    if (page == 1) {
                        stateView.showFailed(false);
                        stateView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                loadData();
                            }
                        });
                    }
                    // Stopped here because no onAfter override does it for this request.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }catch(Resources.NotFoundException e2){
                    e2.printStackTrace();
                }
            }

            public void handleResponse(final ResultMyReplyPaiEntity result) {
                super.onResponse(result);
                // Cleared first, so scrolling can load again even if the code below throws into
                // the catch.
                loading = false;
               try {
                   stateView.dismissLoadingView();
                   if (result.getRet() == 0) {
                       // A null data list throws here and lands in the catch, leaving the adapter
                       // unchanged and the refresh spinner running.
                       int datasize = result.getData().size();
                       // Page 1 drops old rows first; an empty first page shows the empty view.
                       if (page == 1) {
                           adapter.clear();
                           if (datasize == 0) {
                               stateView.showEmpty(R.mipmap.icon_empty, "空空如也，暂时还没有回复哦~");
                           }
                       }
                       adapter.addData(result.getData());
                       updateLoadState(datasize);
                       swipeRefreshLayout.setRefreshing(false);
                   } else {
                       Toast.makeText(context, result.getText(), Toast.LENGTH_SHORT).show();
                       adapter.setFooterState(3);
                       if (page == 1) {
                           stateView.showFailed(false);
                           stateView.setOnFailedClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {
                                   loadData();
                               }
                           });
                       }
                       swipeRefreshLayout.setRefreshing(false);
                   }
               } catch (Exception e) {
                    e.printStackTrace();
               }
            }
        });
    }
    /**
     * 20 or more items count as a full page and advance page; anything shorter sets footer state
     * 2, which the scroll listener treats as the end. For example, 20 items on page 3 move page to
     * 4, while 19 leave page at 3.
     */
    private void updateLoadState(int size) {
        if (size >= 20) {
            page++;
            adapter.setFooterState(1);
        } else if (size >= 0 && size < 20) {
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


}
