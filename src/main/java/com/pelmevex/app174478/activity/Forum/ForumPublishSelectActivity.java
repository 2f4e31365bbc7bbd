/*
 * Shows a list of parent forums and, next to it, the subforums of the chosen parent, then reports
 * the subforum the user picks. A pick either posts a ForumInfoModel on the application bus or
 * opens SelectTypeActivity. initData reuses parent forums cached in MyApplication, or fetches them
 * through loadParentForums; either way, an EVENT_CLICK_PARENT_FORUM message then marks the
 * selection and refills both adapters. The handler is passed to both adapters, and its three
 * message codes cover selection, follow state and loading more; loadSubForums appends further
 * pages to the selected parent's own subforum list. After each change the whole parentForums list
 * is written back to MyApplication, so a later opening finds it non-empty and skips the network
 * request.
 */
package com.pelmevex.app174478.activity.Forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.activity.Forum.adapter.ChildForumAdapter;
import com.pelmevex.app174478.activity.Forum.adapter.ForumParentAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.forum.ResultAllForumEntity;
import com.pelmevex.app174478.entity.forum.ResultSubForumEntity;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.pelmevex.app174478.event.forum.ForumInfoModel;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ForumPublishSelectActivity extends BaseActivity {


    /**
     * Values read from msg.what in handler. arg1 carries a list position, and for
     * EVENT_FOLLOW_CHILD_FORUM arg2 carries the new isfavor value.
     */
    final public static int EVENT_CLICK_PARENT_FORUM = 0;
    final public static int EVENT_FOLLOW_CHILD_FORUM = 1;
    final public static int EVENT_LOAD_MORE_FORUM = 2;
    final public static int CODE_RESULT_OK = 1000;

    ForumParentAdapter parentForumAdapter;
    ChildForumAdapter childForumAdapter;

    /**
     * The working list of parent forums. Each entity owns its subforum list, which loadSubForums
     * appends to, so the selected entity is the source the child adapter is refilled from.
     */
    List<ResultAllForumEntity.DataEntity.ForumsEntity> parentForums;

    ThreadApi<ResultAllForumEntity> parentForumApi;
    ThreadApi<ResultSubForumEntity> subForumApi;

    @BindView(R.id.parent_fourm_recyclerview)
    RecyclerView parent_forum_recyclerview;

    @BindView(R.id.child_forum_recyclerview)
    RecyclerView child_forum_recyclerview;

    /**
     * The index into parentForums of the parent whose subforums are shown; only the
     * EVENT_CLICK_PARENT_FORUM message sets it.
     */
    private int selectedParentIndex = 0;

    /**
     * The next page number loadSubForums asks for. Selecting a parent resets it to 1, and only a
     * successful response for the page that was requested increases it.
     */
    private int subForumPage = 1;

    private TwoButtonDialog forumChangeDialog;//版块切换弹窗

    /**
     * 记录事件的类型，主要是点击父版块，点击子版块，上拉加载更多
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_CLICK_PARENT_FORUM:
                    // arg1 must be a valid index into parentForums, because get below throws
                    // IndexOutOfBoundsException otherwise; both senders in this class use 0 and
                    // only when the list is non-empty.
                    selectedParentIndex = msg.arg1;

                    // Clearing every flag first leaves exactly one parent marked as selected after
                    // the next line.
                    for (ResultAllForumEntity.DataEntity.ForumsEntity forumsEntity : parentForums) {
                        forumsEntity.setIsSelected(false);
                    }

                    parentForums.get(selectedParentIndex).setIsSelected(true);
                    //更新adapter
                    parentForumAdapter.clearData();
                    // Refilling the adapter from the same list makes the changed selection flags
                    // visible.
                    parentForumAdapter.addData(parentForums);

                    MyApplication.getInstance().addAllForumData(parentForums);

                    // The child list is replaced with the selected parent's stored subforums,
                    // including pages loaded earlier for that parent, since loadSubForums appends
                    // into that same list.
                    childForumAdapter.clear();
                    childForumAdapter.addData(parentForums.get(selectedParentIndex).getSubforum());
                    // The showextra value stored on the entity decides the adapter's extra row, so
                    // a parent whose pages ran out keeps that state when it is selected again.
                    childForumAdapter.setShowExtra(parentForums.get(selectedParentIndex).getShowextra());


                    //更新子版块分页
                    subForumPage = 1;

                    break;
                case EVENT_FOLLOW_CHILD_FORUM:
                    // arg1 is a position in the selected parent's subforum list, so it must refer
                    // to the list currently shown. arg2 becomes that subforum's isfavor, and the
                    // change is saved to the cache.
                    int position = msg.arg1;

                    ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity subforumEntity = parentForums.get(selectedParentIndex).getSubforum().get(position);

                    subforumEntity.setIsfavor(msg.arg2);

                    MyApplication.getInstance().addAllForumData(parentForums);

                    break;

                case EVENT_LOAD_MORE_FORUM:
                    //根据父版块的id加载更多子版块

                    loadSubForums();
                    break;
            }
            // Returning false lets Handler dispatch the message to its own handleMessage as well,
            // which does nothing for a plain Handler.
            return false;
        }
    });
    /**
     * Read from the has_classify extra, and -1 when the extra is absent. Only 0 makes a subforum
     * click act at once; any other value, including -1, shows forumChangeDialog first.
     */
    private int hasClassify;
    /**
     * The fid extra this screen was opened with; it is forwarded as bef_fid when
     * SelectTypeActivity is opened.
     */
    private String fid;


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and bind must run before
        // initViews, which uses the bound recycler views.
        setContentView(R.layout.activity_publishing_all_forum);
        setSlidrCanBack();

        ButterKnife.bind(this);


        parentForumApi = new ThreadApi<>();
        subForumApi = new ThreadApi<>();

        parentForums = new ArrayList<>();

        //获取决定的前台的fid
        fid = getIntent().getStringExtra("fid");
        //版块请求判断是否分类
        hasClassify = getIntent().getIntExtra("has_classify", -1);

        initViews();

        LogUtil.log("MyApplication size", "" + MyApplication.getInstance().getParentForumsList().size());

        // An empty cache leads to a network fetch. Otherwise the cached parents are copied in and
        // the first one is selected through the handler.
        if (MyApplication.getInstance().getParentForumsList().size() == 0) {

            loadParentForums();

        } else {
            parentForums.clear();
            parentForums.addAll(MyApplication.getInstance().getParentForumsList());

            // sendMessage only queues the message, so the handler runs after initData returns. The
            // adapter refill just below therefore happens first, and the handler then refills it
            // again with index 0 marked selected.
            Message message = new Message();
            message.what = EVENT_CLICK_PARENT_FORUM;
            message.arg1 = 0;

            handler.sendMessage(message);

            //更新adapter
            parentForumAdapter.clearData();
            parentForumAdapter.addData(parentForums);
        }
    }


    /**
     * 针对当前的activity的方法
     */
    private void initViews() {
        //创建Dialog
        forumChangeDialog = new TwoButtonDialog(this);

        // Both adapters receive handler; this is how their taps and load-more requests reach the
        // message switch above.
        parentForumAdapter = new ForumParentAdapter(context, handler);

        parent_forum_recyclerview.setAdapter(parentForumAdapter);

        LinearLayoutManager parentForumLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);

        parent_forum_recyclerview.setLayoutManager(parentForumLayoutManager);
        parent_forum_recyclerview.setItemAnimator(new DefaultItemAnimator());

        childForumAdapter = new ChildForumAdapter(context, handler);
        child_forum_recyclerview.setAdapter(childForumAdapter);

        LinearLayoutManager childForumLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);

        child_forum_recyclerview.setLayoutManager(childForumLayoutManager);
        child_forum_recyclerview.setItemAnimator(new DefaultItemAnimator());
        child_forum_recyclerview.setNestedScrollingEnabled(false);

        //子版块接口回调，进行分类还是直接发帖
        childForumAdapter.setOnForumClickListener(new ChildForumAdapter.OnForumClickListener() {
            @Override
            public void onForumClick(final String fid, final String fname, final int type, final ThemeTypeEntity theme_type) {
                // A type of 0 reports the subforum straight back on the bus; any other type opens
                // SelectTypeActivity so a theme can be chosen first. In both branches, hasClassify
                // == 0 acts immediately, while any other value waits for the dialog's OK button.
                if (type == 0) {
                    if (hasClassify == 0) {
                        ForumInfoModel forumInfoModel = new ForumInfoModel();
                        forumInfoModel.setFid(fid);
                        forumInfoModel.setFname(fname);
                        forumInfoModel.setPosition(type);
                        forumInfoModel.setThemeType(theme_type);
                        forumInfoModel.setForumInitData(null);
                        // The choice leaves through MyApplication's bus rather than an activity
                        // result, so whichever subscriber handles ForumInfoModel receives it.
                        // setPosition gets type, which is 0 in this branch.
                        MyApplication.getBus().post(forumInfoModel);
                        finish();

                    } else {
                        forumChangeDialog.showWithButtons(context.getString(R.string.forum_message_change),
                                context.getString(R.string.forum_change),
                                context.getString(R.string.forum_cancel));

                        // The OK and cancel listeners are set again on every click and replace the
                        // earlier ones, so OK acts on the subforum tapped last.
                        forumChangeDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ForumInfoModel forumInfoModel = new ForumInfoModel();
                                forumInfoModel.setFid(fid);
                                forumInfoModel.setFname(fname);
                                forumInfoModel.setPosition(type);
                                forumInfoModel.setThemeType(theme_type);
                                forumInfoModel.setForumInitData(null);
                                MyApplication.getBus().post(forumInfoModel);
                                forumChangeDialog.dismiss();

                                finish();
                            }
                        });
                        forumChangeDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                forumChangeDialog.dismiss();
                            }
                        });
                    }


                } else {
                    if (hasClassify == 0) {
                        Intent typeIntent = new Intent(context, SelectTypeActivity.class);
                        // Concatenating with "" turns a null value into the text "null" instead of
                        // passing null as the extra. bef_fid carries the fid this screen itself
                        // was opened with.
                        typeIntent.putExtra("fname", fname + "");
                        typeIntent.putExtra("fid", fid + "");
                        typeIntent.putExtra("bef_fid", ForumPublishSelectActivity.this.fid + "");
                        typeIntent.putExtra("fchange", "change");
                        context.startActivity(typeIntent);

                        finish();
                    } else {
                        forumChangeDialog.showWithButtons(context.getString(R.string.forum_message_change),
                                context.getString(R.string.forum_change),
                                context.getString(R.string.forum_cancel));

                        forumChangeDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent typeIntent = new Intent(context, SelectTypeActivity.class);
                                typeIntent.putExtra("fname", fname + "");
                                typeIntent.putExtra("fid", fid + "");
                                typeIntent.putExtra("bef_fid", ForumPublishSelectActivity.this.fid + "");
                                typeIntent.putExtra("fchange", "change");
                                context.startActivity(typeIntent);
                                forumChangeDialog.dismiss();

                                finish();
                            }
                        });
                        forumChangeDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                forumChangeDialog.dismiss();
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    protected void setupBeforeCreate() {
    }

    /**
     * 加载父版块
     */
    private void loadParentForums() {
        parentForumApi.loadForums(0, new DefaultResultCallback<ResultAllForumEntity>() {
            @Override
            public void onResponse(ResultAllForumEntity response) {
                super.onResponse(response);
                loadingView.dismissLoadingView();
                // A ret of 0 counts as success. Any other value shows the server's text and the
                // failed view, and tapping that view runs the whole request again.
                if (response.getRet() == 0) {
                    parentForums.clear();
                    parentForums.addAll(response.getData().getForums());

                    // Preselects the first parent. The message below then fills the child list for
                    // it. An empty list selects nothing.
                    if (!parentForums.isEmpty()) parentForums.get(0).setIsSelected(true);

                    //更新adapter
                    parentForumAdapter.clearData();
                    parentForumAdapter.addData(parentForums);

                    // The cache is filled before the selection message is sent, so the handler's
                    // own cache write afterwards just replaces it with the flagged list.
                    MyApplication.getInstance().addAllForumData(parentForums);

                    Message message = new Message();
                    message.what = EVENT_CLICK_PARENT_FORUM;
                    message.arg1 = 0;
                    if (!parentForums.isEmpty()) handler.sendMessage(message);

                } else {
                    String text = response.getText();

                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                    // The failure listener calls loadParentForums again, which shows the loading
                    // view again through onBefore.
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadParentForums();
                        }
                    });
                }

            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

                //显示加载的进度条
                loadingView.showLoading(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a transport error there is no toast; only the failed view with its retry
                // listener is shown.
                super.onError(request, e);
                //隐藏加载进度条
                loadingView.dismissLoadingView();
                //显示加载失败的页面
                loadingView.showFailed();
                //刷新数据
                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadParentForums();
                    }
                });
            }
        });
    }


    /**
     * 根据父版块id获取子版块
     */
    private void loadSubForums() {
        // The index and page are captured before the request, and the response is dropped if
        // either has changed by the time it arrives. Example: a request goes out for parent 2,
        // page 1, and the user then taps parent 3; on arrival requestIndex 2 differs from
        // selectedParentIndex 3, so nothing is appended to parent 3's list.
        final int requestIndex = selectedParentIndex;
        final int requestPage = subForumPage;
        // The fid and page number are turned into strings by concatenation with "" because the API
        // takes string arguments.
        subForumApi.loadSubforums("" + parentForums.get(selectedParentIndex).getFid(), "" + subForumPage, new DefaultResultCallback<ResultSubForumEntity>() {
            @Override
            public void onResponse(ResultSubForumEntity response) {
                super.onResponse(response);
                if (requestIndex != selectedParentIndex || requestPage != subForumPage) {
                    return;
                }
                if (response.getRet() == 0) {
                    // The page counter moves on only here, after a matching success, so a failed
                    // or discarded response leaves the same page to be requested next time.
                    subForumPage++;
                    List<ResultSubForumEntity.SubForumEntity> subForums = response.getData();

                    if (subForums != null && subForums.size() > 0) {
                        // Each returned SubForumEntity is copied field by field into the parent's
                        // own subforum type and appended, so the list grows from page to page
                        // instead of being replaced.
                        for (ResultSubForumEntity.SubForumEntity subForum : subForums) {
                            ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity subforumEntity = new ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity();

                            subforumEntity.setFid(subForum.getFid());
                            subforumEntity.setLogo(subForum.getLogo());
                            subforumEntity.setIsfavor(subForum.getIsfavor());
                            subforumEntity.setFavors(subForum.getFavors());
                            subforumEntity.setName(subForum.getName());

                            parentForums.get(selectedParentIndex).getSubforum().add(subforumEntity);
                        }

                        MyApplication.getInstance().addAllForumData(parentForums);


                        //更新adapter
                        childForumAdapter.clear();
                        childForumAdapter.addData(parentForums.get(selectedParentIndex).getSubforum());
                    } else {
                        //returns empty list
                        parentForums.get(selectedParentIndex).setShowextra(0);

                        MyApplication.getInstance().addAllForumData(parentForums);

                        childForumAdapter.setShowExtra(0);
                    }

                } else {
                    // A non-zero ret only shows the server text; the page counter stays the same.
                    String text = response.getText();
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // While the request runs, the adapter holds a listener that disables the button it
                // is given; onAfter replaces it with one that enables the button.
                childForumAdapter.setOnButtonStateListener(new ChildForumAdapter.OnButtonStateListener() {
                    @Override
                    public void onButtonState(Button button) {
                        button.setEnabled(false);
                    }
                });
            }

            @Override
            public void onAfter() {
                super.onAfter();
                childForumAdapter.setOnButtonStateListener(new ChildForumAdapter.OnButtonStateListener() {
                    @Override
                    public void onButtonState(Button button) {
                        button.setEnabled(true);
                    }
                });
            }

            @Override
            public void onError(Request request, Exception e) {
                // Nothing is shown here and the page counter is unchanged, so the next load-more
                // request asks for the same page again.
                super.onError(request, e);

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * The view binding calls this method for rl_finish, and closing the screen sends nothing on
     * the bus.
     */
    @OnClick({R.id.rl_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish://取消
                finish();
                break;
        }
    }

}
