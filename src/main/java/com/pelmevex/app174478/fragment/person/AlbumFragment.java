/*
 * Shows a user's albums in a list under a header placeholder and loads them page by page from the
 * profile API. initView builds the list and adapter and sends the first request. The scroll
 * listener and the footer retry send further requests that start at the adapter's next start id. A
 * shared loading flag is set before each scroll-triggered request and cleared when a response or
 * error arrives, so scrolling cannot start a second request while one is pending.
 */
package com.pelmevex.app174478.fragment.person;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.pai.UserAlbumEntity;
import com.pelmevex.app174478.fragment.adapter.AlbumAdapter;
import com.pelmevex.app174478.fragment.adapter.ForumDynamicAdapter;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Request;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public class AlbumFragment extends BaseFragment implements CanScrollVerticallyDelegate {

    @BindView(R.id.lv_ablum)
    ListView mListView;

    private int userId = 0;
    private ProfileApi<UserAlbumEntity> apiRequest;
    /**
     * True while a scroll-triggered request is pending; every response and error path clears it.
     */
    private boolean loading = false;
    private AlbumAdapter adapter;
    private int page = 0;
    private Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initFragment();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        this.context = getContext();
        // Requires a "uid" argument holding a decimal integer string; a missing bundle or a
        // non-numeric value throws here.
        userId = Integer.parseInt(getArguments().getString("uid"));
        apiRequest = new ProfileApi<>();
        //add headerview
        View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_placeholder, mListView, false);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeaderView);
        adapter = new AlbumAdapter(hostContext, userId);
        mListView.setAdapter(adapter);
        if (loadingView != null) {
            loadingView.showLoading(false);
        }
        // The first request starts from page, which is still 0 here.
        loadAlbums(userId, page);
        mListView.setOnScrollListener(new AlbumScrollListener());
        adapter.setFooterClickListener(new ForumDynamicAdapter.FooterClickListener() {
            @Override
            public void onRetry() {
                // Retry asks again from the adapter's next start id without changing the loading
                // flag.
                loadAlbums(userId, adapter.getNextStartId());
            }
        });
    }

    private void loadAlbums(int userId, int startId) {
        apiRequest.loadGallery(userId, startId, new DefaultResultCallback<UserAlbumEntity>() {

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
                // A failure puts the footer in state 3 and clears loading, so a later idle scroll
                // can request again.
                adapter.setFooterState(3);
                loading = false;
            }

            @Override
            public void onResponse(UserAlbumEntity resp) {
                this.handleResponse(resp);
            }

            public void handleResponse(UserAlbumEntity resp) {
                super.onResponse(resp);
                loadingView.dismissLoading();
                // When the adapter holds only its footer, the response either replaces the data or
                // shows the empty view. Otherwise a non-empty response is appended and an empty
                // one sets footer state 2. Example: a first reply of 10 albums goes to setData,
                // and a later empty reply sets state 2.
                if (resp.getRet() == 0) {
                    if (adapter.getCount() <= 1) {//only footerview
                        if (resp.getData() == null || resp.getData().size() == 0) {//no more data
                            loadingView.showEmpty(R.mipmap.draft_empty, "并没有发表过照片哦");
                        } else {
                            adapter.setData(resp.getData());
                            adapter.setFooterState(4);
                        }
                    } else {
                        if (resp.getData() == null || resp.getData().size() == 0) {//no more data
                            adapter.setFooterState(2);
                        } else {
                            adapter.addData(resp.getData());
                            adapter.setFooterState(4);
                        }
                    }

                } else {
                    // A non-zero ret keeps the existing items, sets footer state 3 and shows the
                    // server's text.
                    adapter.setFooterState(3);
                    Toast.makeText(context, resp.getText(), Toast.LENGTH_SHORT).show();
                }
                loading = false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mListView.canScrollVertically(direction);
    }

    public class AlbumScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            //get the position of the last Visiblity item
            int lastPosition = mListView.getLastVisiblePosition();
            int count = adapter.getCount();
            LogUtil.debug("lastposition:" + lastPosition + "____count:" + count);
            // Fires once scrolling stops with a position at or past count - 1 visible. Example:
            // with count 11, a last position of 10 or more starts a load.
            if (scrollState == SCROLL_STATE_IDLE && lastPosition >= count - 1) {
                if (!loading) {
                    // The flag is set before the request, so a second idle event while the request
                    // is pending is ignored.
                    loading = true;
                    loadAlbums(userId, adapter.getNextStartId());
                    adapter.setFooterState(1);
                }

            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        }
    }
}
