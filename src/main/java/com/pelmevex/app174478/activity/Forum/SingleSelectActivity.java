/*
 * Offers a one-level list of options for a single-choice field of a post form. The field's
 * definition arrives as a serialized SortTypeEntity.DataBean under "SINGLE_SELECT"; its options
 * fill the list and its kind id is kept. Tapping an option posts a ForumPostFormModel tagged
 * "single_select" on the application bus and closes the screen, so the form screen receives the
 * choice through the bus rather than an activity result.
 */
package com.pelmevex.app174478.activity.Forum;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.MultiLevelSelectAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.forum.MultiLevelEntity;
import com.pelmevex.app174478.entity.forum.SortTypeEntity;
import com.pelmevex.app174478.event.forum.ForumPostFormModel;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectActivity extends BaseActivity {
    @BindView(R.id.publish_forum_toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_select_content)
    RecyclerView rv_select_content;
    @BindView(R.id.ll_finish)
    LinearLayout ll_finish;

    @BindView(R.id.publish_forum_title)
    TextView publish_forum_title;
    @BindView(R.id.tv_forum_commit)
    TextView tv_forum_commit;
    private List<MultiLevelEntity> multiLevels;
    private MultiLevelSelectAdapter multiLevelAdapter;
    private SortTypeEntity.DataBean sortType;
    /**
     * Stays -1 when no field definition was passed, and that value is still sent with any
     * selection.
     */
    private int kindId=-1;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_type_select);
        ButterKnife.bind(SingleSelectActivity.this);
        setSlidrCanBack();
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        tv_forum_commit.setVisibility(View.GONE);
        publish_forum_title.setText(getResources().getString(R.string.publish_single_select));
        multiLevels=new ArrayList<MultiLevelEntity>();
        // A missing extra leaves the list empty, so nothing can be selected.
        sortType=(SortTypeEntity.DataBean)getIntent().getSerializableExtra("SINGLE_SELECT");
        if(sortType!=null){
            List<MultiLevelEntity> selects = sortType.getSelect();
            if(selects!=null&&selects.size()>0){
                multiLevels.addAll(selects);
            }
            kindId=sortType.getKindid();

        }
        multiLevelAdapter = new MultiLevelSelectAdapter(this, multiLevels);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_select_content.setLayoutManager(manager);
        rv_select_content.setAdapter(multiLevelAdapter);

        multiLevelAdapter.setOnItemClickListener(new MultiLevelSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ForumPostFormModel modle=new ForumPostFormModel();
                modle.setPath("single_select");
                // The position indexes the same list handed to the adapter, so content and option
                // id come from the tapped option.
                modle.setContent(multiLevels.get(position).getContent());
                modle.setOptionId(multiLevels.get(position).getOptionid());
                modle.setKindId(kindId);
                // The full field definition travels back with the choice, so the receiver can tell
                // which field was answered.
                modle.setSortType(sortType);
                MyApplication.getBus().post(modle);
                finish();
            }
        });

        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
       finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
