/*
 * Edits the user's signature text. initData fills edit_signature from the intent extra named by
 * SIGNATURE_TAG. A TextWatcher then restyles btn_save depending on whether the text differs from
 * that starting value. Tapping btn_save disables it and sends the text through
 * ProfileApi.updateProfileField. On ret 0 the cached user data takes the new sign and is saved, an
 * ArticleModel is posted on the app bus and the screen closes; an error or a non-zero ret makes
 * the button clickable again.
 */
package com.pelmevex.app174478.activity.My;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.event.ArticleModel;
import com.pelmevex.app174478.util.StringUtils;
import com.squareup.okhttp.Request;

public class SignatureActivity extends BaseActivity {

  /**
   * Intent extra key under which callers pass the current signature in.
   */
  public static final String SIGNATURE_TAG = "signature";
  @BindView(R.id.edit_signature)
  EditText edit_signature;
  @BindView(R.id.btn_save)
  Button btn_save;
  private ProfileApi<SimpleReplyEntity> saveRequest;
  /**
   * Baseline for the change check in afterTextChanged. It is never null after initData, because a
   * null or empty extra becomes the empty string.
   */
  private String signature = "";

  @Override
  protected void setupBeforeCreate() {

  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_signature);
    ButterKnife.bind(this);

    signature = getIntent().getStringExtra(SIGNATURE_TAG);
    if (StringUtils.isEmpty(signature)) {
      signature = "";
    }
    edit_signature.setText(signature);

    saveRequest = new ProfileApi<>();
    // A non-empty starting signature styles the button as active even though the text still equals
    // the baseline. The first edit then restyles it by comparison.
    if (!StringUtils.isEmpty(signature)) {
      btn_save.setBackgroundResource(R.drawable.shape_can_send_btn);
      btn_save.setTextColor(ContextCompat.getColor(context, R.color.white));
    }
    initViews();
  }

  private void initViews() {
    edit_signature.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Example: starting from "hi", typing "hi!" shows the active style, and deleting back to
        // "hi" greys it again. The comparison is exact, so case and spaces count.
        if (signature.equals(s.toString())) {
          btn_save.setBackgroundResource(R.drawable.bg_pai_detail_coner);
          btn_save.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        } else {
          btn_save.setBackgroundResource(R.drawable.shape_can_send_btn);
          btn_save.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
      }
    });
  }

  @OnClick({ R.id.rl_finish, R.id.btn_save })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_finish:
        finish();
        break;
      case R.id.btn_save:
        // Blocks repeat taps while the request runs. Only the error and non-zero ret paths make it
        // clickable again.
        btn_save.setClickable(false);
        saveSignature();
        break;
    }
  }

  private void saveSignature() {
    // Final so the callback can write the exact text that was sent into the cached user data.
    final String sign = "" + edit_signature.getText().toString();

    saveRequest.updateProfileField(3, sign, new DefaultResultCallback<SimpleReplyEntity>() {

      @Override public void onResponse(SimpleReplyEntity data) {
        handleSaveResult(data);
      }

      @Override public void onBefore(Request request) {
        super.onBefore(request);
      }

      @Override public void onAfter() {
        super.onAfter();
      }

      @Override public void onError(Request call, Exception e) {
        super.onError(call, e);
        btn_save.setClickable(true);
      }

      public void handleSaveResult(SimpleReplyEntity data) {
        super.onResponse(data);
        // The user data is updated and saved before ArticleModel is posted and the screen
        // finishes.
        if (data.getRet() == 0) {
          try {
            UserDataEntity userData = MyApplication.getInstance().getUserDataEntity();
            MyApplication.getInstance().setUserDataEntity(userData);
            userData.setSign(sign);
            userData.save();
            MyApplication.getBus().post(new ArticleModel());
            finish();
          } catch (Exception ex) {

          }
        } else {
          btn_save.setClickable(true);
          // Shows the server's own text for the failure.
          Toast.makeText(context, data.getText(), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    finish();
  }
}
