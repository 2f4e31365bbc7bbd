/*
 * Shows one forum's introduction page. It reads the forum id and name from the starting Intent,
 * sets the title and back button, and attaches a ForumDetailAdapter that starts with empty lists.
 * It then asks ThreadApi for the forum once. On success it hands the forum and its moderators to
 * the adapter; otherwise it shows the server's message in a toast.
 */
package com.pelmevex.app174478.activity.Forum;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.ForumDetailAdapter;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.forum.ForumResultEntity;

import java.util.ArrayList;

/**
 * Introduction page of one forum (board). Started with the forum id in "fid" and its name in
 * "title"; the name is shown as the page title. Its list (ForumDetailAdapter) shows the forum's
 * head with its follow button and its moderators, from forum/forum-info.
 */
public class ForumDetailActivity extends BaseActivity {

    private String fid;
    private String forumTitle;
    private ForumDetailAdapter adapter;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // fid may be null if the Intent lacks it; it is passed to loadForum as-is.
        fid = getIntent().getStringExtra("fid");
        forumTitle = getIntent().getStringExtra("title");
        // The layout must be set before the title, back button and list views below are looked up.
        setContentView(R.layout.activity_forum_detail);
        setSlidrCanBack();
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(forumTitle) ? "版块详情" : forumTitle);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with empty lists and a null last argument, so the list is empty until
        // the response arrives.
        adapter = new ForumDetailAdapter(this, new ArrayList<ForumResultEntity.ForumThreadEntity.ActiveuserEntity>(),
                new ArrayList<ForumResultEntity.ForumThreadEntity.MasterEntity>(), null);
        recyclerView.setAdapter(adapter);
        new ThreadApi<ForumResultEntity>().loadForum(fid, new DefaultResultCallback<ForumResultEntity>() {
            @Override
            public void onResponse(ForumResultEntity response) {
                // The base callback runs first, before this screen reads the response.
                super.onResponse(response);
                // Only ret 0 with data counts as success. ret 0 with null data also goes to the
                // toast branch.
                if (response.getRet() == 0 && response.getData() != null) {
                    adapter.setForum(response.getData().getForum());
                    // Moderators are added only when the list is non-null and non-empty.
                    if (response.getData().getMasters() != null && !response.getData().getMasters().isEmpty()) {
                        adapter.addMasters(response.getData().getMasters());
                    }
                } else {
                    Toast.makeText(ForumDetailActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
