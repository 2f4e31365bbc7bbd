/*
 * Lets the user pick one of three privacy levels, coded 0, 1 and 2, each marked by one visible
 * check icon among iv_select_public, iv_select_friend and iv_select_close. initData binds the
 * views and starts loadPrivacyStatus. That method fetches the current level from ProfileApi and
 * falls back to the level cached in AppSettings on an error or a non-zero ret. Tapping a row marks
 * it at once and calls savePrivacy, which writes the level to AppSettings before sending it to the
 * server. Both requests work on the same icon views, and initData must run before either request.
 */
package com.pelmevex.app174478.activity.My;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.PrivateStatusEntity;
import com.pelmevex.app174478.entity.pai.SimpleReplyEntity;
import com.pelmevex.app174478.util.AppSettings;
import com.squareup.okhttp.Request;

public class SetPrivateInfoActivity extends BaseActivity {

  @BindView(R.id.rl_public)
  RelativeLayout rl_public;
  @BindView(R.id.rl_friend)
  RelativeLayout rl_friend;
  @BindView(R.id.rl_close)
  RelativeLayout rl_close;
  @BindView(R.id.rl_finish)
  LinearLayout rl_finish;
  @BindView(R.id.iv_select_public)
  ImageView iv_select_public;
  @BindView(R.id.iv_select_friend)
  ImageView iv_select_friend;
  @BindView(R.id.iv_select_close)
  ImageView iv_select_close;
  /**
   * Separate ProfileApi instances, each typed by the reply entity its request parses. Both are
   * created in initData before any request is made.
   */
  private ProfileApi<SimpleReplyEntity> replyRequest;
  private ProfileApi<PrivateStatusEntity> statusRequest;

  @Override
  protected void setupBeforeCreate() {

  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_set_private_info);
    setSlidrCanBack();
    ButterKnife.bind(this);

    replyRequest = new ProfileApi<>();
    statusRequest = new ProfileApi<>();
    // loadingView may be null, so the same null check is repeated wherever it is used.
    if (null != loadingView) {
      loadingView.setLoadingVisible(false);
    }
    loadPrivacyStatus();
  }

  private void loadPrivacyStatus() {
    // Read before the request starts and captured by the callback, so an error or a non-zero reply
    // shows the locally cached level.
    final int defaultStatus = AppSettings.getInstance().getPrivacyStatus();
    statusRequest.loadPrivacyStatus(new DefaultResultCallback<PrivateStatusEntity>() {

      // Forwards to applyPrivacyStatus, which still calls super.onResponse so the base callback's
      // own handling runs.
      @Override public void onResponse(PrivateStatusEntity data) {
        applyPrivacyStatus(data);
      }

      @Override public void onBefore(Request request) {
        super.onBefore(request);
      }

      @Override public void onAfter() {
        super.onAfter();
      }

      // A network failure also hides the loading view; without that line it would stay up when no
      // reply arrives.
      @Override public void onError(Request call, Exception e) {
        super.onError(call, e);
        if (null != loadingView) {
          loadingView.hideLoading();
        }
        showPrivacyStatus(defaultStatus);
      }

      public void applyPrivacyStatus(PrivateStatusEntity data) {
        super.onResponse(data);
        if (null != loadingView) {
          loadingView.hideLoading();
        }
        // Only ret 0 counts as success. Example: privacy_status 0 with join_status_me 2 gives
        // status 2, so the closed icon is shown.
        if (data.getRet() == 0) {
          int join_status_me = data.getData().getJoin_status_me();
          int status = data.getData().getPrivacy_status();

          // a join status of 2 always shows the closed option
          if (join_status_me == 2) {
            status = 2;
          }
          showPrivacyStatus(status);
        } else {
          showPrivacyStatus(defaultStatus);
        }
      }
    });
  }

  /**
   * Maps a level to exactly one visible icon, using INVISIBLE so the rows keep their layout. A
   * value outside 0 to 2 matches no case and leaves the icons as they were.
   */
  private void showPrivacyStatus(int status) {
    switch (status) {
      case 0:
        iv_select_public.setVisibility(View.VISIBLE);
        iv_select_friend.setVisibility(View.INVISIBLE);
        iv_select_close.setVisibility(View.INVISIBLE);
        break;
      case 1:
        iv_select_public.setVisibility(View.INVISIBLE);
        iv_select_friend.setVisibility(View.VISIBLE);
        iv_select_close.setVisibility(View.INVISIBLE);
        break;
      case 2:
        iv_select_public.setVisibility(View.INVISIBLE);
        iv_select_friend.setVisibility(View.INVISIBLE);
        iv_select_close.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * The icons change before the request is sent, and its outcome does not restore them, so the
   * screen shows the tapped choice whatever the server replies.
   */
  @OnClick({ R.id.rl_finish, R.id.rl_public, R.id.rl_friend, R.id.rl_close })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_finish:
        finish();
        break;
      case R.id.rl_public:
        iv_select_public.setVisibility(View.VISIBLE);
        iv_select_friend.setVisibility(View.INVISIBLE);
        iv_select_close.setVisibility(View.INVISIBLE);

        savePrivacy(0);

        break;
      case R.id.rl_friend:
        iv_select_public.setVisibility(View.INVISIBLE);
        iv_select_friend.setVisibility(View.VISIBLE);
        iv_select_close.setVisibility(View.INVISIBLE);

        savePrivacy(1);
        break;
      case R.id.rl_close:
        iv_select_public.setVisibility(View.INVISIBLE);
        iv_select_friend.setVisibility(View.INVISIBLE);
        iv_select_close.setVisibility(View.VISIBLE);

        savePrivacy(2);

        break;
    }
  }

  /**
   * The level goes into AppSettings first, so the value loadPrivacyStatus falls back on next time
   * is the last one tapped, regardless of the reply.
   */
  private void savePrivacy(int status) {
    AppSettings.getInstance().savePrivacyStatus(status);
    replyRequest.setPrivacyStatus(status, new DefaultResultCallback<SimpleReplyEntity>() {

      @Override public void onResponse(SimpleReplyEntity data) {
        showSaveResult(data);
      }

      @Override public void onBefore(Request request) {
        super.onBefore(request);
      }

      @Override public void onAfter() {
        super.onAfter();
      }

      @Override public void onError(Request call, Exception e) {
        super.onError(call, e);
      }

      // Reached through onResponse. It shows one fixed toast text when ret is 0 and another
      // otherwise; a network error shows no toast.
      public void showSaveResult(SimpleReplyEntity data) {
        super.onResponse(data);
        if (data.getRet() == 0) {
          Toast.makeText(SetPrivateInfoActivity.this, "设置成功", Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(SetPrivateInfoActivity.this, "请求失败", Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  /**
   * Calls finish directly instead of super.onBackPressed, so back closes the screen the same way
   * the rl_finish row does.
   */
  @Override
  public void onBackPressed() {
    finish();
  }
}
