/*
 * Shows a paged feed of posts fetched through ForumApi.fetchNewSides, using the id of the last
 * loaded post as the paging cursor. Posts the logged-in user has stored locally but not yet sent
 * (Pai_PublishEntity rows) are turned into placeholder items and placed above the first page.
 * initData, and later onNewIntent, build the views, read the local items into publishFailedList
 * and request the first page with lastId 0. The scroll listener then requests each following page
 * when the list stops at its last row. Bus events change like state, remove rows, and mark
 * prepended local items as sent (state 0) or failed (state 2). The publish button opens a choice
 * between video recording, after a runtime permission check, and the text or photo publish screen.
 */
package com.pelmevex.app174478.activity.Pai;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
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

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.Pai.adapter.PaiRecommendAdapter2;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.AttachesEntity;
import com.pelmevex.app174478.entity.pai.PaiRecommendEntity;
import com.pelmevex.app174478.entity.pai.Pai_NewForumSquareEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.entity.pai.VideoEntity;
import com.pelmevex.app174478.event.ListStateModel;
import com.pelmevex.app174478.event.SizeModel;
import com.pelmevex.app174478.event.setting.TopicCount;
import com.pelmevex.app174478.upload.UploadPaiSuccessEvent;
import com.pelmevex.app174478.upload.UploadRef;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.wedgit.BottomPublishDialog;
import com.pelmevex.app174478.wedgit.MyLinearLayoutManager;
import com.pelmevex.app174478.wedgit.listVideo.widget.ListTextureVideoView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class Pai_NewForumSquareActivity extends BaseActivity {
    /**
     * Message code that retryHandler answers by reloading from the current lastId; the handler is
     * passed to the adapter.
     */
    public static final int TRYAGAIN = 1;
    @BindView(R.id.toolbar)
    Toolbar                           toolbar;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout                swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView                      recyclerView;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.rl_pai)
    RelativeLayout rl_pai;
    @BindView(R.id.rl_upload)
    RelativeLayout rlUpload;
    @BindView(R.id.tv_upload_size)
    TextView tvUploadSize;
    private   MyLinearLayoutManager   layoutManager;
    private   PaiRecommendAdapter2    squareAdapter;
    private   ForumApi<Pai_NewForumSquareEntity> dataRequest;
    /**
     * Paging cursor sent to fetchNewSides: 0 asks for the first page, otherwise it is the id of
     * the last post of the latest non-empty page.
     */
    private   int                     lastId                  = 0;
    /**
     * Starts true so the scroll listener cannot ask for a second page before the first one
     * answers. It becomes false when a page with items arrives or a later page fails, and true
     * again when a page comes back empty.
     */
    private   boolean                 isLoading               = true;
    /**
     * Read from the intent; when true, local rows in state 1, 2 or 3 are shown as state 1 and all
     * others as state 2.
     */
    private   boolean                 enterAfterPaiPublish    = false;

    private PaiRecommendEntity.DataEntity.ListEntity placeholderEntity;

    /**
     * True once publishFailedList has been prepended to the adapter. It stops the items from being
     * prepended twice, and while it is true a first-page response does not clear the adapter.
     */
    boolean isUploadItemAdded = false;

    private int publishSendingItemIndex = 0;
    private boolean isPullRefresh              = false;
    private boolean isPublishEnabled           = true;
    /**
     * Placeholder items built from local rows, newest first. Event handlers use one index both
     * here and as the adapter position, so the order must match the prepended rows.
     */
    List<PaiRecommendEntity.DataEntity.ListEntity> publishFailedList = new ArrayList<>();

    /**
     * Created during construction on the main thread, so the no-argument Handler posts to the main
     * looper.
     */
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    loadPosts(lastId);
                    break;
            }
        }
    };

    private int uploadedPaiId = -1;
    private boolean isPendingStart = false;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.enterAfterPaiPublish = getIntent().getBooleanExtra("enter_after_pai_publish", false);
        // Reset so the fresh first-page response clears the adapter and prepends the reread local
        // items.
        isUploadItemAdded = false;
        placeholderEntity = new PaiRecommendEntity.DataEntity.ListEntity();
        initView();
        initClickListeners();
        loadingView.showLoading(true);


        lastId = 0;
        loadPosts(lastId);
    }

    /**
     * setContentView must run before ButterKnife.bind so that the bound ids exist. The bus
     * registration here is undone in onDestroy.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        setContentView(R.layout.activity_pai_newforumsquare);
        ButterKnife.bind(this);
        setSlidrCanBack();

        MyApplication.getBus().register(this);

        this.enterAfterPaiPublish = getIntent().getBooleanExtra("enter_after_pai_publish", false);
        this.isPublishEnabled = AppSettings.getInstance().isPublishEnabled();
        placeholderEntity = new PaiRecommendEntity.DataEntity.ListEntity();

        initView();
        initClickListeners();
        loadingView.showLoading(true);
        loadPosts(lastId);
    }

    /**
     * Creates the API object and adapter, and wires refresh and paging. It ends by loading local
     * items into publishFailedList only; they reach the adapter when the first-page response
     * arrives.
     */
    private void initView() {
        this.toolbar.setContentInsetsAbsolute(0,0);
        dataRequest = new ForumApi<>();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Pull to refresh reloads everything. Clearing isUploadItemAdded makes handleResponse
        // clear the adapter and prepend the newly read local items, and lastId 0 restarts paging.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPullRefresh = true;
                isUploadItemAdded = false;

                loadLocalPublishItems();

                lastId = 0;
                loadPosts(lastId);

            }
        });

        layoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Item changes never resize the RecyclerView itself, so layout passes can skip it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Requests the next page when scrolling stops with the adapter's last position visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //得到当前显示的最后一个item的位置
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with getItemCount() 21 and last visible position 20, 20 + 1 == 21, so a
                // load starts if none is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1
                                                                          == squareAdapter
                                                                                  .getItemCount() && !isLoading) {
                    // Set before the request so that further idle events at the bottom do not send
                    // duplicate requests; handleResponse or onError clears it.
                    isLoading = true;
                    loadPosts(lastId);
                    LogUtil.log("onScrollStateChanged==》", "到底啦");
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        squareAdapter = new PaiRecommendAdapter2(this, retryHandler, getSupportFragmentManager());
        recyclerView.setAdapter(squareAdapter);

        // itemIndex is used directly as an index into publishFailedList; an out-of-range index
        // throws and is caught, leaving the list unchanged.
        squareAdapter.setDeleteListener(new PaiRecommendAdapter2.OnItemDeleteListener() {
            @Override
            public void onItemDeleted(int itemIndex) {
                try {
                    if (publishFailedList != null && publishFailedList
                            .size() != 0) {
                        publishFailedList.remove(itemIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loadLocalPublishItems();
    }

    private void initClickListeners() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A logged-out user goes to LoginActivity. For a logged-in user the dialog only opens if
        // checkPublishPermission(context, 2) passes.
        rl_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()){
                    if (ResourceUtil.checkPublishPermission(context, 2)) {
                        BottomPublishDialog dialog = new BottomPublishDialog(Pai_NewForumSquareActivity.this);

                        // The first listener starts video recording and the second opens
                        // PaiPublishActivity; both close the dialog.
                        dialog.setClickListeners(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startRecordVideo();
                                        dialog.dismiss();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Pai_NewForumSquareActivity.this, PaiPublishActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                }else {
                    Intent intent = new Intent(Pai_NewForumSquareActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Long press opens PaiPublishActivity in text mode without the photo picker, or
        // LoginActivity when logged out.
        rl_pai.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, PaiPublishActivity.class);
                    intent.putExtra("long_click_publish_text", true);
                    intent.putExtra("need_start_photo_select_activity", false);
                    LogUtil.log("onLongClick_Pai", "longClick pai publish text...");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                // Returning true consumes the long press, so the regular click listener does not
                // also run when the finger lifts.
                return true;
            }
        });
        // The upload bar is only visible when refreshUploadCount finds pending video uploads.
        rlUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,UploadVideoActivity.class));
            }
        });
    }

    /**
     * The lastId parameter hides the field inside the callback: plain lastId there is the cursor
     * this request used, while Pai_NewForumSquareActivity.this.lastId is the field that gets
     * advanced.
     */
    private void loadPosts(final int lastId) {

        this.dataRequest.fetchNewSides(lastId, new DefaultResultCallback<Pai_NewForumSquareEntity>() {
            @Override
            public void onResponse(Pai_NewForumSquareEntity response) {
                handleResponse(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull-to-refresh spinner once the request finishes, if it is showing.
                if (swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) {
                    swiperefreshlayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);

                // Only a first-page failure replaces the screen with the failed view. A failed
                // later page shows the retry footer and reopens paging.
                if (lastId == 0) {
                    loadingView.showFailed(true);
                    // The retry repeats the same request with the captured cursor 0.
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading(true);
                            loadPosts(lastId);
                        }
                    });
                } else {
                    isLoading = false;
                    squareAdapter.setFooterState(3);
                }
            }

            // Any exception while applying the response is printed and swallowed, leaving the
            // loading view and footer as they were.
            public void handleResponse(final Pai_NewForumSquareEntity response) {
                super.onResponse(response);
                try {
                    // ret 0 marks success; any other value goes to the error branch, which shows
                    // the server's text.
                    if (response.getRet() == 0) {
                        LogUtil.log("Publish_Pai_Success", "Pai_NewForumSquareActivity===>>>request data successfully...");
                        List<PaiRecommendEntity.DataEntity.ListEntity> listEntities = response.getData();
                        int size = listEntities.size();
                        // Only the first page (cursor 0) resets the list and adds the local
                        // placeholder items above the server posts.
                        if (lastId == 0) {
                            // Skipping the clear when local items are already prepended keeps them
                            // from being removed.
                            if (!isUploadItemAdded) {
                                squareAdapter.clearList(); //这里是刷新的情况.
                            }
                            // Prepends at most once per reset; an empty publishFailedList adds
                            // nothing.
                            if (!isUploadItemAdded && publishFailedList != null && publishFailedList
                                    .size() != 0) {
                                isUploadItemAdded = true;
                                LogUtil.log("Publish_Pai_Success", "onResponse_success===>>add pai_publishFailed_list success");
                                squareAdapter.prependItems(publishFailedList);
                            } else {
                                LogUtil.log("Publish_Pai_Success", "onResponse_success===>>add pai_publishFailed_list fail; isAddUploadItemToAdapter: " + isUploadItemAdded);
                            }
                            if (size == 0) {
                                loadingView.showEmpty(true);
                            }
                        }

                        //设置是否显示底部“加载更多”
                        if (size > 0) {
                            isLoading = false;
                            squareAdapter.setFooterState(1);

                        } else {
                            isLoading = true;
                            squareAdapter.setFooterState(2);
                        }

                        //添加数据
                        squareAdapter.addItems(listEntities);

                        // A short page sets footer 2 but leaves isLoading false. For example, a
                        // page of 3 items still allows another request when the user scrolls to
                        // the bottom.
                        if (size < 5) {
                            //如果小于5条数据，就提示没有更多数据
                            squareAdapter.setFooterState(2);
                        }
                        // Advances the cursor to the id of this page's last post; for ids 90 down
                        // to 71 it becomes 71. An empty page leaves it unchanged.
                        if (size > 0) {
                            Pai_NewForumSquareActivity.this.lastId = listEntities.get(size - 1)
                                                                                 .getId();
                        }

                        loadingView.dismissLoadingView();

                        if (squareAdapter != null){
                            // After rows change, any video view the adapter reports as playing but
                            // stopped is started again.
                            for (ListTextureVideoView videoView : squareAdapter.getPlayingVideos()) {
                                if (!videoView.isPlaying()) {
                                    videoView.start();
                                    LogUtil.print("onstart start video");
                                }
                            }
                        }

                    } else {
                        //处理数据错误情况
                        loadingView.dismissLoadingView();
                        // String concatenation turns a null message into the text "null" rather
                        // than throwing.
                        Toast.makeText(Pai_NewForumSquareActivity.this, "" + response.getText(),
                                Toast.LENGTH_LONG).show();
                        squareAdapter.setFooterState(3);

                        // Only a first-page error replaces the screen. Its retry reads the field
                        // cursor at click time.
                        if (lastId == 0) {
                            loadingView.showFailed(true);
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadingView.startLoading();
                                    loadPosts(Pai_NewForumSquareActivity.this.lastId);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUploadCount();
    }

    /**
     * Counts the current user's local rows that have a video, are in state 1 or 2, and whose video
     * file still exists. Example: rows in states 1, 2 and 0 with files present give 2, so the bar
     * shows "2"; a count of 0 hides the bar.
     */
    private void refreshUploadCount() {
        List<Pai_PublishEntity> publishEntities = new Select().from(Pai_PublishEntity.class)
                .where(" uid = ? ", MyApplication.getInstance().getUid()).orderBy(" id desc")
                .execute();
        int count = 0;
        for (Pai_PublishEntity publishEntity : publishEntities) {
            if (publishEntity.getVideo() != null
                    && (publishEntity.getState() == 1 || publishEntity.getState() == 2)
                    && TempFileUtil.fileExists(publishEntity.getVideo().getUrl())){
                count++;
            }
        }
        if (count <= 0){
            rlUpload.setVisibility(View.GONE);
        } else {
            rlUpload.setVisibility(View.VISIBLE);
            tvUploadSize.setText(count + "");
        }

    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * getWidth() is used as the adapter position and getHeight() as the flag handed to
     * updateLikeState, and then that row is redrawn.
     */
    public void onEventMainThread(SizeModel sizeModel) {
        final int position = sizeModel.getWidth();
        int flag =  sizeModel.getHeight();
        squareAdapter.updateLikeState(flag,position);
        squareAdapter.notifyItemChanged(position);
    }

    /**
     * Removes the adapter row at the event's index.
     */
    public void onEventMainThread(ListStateModel listStateModel) {
        int itemPosition = listStateModel.getIndex();
        squareAdapter.removeItem(itemPosition);
    }

    /**
     * getPosition() indexes publishFailedList, and the matching adapter position once the
     * items are prepended. An out-of-range index throws and is caught, so nothing is updated.
     */
    public void onEvent(UploadPaiSuccessEvent event) {
        LogUtil.log("Pai_NewForumSquareActivity", "UploadPaiSuccessEvent; event: " + event);
        try {
            int position = event.getPosition();
            LogUtil.log("Pai_NewForumSquareActivity", "UploadPaiSuccessEvent; position: " + position);
            // Fetched before anything changes, so an out-of-range position throws before any state
            // or row is touched.
            PaiRecommendEntity.DataEntity.ListEntity dataEntity = publishFailedList.get(position);
            uploadedPaiId = event.getId();
            if (dataEntity != null) {
                dataEntity.setId(event.getId());
                dataEntity.setShare_img("" + event.getShareImg());
                dataEntity.setShare_url("" + event.getShareUrl());
                LogUtil.log("Pai_NewForumSquareActivity", "UploadPaiSuccessEvent===>>bean.getShare_img: " + dataEntity.getShare_img());
                // If the local items are already shown, the adapter row at the same position gets
                // the server id, share data and state 0. Otherwise the whole list is prepended now
                // with this item already marked sent.
                if (isUploadItemAdded) {
                    dataEntity.setState(0);
                    squareAdapter.getItem(position).setState(0);
                    squareAdapter.getItem(position).setId(dataEntity.getId());
                    squareAdapter.getItem(position).setShare_img(dataEntity.getShare_img());
                    squareAdapter.getItem(position).setShare_url(dataEntity.getShare_url());
                    squareAdapter.notifyItemChanged(position);
                } else {
                    dataEntity.setState(0);
                    squareAdapter.prependItems(publishFailedList);
                    isUploadItemAdded = true;
                }

                // Deletes the local row by the database id kept in uploadItemDBId, so that later
                // reloads and upload counts no longer include it.
                new Delete().from(Pai_PublishEntity.class)
                        .where(" Id = ? ", dataEntity.getUploadItemDBId())
                        .execute();
            }

            refreshUploadCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a local item as failed (state 2) at the event's index. If the local items are not yet
     * shown, they are prepended, and an out-of-range index is caught, leaving the screen
     * unchanged.
     */
    public void onEvent(UploadRef event) {
        try {
            int position = event.getIndex();
            LogUtil.log("Pai_NewForumSquareActivity", "UploadPaiFailedEvent; position: " + position);

            publishFailedList.get(position).setState(2);
            if (isUploadItemAdded) {
                squareAdapter.getItem(position).setState(2);
                squareAdapter.notifyItemChanged(position);
            } else {
                squareAdapter.prependItems(publishFailedList);
                isUploadItemAdded = true;
            }
            refreshUploadCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(TopicCount topic) {
        // The event's uploadId is the upload id of the row to remove.
        squareAdapter.removeByUploadId(topic.getUploadId());
    }

    @Override
    protected void onDestroy() {
        MyApplication.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs only for a logged-in user, and then clears publishFailedList and rebuilds it. Each
     * local row (newest id first) becomes a placeholder item filled from the current user's
     * profile, with id 0 and no likes or replies.
     */
    private void loadLocalPublishItems() {
        if (MyApplication.getInstance().isLogin()) {
            this.publishFailedList.clear();
            this.publishSendingItemIndex = getIntent().getIntExtra("publish_item_sending_index",
                    0);
            String uid = "" + MyApplication.getInstance().getUid();
            From localPaiPublishList = new Select().from(Pai_PublishEntity.class).where(" uid = ? ",
                    uid).orderBy(" id desc");

            List<Pai_PublishEntity> pai_paiPublishList = localPaiPublishList.execute();

            if (pai_paiPublishList != null && pai_paiPublishList
                    .size() != 0) {
                LogUtil.log("Publish_Pai_Success", "getTotalPublishPai===>local_paiPublishList is get; size is ===>" + pai_paiPublishList
                        .size()
                        + "\n" + "enterAfterPaiPublish===>" + enterAfterPaiPublish + "\n"
                        + "publishSendingItemIndex===>>" + publishSendingItemIndex);
                for (int i = 0; i < pai_paiPublishList.size(); i++) {
                    PaiRecommendEntity.DataEntity.ListEntity paiPublishItem;
                    Pai_PublishEntity pai_paiPublishEntity = pai_paiPublishList.get(i);

                    List<Pai_PublishEntity.ImagePathEntity> imagePathEntityList = pai_paiPublishEntity
                            .imagePaths();
                    paiPublishItem = new PaiRecommendEntity.DataEntity.ListEntity();
                    paiPublishItem.setUploadItemDBId(pai_paiPublishEntity.getId());

                    // Example: with enterAfterPaiPublish true, a row in state 3 is shown as state
                    // 1; with the flag false every row is shown as state 2.
                    if (this.enterAfterPaiPublish && (pai_paiPublishEntity.getState() == 1
                            || pai_paiPublishEntity.getState() == 2
                            || pai_paiPublishEntity.getState() == 3))
                    {
                        paiPublishItem.setState(1);
                    } else {
                        paiPublishItem.setState(2);
                    }


                    LogUtil.log("Publish_Pai_Success", "data.getState===>" + paiPublishItem.getState() + "; for index: " + i);
                    // Stays 0 until UploadPaiSuccessEvent writes the server's id into the item.
                    paiPublishItem.setId(0);

                    // A non-numeric or missing level, or any failure reading it, falls back to
                    // level 1.
                    try {
                        paiPublishItem.setLv(
                                Integer.parseInt(
                                        MyApplication.getInstance()
                                                .getGoldLevelEntity()
                                                .getU_level_num()));
                    } catch (Exception e) {
                        paiPublishItem.setLv(1);
                    }
                    paiPublishItem.setUser_id(MyApplication.getInstance().getUid());
                    paiPublishItem.setNickname("" + MyApplication.getInstance().getUserName());
                    paiPublishItem.setAvatar(
                            "" + MyApplication.getInstance().getUserDataEntity().getFaceurl());
                    paiPublishItem.setVip(0);
                    paiPublishItem.setGender(
                            MyApplication.getInstance().getUserDataEntity()
                                    .getGender());
                    paiPublishItem.setContent("" + pai_paiPublishEntity.getContent());

                    paiPublishItem.setReason("");

                    paiPublishItem.setAddress(
                            "" + pai_paiPublishEntity.getAddress());

                    // The video is only copied when its url is non-empty, so image-only rows keep
                    // a null video.
                    if (pai_paiPublishEntity.getVideo() != null && !StringUtils.isEmpty(pai_paiPublishEntity.getVideo().getUrl())) {
                        com.pelmevex.app174478.entity.pai.VideoEntity videoEntity = new VideoEntity();
                        videoEntity.setUrl(pai_paiPublishEntity.getVideo().getUrl());
                        videoEntity.setWidth(pai_paiPublishEntity.getVideo().getW());
                        videoEntity.setHeight(pai_paiPublishEntity.getVideo().getH());
                        videoEntity.setTime_length(pai_paiPublishEntity.getVideo().getTime_length());
                        paiPublishItem.setVideo(videoEntity);
                    }
                    paiPublishItem.setModule_from(pai_paiPublishEntity.isFromEdit());

                    paiPublishItem.setShare_url("");
                    paiPublishItem.setIs_liked(0);
                    paiPublishItem.setCreated_at("刚刚");
                    paiPublishItem.setLike_num(0);
                    paiPublishItem.setReply_num(0);
                    paiPublishItem.setLikes(new ArrayList<>());
                    paiPublishItem.setReplies(new ArrayList<>());

                    List<AttachesEntity> attachesEntities = new ArrayList<>();
                    // Each local image path serves as both the normal and the large url.
                    if (imagePathEntityList != null && imagePathEntityList.size() > 0) {
                        for (int j = 0; j < imagePathEntityList.size(); j++) {
                            AttachesEntity attachesEntity = new AttachesEntity();
                            attachesEntity.setUrl(imagePathEntityList.get(j).getPath());
                            attachesEntity.setBig_url(imagePathEntityList.get(j).getPath());
                            LogUtil.log("getTotalPublishFailurePai", "attachesEntity index: " + j + " ; url: " + attachesEntity.getUrl());
                            attachesEntities.add(attachesEntity);
                        }
                    }
                    paiPublishItem.setAttaches(attachesEntities);//至此,将待上传的图片地址添加到publishItem中

                    //有视频地址时，用同名的.jpg作为封面图片。
                    if (paiPublishItem.getVideo() != null && !StringUtils.isEmpty(paiPublishItem.getVideo().getUrl())) {
                        List<AttachesEntity> tmpAttachesEntities = new ArrayList<>();
                        AttachesEntity attachesEntity = new AttachesEntity();
                        attachesEntity.setUrl(paiPublishItem.getVideo().getUrl().replace(".mp4", ".jpg"));
                        tmpAttachesEntities.add(attachesEntity);
                        paiPublishItem.setAttaches(tmpAttachesEntities);//覆盖前面添加的attachUrl
                    }

                    // Items are added in query order, which the adapter positions used by the
                    // events rely on.
                    this.publishFailedList.add(paiPublishItem);
                }

            } else {
                LogUtil.log("Publish_Pai_Success", "getTotalPublishFailurePai=====>>> pai_publishFailed_list is null");
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private String[] requiredPermissions = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Holds the permissions still missing; it is cleared at the start of each startRecordVideo
     * call.
     */
    private List<String> deniedPermissions = new ArrayList<String>();

    /**
     * From API 23 on, each permission is checked at runtime. The recorder opens only when none are
     * missing, and otherwise only the missing ones are requested with code 0. Below API 23
     * permissions are granted at install, so the recorder opens directly.
     */
    private void startRecordVideo() {
        deniedPermissions.clear();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(int i = 0; i < requiredPermissions.length; ++i) {
                if(ActivityCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(requiredPermissions[i]);
                }
            }

            if(deniedPermissions.size() == 0) {
                startActivity(new Intent(this, RecordVideoActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                String[] authList = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                requestPermissions(authList, 0);
            }
        } else {
            startActivity(new Intent(this, RecordVideoActivity.class));
            overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        // Code 0 is the request sent by startRecordVideo.
        if(requestCode == 0) {
            boolean isAuthorSuccess = false;
            // The result is true only when every entry is granted. For example, [GRANTED, DENIED]
            // gives false, and an empty result array, as from a cancelled request, also leaves it
            // false and shows the toast.
            for(int r : grantResults) {
                if(r != PackageManager.PERMISSION_GRANTED) {
                    isAuthorSuccess = false;
                    break;
                }
                isAuthorSuccess = true;
            }
            if(isAuthorSuccess) {
                startActivity(new Intent(this, RecordVideoActivity.class));
                overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                Toast.makeText(this, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
