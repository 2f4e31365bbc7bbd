/*
 * Shows the meet screen in its empty state. After the layout is set and the annotated views are
 * bound, initData wires the close button, hides the timer, edit and tips panels, and shows only
 * the no-data panel.
 */
package com.pelmevex.app174478.activity.Pai;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.wedgit.DragCardsView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The meet page of the make-friends section as a screen of its own. Nothing starts it: the section's
 * 遇见 tab (PaiFriendMeetFragment) shows the cards, so this shows only the no-data view.
 */
public class PaiFriendMeetActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar tool_bar;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.dragCardsView)
    DragCardsView mDragCardsView;
    @BindView(R.id.btn_dislike)
    ImageView btn_dislike;
    @BindView(R.id.btn_like)
    ImageView btn_like;
    @BindView(R.id.rl_time)
    RelativeLayout rl_time;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.btn_again)
    Button btn_again;
    @BindView(R.id.rl_edit)
    RelativeLayout rl_edit;
    @BindView(R.id.btn_edit)
    Button btn_edit;
    @BindView(R.id.smv_pai_friend)
    SimpleDraweeView smv_pai_friend;
    @BindView(R.id.rl_tips)
    RelativeLayout rl_tips;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @BindView(R.id.iv_magnifying_glass)
    ImageView iv_magnifying_glass;
    @BindView(R.id.sdw_edit_data)
    ImageView sdw_edit_data;
    @BindView(R.id.iv_pai_friend_meet)
    ViewStub iv_pai_friend_meet;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_friend_meet);
        // Must come after setContentView, because binding looks the views up in the content view
        // and fails on any required id it cannot find there.
        ButterKnife.bind(this);
        setSlidrCanBack();
        // Removes the toolbar's default start and end insets so the custom bar content reaches
        // both edges.
        tool_bar.setContentInsetsAbsolute(0, 0);
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_time.setVisibility(View.GONE);
        rl_edit.setVisibility(View.GONE);
        rl_tips.setVisibility(View.GONE);
        // With the other three panels gone, the no-data panel is the only one of these four that
        // shows.
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling and simply closes the screen, the same way the close
        // button does.
        finish();
    }
}
