/*
 * Loads every forum once and keeps the result in one shared list, forums. The parent adapter draws
 * that list, and the child adapter draws the selected parent's sub-forums. Both adapters report
 * taps through the same Handler, which routes them to selectParent, onChildFollowed or
 * loadSubForums. After every change to forums or its sub-forums, the list is pushed again to the
 * application's forum cache. Follow changes go out on the bus as non-visible SectionModel events,
 * and visible ones coming in update the shown row.
 */
package com.pelmevex.app174478.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.ForumParentAdapter;
import com.pelmevex.app174478.activity.Forum.adapter.ForumSubforumAdapter;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.forum.ResultAllForumEntity;
import com.pelmevex.app174478.entity.forum.ResultSubForumEntity;
import com.pelmevex.app174478.event.SectionModel;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Forum tab of MainTabActivity (when no forum web page is configured): all forums, parent forums
 * on one side and the selected parent's sub-forums on the other, as on Forum_AllActivity. A
 * sub-forum row opens its thread list and can be followed; "more" loads the next sub-forum page.
 */
public class ForumFragment extends BaseFragment {

    /**
     * Message codes the two adapters send through handler; they must use these same values for the
     * switch below to route them.
     */
    private static final int EVENT_CLICK_PARENT_FORUM = 0;
    private static final int EVENT_FOLLOW_CHILD_FORUM = 1;
    private static final int EVENT_LOAD_MORE_FORUM = 2;

    private RecyclerView parentRecyclerView;
    private RecyclerView childRecyclerView;
    private ForumParentAdapter parentAdapter;
    private ForumSubforumAdapter childAdapter;
    private ThreadApi<ResultAllForumEntity> allForumRequester;
    private ThreadApi<ResultSubForumEntity> subForumRequester;
    /**
     * Shared state: the parent flags, sub-forum lists and favour values all live on these
     * entities, so both adapters and the application cache see each change.
     */
    private List<ResultAllForumEntity.DataEntity.ForumsEntity> forums = new ArrayList<>();
    /**
     * Index into forums of the parent whose sub-forums are shown. Only selectParent sets it; the
     * follow and load-more paths read it.
     */
    private int selectedParentIndex = 0;
    /**
     * The next sub-forum page to request. Each parent selection resets it to 1, and it advances
     * only after a ret 0 response, so a failed request retries the same page. For example,
     * selecting a parent gives 1, one successful load gives 2, and a second gives 3.
     */
    private int subForumPage = 1;

    /**
     * Messages of the two adapters: a parent tapped (arg1 its index), a sub-forum followed or
     * unfollowed (arg1 its position, arg2 the new isfavor), more sub-forums asked for.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_CLICK_PARENT_FORUM:
                    selectParent(msg.arg1);
                    break;
                case EVENT_FOLLOW_CHILD_FORUM:
                    onChildFollowed(msg.arg1, msg.arg2);
                    break;
                case EVENT_LOAD_MORE_FORUM:
                    loadSubForums();
                    break;
                default:
                    break;
            }
            // Returning false makes the Handler also call its own handleMessage, which does
            // nothing for a plain Handler, so every message is handled only here.
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forum;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserIcon();
    }

    @Override
    protected void init() {
        View root = getContentView();
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.forum_name);
        parentRecyclerView = (RecyclerView) root.findViewById(R.id.parent_fourm_recyclerview);
        childRecyclerView = (RecyclerView) root.findViewById(R.id.child_forum_recyclerview);
        allForumRequester = new ThreadApi<>();
        subForumRequester = new ThreadApi<>();

        parentAdapter = new ForumParentAdapter(context, handler);
        parentRecyclerView.setAdapter(parentAdapter);
        parentRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        parentRecyclerView.setItemAnimator(new DefaultItemAnimator());

        childAdapter = new ForumSubforumAdapter(context, handler);
        childRecyclerView.setAdapter(childAdapter);
        childRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        childRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Called last, after both adapters exist, because the response handler writes to both of
        // them.
        loadForums();
    }

    @Override
    protected void registerBus() {
        MyApplication.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBus, so SectionModel events stop arriving once the fragment is
        // destroyed.
        MyApplication.getBus().unregister(this);
    }

    private void loadForums() {
        allForumRequester.loadForums(0, new DefaultResultCallback<ResultAllForumEntity>() {
            @Override
            public void onResponse(ResultAllForumEntity response) {
                handleForums(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The spinner shows only on a first load; when forums already holds data, the old
                // lists stay on screen during a reload.
                if (forums.isEmpty()) {
                    loadingView.showLoading(true);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // The failed view replaces only an empty screen; a network error during a reload
                // keeps the old lists.
                if (forums.isEmpty()) {
                    showFailed();
                }
            }

            // Takes the server list as the whole new state: it clears forums, refills it, redraws
            // the parents and selects index 0. A null data or forums list leads to the empty view.
            // A ret other than 0 shows the server text and the failed view even when old data is
            // present.
            private void handleForums(ResultAllForumEntity entity) {
                super.onResponse(entity);
                loadingView.dismissLoading();
                if (entity.getRet() == 0) {
                    forums.clear();
                    if (entity.getData() != null && entity.getData().getForums() != null) {
                        forums.addAll(entity.getData().getForums());
                    }
                    parentAdapter.clearData();
                    parentAdapter.addData(forums);
                    MyApplication.getInstance().addAllForumData(forums);
                    if (forums.isEmpty()) {
                        childAdapter.clearForums();
                        loadingView.showEmpty(true);
                    } else {
                        // A reload always goes back to the first parent, which also resets
                        // sub-forum paging to page 1.
                        selectParent(0);
                    }
                } else {
                    Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                    showFailed();
                }
            }
        });
    }

    private void showFailed() {
        loadingView.showFailed(true);
        loadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the full load; its spinner appears only if forums is still empty.
                loadForums();
            }
        });
    }

    private void selectParent(int index) {
        // An index outside forums is ignored with no change; for example, index 5 when 3 parents
        // are loaded.
        if (index < 0 || index >= forums.size()) {
            return;
        }
        selectedParentIndex = index;
        // Clears every flag and then sets exactly one, so only the chosen parent is marked
        // selected in both the redrawn adapter and the cache.
        for (ResultAllForumEntity.DataEntity.ForumsEntity entity : forums) {
            entity.setIsSelected(false);
        }
        ResultAllForumEntity.DataEntity.ForumsEntity selected = forums.get(index);
        selected.setIsSelected(true);
        parentAdapter.clearData();
        parentAdapter.addData(forums);
        MyApplication.getInstance().addAllForumData(forums);
        childAdapter.clearForums();
        if (selected.getSubforum() != null) {
            // The child list shows whatever sub-forums the parent entity holds, including rows
            // appended by earlier load-more responses.
            childAdapter.addForums(selected.getSubforum());
        }
        // showextra drives the child adapter's mode. Once a page comes back empty it is set to 0
        // on the entity, so that parent keeps mode 0 on later selections.
        childAdapter.setMode(selected.getShowextra());
        subForumPage = 1;
    }

    private void onChildFollowed(int position, int favor) {
        // The message's arg1 is taken as an index into the selected parent's sub-forum list; that
        // list and the index are not checked here.
        ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity subforum =
                forums.get(selectedParentIndex).getSubforum().get(position);
        subforum.setIsfavor(favor);
        MyApplication.getInstance().addAllForumData(forums);
        SectionModel model = new SectionModel();
        // If a fid is not a number, the error is only logged and the model's fid is left unset;
        // the event is still posted.
        try {
            model.setFid(Integer.valueOf(subforum.getFid()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        model.setTitle(subforum.getName());
        model.setLogo(subforum.getLogo());
        model.setFavor(favor);
        // Not visible: screens showing a forum list update themselves only for visible events.
        model.setVisible(false);
        MyApplication.getBus().post(model);
    }

    private void loadSubForums() {
        if (selectedParentIndex >= forums.size()) {
            return;
        }
        // Captured so the response can check that this same parent entity is still the selected
        // one.
        final ResultAllForumEntity.DataEntity.ForumsEntity parent = forums.get(selectedParentIndex);
        subForumRequester.loadSubforums(parent.getFid() + "", subForumPage + "", new DefaultResultCallback<ResultSubForumEntity>() {
            @Override
            public void onResponse(ResultSubForumEntity response) {
                handleSubForums(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // While the request runs, the listener handed to the adapter disables the tapped
                // more button; onAfter swaps in a listener that enables it again.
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
                Toast.makeText(context, R.string.http_request_failed, Toast.LENGTH_SHORT).show();
            }

            private void handleSubForums(ResultSubForumEntity entity) {
                super.onResponse(entity);
                // Drops a response that arrives after another parent was picked, or after a reload
                // replaced the entities. The check compares by reference, so a reloaded parent
                // with the same fid still counts as different.
                if (selectedParentIndex >= forums.size() || forums.get(selectedParentIndex) != parent) {
                    return;
                }
                if (entity.getRet() != 0) {
                    Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Advances on any ret 0 response, including an empty page.
                subForumPage++;
                List<ResultSubForumEntity.SubForumEntity> list = entity.getData();
                if (list != null && list.size() > 0) {
                    // A parent whose sub-forums came back null gets a new list here, so the loaded
                    // rows have somewhere to go.
                    if (parent.getSubforum() == null) {
                        parent.setSubforum(new ArrayList<ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity>());
                    }
                    // Each item is copied field by field into the all-forums sub-forum type and
                    // appended, so the parent entity builds up every page loaded.
                    for (ResultSubForumEntity.SubForumEntity item : list) {
                        ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity subforum =
                                new ResultAllForumEntity.DataEntity.ForumsEntity.SubforumEntity();
                        subforum.setFid(item.getFid());
                        subforum.setLogo(item.getLogo());
                        subforum.setIsfavor(item.getIsfavor());
                        subforum.setFavors(item.getFavors());
                        subforum.setName(item.getName());
                        parent.getSubforum().add(subforum);
                    }
                    MyApplication.getInstance().addAllForumData(forums);
                    // Rebuilds the child list from the whole accumulated list, not only the new
                    // page.
                    childAdapter.clearForums();
                    childAdapter.addForums(parent.getSubforum());
                } else {
                    // An empty page sets showextra to 0 and the adapter mode to 0 on both the
                    // entity and the cache.
                    parent.setShowextra(0);
                    MyApplication.getInstance().addAllForumData(forums);
                    childAdapter.setMode(0);
                }
            }
        });
    }

    /**
     * A follow changed on another screen (visible event): the shown sub-forum row follows it.
     */
    public void onEventMainThread(SectionModel event) {
        try {
            // Applies only visible events, so the non-visible ones this fragment posts in
            // onChildFollowed are not applied here. The event position is used as an index into
            // the selected parent's sub-forums; any failure, such as a null list or a bad index,
            // is caught and logged.
            if (event.isVisible() && selectedParentIndex < forums.size()) {
                forums.get(selectedParentIndex).getSubforum().get(event.getPosition()).setIsfavor(event.getFavor());
                childAdapter.updateFavorAt(event.getPosition(), event.getFavor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-tap of the forum tab: both lists go back to their tops.
     */
    public void scrollToTop() {
        // The null checks cover a tab re-tap that happens before init has created the lists.
        if (parentRecyclerView != null) {
            parentRecyclerView.smoothScrollToPosition(0);
        }
        if (childRecyclerView != null) {
            childRecyclerView.smoothScrollToPosition(0);
        }
    }
}
