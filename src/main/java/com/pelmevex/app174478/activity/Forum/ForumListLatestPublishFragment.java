/*
 * Shows one forum's threads page by page and mixes in the signed-in user's unsent local draft
 * posts as placeholder rows. loadData reads the forum id, builds the views, loads the drafts and
 * makes the first request. loadUploadFailedItems turns stored drafts into thread entities in the
 * application-wide upload-failed list. handleResponse puts that list into the adapter once per
 * reset, after the topped threads on page 1. A pull to refresh, a confirmed filter, a new sort id
 * and some bus events each reset to page 1, clear failItemsAdded, rebuild the drafts and request
 * again, while scrolling to the bottom asks for the next page. The ForumDraft and UploadId bus
 * events change the state and tid of matching entries in both the shared list and the adapter.
 */
package com.pelmevex.app174478.activity.Forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.ForumThreadAdapter;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.base.LazyFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.forum.ForumListActivityEntity;
import com.pelmevex.app174478.entity.forum.Forum_PublishEntity;
import com.pelmevex.app174478.event.forum.ForumBriefModel;
import com.pelmevex.app174478.event.forum.ForumListParams;
import com.pelmevex.app174478.event.forum.PositionModel;
import com.pelmevex.app174478.event.forum.SelectionModel;
import com.pelmevex.app174478.event.forum.ValueModel;
import com.pelmevex.app174478.upload.ForumDraft;
import com.pelmevex.app174478.upload.UploadId;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumListLatestPublishFragment extends LazyFragment {


    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    //根据传递过来的ID进行数据请求
    private String forumId= null;
    //是否是发帖进来的
    private boolean enterAfterPublish =false;

    private LinearLayoutManager layoutManager;
    private ForumThreadAdapter adapter;
    //页数
    private int page=1;

    private ThreadApi<ForumListActivityEntity> threadRequest;
    /**
     * typeId and subType are sent with every request and keep these initial values within this
     * class.
     */
    private int typeId = 1;
    private int subType= 0;
    /**
     * Only a confirmed filter event replaces this and filterValue. While it is 0, a successful
     * response also publishes the forum's sort list.
     */
    private int filterType =0;
    //该筛选条件下的值
    private String filterValue;
    /**
     * Handed to the adapter when it is created; rows are added through adapter calls, never
     * directly here.
     */
    private List<ForumListActivityEntity.DataEntity.ThreadEntity> threadList = new ArrayList<>();
    private List<ForumListActivityEntity.DataEntity.ForumEntity> forumList = new ArrayList<>();

    /**
     * Number of topped rows the adapter reported for page 1. The ForumDraft handler subtracts it
     * from an adapter index to reach the draft's slot, so index 3 with 2 topped rows is draft 1.
     */
    private int toppedCount = 0;
    /**
     * Set by the delayed UploadId step and cleared by a ForumDraft event. While it is set,
     * reloaded drafts never give the first one state 1.
     */
    private boolean justPublished = false;

    /**
     * Stays -1 until a ForumBriefModel event supplies a sort id.
     */
    private int sortId = -1;

    /**
     * Given to the adapter and used for the delayed UploadId step. A message with what 1 requests
     * the current page again with the current sort and filter; other messages are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requestLatestThreads(page,sortId,forumId,typeId,subType,filterType,filterValue);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forumlist_latest_publish;
    }

    @Override
    public void loadData() {
        // The arguments bundle is required: a null bundle throws here, and a missing fid leaves
        // forumId null.
        Bundle bundle = getArguments();
        forumId = bundle.getString("fid");
        enterAfterPublish = bundle.getBoolean("enter_after_publish_forum",false);
        ButterKnife.bind(getActivity());

        // initViews has to run first because the request callback uses adapter and threadRequest.
        // The drafts are loaded before the request so that the page-1 response can add them.
        initViews();
        loadingView.showLoading(false);
        loadUploadFailedItems();
        requestLatestThreads(page,sortId,forumId,typeId,subType,filterType,filterValue);

        LogUtil.print("fragment初始化了");
    }

    /**
     * True once the current shared draft list is in the adapter. After that, page 1 neither clears
     * the adapter nor adds the drafts a second time. Every reset path sets it back to false before
     * reloading.
     */
    private boolean failItemsAdded = false;
    /**
     * Rebuilds the shared upload-failed list from the Forum_PublishEntity rows for this forum and
     * user, newest id first, so list index i holds the i-th newest draft. When the user is logged
     * out, the shared list is left as it is.
     */
    private void loadUploadFailedItems(){
        //没有登录的状态下，不展示上传的草稿帖子
        if (MyApplication.getInstance().isLogin()) {
            // Clearing before the query means a user with no drafts in this forum ends up with an
            // empty list.
            MyApplication.getUploadFailedList().clear();
            String uid = "" + MyApplication.getInstance().getUid();
            List<Forum_PublishEntity> uploadFailItemList =
                    new Select().from(Forum_PublishEntity.class).where(" fid =  ? and uid = ? ", this.forumId, "" + uid).orderBy(" id desc ").execute();
            if (uploadFailItemList != null && uploadFailItemList.size() != 0) {
                LogUtil.log("getUploadFailItemList", "uploadFailItemList not null; uploadFailItemList size: " + uploadFailItemList.size());
                MyApplication.getUploadFailedList().clear();
                for (int i = 0; i < uploadFailItemList.size(); i++) {
                    Forum_PublishEntity failItem = uploadFailItemList.get(i);
                    List<Forum_PublishEntity.ForumImagePathEntity> imgPaths = failItem.imagePaths();
                    ForumListActivityEntity.DataEntity.ThreadEntity entity =new ForumListActivityEntity.DataEntity.ThreadEntity();
                    entity.setUploadItemDBId(failItem.getId());
                    // Only the newest draft (i == 0) can get state 1, and only when the fragment
                    // was opened after publishing and no upload has started since. All other
                    // drafts get state 2.
                    if (!justPublished && enterAfterPublish && i == 0) {
                        entity.setState(1);
                    } else {
                        entity.setState(2);
                    }
                    // tid stays 0 until a ForumDraft event sets the server's tid together with
                    // state 0.
                    entity.setTid(0);
                    entity.setFid(Integer.valueOf(forumId));
                    // The title is used, or the content when the title is blank.
                    String subject = ""+failItem.getForumTitle();
                    if (StringUtils.isEmpty(subject.trim())){
                        subject = ""+failItem.getForumContent();
                    }
                    String strippedSubject = subject;
                    //去掉[s:数字]格式的表情
                    Pattern pattern = Pattern.compile("\\[s:([0-9]+)\\]");
                    Matcher matcher = pattern.matcher(strippedSubject);
                    // Each match removes every copy of that token from strippedSubject, while the matcher
                    // keeps scanning the unchanged original text.
                    while (matcher.find()){
                        strippedSubject = strippedSubject.replace(matcher.group(),"");
                    }
                    subject = strippedSubject.trim();
                    // Example: a blank title with content "[s:12]Hello world" gives "Hello world",
                    // 11 characters, which is kept. Content "[s:3]hi" leaves "hi", under 6
                    // characters, so the "from user" label is used. Subjects longer than 25
                    // characters keep only their first 25.
                    if (StringUtils.isEmpty(subject)){
                        subject = "来自"+MyApplication.getInstance().getUserName()+"的帖子";
                    }else if(subject.length()>25){
                        subject = subject.substring(0,25);
                    }else if (subject.length()<6){
                        subject = "来自"+MyApplication.getInstance().getUserName()+"的帖子";
                    }
                    entity.setSubject(subject);
                    entity.setAuthorid(MyApplication.getInstance().getUid());
                    entity.setAuthor(""+MyApplication.getInstance().getUserName());
                    // The remaining fields get fixed placeholder values, since the draft has no
                    // server data yet.
                    entity.setPostdate("刚刚");
                    entity.setHits(0);
                    entity.setReplies("0阅读");
                    entity.setIcon("");
                    entity.setFname("");
                    entity.setThreadtype(0);
                    entity.setLastdate("");
                    entity.setAttnum("0");

                    List<ForumListActivityEntity.DataEntity.ThreadEntity.ImgsEntity> imgs = new ArrayList<>();
                    if (imgPaths!=null && imgPaths.size()>0){
                        int count = imgPaths.size();
                        // attnum keeps the full image count, but at most three thumbnails are
                        // built from local file paths. Five images give attnum "5" and three imgs
                        // entries.
                        entity.setAttnum(""+count);
                        LogUtil.log("getUploadFailItemList", "imagePathSize: " + count);
                        if (count>3){
                            count = 3;
                        }
                        for (int j=0;j<count;j++){
                            ForumListActivityEntity.DataEntity.ThreadEntity.ImgsEntity imgsEntity = new ForumListActivityEntity.DataEntity.ThreadEntity.ImgsEntity();
                            String imgPath = imgPaths.get(j).getLocalImagePath();
                            imgsEntity.setAttachurl(imgPath);
                            imgs.add(imgsEntity);
                        }

                    }

                    entity.setImgs(imgs);
                    MyApplication.getUploadFailedList().add(entity);
                }
            }else {
                LogUtil.log("getUploadFailItemList", " uploadFailItemList is null");
            }
        }
    }

    @Override
    protected void registerBus() {
        MyApplication.getBus().register(this);
    }

    private void initViews(){
        Log.e("ForumList", "initViews");
        threadRequest = new ThreadApi<ForumListActivityEntity>();

        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // 监听下拉刷新
        swiperefreshlayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        page =1;
                        if (tidPending){
                            publishedTid = -1;
                            tidPending = false;
                        }
                        // Dropping enterAfterPublish means the newest draft shows state 2 from now
                        // on.
                        enterAfterPublish = false;
                        // Clearing the flag lets the page-1 response clear the adapter and add the
                        // freshly loaded drafts.
                        failItemsAdded = false;
                        loadUploadFailedItems();
                        requestLatestThreads(page,sortId,forumId,typeId,subType,filterType,filterValue);

                    }
                });


        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll and read once scrolling stops, to tell whether the last row
            // is on screen.
            private int lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical movement posts selected 0, and a move with dy 0 posts the model's
                // default selection. Coming to rest posts selected 1 further below.
                SelectionModel selectionModel = new SelectionModel();
                if (dy!=0){
                    selectionModel.setSelected(0);
                }
                MyApplication.getBus().post(selectionModel);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滚动停止的时候加载更多

                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == adapter
                        .getItemCount()) {
                    // The page is advanced before the request, which reads the field. A page
                    // that failed (footer state 3) is requested again, not skipped.
                    if (adapter.getFooterState() != 3) {
                        page++;
                    }
                    // Footer state 1 shows while the next page loads; the response or the error
                    // handler replaces it.
                    adapter.setFooterState(1);
                    requestLatestThreads(page,sortId,forumId,typeId,subType,filterType,filterValue);
                    LogUtil.log("onScrollStateChanged==》","到底啦");
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    SelectionModel selectionModel = new SelectionModel();
                    selectionModel.setSelected(1);
                    MyApplication.getBus().post(selectionModel);
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter = new ForumThreadAdapter(getActivity(), threadList,handler,1);


        recyclerView.setAdapter(adapter);


        // Removes the draft at the given position from the shared list and skips an empty list. An
        // out-of-range position only prints its stack trace.
        adapter.setOnItemDeleteListener(new ForumThreadAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                try {
                    if (MyApplication.getUploadFailedList()==null
                            ||MyApplication.getUploadFailedList().size()==0){
                    }else {
                        MyApplication.getUploadFailedList().remove(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    ///请求网络获取数据
    private void requestLatestThreads(int page,int sortId,final String forumId,int typeId,int subType,final int filterType,String filterValue){
        Log.e("ForumList", "获取最新帖子-------");
        threadRequest.loadThreadsFiltered(this.page, sortId, forumId, 0,typeId,subType,filterType,filterValue,new DefaultResultCallback<ForumListActivityEntity>() {
            @Override
            public void onResponse(ForumListActivityEntity response) {
                handleResponse(response);

            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Stops the refresh spinner when the request ends; the null check covers views
                // that are already gone.
                if (swiperefreshlayout != null) {
                    if (swiperefreshlayout.isRefreshing()) {
                        swiperefreshlayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                //展示失败重载
                try {
                    // A page-1 failure shows the failure view, and clicking it reloads with the
                    // fragment's current page and sort. Later pages only set footer state 3, so
                    // the next scroll to the bottom retries that page.
                    if (page == 1) {
                        loadingView.showFailed(false);
                        loadingView.setOnFailedClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadingView.showLoading(false);
                                requestLatestThreads(ForumListLatestPublishFragment.this.page,ForumListLatestPublishFragment.this.sortId,forumId,typeId,subType,filterType,filterValue);

                            }
                        });
                    } else {
                        adapter.setFooterState(3);
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            // Called from onResponse. With ret 0 it publishes filter and sort data, rebuilds the
            // top of the list on page 1, appends the threads and sets the footer. Any other ret
            // shows the server text and an error state.
            public void handleResponse(ForumListActivityEntity response) {
                super.onResponse(response);

                loadingView.dismissLoading();
                try {
                    //添加类型数据
                    if (response.getRet() == 0) {
                        // The sort list is published only while no filter is active (filterType
                        // 0).
                        if (filterType == 0){
                            ForumListParams params = new ForumListParams();
                            params.setTag("fliter_image");
                            params.setSortList(response.getData().getSort());
                            MyApplication.getBus().post(params);
                        }
                        ForumListParams params = new ForumListParams();
                        params.setTag("is_sort");
                        params.setThemeType(response.getData().getType());
                        params.setIsSort(response.getData().getIs_sort());
                        MyApplication.getBus().post(params);

                        // 这里需要判断上传失败的帖子是不是add过了
                        if (page == 1) {
                            if (!failItemsAdded) {
                                adapter.clearData();
                            }
                            toppedCount = adapter.addToppedData(response.getData().getTopped());
                            if (!failItemsAdded && MyApplication.getUploadFailedList() != null
                                    && MyApplication.getUploadFailedList().size() != 0) {
                                LogUtil.log("onResponse_success", "add failItem success");
                                adapter.addUploadFailedItems(MyApplication.getUploadFailedList());
                                failItemsAdded = true;
                            } else {
                                LogUtil.log("onResponse_success", "add failItem fail; isAddUploadItemToAdapter: " + failItemsAdded);
                            }
                        }
                        List<ForumListActivityEntity.DataEntity.ThreadEntity> dataList = response.getData().getThread();
                        if (dataList == null) {
                            dataList = new ArrayList<ForumListActivityEntity.DataEntity.ThreadEntity>();
                        }
                        int size = 0;
                        try {
                            size = dataList.size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.addData(response.getData().getThread());
                        // A page with fewer than 20 threads is taken as the last one. Seven
                        // threads, or a null list counted as 0, give footer state 2; 20 give state
                        // 1.
                        if (size >= 0 && size < 20) {
                            adapter.setFooterState(2);
                        } else {
                            adapter.setFooterState(1);
                        }
                    } else {
                        // Any ret other than 0 publishes a null sort list, shows the server's text
                        // and sets footer state 3. Page 1 also gets the error view with a reload
                        // click.
                        ForumListParams params = new ForumListParams();
                        params.setTag("fliter_image");
                        params.setSortList(null);
                        MyApplication.getBus().post(params);
                        Toast.makeText(getActivity(), response.getText(), Toast.LENGTH_LONG).show();
                        adapter.setFooterState(3);
                        if (page == 1) {
                            loadingView.showError();
                            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //重新加载
                                    loadingView.showLoading(false);
                                    requestLatestThreads(ForumListLatestPublishFragment.this.page,ForumListLatestPublishFragment.this.sortId,forumId,typeId,subType,filterType,filterValue);

                                }
                            });
                        }
                    }
                }catch (Exception e){
                    // An exception while applying the response only publishes a null sort list;
                    // nothing else is reset.
                    e.printStackTrace();
                    ForumListParams params = new ForumListParams();
                    params.setTag("fliter_image");
                    params.setSortList(null);
                    MyApplication.getBus().post(params);
                }
            }
        });
    }


    public void  onEvent(ForumListParams params){
        // The tag must match "fliter_confirm" exactly. Only selectedIndex 1 applies, with filterType
        // carrying the filter type and filterValue its value.
        if ("fliter_confirm".equals(params.getTag())){
            if (params.getSelectedIndex()==1){
                filterType = params.getFilterType();
                filterValue = params.getFilterValue();
                //刷新
                page =1;
                // From here the reset follows the same steps as a pull to refresh, except that
                // enterAfterPublish is kept.
                if (tidPending){
                    publishedTid = -1;
                    tidPending = false;
                }
                failItemsAdded = false;
                loadUploadFailedItems();
                requestLatestThreads(page,sortId,forumId,typeId,subType,filterType,filterValue);
            }
        }

    }

    /**
     * Far down the list it first jumps to item 20, so the smooth scroll animates through at most
     * 20 items. From item 150 it jumps to 20 and then glides to 0. Does nothing before the views
     * are bound.
     */
    public void scrollToTop() {
        if (recyclerView!=null) {
            if (layoutManager.findFirstVisibleItemPosition() > 20) {
                recyclerView.scrollToPosition(20);
            }
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches registerBus, so a destroyed fragment no longer receives bus events.
        MyApplication.getBus().unregister(this);
    }

    /**
     * When set, the next reset forgets publishedTid; every reset path checks it.
     */
    private boolean tidPending = false;

    /**
     * tid of the last draft that finished uploading while the drafts were in the adapter, or -1.
     */
    private int publishedTid = -1;
    /**
     * Handles a finished upload: the event's index minus toppedCount gives the draft's slot. With
     * 2 topped rows and index 3, shared entry 1 and adapter thread item 1 get state 0 and the new
     * tid, and adapter position 3 is redrawn. A tid that does not parse, or an index that is out
     * of range, only prints its stack trace.
     */
    public void onEvent(ForumDraft uploadPublishForumSuccessEvent) {
        LogUtil.log("UploadPublishForumSuccessEvent", "publish forum success");
        final int count = uploadPublishForumSuccessEvent.getIndex();

        // This fragment's own ValueModel handler treats value 1 as a plain redraw of the adapter.
        MyApplication.getBus().post(new ValueModel(1));

        try {
            justPublished = false;
            if (failItemsAdded) {
                ForumListActivityEntity.DataEntity.ThreadEntity item = MyApplication.getUploadFailedList().get(count-toppedCount);
                // getTid() carries the new tid as a number. If it cannot be parsed, the catch
                // below leaves both the list and the adapter unchanged.
                publishedTid = Integer.valueOf(uploadPublishForumSuccessEvent.getTid());
                item.setState(0);
                item.setTid(publishedTid);
                adapter.getThreadItem(count-toppedCount).setState(0);
                adapter.getThreadItem(count-toppedCount).setTid(publishedTid);
                adapter.notifyItemChanged(count);
            } else {
                // When the drafts are not in the adapter yet, the shared entry is updated first
                // and the whole list is then added, so that row appears already finished.
                MyApplication.getUploadFailedList().get(count-toppedCount).setState(0);
                MyApplication.getUploadFailedList().get(count-toppedCount).setTid(Integer.valueOf(uploadPublishForumSuccessEvent.getTid()));
                adapter.addUploadFailedItems(MyApplication.getUploadFailedList());
                failItemsAdded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(PositionModel positionModel) {
        // Only position 1 reloads; other positions are ignored.
        if (positionModel.getPosition()==1) {
            page = 1;
            if (tidPending){
                publishedTid = -1;
                tidPending = false;
            }
            failItemsAdded = false;
            loadUploadFailedItems();
            requestLatestThreads(page,sortId,forumId,typeId,subType,filterType,filterValue);
        }
    }

    public void onEvent(ValueModel valueModel) {
        // Value 1 only redraws; any other value reloads from page 1 with the drafts rebuilt.
        if (valueModel.getValue() == 1) {
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        } else {
            page = 1;
            if (tidPending){
                publishedTid = -1;
                tidPending = false;
            }
            failItemsAdded = false;
            loadUploadFailedItems();
            requestLatestThreads(page,sortId,forumId,typeId,subType,filterType,filterValue);
        }
    }

    public void onEvent(ForumBriefModel forumBriefModel) {
        page =1;
        // sortId takes the event's sortId value, and the list restarts at page 1.
        this.sortId = forumBriefModel.getSortId();
        if (tidPending){
            publishedTid = -1;
            tidPending = false;
        }
        failItemsAdded = false;
        loadUploadFailedItems();
        requestLatestThreads(page,sortId,forumId,typeId,subType,filterType,filterValue);
    }

    /**
     * After 500 ms on the handler's thread, sets the draft at uploadId's index to state 2 and sets
     * justPublished. If the drafts are not in the adapter yet, it adds the whole shared list
     * instead. Any exception, such as an index past the list, is silently ignored.
     */
    public void onEvent(final UploadId uploadId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    int i = uploadId.getId();
                    justPublished = true;
                    MyApplication.getUploadFailedList().get(i).setState(2);
                    if (adapter != null) {
                        if (failItemsAdded) {
                            adapter.getThreadItem(i).setState(2);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.addUploadFailedItems(MyApplication.getUploadFailedList());
                        }
                    }else {
                        Log.e("ForumList","adapter == null");
                    }
                }catch (Exception e){

                }

            }
        },500);
    }
}
