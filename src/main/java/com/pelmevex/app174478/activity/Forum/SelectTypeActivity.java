/*
 * Shows the post types of a forum so the user can pick one before publishing. On creation it
 * resolves the forum id and name from intent extras, falls back to the application's default
 * settings, and, when a draft is being edited, replaces the id with the draft's stored type id. It
 * then requests the forum's init data through ThreadApi. A successful reply fills the type list.
 * Choosing a type either opens ForumPublishActivity or, when a non-empty "fchange" extra is
 * present, posts a ForumInfoModel on the application bus and closes. When exactly one type
 * arrives, that choice is made automatically after a short delay.
 */
package com.pelmevex.app174478.activity.Forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.activity.Forum.adapter.SortTypeAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.forum.ForumInitEntity;
import com.pelmevex.app174478.entity.forum.SortTypeEntity;
import com.pelmevex.app174478.entity.my.MyDraftEntity;
import com.pelmevex.app174478.event.forum.ForumInfoModel;
import com.pelmevex.app174478.service.DraftService;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeActivity extends BaseActivity {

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

    private List<SortTypeEntity> sortTypes;
    private ThreadApi<ForumInitEntity> threadApi;
    private SortTypeAdapter sortTypeAdapter;
    /**
     * Both start empty and are filled by initIntentData and initDraftEdit before requestForumInfo
     * sends fid.
     */
    private String fid = "";
    private String fname = "";
    /**
     * Stays null until a reply with ret 0 arrives, which is why the publish intent only carries it
     * when it is present.
     */
    private ForumInitEntity.DataEntity forumInitData;
    private boolean isEditDraft = false;
    private MyDraftEntity draftEntity = new MyDraftEntity();
    /**
     * Read only when editing a draft, and forwarded unchanged to ForumPublishActivity together
     * with isEditDraft.
     */
    private Long editDraftId;
    /**
     * Static, so it is shared by every instance; here it only delays the single-type
     * auto-selection.
     */
    private static Handler handler = new Handler();
    /**
     * forumChange picks the outcome of a selection: empty starts the publish screen, non-empty
     * reports back over the bus instead.
     */
    private String forumChange, beforeFid;
    private int beforeSort;
    private TwoButtonDialog dialog;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout is shared with SingleSelectActivity; the commit button is hidden because
        // tapping a row completes the screen.
        setContentView(R.layout.activity_type_select);
        ButterKnife.bind(SelectTypeActivity.this);
        setSlidrCanBack();
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        tv_forum_commit.setVisibility(View.GONE);
        initIntentData();
    }

    /**
     * Each lookup is wrapped because getExtras() returns null when the intent has no extras. The
     * resulting exception resets the value to "" instead of crashing. An empty id or name then
     * falls back to the default from the base settings. For example, with no extras the id becomes
     * the default fid turned into a String, or "" if reading the settings throws.
     */
    private void initIntentData() {
        try {
            fid = getIntent().getExtras().getString("fid", "");
        } catch (Exception e) {
            fid = "";
        }
        try {
            if (StringUtils.isEmpty(fid)) {
                fid = MyApplication.getInstance().getBaseSettingEntity().getDefault_fid() + "";
            }
        } catch (Exception e) {
            fid = "";
        }
        try {
            fname = getIntent().getExtras().getString("fname", "");
        } catch (Exception e) {
            fname = "";
        }
        try {
            if (StringUtils.isEmpty(fname)) {
                fname = MyApplication.getInstance().getBaseSettingEntity().getDefault_fname() + "";
            }
        } catch (Exception e) {
            fname = "";
        }
        dialog = new TwoButtonDialog(this);
        forumChange=getIntent().getStringExtra("fchange");
        beforeFid=getIntent().getStringExtra("bef_fid");
        // A value of -1 means the extra was absent.
        beforeSort=getIntent().getIntExtra("bef_sort",-1);

        threadApi = new ThreadApi<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_select_content.setLayoutManager(manager);
        // handleForumInit appends to this same list and then notifies the adapter, so the rows
        // start empty until the reply arrives.
        sortTypes = new ArrayList<SortTypeEntity>();
        sortTypeAdapter = new SortTypeAdapter(this, sortTypes);
        rv_select_content.setAdapter(sortTypeAdapter);
        // This must run before requestForumInfo because it may overwrite fid with the draft's type
        // id, which is the id the request sends.
        initDraftEdit();
        requestForumInfo();
        sortTypeAdapter.setOnItemClickListener(new SortTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(StringUtils.isEmpty(forumChange)) {
                    Intent intent = new Intent(SelectTypeActivity.this, ForumPublishActivity.class);
                    intent.putExtra("fid", fid);
                    intent.putExtra("fname", fname);
                    intent.putExtra("type_position", position);
                    if (forumInitData != null) {
                        // Omitted when the init data has not loaded yet.
                        intent.putExtra("PUBLISH_DATA", forumInitData);
                    }
                    intent.putExtra("edit_draft_forum", isEditDraft);
                    intent.putExtra("edit_draft_database_id", editDraftId);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so backing out of the
                    // publish screen skips the type picker.
                    finish();
                }else {
                    ForumInfoModel modle=new ForumInfoModel();
                    modle.setFid(fid);
                    modle.setFname(fname);
                    modle.setFlag(1);
                    modle.setThemeType(forumInitData.getType());
                    modle.setForumInitData(forumInitData);
                    modle.setPosition(position);
                    // Listeners on the bus receive the chosen position with flag 1, along with the
                    // forum id, name and init data.
                    MyApplication.getBus().post(modle);
                    dialog.dismiss();
                    finish();
                }

            }
        });
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDraftEdit() {
        isEditDraft = getIntent().getBooleanExtra("edit_draft_forum", false);
        if (isEditDraft) {
            // Defaults to 0 when the extra is missing; the draft loaded for that id supplies the
            // fid used by the request.
            editDraftId = getIntent().getLongExtra("edit_draft_database_id", 0);
            draftEntity = DraftService.getDraftById(editDraftId);
            fid = draftEntity.getTypeId();
        }
    }

    private DefaultResultCallback defaultResultCallback=new DefaultResultCallback<ForumInitEntity>() {
        @Override
        public void onResponse(ForumInitEntity response) {
            handleForumInit(response);

        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
        }

        @Override
        public void onAfter() {
            super.onAfter();
        }

        // Hides the spinner and shows a failed state whose click calls requestForumInfo again,
        // which shows loading again.
        @Override
        public void onError(Request request, Exception e) {
            super.onError(request, e);
            if (loadingView.isShowing()) {
                loadingView.dismissLoadingView();
            }
            loadingView.showFailed();
            loadingView.setOnFailedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestForumInfo();
                }
            });

        }

        public void handleForumInit(ForumInitEntity forum) {
            super.onResponse(forum);
            // A ret of 0 means success. Any other value shows the server's text in a toast and
            // offers the same retry state as onError.
            if (forum.getRet() == 0) {
                if (loadingView.isShowing()) {
                    loadingView.dismissLoadingView();
                }
                forumInitData = forum.getData();
                // Missing data or sort leaves the list empty without showing an error.
                if (forumInitData != null && forumInitData.getSort() != null) {
                    final List<SortTypeEntity> types = forumInitData.getSort().getTypes();
                    if (types != null) {
                        // addAll appends rather than replaces. Retries only start from failure
                        // states, where nothing was added, so rows are not duplicated.
                        sortTypes.addAll(types);
                        sortTypeAdapter.notifyDataSetChanged();
                        // With only one type there is nothing to choose, so pick it automatically
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The size is checked inside the delayed task. With types [A],
                                // after 300 ms position 0 is chosen exactly as if the first row
                                // had been tapped; with two or more types nothing happens and the
                                // user must pick.
                                if (types.size() == 1) {
                                    if(StringUtils.isEmpty(forumChange)) {
                                        Intent intent = new Intent(SelectTypeActivity.this, ForumPublishActivity.class);
                                        intent.putExtra("fid", fid);
                                        intent.putExtra("fname", fname);
                                        intent.putExtra("type_position", 0);
                                        if (forumInitData != null) {
                                            intent.putExtra("PUBLISH_DATA", forumInitData);
                                        }
                                        intent.putExtra("edit_draft_forum", isEditDraft);
                                        intent.putExtra("edit_draft_database_id", editDraftId);
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        ForumInfoModel modle=new ForumInfoModel();
                                        modle.setFid(fid);
                                        modle.setFname(fname);
                                        modle.setFlag(1);
                                        modle.setThemeType(forumInitData.getType());
                                        modle.setForumInitData(forumInitData);
                                        modle.setPosition(0);
                                        MyApplication.getBus().post(modle);
                                        dialog.dismiss();
                                        finish();
                                    }

                                }
                            }
                        }, 300);
                    }
                }
            } else {
                Toast.makeText(SelectTypeActivity.this, forum.getText(), Toast.LENGTH_LONG).show();
                if (loadingView.isShowing()) {
                    loadingView.dismissLoadingView();
                }
                loadingView.showFailed();
                loadingView.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestForumInfo();
                    }
                });
            }
        }
    };

    /**
     * Used for the first load and by both retry buttons; the fid it sends is whatever
     * initIntentData and initDraftEdit left.
     */
    private void requestForumInfo() {
        loadingView.showLoading(false);
        threadApi.loadForumInfo(fid, defaultResultCallback);
    }

    /**
     * Back closes the screen without posting anything or opening the publish screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
