/*
 * Lists the current user's saved drafts in a swipeable list, deletes one draft through a
 * right-side swipe menu, and clears all of the user's drafts after a confirm dialog. initData
 * binds views, builds the dialog and adapter, and then wires the dialog buttons. The draft list is
 * reloaded on every onResume and on pull-to-refresh, each time clearing the adapter first. After
 * each load and after clear-all, the empty view and the clear button are set to match whether any
 * drafts are left.
 */
package com.pelmevex.app174478.activity.My;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.MyDraftAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.forum.AddImgTextEntity;
import com.pelmevex.app174478.entity.forum.ForumQiNiuKeyEntity;
import com.pelmevex.app174478.entity.forum.Forum_PublishEntity;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.pelmevex.app174478.entity.my.MyDraftEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.service.DraftService;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class MyDraftActivity extends BaseActivity {

  private static String TAG = "MyDraftActivity";

  @BindView(R.id.rl_finish)
  RelativeLayout rl_finish;

  @BindView(R.id.rl_clean)
  RelativeLayout rl_clean;

  @BindView(R.id.recyclerView)
  SwipeMenuRecyclerView mRecyclerView;

  @BindView(R.id.swiperefreshlayout)
  SwipeRefreshLayout swiperefreshlayout;

  @BindView(R.id.tool_bar)
  Toolbar toolbar;

  /**
   * Created in initViews; it must exist before initListener attaches handlers to its buttons.
   */
  private TwoButtonDialog confirmDialog;

  private MyDraftAdapter draftAdapter;
  /**
   * The last result from DraftService for the current uid, replaced on each load.
   */
  private List<MyDraftEntity> draftList;

  @Override protected void setupBeforeCreate() {

  }

  /**
   * Order matters: views must be bound before initViews uses them, and initViews creates
   * confirmDialog, which initListener needs.
   */
  @Override protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_my_draft);
    ButterKnife.bind(this);
    setSlidrCanBack();
    initViews();
    initListener();
  }

  private void initViews() {
    toolbar.setContentInsetsAbsolute(0, 0);
    confirmDialog = new TwoButtonDialog(this, R.style.DialogTheme);
    swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    // loadDrafts reads from DraftService and returns directly, so the spinner can be stopped right
    // after it.
    swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
      @Override
      public void onRefresh() {
        // draftAdapter is assigned further down in initViews; this listener only runs after a
        // pull, by which time it is set.
        draftAdapter.clearEntries();
        loadDrafts();
        swiperefreshlayout.setRefreshing(false);
      }
    });

    draftAdapter = new MyDraftAdapter(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // The click listener and the menu creator are instance fields, so they are already built when
    // initData runs.
    mRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);

    mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
    mRecyclerView.setAdapter(draftAdapter);

  }

  public void initListener(){
    confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Removes the user's drafts through DraftService, then deletes the rows whose uid column
        // matches the current uid from five more local tables, with the uid passed as a string.
        DraftService.deleteAllByUid(String.valueOf(MyApplication.getInstance().getUid()));
        new Delete().from(Pai_PublishEntity.class)
            .where(" uid = ? ",""+MyApplication.getInstance().getUid()).execute();
        new Delete().from(Forum_PublishEntity.class)
            .where(" uid = ? ",""+MyApplication.getInstance().getUid()).execute();
        new Delete().from(ThemeTypeEntity.TypesBean.class)
            .where(" uid = ? ",""+MyApplication.getInstance().getUid()).execute();
        new Delete().from(AddImgTextEntity.class)
            .where(" uid = ? ",""+MyApplication.getInstance().getUid()).execute();
        new Delete().from(ForumQiNiuKeyEntity.class)
            .where(" uid = ? ",""+MyApplication.getInstance().getUid()).execute();

        // The screen is then reset to the same empty state that loadDrafts shows for an empty
        // result.
        draftAdapter.clearEntries();
        confirmDialog.dismiss();
        loadingView.showEmpty(R.mipmap.draft_empty, "取消发送或发送失败的内容可以被存为草稿", true);
        rl_clean.setVisibility(View.INVISIBLE);
      }
    });
    confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        confirmDialog.dismiss();
      }
    });
  }

  private void loadDrafts(){
    DraftService.prepareDrafts();
    draftList = DraftService.getDraftsByUid(String.valueOf(MyApplication.getInstance().getUid()));

    // An empty result shows the empty-state view and hides the clear button, and drafts take both
    // back. The adapter still receives the empty list below.
    if(draftList.size() == 0){
      loadingView.showEmpty(R.mipmap.draft_empty, "取消发送或发送失败的内容可以被存为草稿", true);
      rl_clean.setVisibility(View.INVISIBLE);
    } else {
      loadingView.dismissLoadingView();
      rl_clean.setVisibility(View.VISIBLE);
    }
    // This loop only logs each draft's content and title at error level and has no other effect.
    for (MyDraftEntity draft: draftList) {
      Log.e(TAG, "type:" + draft.getContent() +  "title:" + draft.getTitle());
    }
    draftAdapter.setEntries(draftList);

  }

  /**
   * Deletes one draft by id, first removing the Pai_PublishEntity row whose Id equals the draft's
   * pid when pid is set. The caller removes the adapter row separately.
   */
  public void deleteDateById(Long id){
    MyDraftEntity entity = DraftService.getDraftById(id);
    if(entity.getPid() != null){
      new Delete().from(Pai_PublishEntity.class)
          .where(" Id = ? ",entity.getPid()).execute();
    }
    entity.delete();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Detaches the adapter from the list when the activity is destroyed.
    mRecyclerView.setAdapter(null);
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every return to the screen, so the list matches the stored drafts. Clearing first
    // keeps entries from being added twice.
    draftAdapter.clearEntries();
    loadDrafts();
  }

  @Override public void onBackPressed() {
    finish();
  }

  /**
   * Both rows reach here through the binding class. rl_clean only opens the dialog; the deletion
   * itself runs in the dialog's OK handler.
   */
  @OnClick({R.id.rl_finish, R.id.rl_clean})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_finish:
        finish();
        break;
      case R.id.rl_clean:
        confirmDialog.showWithButtons("确定是清空草稿箱", "确定", "取消");
        break;
      default:
        break;
    }
  }

  /**
   * Every row gets the same right-side menu: one red delete item, 65dp wide and as tall as the
   * row. viewType is ignored.
   */
  private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
    @Override public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
      int width = ResourceUtil.dp2px(context, 65.0F);
      SwipeMenuItem deleteItem = new SwipeMenuItem(context).setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25))).setText(
          "删除").setTextColor(Color.WHITE).setTextSize(16).setWidth(width).setHeight(
          ViewGroup.LayoutParams.MATCH_PARENT);
      rightMenu.addMenuItem(deleteItem);
    }
  };

  private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeMenuItemClickListener =
      new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge swipeLeftRightMenuBridge) {
          // position is the adapter row, and menuPosition is the index of the tapped item inside
          // the menu. The menu is closed before the row is removed.
          int position = swipeLeftRightMenuBridge.getAdapterPosition(); int menuPosition = swipeLeftRightMenuBridge.getPosition();
          swipeLeftRightMenuBridge.closeMenu();
          // Index 0 is the only item, the delete item added by swipeMenuCreator. The stored draft
          // is removed first, then the adapter entry at the same position.
          if (menuPosition == 0) {
            deleteDateById(draftAdapter.getEntry(position).getId());
            draftAdapter.removeEntry(position);
          }
         }
      };
}
