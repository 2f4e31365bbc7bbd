/*
 * Screen listing the current user's viewing history, read with ActiveAndroid for MyApplication's
 * uid and shown newest first in a RecyclerView. loadHistory fills ViewHistoryAdapter and shows
 * either the clear button or an empty-state message. Swiping a row left removes it through the
 * adapter. The clear button asks for confirmation in a TwoButtonDialog before clearing through the
 * adapter and showing the empty state.
 */
package com.pelmevex.app174478.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.ViewHistoryAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.ViewHistoryItemEntity;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;

import java.util.List;

public class ViewHistoryActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_clear_msg)
    RelativeLayout rl_clear_msg;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    ViewHistoryAdapter adapter;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_view_history);
        ButterKnife.bind(this);
        setSlidrCanBack();
        // The adapter is created before loadHistory fills it and initRecycler attaches it.
        adapter = new ViewHistoryAdapter(this);
        loadHistory();
        initRecycler();

    }

    private void loadHistory() {
        try {
            // Sorting by id in descending order puts the most recently saved entries first.
            List<ViewHistoryItemEntity> items = new Select().from(ViewHistoryItemEntity.class).orderBy("id DESC").where("uid=?", MyApplication.getInstance().getUid()).execute();
            // With no history the clear button is hidden and the empty state is shown instead; a
            // query error only prints its stack trace, so the list stays empty and neither branch
            // runs.
            if(items.size() > 0) {
                adapter.setItems(items);
                rl_clear_msg.setVisibility(View.VISIBLE);
            } else {
                rl_clear_msg.setVisibility(View.GONE);
                loadingView.showEmpty(R.mipmap.icon_empty, "浏览的内容，以后都会藏在这里哦~", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecycler() {

        // Removes the toolbar's default content insets so the custom title layout starts at the
        // edge.
        toolbar.setContentInsetsAbsolute(0, 0);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A drag flag of 0 disables moving rows; only left swipes are handled, and onMove refuses
        // every move.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position is read when the swipe finishes, so it matches the row's
                // current place in the list.
                int index = viewHolder.getAdapterPosition();
                adapter.removeItem(index);
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);

        bindClickListeners();

    }

    private void bindClickListeners() {
        rl_finish.setOnClickListener(this);
        rl_clear_msg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_finish:
                onBackPressed();
                break;
            case R.id.rl_clear_msg:
                final TwoButtonDialog dialog = new TwoButtonDialog(this);
                dialog.showWithButtons("确定要清空吗", "清空", "取消");
                // Confirming clears the history and shows the empty state directly, since the
                // adapter does not switch the screen to it.
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.clearHistory();
                        loadingView.showEmpty(R.mipmap.icon_empty, "浏览的内容，以后都会藏在这里哦~", true);
                        dialog.dismiss();
                    }
                });
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly.
        finish();
    }
}
