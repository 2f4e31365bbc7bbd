/*
 * Lets the user walk down a tree of options, read from the "MU_LEV_SELECT" extra, one level at a
 * time in a single list. Each tap saves the current list into levelStack under the new depth and
 * appends the tapped text and optionId to contents and optionIds. A tap on an option with children
 * swaps the list for those children, and a tap on a leaf posts a ForumPostFormModel with path
 * "mu_lev_select" and closes. Back goes through goBackLevel, which restores the previous list and
 * drops the matching choices, or closes at the top level; the ll_finish button closes at any
 * level.
 */
package com.pelmevex.app174478.activity.Forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.MultiLevelSelectAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.forum.ForumPostFormModel;
import com.pelmevex.app174478.entity.forum.MultiLevelEntity;
import com.pelmevex.app174478.entity.forum.SortTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiLevelSelectActivity extends BaseActivity {

    @BindView(R.id.publish_forum_toolbar)
    Toolbar toolbar;
    @BindView(R.id.publish_forum_title)
    TextView publish_forum_title;
    @BindView(R.id.rv_select_content)
    RecyclerView rv_select_content;
    @BindView(R.id.ll_finish)
    LinearLayout ll_finish;
    @BindView(R.id.tv_forum_commit)
    TextView tv_forum_commit;

    /**
     * The one list the adapter shows. After initViews creates it, it is only cleared and refilled
     * in place, never replaced, because the adapter was built with this instance and learns of
     * changes only through notifyDataSetChanged.
     */
    private List<MultiLevelEntity> entities;
    private SortTypeEntity.DataBean selectBean;
    /**
     * Stays -1 when no bean is passed, and is posted unchanged as the result's kind id.
     */
    private int kindId = -1;
    private MultiLevelSelectAdapter adapter;

    /**
     * 级别索引
     */
    private int level=0;

    /**
     * 记录选择内容
     */
    private List<String> contents=new ArrayList<>();

    /**
     * 记录选择的optionId
     */
    private List<String> optionIds=new ArrayList<>();

    /**
     * Key n holds the list that was on screen before the n-th descent, so key 1 is the top-level
     * list. goBackLevel reads the key equal to the current level and then decrements it, and a
     * later descent to the same depth overwrites that key with put.
     */
    private SparseArray<List<MultiLevelEntity>> levelStack=new SparseArray<List<MultiLevelEntity>>();

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_type_select);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setSlidrCanBack();
        toolbar.setContentInsetsAbsolute(0, 0);
        tv_forum_commit.setVisibility(View.GONE);
        publish_forum_title.setText(getResources().getString(R.string.publish_select));
        initViews();
    }

    /**
     * 初始化选项列表：点击有子级的选项进入下一级，否则发送选择结果并关闭页面
     */
    private void initViews() {
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        entities = new ArrayList<>();
        Intent intent = getIntent();
        // Without this extra the list stays empty, so nothing can be tapped.
        selectBean = (SortTypeEntity.DataBean) intent.getSerializableExtra("MU_LEV_SELECT");
        if (selectBean!=null){
            List<MultiLevelEntity> select = selectBean.getSelect();
            if (select != null && select.size() > 0) {
                entities.addAll(select);
            }
            kindId = selectBean.getKindid();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_select_content.setLayoutManager(linearLayoutManager);
        adapter = new MultiLevelSelectAdapter(this, entities);
        rv_select_content.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiLevelSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MultiLevelEntity multiLevelEntity = entities.get(position);

                // Each entity is copied into a fresh list so the later entities.clear() cannot
                // empty the saved snapshot; the children lists are shared, not copied. The local
                // named level hides the field only inside this loop, so the level++ after it
                // increments the field.
                List<MultiLevelEntity> countries=new ArrayList<>();
                for (int i = 0; i <entities.size(); i++) {
                    MultiLevelEntity entity = entities.get(i);
                    MultiLevelEntity level = new MultiLevelEntity();
                    level.setSelect(entity.isSelect());
                    level.setContent(entity.getContent());
                    level.setFoptionid(entity.getFoptionid());
                    level.setOptionid(entity.getOptionid());
                    level.setChildren(entity.getChildren());
                    countries.add(level);
                }
                // The depth and both choice lists grow on every tap, a leaf tap included, so the
                // leaf's own text and id are already recorded when the result is built below.
                level++;
                levelStack.put(level,countries);
                optionIds.add(String.valueOf(multiLevelEntity.getOptionid()));
                contents.add(multiLevelEntity.getContent());

                if (multiLevelEntity.getChildren() != null && multiLevelEntity.getChildren().size() > 0) {
                    entities.clear();
                    entities.addAll(multiLevelEntity.getChildren());
                    adapter.notifyDataSetChanged();
                } else {
                    ForumPostFormModel formModel = new ForumPostFormModel();
                    formModel.setPath("mu_lev_select");
                    String cont="";
                    String optn="";
                    // Joins the chosen texts with single spaces and keeps only the last optionId.
                    // Choosing "Asia" and then the leaf "China" posts the content "Asia China"
                    // with the optionId of "China".
                    for (int i = 0; i <contents.size(); i++) {
                        if (i==contents.size()-1){
                            cont=cont+contents.get(i);
                            optn= optionIds.get(i);
                        }else {
                            cont=cont+contents.get(i)+" ";
                        }
                    }
                    formModel.setContent(cont);
                    formModel.setOptionId(optn);
                    formModel.setKindId(kindId);
                    formModel.setSortType(selectBean);
                    MyApplication.getBus().post(formModel);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBackLevel();
    }
    /**
     * Restoring the snapshot stored under the current level shows the parent list again. If that
     * snapshot is missing or empty, nothing changes and Back does nothing. At level 0 the top list
     * is showing, so Back closes the screen without posting.
     */
    private void goBackLevel() {
        if (level>=1){
            List<MultiLevelEntity> entities = levelStack.get(level);
            if (entities!=null&&entities.size()>0){
                level--;
                this.entities.clear();
                this.entities.addAll(entities);
                adapter.notifyDataSetChanged();

                // The choices from this level on are dropped by matching their text against the
                // restored list. Each match also drops the optionId at the same index.
                List<String> removes=new ArrayList<>();
                List<String> removeIds=new ArrayList<>();
                for (int i = level; i < contents.size(); i++) {
                    String s = contents.get(i);
                    for (int j = 0; j < entities.size(); j++) {
                        if (s.equals(entities.get(j).getContent())){
                            removes.add(s);
                            removeIds.add(optionIds.get(i));
                        }
                    }
                }
                // Only this level's entries are searched, so an earlier level's choice with the same
                // text or id stays.
                contents.subList(level, contents.size()).removeAll(removes);
                optionIds.subList(level, optionIds.size()).removeAll(removeIds);
            }

        }else {
            finish();
        }
    }
}
