/*
 * Runs a one-to-one chat screen on top of the chat client's conversation for the partner named by
 * uid. initData reads the extras, builds the adapter with both avatars and wires every button,
 * starting in keyboard mode with all panels closed. While the screen is visible, onResume
 * registers for new-message events, reloads the conversation and asks the server for the follow
 * state; onPause undoes the registration, stops playback and discards an unfinished recording.
 * Every outgoing message, whether text, voice, image, location or video, goes through send, which
 * addresses it, hands it to the chat client and reloads the list. refreshMessages always replaces
 * the adapter's data with the whole conversation and marks it read. Picked images come back
 * through MyApplication's shared selection list rather than through the result intent.
 */
package com.pelmevex.app174478.activity.Chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.VoiceRecorder;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.adapter.ChatMessageAdapter;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.SimpleReplyEntity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.chat.Chat_BadManEntity;
import com.pelmevex.app174478.entity.my.UserInfoEntity;
import com.pelmevex.app174478.event.upload.ExtraItem;
import com.pelmevex.app174478.util.BitmapSaver;
import com.pelmevex.app174478.util.ChatHelper;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.KeyBoardChangeLinearLayout;
import com.pelmevex.app174478.wedgit.PasteEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with the user given by the "uid" extra (the chat user name); "nickname" is shown in
 * the title and "headimagename" is the partner's avatar. Text, voice (press to speak), images, a
 * location and a video are sent through the chat client; received messages show as they arrive and
 * count as read while the chat is open. The title bar's detail button opens the chat settings of that
 * user; while I don't follow him, a bar above the messages blocks or follows him.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
    /**
     * The first three codes tell the picker, map and video results apart in onActivityResult;
     * REQUEST_AUDIO_PERMISSION only tags the microphone permission request.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_LOCATION = 2;
    private static final int REQUEST_VIDEO = 3;
    private static final int REQUEST_AUDIO_PERMISSION = 4;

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

    /**
     * The partner's chat user name; it keys the conversation, the incoming-message filter and the
     * profile, follow and block calls.
     */
    private String uid;
    private String nickname;
    private String headImage;
    private ChatMessageAdapter adapter;
    /**
     * Non-null only while a recording is running; pressToSpeak and onPause both clear it.
     */
    private VoiceRecorder voiceRecorder;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        setSlidrCanBack();
        Intent intent = getIntent();
        // Without an intent the extras stay null and the title shows empty.
        if (intent != null) {
            uid = intent.getStringExtra("uid");
            nickname = intent.getStringExtra("nickname");
            headImage = intent.getStringExtra("headimagename");
        }
        tool_bar.setContentInsetsAbsolute(0, 0);
        tv_name.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
        UserDataEntity me = MyApplication.getInstance().getUserDataEntity();
        // My avatar is null when no user is stored.
        adapter = new ChatMessageAdapter(this, headImage, me == null ? null : me.getFaceurl());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        swiperefreshlayout.setEnabled(false);
        // The screen starts in keyboard mode with the recording overlay, more panel, emoji panel
        // and block/follow bar hidden; the send button appears only once text is typed.
        recordingContainer.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        emojiIconContainer.setVisibility(View.GONE);
        iv_emoticons_normal.setVisibility(View.GONE);
        iv_emoticons_checked.setVisibility(View.GONE);
        // There is no call service: the call buttons stay hidden.
        container_voice_call.setVisibility(View.GONE);
        container_video_call.setVisibility(View.GONE);
        ll_top.setVisibility(View.GONE);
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
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed; trim only decides whether it is blank, e.g. "   " is
                // refused while " hi " goes out with its spaces.
                String text = mEditTextContent.getText().toString();
                if (text.trim().length() == 0) {
                    Toast.makeText(ChatActivity.this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
                    return;
                }
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.addBody(new TextMessageBody(text));
                send(message);
                // Clearing the box fires onTextChanged, which swaps the more button back in place
                // of send.
                mEditTextContent.setText("");
            }
        });
        buttonSetModeVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceMode(true);
            }
        });
        buttonSetModeKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceMode(false);
            }
        });
        buttonPressToSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return pressToSpeak(event);
            }
        });
        findViewById(R.id.btn_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared selection is emptied first so onActivityResult sends only what is
                // picked now, up to 9 images.
                MyApplication.getmSeletedImg().clear();
                Intent picker = new Intent(ChatActivity.this, PhotoActivity.class);
                picker.putExtra("PHOTO_NUM", 9);
                startActivityForResult(picker, REQUEST_PICTURE);
            }
        });
        locationImgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatActivity.this, BaiduMapActivity.class), REQUEST_LOCATION);
            }
        });
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatActivity.this, ImageGridActivity.class), REQUEST_VIDEO);
            }
        });
        imv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the done label shows, clicks do nothing, so a second tap doesn't repeat the
                // request.
                if (tv_followed.getVisibility() != View.VISIBLE) {
                    follow();
                }
            }
        });
        ll_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_blacked.getVisibility() != View.VISIBLE) {
                    block();
                }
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
    protected void onResume() {
        super.onResume();
        // Registered only while visible, matched by the unregister in onPause; only new-message
        // events are asked for.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        // Reloading here also shows messages that arrived, or a clearing done in the chat
        // settings, while this screen was hidden.
        refreshMessages();
        // The server is asked again on each resume, so changes made on other screens show up when
        // coming back.
        loadFollowState();
    }

    @Override
    protected void onPause() {
        EMChatManager.getInstance().unregisterEventListener(this);
        // Voice playback stops when the screen leaves.
        adapter.stopPlaying();
        if (voiceRecorder != null) {
            // A recording still running when the screen pauses is thrown away, never sent, and its
            // overlay is hidden.
            voiceRecorder.discardRecording();
            voiceRecorder = null;
            recordingContainer.setVisibility(View.GONE);
        }
        super.onPause();
    }

    /** A message of this chat arrived: it shows at once and counts as read. */
    @Override
    public void onEvent(EMNotifierEvent event) {
        Object data = event.getData();
        // Events arrive for every conversation; only a message whose user name equals uid
        // refreshes this screen, and the redraw is moved to the UI thread.
        if (data instanceof EMMessage && uid != null && uid.equals(((EMMessage) data).getUserName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            });
        }
    }

    /** Shows the conversation's messages (the clearing in the chat settings included) and marks them read. */
    private void refreshMessages() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(uid);
        // Marking read happens on every refresh, including those caused by my own sends.
        conversation.markAllMessagesAsRead();
        // The main screen's unread badge counts again.
        MyApplication.getBus().post(new ExtraItem());
        List<EMMessage> messages = conversation.getAllMessages();
        // The whole list replaces the adapter's data each time, then the view jumps to the newest
        // message, e.g. 25 messages scroll to position 24; an empty conversation is not scrolled.
        adapter.setData(messages);
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /** Sends a message to the partner; it shows at once and its status follows the send. */
    private void send(EMMessage message) {
        // The message is addressed to the partner with uid, nickname and avatar before the chat
        // client gets it.
        ChatHelper.address(message, uid, nickname, headImage);
        // The send callbacks are moved to the UI thread by refreshOnUiThread, which only redraws
        // the rows the adapter already holds so the message's new status shows; a failure also
        // shows the error text.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                refreshOnUiThread(null);
            }

            @Override
            public void onError(int code, final String error) {
                refreshOnUiThread("发送失败：" + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The list is reloaded once more right after sendMessage returns, before either callback
        // runs.
        refreshMessages();
    }

    private void refreshOnUiThread(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null toast only redraws; a text, e.g. "发送失败：" followed by the error, is shown
                // first.
                if (toast != null) {
                    Toast.makeText(ChatActivity.this, toast, Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** The block / follow bar shows while I don't follow the partner (the server's follow state). */
    private void loadFollowState() {
        new ProfileApi<UserInfoEntity>().loadUserInfo(uid, new DefaultResultCallback<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity response) {
                super.onResponse(response);
                // A response arriving while the screen is finishing, a nonzero ret or missing data
                // change nothing.
                if (isFinishing() || response.getRet() != 0 || response.getData() == null) {
                    return;
                }
                // Only is_follow 1 counts as followed; any other value opens the bar with the
                // follow button.
                boolean followed = response.getData().getIs_follow() == 1;
                if (!followed) {
                    ll_top.setVisibility(View.VISIBLE);
                }
                showDone(tv_no_follow, tv_followed, followed);
                // The black-list state comes from the chat client's local black list, not from
                // this server response.
                showDone(tv_no_black, tv_blacked, EMContactManager.getInstance().getBlackListUsernames().contains(uid));
            }
        });
    }

    private void follow() {
        // The 1 passed here asks the server to follow; only ret 0 switches the label, and any
        // other ret shows the server's text.
        new ProfileApi<SimpleReplyEntity>().followUser(uid, 1, new DefaultResultCallback<SimpleReplyEntity>() {
            @Override
            public void onResponse(SimpleReplyEntity response) {
                super.onResponse(response);
                if (response.getRet() == 0) {
                    showDone(tv_no_follow, tv_followed, true);
                } else {
                    Toast.makeText(ChatActivity.this, "" + response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Blocks the partner as the chat settings do: on the server's black list, then the chat client's. */
    private void block() {
        new SocialApi<Chat_BadManEntity>().setBadman("0", uid, new DefaultResultCallback<Chat_BadManEntity>() {
            @Override
            public void onResponse(Chat_BadManEntity response) {
                super.onResponse(response);
                // A refusal from the server shows its text and leaves the chat client's black list
                // untouched.
                if (response.getRet() != 0) {
                    Toast.makeText(ChatActivity.this, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Reached only after the server accepted; if the chat client throws, the label
                    // stays unchanged and the failure toast shows.
                    EMContactManager.getInstance().addUserToBlackList(uid, false);
                    showDone(tv_no_black, tv_blacked, true);
                    Toast.makeText(ChatActivity.this, R.string.Move_into_blacklist_success, Toast.LENGTH_SHORT).show();
                } catch (EaseMobException e) {
                    Toast.makeText(ChatActivity.this, R.string.Move_into_blacklist_failure, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static void showDone(View undone, View done, boolean isDone) {
        // Exactly one of the pair is visible: done when isDone, undone otherwise.
        undone.setVisibility(isDone ? View.GONE : View.VISIBLE);
        done.setVisibility(isDone ? View.VISIBLE : View.GONE);
    }

    private void showVoiceMode(boolean voice) {
        // Both modes close the more panel; voice mode hides the text box and send button, and back
        // in keyboard mode the send button returns only if text is still in the box.
        more.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(voice ? View.GONE : View.VISIBLE);
        buttonSetModeKeyboard.setVisibility(voice ? View.VISIBLE : View.GONE);
        buttonPressToSpeak.setVisibility(voice ? View.VISIBLE : View.GONE);
        edittext_layout.setVisibility(voice ? View.GONE : View.VISIBLE);
        if (voice) {
            buttonSend.setVisibility(View.GONE);
            btnMore.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mEditTextContent.getText())) {
            buttonSend.setVisibility(View.VISIBLE);
            btnMore.setVisibility(View.GONE);
        }
    }

    /** Press to record, release to send, slide up and release to cancel. */
    private boolean pressToSpeak(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without the microphone permission the first press only asks for it; returning
                // false drops the rest of this gesture, so the user presses again once it is
                // granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION);
                    return false;
                }
                // A new recorder per press; when starting fails it is dropped, so the matching
                // release finds null and does nothing.
                voiceRecorder = new VoiceRecorder(new Handler());
                try {
                    voiceRecorder.startRecording(null, uid, getApplicationContext());
                } catch (Exception e) {
                    voiceRecorder = null;
                    Toast.makeText(this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                    return false;
                }
                recordingHint.setText("手指上滑，取消发送");
                recordingContainer.setVisibility(View.VISIBLE);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger above the button's top edge gives a negative y, which means cancel on
                // release.
                recordingHint.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordingContainer.setVisibility(View.GONE);
                if (voiceRecorder == null) {
                    return false;
                }
                // The field is cleared before the outcome is decided, so later events of this
                // gesture and onPause see no recording.
                VoiceRecorder recorder = voiceRecorder;
                voiceRecorder = null;
                // A system cancel or a release above the button deletes the recording without
                // sending.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
                    recorder.discardRecording();
                    return true;
                }
                int length = recorder.stopRecoding();
                // 0 from stopRecoding shows that the recording was too short and a negative value
                // shows the permission message; any positive length is sent.
                if (length <= 0) {
                    Toast.makeText(this, length == 0 ? "录音时间太短" : getString(R.string.Recording_without_permission),
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                message.addBody(new VoiceMessageBody(new File(recorder.getVoiceFilePath()), length));
                send(message);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results return before the more panel is closed, leaving it as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        more.setVisibility(View.GONE);
        if (requestCode == REQUEST_PICTURE) {
            // The selection is copied and then cleared so a later pick starts empty; each path
            // that is a real file becomes its own image message, e.g. 3 picked files give 3
            // messages, and other paths are skipped.
            List<String> paths = new ArrayList<>(MyApplication.getmSeletedImg());
            MyApplication.getmSeletedImg().clear();
            for (String path : paths) {
                if (new File(path).isFile()) {
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                    message.addBody(new ImageMessageBody(new File(path)));
                    send(message);
                }
            }
        } else if (requestCode == REQUEST_LOCATION && data != null) {
            String address = data.getStringExtra("address");
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(this, "无法获取到您的位置信息！", Toast.LENGTH_SHORT).show();
                return;
            }
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
            // Missing coordinates default to 0.
            message.addBody(new LocationMessageBody(address, data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("longitude", 0)));
            send(message);
        } else if (requestCode == REQUEST_VIDEO && data != null) {
            String path = data.getStringExtra("path");
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                return;
            }
            File video = new File(path);
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            // The dur extra is divided by 1000 in integer division, e.g. 15500 becomes 15; the
            // last argument is the file size in bytes.
            message.addBody(new VideoMessageBody(video, videoThumb(video), data.getIntExtra("dur", 0) / 1000, video.length()));
            send(message);
        }
    }

    /** A cover image of the video as a JPEG file, or null when none can be made. */
    private String videoThumb(File video) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        // The cover is written to the cache directory under a name taken from the video's, so
        // sending the same video again overwrites it.
        File thumb = new File(getCacheDir(), "thumb_" + video.getName() + ".jpg");
        try {
            BitmapSaver.saveBitmap(bitmap, thumb, 80);
            return thumb.getAbsolutePath();
        } catch (IOException e) {
            // A failed write gives null, so the video is still sent, only without a cover.
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back just finishes this screen.
        finish();
    }
}
