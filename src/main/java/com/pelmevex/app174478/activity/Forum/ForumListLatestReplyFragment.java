package com.pelmevex.app174478.activity.Forum;

import com.pelmevex.app174478.activity.Forum.adapter.ForumThreadAdapter;

/**
 * Threads of one forum ordered by their latest reply (the first tab of ForumListActivity): the
 * list of ForumListHotFragment without the digest filter, each row showing its last reply time.
 */
public class ForumListLatestReplyFragment extends ForumListHotFragment {

    public ForumListLatestReplyFragment() {
        sortOrder = 0;
    }

    @Override
    public void loadData() {
        super.loadData();
        ((ForumThreadAdapter) recyclerView.getAdapter()).setType(0);
    }
}
