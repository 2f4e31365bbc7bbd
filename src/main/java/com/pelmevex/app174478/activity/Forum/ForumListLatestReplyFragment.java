package com.pelmevex.app174478.activity.Forum;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.activity.Forum.adapter.ForumThreadAdapter;
import com.pelmevex.app174478.entity.forum.ForumListActivityEntity;
import com.pelmevex.app174478.event.forum.ForumCountModel;
import com.pelmevex.app174478.event.forum.ThemeTypeModel;

/**
 * Threads of one forum ordered by their latest reply (the first tab of ForumListActivity): the
 * list of ForumListHotFragment without the digest filter, each row showing its last reply time.
 * Its first page also fills the screen's head (the forum, its theme types) and, the first time,
 * turns to the forum's default tab (the "f_default_order" the forum lists send).
 */
public class ForumListLatestReplyFragment extends ForumListHotFragment {

    private boolean tabChosen = false;

    public ForumListLatestReplyFragment() {
        sortOrder = 0;
    }

    @Override
    public void loadData() {
        super.loadData();
        ((ForumThreadAdapter) recyclerView.getAdapter()).setType(0);
    }

    @Override
    protected void onFirstPageLoaded(ForumListActivityEntity response) {
        if (!(getActivity() instanceof ForumListActivity)) {
            return;
        }
        if (response.getData().getForum() != null) {
            ((ForumListActivity) getActivity()).setHeadInfo(response.getData().getForum());
        }
        if (response.getData().getType() != null) {
            ThemeTypeModel themeTypeModel = new ThemeTypeModel();
            themeTypeModel.setThemeType(response.getData().getType());
            MyApplication.getBus().post(themeTypeModel);
        }
        if (!tabChosen) {
            tabChosen = true;
            ForumCountModel countModel = new ForumCountModel();
            countModel.setIndex(getActivity().getIntent().getIntExtra(ForumListActivity.F_DEFAULT_ORDER, 0));
            MyApplication.getBus().post(countModel);
        }
    }
}
