/*
 * Shows a flat list of options from the "MU_SELECT" extra in which several can be checked, and a
 * publish button that posts the checked texts and optionIds as a ForumPostFormModel with path
 * "mu_commite" and then closes. Options whose text appears in the "SELECTED" string list are
 * checked when the screen opens. While the screen lives it is registered on the app bus, and
 * onEvent decides again whether publish is enabled each time a "mu_select" model arrives. Back and
 * the rl_finish button both close without posting.
 */
package com.pelmevex.app174478.activity.Forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.MultipleSelectAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.forum.ForumPostFormModel;
import com.pelmevex.app174478.entity.forum.MultiLevelEntity;
import com.pelmevex.app174478.entity.forum.SortTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class MultipleSelectActivity extends BaseActivity {

    @BindView(R.id.publish_forum_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_forum_publish)
    TextView tv_forum_publish;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;

    private ArrayList<String> selectedContents;
    private List<MultiLevelEntity> entities;
    private int kindId = -1;
    private SortTypeEntity.DataBean selectBean;


    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register call in initData, so onEvent is not called after this screen is
        // gone.
        MyApplication.getBus().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multiple_select);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setSlidrCanBack();
        toolbar.setContentInsetsAbsolute(0, 0);
        MyApplication.getBus().register(this);
        entities = new ArrayList<>();
        final Intent intent = getIntent();
        selectBean = (SortTypeEntity.DataBean) intent.getSerializableExtra("MU_SELECT");
        // May be null. It is only used to pre-check items and to enable the publish button.
        selectedContents = intent.getStringArrayListExtra("SELECTED");
        if (selectBean != null) {
            List<MultiLevelEntity> select = selectBean.getSelect();
            if (select != null && select.size() > 0) {
                // Matching is by exact text, and the flags are set on the bean's own entities,
                // which the list then shows. The button is enabled whenever SELECTED is non-empty,
                // even when none of its texts match an option.
                if (selectedContents != null && selectedContents.size() > 0) {
                    tv_forum_publish.setEnabled(true);
                    tv_forum_publish.setTextColor(getResources().getColor(R.color.color_vice));
                    for (int i = 0; i < selectedContents.size(); i++) {
                        String content = selectedContents.get(i);
                        for (int j = 0; j < select.size(); j++) {
                            MultiLevelEntity multiLevelEntity = select.get(j);
                            if (content.equals(multiLevelEntity.getContent())) {
                                multiLevelEntity.setSelect(true);
                            }
                        }
                    }
                }
                entities.addAll(select);
            }
        }
        if (selectBean != null) {
            kindId = selectBean.getKindid();
        }
        MultipleSelectAdapter adapter = new MultipleSelectAdapter(this, entities);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_content.setLayoutManager(linearLayoutManager);
        rv_content.setAdapter(adapter);
    }

    /**
     * The net result is: enabled if any entity is checked, otherwise enabled if SELECTED was
     * non-empty, otherwise disabled. For [unchecked, checked] with no SELECTED, the first pass
     * disables the button and the second enables it and returns. With no entities the button keeps
     * its state, and models with any other path are ignored.
     */
    public void onEvent(ForumPostFormModel formModel) {
        String path = formModel.getPath();
        if ("mu_select".equals(path)) {
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).isSelect()) {
                    tv_forum_publish.setEnabled(true);
                    tv_forum_publish.setTextColor(getResources().getColor(R.color.color_vice));
                    return;
                } else if (selectedContents != null && selectedContents.size() > 0) {
                    tv_forum_publish.setEnabled(true);
                    tv_forum_publish.setTextColor(getResources().getColor(R.color.color_vice));
                } else {
                    tv_forum_publish.setEnabled(false);
                    tv_forum_publish.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Both ids reach this method through the binding class's click listeners; any other id does
     * nothing.
     */
    @OnClick({R.id.tv_forum_publish, R.id.rl_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;

            case R.id.tv_forum_publish:
                postSelectionAndFinish();
                break;
        }
    }

    /**
     * 发送已选内容及optionId后关闭当前页面
     */
    private void postSelectionAndFinish() {
        // contents and optionIds are parallel lists in display order. With nothing checked, both
        // are posted empty.
        List<String> contents = new ArrayList<>();
        List<String> optionIds = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            MultiLevelEntity multiLevelEntity = entities.get(i);
            if (multiLevelEntity.isSelect()) {
                contents.add(multiLevelEntity.getContent());
                optionIds.add(multiLevelEntity.getOptionid());
            }
        }

        ForumPostFormModel formModel = new ForumPostFormModel();
        formModel.setPath("mu_commite");
        formModel.setContents(contents);
        formModel.setOptionIds(optionIds);
        formModel.setKindId(kindId);
        formModel.setSortType(selectBean);
        MyApplication.getBus().post(formModel);
        finish();
    }
}
