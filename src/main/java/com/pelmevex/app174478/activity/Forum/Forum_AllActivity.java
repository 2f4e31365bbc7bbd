/*
 * Shows all forums as two linked lists: parent forums in one RecyclerView and the subforums of the
 * selected parent in another. loadForums fetches the whole tree, stores it in forums and in
 * MyApplication, then posts EVENT_CLICK_PARENT_FORUM for index 0. The handler, which both adapters
 * also receive, processes three message codes: select a parent, follow a subforum and load more
 * subforums. loadSubForums appends further pages to the selected parent, and onEventMainThread
 * applies follow changes arriving on the application bus, which the activity joins in initData and
 * leaves in onDestroy. Each place in this class that changes forums then hands it to
 * MyApplication.addAllForumData.
 */
package com.pelmevex.app174478.activity.Forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.ForumParentAdapter;
import com.pelmevex.app174478.activity.Forum.adapter.ForumSubforumAdapter;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.forum.ResultAllForumEntity;
import com.pelmevex.app174478.entity.forum.ResultSubForumEntity;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.pelmevex.app174478.event.SectionModel;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/***
 * 所有论坛的列表的页面
 */
public class Forum_AllActivity extends BaseActivity {
    @BindView(R.id.parent_fourm_recyclerview)
    RecyclerView parent_forum_recyclerview;
    @BindView(R.id.child_forum_recyclerview)
    RecyclerView child_forum_recyclerview;
    /**
     * Separate requesters, one for the full forum tree and one for paged subforums.
     */
    ThreadApi<ResultAllForumEntity> allForumRequester;
    ThreadApi<ResultSubForumEntity> subForumRequester;
    ForumParentAdapter parentAdapter;
    ForumSubforumAdapter childAdapter;
    /**
     * Parent forums together with their subforum lists. The handler and loadSubForums change the
     * selection flags, favor values and subforum lists in place.
     */
    List<ResultAllForumEntity.DataEntity.ForumsEntity> forums;

    /**
     * Message codes read by handler. For a parent click, arg1 is the parent index; for a follow,
     * arg1 is the subforum position and arg2 the new isfavor value.
     */
    public static final int EVENT_CLICK_PARENT_FORUM = 0;
    public static final int EVENT_FOLLOW_CHILD_FORUM = 1;
    public static final int EVENT_LOAD_MORE_FORUM = 2;
    @BindView(R.id.iv_publish)
    FloatingActionButton iv_publish;

    //当前选中的父论坛
    private int selectedParentIndex = 0;

    /**
     * Next subforum page to request for the selected parent. It is reset to 1 whenever a parent is
     * selected and incremented only after a successful load.
     */
    private int subForumPage = 1;

    /**
     * Read from the isGoToMain extra. When true, leaving this screen opens MainTabActivity in a
     * new task instead of only finishing.
     */
    private boolean goToMain = false;


    /**
     * Returning false lets the Handler fall back to its own handleMessage, which this plain
     * Handler does not override, so nothing more happens.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_CLICK_PARENT_FORUM: {
                    // Selecting a parent rebuilds both lists. For example, arg1 = 2 clears every
                    // isSelected flag, marks forums[2], reloads the parent adapter, fills the
                    // child adapter with forums[2]'s subforums and its showextra mode, and
                    // restarts subforum paging at page 1.
                    selectedParentIndex = msg.arg1;
                    //将所有的父论坛都设置为未选中
                    for (ResultAllForumEntity.DataEntity.ForumsEntity entity : forums) {
                        entity.setIsSelected(false);
                    }
                    //将选择的设置为true
                    forums.get(selectedParentIndex).setIsSelected(true);
                    parentAdapter.clearData();
                    parentAdapter.addData(forums);
                    //  在MyApplication中添加论坛的数据
                    MyApplication.getInstance().addAllForumData(forums);
                    childAdapter.clearForums();
                    childAdapter.addForums(forums.get(selectedParentIndex).getSubforum());
                    childAdapter.setMode(forums.get(selectedParentIndex).getShowextra());
                    subForumPage = 1;
                    break;
                }

                case EVENT_FOLLOW_CHILD_FORUM: {
                    // The position indexes the subforum list of the currently selected parent.
                    int pos = msg.arg1;
                    int result = msg.arg2;
                    forums.get(selectedParentIndex).getSubforum().get(pos).setIsfavor(result);
                    //当关注了子论坛后,在MyApplication中进行更新
                    MyApplication.getInstance().addAllForumData(forums);
                    //拿到子论坛具体的一些数据
                    ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity forumsEntity = forums.get(selectedParentIndex).getSubforum().get(pos);
                    String fid = forumsEntity.getFid();
                    String name = forumsEntity.getName();
                    String logo = forumsEntity.getLogo();
                    // 发送关注通知
                    SectionModel model = new SectionModel();
                    // fid must parse as a decimal integer here, or Integer.valueOf throws
                    // NumberFormatException.
                    model.setFid(Integer.valueOf(fid));
                    model.setTitle(name);
                    model.setLogo(logo);
                    model.setFavor(result);
                    // Posted with visible false, so this activity's own onEventMainThread,
                    // registered on the same bus, skips the event and the change is not applied
                    // twice.
                    model.setVisible(false);
                    MyApplication.getBus().post(model);
                    break;
                }
                case EVENT_LOAD_MORE_FORUM: {
                    // Requests the next subforum page for whichever parent is selected when the
                    // message is handled.
                    loadSubForums();
                    break;
                }
            }
            return false;
        }
    });

    @Override
    protected void initData(Bundle savedInstanceState) {

        setContentView(R.layout.activity_all_forum);
        setSlidrCanBack();
        ButterKnife.bind(this);
        // Registered before any request so that follow events can arrive; the matching unregister
        // is in onDestroy.
        MyApplication.getBus().register(this);
        allForumRequester = new ThreadApi<>();
        subForumRequester = new ThreadApi<>();
        //创建集合,用来专门盛放 论坛数据
        forums = new ArrayList<>();
        goToMain = getIntent().getBooleanExtra("isGoToMain", false);
        if (goToMain) {
        }
        //初始化布局和控件
        initViews();
        //判断 父论坛数据是否为空,不为空则清空集合的数据
        if (MyApplication.getInstance().getParentForumsList().size() != 0) {
            MyApplication.getInstance().getParentForumsList().clear();
        }

        loadForums();
    }


    private void initViews() {
        //父论坛的RecyclerView
        parentAdapter = new ForumParentAdapter(context, handler);
        // Both adapters share the handler that processes the three message codes.
        parent_forum_recyclerview.setAdapter(parentAdapter);
        LinearLayoutManager p_layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        parent_forum_recyclerview.setLayoutManager(p_layoutManager);
        parent_forum_recyclerview.setItemAnimator(new DefaultItemAnimator());

        childAdapter = new ForumSubforumAdapter(context, handler);
        child_forum_recyclerview.setAdapter(childAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        child_forum_recyclerview.setLayoutManager(layoutManager);
        child_forum_recyclerview.setItemAnimator(new DefaultItemAnimator());
        child_forum_recyclerview.setNestedScrollingEnabled(false);

        //滑动时隐藏发布按钮,停止滑动时显示
        child_forum_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy != 0) {
                    if (iv_publish != null) {
                        iv_publish.hide();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滑动的时候显示按钮
                    if (iv_publish != null) {
                        iv_publish.show();
                    }

                }
            }

        });
    }


    private void loadForums() {
        // The parent tree is requested with argument 0. onBefore shows the loading view, and every
        // failure path offers tap-to-retry, which calls loadForums again.
        allForumRequester.loadForums(0, new DefaultResultCallback<ResultAllForumEntity>() {
            @Override
            public void onResponse(ResultAllForumEntity response) {
                handleForums(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                loadingView.showLoadingView(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                loadingView.dismissLoading();//关闭loadingdialog
                loadingView.showFailed();//显示错误页面
                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //请求失败 重新在加载数据
                        loadForums();
                    }
                });

            }

            public void handleForums(ResultAllForumEntity entity) {
                super.onResponse(entity);
                loadingView.dismissLoading();
                // With ret 0, forums is replaced completely. With an empty forum list no parent
                // is selected.
                if (entity.getRet() == 0) {
                    //第一次加载数据,所以重新清空集合,添加数据
                    forums.clear();
                    // The list is replaced rather than appended to, so reloading after a failure
                    // does not duplicate parents.
                    forums.addAll(entity.getData().getForums());
                    //默认是第一个父论坛被选择
                    if (!forums.isEmpty()) forums.get(0).setIsSelected(true);
                    //更新适配器,告诉适配器可以显示父论坛的具体数据了
                    parentAdapter.clearData();
                    parentAdapter.addData(forums);
                    //在MyApplication中添加论坛的数据
                    MyApplication.getInstance().addAllForumData(forums);

                    //父论坛的位置被选择
                    Message msg = new Message();
                    // The selection is posted rather than applied here, so it runs after
                    // handleForums returns. It repeats the parent adapter refresh and also fills
                    // the child list for index 0, matching the default selection.
                    msg.what = EVENT_CLICK_PARENT_FORUM;
                    msg.arg1 = 0;
                    // Not sent for an empty list, because the handler would call forums.get(0).
                    if (!forums.isEmpty()) handler.sendMessage(msg);
                } else {
                    String text = entity.getText();
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    loadingView.showFailed();//显示错误页面
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //请求失败 重新在加载数据
                            loadForums();
                        }
                    });
                }
            }
        });
    }

    private void loadSubForums() {
        // Parent index captured when the request is made. A response that arrives after the user
        // has picked another parent is dropped in handleSubForums.
        final int parentIndex = selectedParentIndex;
        // fid and page are sent as strings; for example, fid 12 and page 1 become "12" and "1".
        subForumRequester.loadSubforums(forums.get(selectedParentIndex).getFid() + "", subForumPage + "", new DefaultResultCallback<ResultSubForumEntity>() {
            @Override
            public void onResponse(ResultSubForumEntity response) {
                handleSubForums(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // While the request runs, the load-more listener disables the clicked button.
                // onAfter swaps in a listener that re-enables it.
                childAdapter.setLoadMoreListener(new ForumSubforumAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMoreClick(Button btn) {
                        btn.setEnabled(false);
                    }
                });
            }

            @Override
            public void onAfter() {
                super.onAfter();
                childAdapter.setLoadMoreListener(new ForumSubforumAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMoreClick(Button btn) {
                        btn.setEnabled(true);
                    }
                });
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                String text = context.getString(R.string.http_request_failed);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }

            public void handleSubForums(ResultSubForumEntity entity) {
                super.onResponse(entity);
                if (parentIndex != selectedParentIndex) return;
                if (entity.getRet() == 0) {
                    // The page advances only on ret 0, so an error or a rejected request repeats
                    // the same page. For example, if page 1 returns 10 entries, the next request
                    // asks for page 2 and the parent's list has grown by 10.
                    subForumPage++;
                    List<ResultSubForumEntity.SubForumEntity> list = entity.getData();
                    if (list != null && list.size() > 0) {
                        for (ResultSubForumEntity.SubForumEntity subForumEntity : list) {
                            // Each result is copied into the tree's subforum type and appended to
                            // the selected parent's own list, so the new entries are kept when
                            // that parent is selected again.
                            ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity forumsEntity = new ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity();
                            forumsEntity.setFid(subForumEntity.getFid());
                            forumsEntity.setLogo(subForumEntity.getLogo());
                            forumsEntity.setIsfavor(subForumEntity.getIsfavor());
                            forumsEntity.setFavors(subForumEntity.getFavors());
                            forumsEntity.setName(subForumEntity.getName());
                            forums.get(selectedParentIndex).getSubforum().add(forumsEntity);
                        }
                        //在MyApplication中添加论坛的数据
                        MyApplication.getInstance().addAllForumData(forums);
                        // The child list is rebuilt from the whole accumulated subforum list, not
                        // only from the new entries.
                        childAdapter.clearForums();
                        childAdapter.addForums(forums.get(selectedParentIndex).getSubforum());
                    } else {
                        // An empty or null page sets the parent's showextra and the adapter mode
                        // to 0. Because selection copies showextra into the adapter, the parent
                        // keeps mode 0 when it is picked again.
                        forums.get(selectedParentIndex).setShowextra(0);
                        //在MyApplication中添加论坛的数据
                        MyApplication.getInstance().addAllForumData(forums);
                        childAdapter.setMode(0);
                    }

                } else {
                    String text = entity.getText();
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reached through the view binding's debouncing listeners on btn_finish and iv_publish.
     */
    @OnClick({R.id.btn_finish, R.id.iv_publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                // Same exit path as onBackPressed.
                if (goToMain) {
                    Intent i = new Intent(this, MainTabActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.iv_publish:
                // Publishing needs a login and then ResourceUtil.isAllowed(context, 1). If that
                // check fails, the click does nothing.
                if (MyApplication.getInstance().isLogin()) {
                    if (ResourceUtil.isAllowed(context, 1)) {
                        // When default_fid_issort is 0 the click opens ForumPublishActivity
                        // directly; any other value opens SelectTypeActivity first.
                        if (MyApplication.getInstance().getBaseSettingEntity().getDefault_fid_issort() == 0) {
                            //直接跳转到发帖页
                            Intent i = new Intent(context, ForumPublishActivity.class);
                            // When a default theme type is configured, its JSON is parsed with
                            // fastjson into a ThemeTypeEntity and passed as the ftheme extra.
                            if (!StringUtils.isEmpty(MyApplication.getInstance().getBaseSettingEntity().getDefault_fid_type()))
                                i.putExtra("ftheme", JSON.parseObject(MyApplication.getInstance().getBaseSettingEntity().getDefault_fid_type(), ThemeTypeEntity.class));

                            context.startActivity(i);
                        } else {
                            //跳转版块选择界面
                            context.startActivity(new Intent(context, SelectTypeActivity.class));
                        }
                    }
                } else {
                    //跳转登录界面
                    Intent i = new Intent(context, LoginActivity.class);
                    context.startActivity(i);
                }
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so the bus no longer delivers events to the
        // destroyed activity.
        MyApplication.getBus().unregister(this);
    }

    @Override
    protected void setupBeforeCreate() {

    }

    public void onEventMainThread(SectionModel event) {
        try {
            // Only visible events are applied. getPosition is used as the subforum position in the
            // selected parent and getFavor as the isfavor value, both in the shared list and in
            // the adapter. A bad index is printed and skipped.
            if (event.isVisible()) {
                MyApplication.getInstance().getParentForumsList().get(selectedParentIndex)
                        .getSubforum().get(event.getPosition()).setIsfavor(event.getFavor());
                childAdapter.updateFavorAt(event.getPosition(), event.getFavor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back behaves exactly like btn_finish.
        if (goToMain) {
            Intent i = new Intent(this, MainTabActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }
}
