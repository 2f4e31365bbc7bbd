package com.pelmevex.app174478.activity.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.KeyBoardChangeLinearLayout;
import com.pelmevex.app174478.wedgit.PasteEditText;

/**
 * One-to-one chat with the user given by the "uid" extra; "nickname" is shown in the title and
 * "headimagename" is the partner's avatar. The title bar's detail button opens the chat settings of
 * that user.
 */
public class ChatActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar tool_bar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.imv_finish)
    ImageView imv_finish;
    @BindView(R.id.btn_more_detail)
    ImageButton btn_more_detail;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recording_container)
    RelativeLayout recordingContainer;
    @BindView(R.id.mic_image)
    ImageView micImage;
    @BindView(R.id.recording_hint)
    TextView recordingHint;
    @BindView(R.id.et_sendmessage)
    PasteEditText mEditTextContent;
    @BindView(R.id.btn_set_mode_keyboard)
    Button buttonSetModeKeyboard;
    @BindView(R.id.edittext_layout)
    RelativeLayout edittext_layout;
    @BindView(R.id.btn_set_mode_voice)
    Button buttonSetModeVoice;
    @BindView(R.id.btn_send)
    Button buttonSend;
    @BindView(R.id.btn_press_to_speak)
    LinearLayout buttonPressToSpeak;
    @BindView(R.id.vPager)
    ViewPager expressionViewpager;
    @BindView(R.id.circleIndicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.ll_face_container)
    LinearLayout emojiIconContainer;
    @BindView(R.id.ll_btn_container)
    LinearLayout btnContainer;
    @BindView(R.id.btn_location)
    ImageView locationImgview;
    @BindView(R.id.iv_emoticons_normal)
    ImageView iv_emoticons_normal;
    @BindView(R.id.iv_emoticons_checked)
    ImageView iv_emoticons_checked;
    @BindView(R.id.btn_more)
    Button btnMore;
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.btn_voice_call)
    ImageView voiceCallBtn;
    @BindView(R.id.btn_video_call)
    ImageView videoCallBtn;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.ll_black)
    LinearLayout ll_black;
    @BindView(R.id.tv_no_black)
    TextView tv_no_black;
    @BindView(R.id.tv_blacked)
    TextView tv_blacked;
    @BindView(R.id.ll_follow)
    LinearLayout ll_follow;
    @BindView(R.id.tv_no_follow)
    TextView tv_no_follow;
    @BindView(R.id.tv_followed)
    TextView tv_followed;
    @BindView(R.id.container_voice_call)
    LinearLayout container_voice_call;
    @BindView(R.id.container_video_call)
    LinearLayout container_video_call;
    @BindView(R.id.ll_keyboard)
    KeyBoardChangeLinearLayout ll_keyboard;

    private String uid;
    private String nickname;
    private String headImage;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        setSlidrCanBack();
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getStringExtra("uid");
            nickname = intent.getStringExtra("nickname");
            headImage = intent.getStringExtra("headimagename");
        }
        tool_bar.setContentInsetsAbsolute(0, 0);
        tv_name.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swiperefreshlayout.setEnabled(false);
        recordingContainer.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        emojiIconContainer.setVisibility(View.GONE);
        buttonSend.setVisibility(View.GONE);
        buttonPressToSpeak.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        edittext_layout.setVisibility(View.VISIBLE);
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button replaces the more button while there is text.
                if (TextUtils.isEmpty(s)) {
                    buttonSend.setVisibility(View.GONE);
                    btnMore.setVisibility(View.VISIBLE);
                } else {
                    buttonSend.setVisibility(View.VISIBLE);
                    btnMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.setVisibility(more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        imv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_more_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent(ChatActivity.this, ChatDetailActivity.class);
                detail.putExtra("uid", "" + uid);
                detail.putExtra("headimg", "" + headImage);
                startActivity(detail);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
