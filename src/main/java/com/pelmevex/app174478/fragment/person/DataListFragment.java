/*
 * Shows a user's dating profile. init wires the horizontal photo list, resets every section
 * through showProfile(null), reads the target uid from the arguments and, when that parses to
 * non-zero, starts loadProfile. loadProfile shows the loading view around a ProfileApi request and
 * passes a successful reply to showProfile, which fills or hides each section and falls back to
 * the empty view. Taps reach onClick, where the voice bar toggles a single MediaPlayer through
 * toggleVoice and stopVoice. registerBus joins the app bus, a GoodsModel event reloads the
 * viewer's own page, and onDestroyView stops playback and leaves the bus.
 */
package com.pelmevex.app174478.fragment.person;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.MyLikeActiivty;
import com.pelmevex.app174478.activity.My.MyLikeStrangerActiivty;
import com.pelmevex.app174478.activity.photo.MakeFriendPhotoActivity;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.my.AudioInfoEntity;
import com.pelmevex.app174478.entity.my.MakeFriendsData;
import com.pelmevex.app174478.entity.my.MakeFriendsEntity;
import com.pelmevex.app174478.entity.my.PhotoInfoEntity;
import com.pelmevex.app174478.event.GoodsModel;
import com.pelmevex.app174478.fragment.adapter.PhotoAdapter;
import com.pelmevex.app174478.wedgit.labelLayout.LabelLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * "资料" page of a user's home: the dating profile of the user in the "uid" argument (text), as
 * loaded by ProfileApi.loadJiaoyouInfo — photos, voice introduction, declaration, gender and
 * character tags. Without a profile the empty view shows. The likers row opens who likes the user
 * (my own likes, on my page).
 */
public class DataListFragment extends BaseFragment {

    // Bound by DataListFragment_ViewBinding.
    ScrollView svRoot;
    TextView tv_photo_num;
    RecyclerView rv_jiaoyou_photo;
    TextView tv_like_num;
    GridView gv_liker;
    ImageView iv_empty;
    TextView tv_text;
    TextView tv_declaration;
    RelativeLayout rl_yuyin;
    View div_yuyin;
    RelativeLayout rl_jiaoyou;
    View div_jiaoyou;
    View div_jiaoyou2;
    LinearLayout ll_yuyintiao;
    Button btn_play_anim;
    TextView tv_yuyin_time;
    ImageView iv_loading;
    TextView tv_constellation;
    TextView tv_age;
    TextView tv_gender;
    LabelLayout lbl_label;
    TextView tv_more;
    ViewStub vs_info;
    RelativeLayout rl_liker;
    RelativeLayout rl_photo;
    LinearLayout ll_tags;
    TextView tv_like_text;
    LinearLayout ll_jiaoyou_photo;
    LinearLayout ll_jiaoyou_info;
    View div_jiaoyou_info;
    LinearLayout ll_age;
    View div_jiaoyou_age;

    private ProfileApi<MakeFriendsEntity> profileRequest;
    /**
     * The same list instance is held by photoAdapter, so showProfile refills it in place and then
     * notifies the adapter.
     */
    private List<PhotoInfoEntity> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    /**
     * The voice introduction from the last shown profile. toggleVoice reads it, and it is null
     * when there is none.
     */
    private AudioInfoEntity audio;
    /**
     * Non-null only while a clip is preparing or playing. toggleVoice uses that to decide between
     * start and stop.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Stays 0 when the argument is missing or not a number, and then no profile is requested.
     */
    private int uid;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_data_list;
    }

    @Override
    protected void init() {
        photoAdapter = new PhotoAdapter(context, photos);
        rv_jiaoyou_photo.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rv_jiaoyou_photo.setAdapter(photoAdapter);
        // The detail block stays collapsed until tv_more is tapped.
        ll_jiaoyou_info.setVisibility(View.GONE);
        div_jiaoyou_info.setVisibility(View.GONE);
        // Starts from the empty state, so the page shows the empty view until a reply arrives.
        showProfile(null);
        try {
            // A missing argument yields "", which throws NumberFormatException, is caught, and
            // leaves uid at 0.
            uid = Integer.parseInt(getArguments() == null ? "" : getArguments().getString("uid", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Must run after uid is parsed, since isMine compares against it.
        tv_like_text.setText(isMine() ? "喜欢我的人" : "喜欢TA的人");
        if (uid != 0) {
            loadProfile(uid);
        }
    }

    private void loadProfile(int uid) {
        // Each load creates its own request object. Reloads from onEvent reuse this path.
        profileRequest = new ProfileApi<>();
        profileRequest.loadJiaoyouInfo(uid, new DefaultResultCallback<MakeFriendsEntity>() {
            @Override
            public void onResponse(MakeFriendsEntity response) {
                handleProfile(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                loadingView.showLoading(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                loadingView.dismissLoading();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            private void handleProfile(MakeFriendsEntity entity) {
                // Runs the base callback's onResponse first. The profile is applied only when
                // svRoot is still set, the entity exists and ret is 0; otherwise the current
                // content stays.
                super.onResponse(entity);
                if (svRoot != null && entity != null && entity.getRet() == 0) {
                    showProfile(entity.getData());
                }
            }
        });
    }

    private void showProfile(MakeFriendsData data) {
        // Clears before refilling, so a reload never appends to the previous photos.
        photos.clear();
        if (data != null && data.getPhotos() != null) {
            photos.addAll(data.getPhotos());
        }
        photoAdapter.notifyDataSetChanged();
        tv_photo_num.setText("" + photos.size());
        ll_jiaoyou_photo.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);

        audio = data == null ? null : data.getAudio();
        boolean hasAudio = audio != null && !TextUtils.isEmpty(audio.getUrl());
        rl_yuyin.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        div_yuyin.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        // Clears any loading mark left from a previous clip.
        iv_loading.setVisibility(View.GONE);
        if (hasAudio) {
            // The duration is followed by a double quote, so an attach_time of 15 reads 15".
            tv_yuyin_time.setText(audio.getAttach_time() + "\"");
        }

        String declaration = data == null ? null : data.getDeclaration();
        boolean hasDeclaration = !TextUtils.isEmpty(declaration);
        rl_jiaoyou.setVisibility(hasDeclaration ? View.VISIBLE : View.GONE);
        div_jiaoyou.setVisibility(hasDeclaration ? View.VISIBLE : View.GONE);
        div_jiaoyou2.setVisibility(hasDeclaration ? View.VISIBLE : View.GONE);
        tv_declaration.setText(hasDeclaration ? declaration : "");

        MakeFriendsData.UserInfo info = data == null ? null : data.getList();
        // A null info or gender shows as empty text.
        tv_gender.setText(info == null || info.getGender() == null ? "" : info.getGender());
        // The profile carries no age or constellation.
        ll_age.setVisibility(View.GONE);
        div_jiaoyou_age.setVisibility(View.GONE);
        tv_age.setText("");
        tv_constellation.setText("");
        // "More" is offered only when the profile has user info to expand.
        tv_more.setVisibility(info == null ? View.GONE : View.VISIBLE);

        boolean hasTags = data != null && data.getTags() != null && !data.getTags().isEmpty();
        ll_tags.setVisibility(hasTags ? View.VISIBLE : View.GONE);
        if (hasTags) {
            lbl_label.setLabels(data.getTags(), false);
        }

        // A profile counts as empty when data is null or when it has no photos, audio,
        // declaration, tags or info. For example, data carrying only user info is not empty.
        boolean empty = data == null || (photos.isEmpty() && !hasAudio && !hasDeclaration && !hasTags && info == null);
        iv_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        tv_text.setVisibility(empty ? View.VISIBLE : View.GONE);
        tv_text.setText(empty ? "暂无资料" : "");
    }

    private boolean isMine() {
        // Always false when logged out, whatever the uid.
        return MyApplication.getInstance().isLogin() && MyApplication.getInstance().getUid() == uid;
    }

    /**
     * The voice bar plays or stops the voice introduction; "more" shows the profile details; the
     * likers row opens my likes on my page, else who likes the user; the album row opens the photos.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_liker:
                // Login comes first, so a logged-out viewer never reaches either likes screen.
                if (!MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else if (isMine()) {
                    startActivity(new Intent(context, MyLikeActiivty.class));
                } else {
                    // The uid is passed as an int extra here.
                    startActivity(new Intent(context, MyLikeStrangerActiivty.class).putExtra("uid", uid));
                }
                break;
            case R.id.rl_photo:
                if (!photos.isEmpty()) {
                    // An album with no photos ignores the tap. Otherwise a copy of the list is
                    // passed, so the activity gets its own ArrayList.
                    startActivity(new Intent(context, MakeFriendPhotoActivity.class)
                            .putExtra("PHOTO_DETAIL", new ArrayList<PhotoInfoEntity>(photos)));
                }
                break;
            case R.id.ll_yuyintiao:
                toggleVoice();
                break;
            case R.id.tv_more:
                ll_jiaoyou_info.setVisibility(View.VISIBLE);
                div_jiaoyou_info.setVisibility(View.VISIBLE);
                // Once expanded, the details stay open and the "more" link is removed.
                tv_more.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void toggleVoice() {
        // Without an audio URL the bar does nothing.
        if (audio == null || TextUtils.isEmpty(audio.getUrl())) {
            return;
        }
        // A second tap while preparing or playing stops and releases the player instead of
        // starting another.
        if (mediaPlayer != null) {
            stopVoice();
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audio.getUrl());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing on completion resets mediaPlayer to null, so the next tap plays
                    // from the start.
                    stopVoice();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    iv_loading.setVisibility(View.GONE);
                    mp.start();
                }
            });
            // The loading mark shows from here until onPrepared hides it and starts playback.
            iv_loading.setVisibility(View.VISIBLE);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in setup releases the partly built player, so mediaPlayer returns to null.
            stopVoice();
        }
    }

    private void stopVoice() {
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException when the player was never prepared. The
                // catch lets release still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The null check lets stopVoice run even when the loading view is no longer bound.
        if (iv_loading != null) {
            iv_loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void registerBus() {
        MyApplication.getBus().register(this);
    }

    /**
     * My dating profile was saved: my own page shows it again.
     */
    public void onEvent(GoodsModel event) {
        // Only the viewer's own page reloads. Other users' pages ignore the event.
        if (isMine()) {
            loadProfile(uid);
        }
    }

    @Override
    public void onDestroyView() {
        // Playback stops before the views go away, so the completion callback cannot touch a
        // destroyed view afterwards.
        stopVoice();
        MyApplication.getBus().unregister(this);
        super.onDestroyView();
    }
}
