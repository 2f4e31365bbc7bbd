/*
 * Lets the user pick character tags from a list loaded through ProfileApi. The picked tags are
 * kept in the shared list MyApplication.mTags, and their ids are sent to the server when the
 * screen is left. initViews sends the tag request, then registers a listener that adds a TagsData
 * to mTags on selection and removes it on deselection. When the list arrives, tags already in
 * mTags keep their earlier text and background colours before going to the LabelLayout. Both the
 * finish view and the back key call saveTags and then finish.
 */
package com.pelmevex.app174478.activity.My;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.TagsData;
import com.pelmevex.app174478.entity.my.TagsEntity;
import com.pelmevex.app174478.wedgit.labelLayout.LabelLayout;
import com.pelmevex.app174478.wedgit.labelLayout.LabelSelectedListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CharacterTagsActivity extends BaseActivity {


    @BindView(R.id.lab_tags)
    LabelLayout lab_tags;
    @BindView(R.id.rl_finish)
    LinearLayout rl_finish;
    /**
     * One instance is used both for loading the tag list and for saving the selection.
     */
    private ProfileApi<TagsEntity> dataRequest;
    private List<TagsData> tagList;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_character_tags);
        setSlidrCanBack();
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void setupBeforeCreate() {

    }


    private void initViews() {
        dataRequest = new ProfileApi<>();
        loadTags();
        lab_tags.setOnLabelSelectedStateChangedListener(new LabelSelectedListener() {
            @Override
            public void onSelected(int id, String name, int textColor, int backgroundColor) {
                TagsData tag = new TagsData();
                tag.setId(id);
                tag.setBackground(backgroundColor);
                tag.setName(name);
                tag.setTextColor(textColor);
                // mTags is held on MyApplication, so the selection outlives this activity and
                // colours the next load of the list.
                MyApplication.mTags.add(tag);
            }

            @Override
            public void onDeselected(int id, String name, int textColor, int backgroundColor) {
                // Only the first entry with a matching name is removed. Matching is by name, not
                // id, so a second entry with the same name stays in mTags.
                List<TagsData> delList = new ArrayList<TagsData>();
                for (int i = 0; i < MyApplication.mTags.size(); i++) {
                    TagsData tag = MyApplication.mTags.get(i);
                    if (tag.getName().equals(name)) {
                        delList.add(tag);
                        break;
                    }
                }
                MyApplication.mTags.removeAll(delList);
            }

        });
    }

    private void loadTags() {
        if (loadingView != null)
            loadingView.showLoading(true);
        dataRequest.loadTagList(new DefaultResultCallback<TagsEntity>() {
            @Override
            public void onResponse(TagsEntity entity) {
                handleEntity(entity);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A network failure shows the failed view, and tapping it repeats the whole
                // request.
                loadingView.showFailed();
                loadingView.setOnFailedClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadTags();
                    }
                });

            }

            public void handleEntity(TagsEntity entity) {
                super.onResponse(entity);
                loadingView.dismissLoadingView();
                // ret 0 is the success path. Any other value shows the server's text in a toast
                // and the same retry view as a network error.
                if (entity.getRet() == 0) {
                    tagList = entity.getData();
                    if (tagList != null) {
                        // 已选中的标签沿用之前的文字和背景颜色
                        for (int k = 0; k < tagList.size(); k++) {
                            TagsData newTag = tagList.get(k);
                            String strNewTag = newTag.getName();
                            for (int i = 0; i < MyApplication.mTags.size(); i++) {
                                TagsData preTag = MyApplication.mTags.get(i);
                                // Each loaded tag is compared by name with every entry in mTags,
                                // and a match copies that entry's colours. For example, a loaded
                                // tag named X gets the textColor and background saved when X was
                                // selected before.
                                if (strNewTag.equals(preTag.getName())) {

                                    newTag.setTextColor(preTag.getTextColor());
                                    newTag.setBackground(preTag.getBackground());
                                }
                            }
                        }
                        lab_tags.setLabels(tagList, true);
                    }
                } else {
                    Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadTags();
                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.rl_finish)
    public void onClick(View v) {
        saveTags();
        finish();
    }

    /**
     * Joins the ids in mTags with commas in list order: ids 3, 7 and 9 give "3,7,9", and an empty
     * list sends an empty string. Callers call finish straight after, without waiting for the
     * response.
     */
    private void saveTags() {
        StringBuilder sb = new StringBuilder();
        if (MyApplication.mTags.size() > 0) {
            for (int i = 0; i < MyApplication.mTags.size(); i++) {
                if (i == MyApplication.mTags.size() - 1) {
                    sb.append(MyApplication.mTags.get(i).getId());
                } else {
                    sb.append(MyApplication.mTags.get(i).getId()).append(",");
                }
            }
        }
        dataRequest.setTags(sb.toString(), new DefaultResultCallback<TagsEntity>() {
            @Override
            public void onResponse(TagsEntity entity) {
                handleEntity(entity);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            public void handleEntity(TagsEntity entity) {
                super.onResponse(entity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        saveTags();
        finish();
    }
}
