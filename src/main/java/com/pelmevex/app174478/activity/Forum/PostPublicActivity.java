/*
 * Lets the user compose and send a reply to a forum thread or post, built as a list of
 * text-and-image items in a RecyclerView, with an emoji pager that can be shown below. Intent
 * extras supply the ids. publish checks login and first-item text, strips "add" placeholders,
 * counts images, and either starts the upload service or sends at once. Upload keys, emoji
 * presses, focus changes and failures arrive as ForumPostFormModel events on the application bus,
 * registered in initData and unregistered in onDestroy. uploadAndPublish merges keys into items by
 * position and sends them through replyThread. Closing asks for confirmation unless publish was
 * tapped or nothing was entered.
 */
package com.pelmevex.app174478.activity.Forum;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.activity.Forum.adapter.AddImageTextAdapter;
import com.pelmevex.app174478.activity.Forum.adapter.EmojiPagerAdapter;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.emotion.model.EmojiItem;
import com.pelmevex.app174478.c.emoji.EmojiUtils;
import com.pelmevex.app174478.event.forum.ForumPostFormModel;
import com.pelmevex.app174478.jsbridge.params.ForumPublishedEvent;
import com.pelmevex.app174478.entity.forum.AddImgTextEntity;
import com.pelmevex.app174478.entity.forum.ForumQiNiuKeyEntity;
import com.pelmevex.app174478.entity.forum.ResultPublishForumEntity;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.CustomRecyclerView;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表回帖
 */
public class PostPublicActivity extends BaseActivity {

    /**
     * Both request codes fall through to the same branch in onActivityResult.
     */
    public static final int REQUEST_CODE_PHOTO = 520;
    public static final int REQUEST_CODE_ADD_PHOTO = 522;
    /**
     * Backs the composer adapter. Index 0 starts as the item created in initImageList, and only
     * that item's text is checked by publish, finishWithConfirm and onBackPressed.
     */
    private ArrayList<AddImgTextEntity> imageTextList;
    private AddImageTextAdapter imageTextAdapter;
    /**
     * Read with getStringExtra and no default, so it is null when the F_ID extra is absent.
     */
    private String forumId;


    /**
     * toolBar
     */
    @BindView(R.id.publish_forum_toolbar)
    Toolbar toolbar;
    /**
     * 完成按钮
     */
    @BindView(R.id.rl_finish)
    Button rl_finish;
    /**
     * 发表
     */
    @BindView(R.id.tv_forum_publish)
    TextView tv_forum_publish;
    @BindView(R.id.img_photo)
    ImageView img_photo;
    @BindView(R.id.tv_add_image_text)
    TextView tv_add_image_text;
    @BindView(R.id.rv_add_content)
    CustomRecyclerView rv_add_content;
    /**
     * 表情
     */
    @BindView(R.id.circleIndicator)
    CircleIndicator circleIndicator;

    @BindView(R.id.emoji_viewpager)
    ViewPager emoji_viewpager;

    @BindView(R.id.lin_face)
    LinearLayout linFace;

    @BindView(R.id.img_face)
    ImageView imgFace;

    @BindView(R.id.sv_root)
    ScrollView sv_root;

    /**
     * Spinner shown by publish. Since it cannot be cancelled, only the error callback, the result
     * handler or a "comment_image_fail" event dismisses it.
     */
    private ProgressDialog progressDialog;

    private EmojiPagerAdapter emojiAdapter;
    private TwoButtonDialog confirmDialog;

    private ThreadApi<ResultPublishForumEntity> publishRequest = new ThreadApi<>();
    /**
     * Image keys reported by upload events. publish clears it, and the reply is sent when its size
     * reaches uploadCount.
     */
    private List<ForumQiNiuKeyEntity> uploadedKeys = new ArrayList<>();
    /**
     * Number of images expected from the upload service, summed in publish. For example, items
     * holding [a, b, add] and [c, add] give 3 once the placeholders are removed.
     */
    private int uploadCount;
    private String contentJson;

    /**
     * Intent extra keys read in initData. F_ID is read directly through getStringExtra rather than
     * from the extras bundle.
     */
    public static final String F_ID = "fid";
    public static final String P_ID = "p_id";
    /**
     * 主题标题
     */
    public static final String F_TITLE = "threadtitle";
    public static final String T_ID = "t_id";
    public static final String R_ID = "r_Id";
    public static final String R_NAME = "r_Name";
    /**
     * The value under this key is stored in replyId.
     */
    public static final String TOUCH_ID = "replyId";
    public static final String R_HINT_NAME = "r_hint_Name";

    private String threadId = "";
    private String postId = "";
    private String replyId = "";
    private String replyUserId = "";
    private String replyUserName = "";
    private String draftContent = "";
    private String threadTitle = "";
    private String hintName;

    /**
     * The EditText that last reported focus through a "type_focus" event. Emoji inserts and
     * deletes go to it, and it stays null until the first focus event.
     */
    private EditText focusEditText;
    /**
     * Main-thread handler used to defer scrolling until after a new item has been added.
     */
    private Handler handler = new Handler();
    /**
     * Set when publish is tapped and never reset. After that, finish() exits without a prompt,
     * including when called from the publish result.
     */
    private boolean publishClicked = false;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_post_public);
        ButterKnife.bind(this);
        setSlidrCanBack();
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        MyApplication.getBus().register(this);
        try {
            Bundle extras = getIntent().getExtras();
            threadId = extras.getString(T_ID, "");
        } catch (Exception e) {
            threadId = "";
        }
        try {
            Bundle extras = getIntent().getExtras();
            postId = extras.getString(P_ID, "");
        } catch (Exception e) {
            postId = "";
        }

        try {
            Bundle extras = getIntent().getExtras();
            replyUserId = extras.getString(R_ID, "");
        } catch (Exception e) {
            replyUserId = "";
        }

        try {
            Bundle extras = getIntent().getExtras();
            replyUserName = extras.getString(R_NAME, "");
        } catch (Exception e) {
            replyUserName = "";
        }

        try {
            Bundle extras = getIntent().getExtras();
            replyId = extras.getString(TOUCH_ID, "");
        } catch (Exception e) {
            replyId = "";
        }

        try {
            Bundle extras = getIntent().getExtras();
            threadTitle = extras.getString(F_TITLE, "");
        } catch (Exception e) {
            threadTitle = "";
        }

        try {
            Bundle extras = getIntent().getExtras();
            // hintName is "" when the bundle exists but lacks the key, and "回复" only when there is
            // no bundle at all.
            hintName = extras.getString(R_HINT_NAME, "");
        } catch (Exception e) {
            hintName = "回复";
        }
        // The reply-to user id is sent as "0" when it equals replyId. For example, R_ID "15" with
        // replyId "15" gives "0". With no extras both are "", so replyUserId also becomes "0".
        if (replyUserId.equals(replyId)) {
            replyUserId = "0";
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("评论发布中...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so a tap outside or the back key cannot hide the spinner while a reply
        // is in flight.
        forumId = getIntent().getStringExtra(F_ID);
        //初始化表情
        emojiAdapter = new EmojiPagerAdapter(getSupportFragmentManager());
        // emojiAdapter must exist first, because initViews attaches it to the pager.
        initViews();
    }

    private void initViews() {
        //初始化退出前提示
        confirmDialog = new TwoButtonDialog(context);
        initFaceToggle();
        initImageList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        emoji_viewpager.setAdapter(emojiAdapter);
        circleIndicator.setViewPager(emoji_viewpager);
    }

    private void initFaceToggle() {
        // The emoji panel starts hidden. The icon is grey while hidden and highlighted while
        // shown, and each tap also hides the keyboard.
        linFace.setVisibility(View.GONE);
        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linFace.getVisibility() == View.VISIBLE) {
                    imgFace.setColorFilter(ContextCompat.getColor(context, R.color.color_999999));
                    linFace.setVisibility(View.GONE);
                } else {
                    imgFace.setColorFilter(ContextCompat.getColor(context, R
                            .color.color_pai_zan_tint));
                    linFace.setVisibility(View.VISIBLE);
                }
                hideKeyboard();
            }
        });

    }

    private void initImageList() {
        // Seeds one empty item carrying hintName as its hint. This is the item whose text publish
        // requires.
        imageTextList = new ArrayList<>();
        AddImgTextEntity addImgTextEntity = new AddImgTextEntity();
        addImgTextEntity.setHintName(hintName);
        imageTextList.add(addImgTextEntity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_add_content.setLayoutManager(linearLayoutManager);
        imageTextAdapter = new AddImageTextAdapter(this, imageTextList);
        rv_add_content.setAdapter(imageTextAdapter);
    }

    /**
     * Called through the generated binding's debouncing listeners.
     */
    @OnClick({R.id.rl_finish, R.id.tv_forum_publish, R.id.img_photo, R.id.tv_add_image_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.tv_forum_publish:
                // Set before publish so that a later finish() from the response exits without
                // asking.
                publishClicked = true;
                publish();
                break;
            // Both the text link and the photo icon append a new empty item.
            case R.id.tv_add_image_text:
            case R.id.img_photo:
                //显示表情时，关闭表情
                if (linFace.getVisibility() == View.VISIBLE) {
                    linFace.setVisibility(View.GONE);
                    imgFace.setColorFilter(ContextCompat.getColor(context, R.color.color_999999));
                }
                // 当前的添加图文项不能大于9个
                int currentCount = imageTextList.size();
                if (currentCount >= 9) {
                    Toast.makeText(PostPublicActivity.this, "最多只能添加9个图文", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    AddImgTextEntity addImgTextEntity = new AddImgTextEntity();
                    imageTextAdapter.addItem(addImgTextEntity);
                    // Posted so fullScroll runs on a later pass of the main loop, after the add
                    // has been processed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_root.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PHOTO://获取到相册并且进行了选中
            case REQUEST_CODE_ADD_PHOTO:
                // Missing data or a position of -1 leaves all state unchanged.
                if (data != null) {
                    int lastPositin = data.getIntExtra("BACK_POSITION", -1);
                    Log.e("DEVTAG", "lastPositin : " + lastPositin);
                    if (lastPositin != -1) {
                        //已选图片数达到上传上限时，移除末尾的添加项
                        if (MyApplication.getmSeletedImg().size() == MyApplication.getInstance()
                                .getBaseSettingEntity().getBbs_upload_num()) {
                            List<ForumQiNiuKeyEntity> imagePath = imageTextList.get(lastPositin)
                                    .getImagePath
                                            ();
                            ForumQiNiuKeyEntity add = imagePath.get(imagePath.size() - 1);
                            if (add.getUrl().equals("add")) {
                                imagePath.remove(add);
                            }
                        }

                        // Each selected path becomes a key entity with only its url set. The
                        // item's previous list is replaced, not merged.
                        List<ForumQiNiuKeyEntity> listImage = new ArrayList<>();
                        for (int i = 0; i < MyApplication.getmSeletedImg().size(); i++) {
                            ForumQiNiuKeyEntity entity = new ForumQiNiuKeyEntity();
                            entity.setUrl(MyApplication.getmSeletedImg().get(i));
                            listImage.add(entity);
                        }
                        imageTextList.get(lastPositin).setImagePath(listImage);
                        //局部刷新
                        imageTextAdapter.notifyItemChanged(lastPositin);
                        // Rebuilt from scratch across all items, skipping "add" entries. For
                        // example, [a, b, add] and [c] give [a, b, c].
                        MyApplication.getAllImageList().clear();
                        //汇总每一项中已选图片的路径
                        for (int i = 0; i < imageTextList.size(); i++) {
                            List<ForumQiNiuKeyEntity> imagePath = imageTextList.get(i).getImagePath();
                            for (int j = 0; j < imagePath.size(); j++) {
                                if (!imagePath.get(j).getUrl().equals("add")) {
                                    MyApplication.getAllImageList().add(imagePath.get(j).getUrl());
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onEvent(ForumPostFormModel forumPostFormModel) {
        // Each uploaded key arrives as a separate event. With uploadCount 3, the third event
        // triggers the send, because equality holds only once as keys accumulate.
        if ("qiniu_image_key".equals(forumPostFormModel.getPath())) {
            ForumQiNiuKeyEntity keyEntity = forumPostFormModel.getImageKey();
            uploadedKeys.add(keyEntity);
            if (uploadedKeys.size() == uploadCount) {
                uploadAndPublish();
            }
        } else if ("type_hide_emoji".equals(forumPostFormModel.getPath())) {
            linFace.setVisibility(View.GONE);
            imgFace.setColorFilter(ContextCompat.getColor(context, R.color.color_999999));
        } else if ("type_emoji".equals(forumPostFormModel.getPath())) {
            // Emoji presses are ignored until some field has reported focus.
            if (focusEditText != null) {
                //按到删除按钮,
                if ("delete:".equals(((EmojiItem) forumPostFormModel.getItems().get(forumPostFormModel.getMaxCount())).getText())) {
                    EmojiUtils.deleteLast(focusEditText);
                } else {
                    EmojiUtils.insertEmoji(focusEditText, (EmojiItem) forumPostFormModel.getAdapterView()
                            .getAdapter().getItem(forumPostFormModel.getMaxCount()));
                }

            }
        } else if ("type_focus".equals(forumPostFormModel.getPath())) {
            //当前是EditText获取焦点但是表情显示，需要关闭表情
            if (forumPostFormModel.isUploading() && linFace.getVisibility() == View.VISIBLE) {
                linFace.setVisibility(View.GONE);
                imgFace.setColorFilter(ContextCompat.getColor(context, R.color.color_999999));
            }
            focusEditText = (EditText) forumPostFormModel.getView();
        } else if ("comment_image_fail".equals(forumPostFormModel.getPath())) {
            Toast.makeText(getApplicationContext(), "帖子回复失败", Toast.LENGTH_LONG)
                    .show();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(toolbar.getWindowToken(),
                        0);
    }

    /**
     * 发布
     */
    private void publish() {
        // Not logged in: shows a toast and opens the login screen. Nothing is sent and no spinner
        // is shown.
        if (!MyApplication.getInstance()
                .isLogin()) {
            Toast.makeText(PostPublicActivity.this, "请先登录...", Toast
                    .LENGTH_SHORT)
                    .show();
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (StringUtils.isEmpty(imageTextList.get(0).getInputContent())) {
            Toast.makeText(this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // The global list, counter and collected keys are reset so that a repeated publish
            // starts fresh.
            MyApplication.getForumPTList().clear();
            uploadCount = 0;
            uploadedKeys.clear();
            try {
                for (int i = 0; i < imageTextList.size(); i++) {
                    List<ForumQiNiuKeyEntity> imagePath = imageTextList.get(i).getImagePath();
                    // The trailing "add" entry is removed in place, so it also disappears from the
                    // lists the adapter holds. Only the last entry is examined.
                    if (imagePath.size() >= 1) {
                        ForumQiNiuKeyEntity add = imagePath.get(imagePath.size() - 1);
                        if (add.getUrl().equals("add")) {
                            imagePath.remove(add);
                        }
                    }
                    // uploadCount is reset on each call. If an exception is caught, it keeps
                    // whatever was summed before it.
                    uploadCount += imagePath.size();
                }
            } catch (Exception e) {

            }

            // The items are put in the application-wide list and serialized before any upload
            // starts.
            MyApplication.getForumPTList().addAll(imageTextList);
            contentJson = JSON.toJSONString(MyApplication.getForumPTList());
            progressDialog.show();
            // With images, the upload service is started with type 11 and the reply waits for key
            // events. Without images, it is sent at once.
            if (uploadCount > 0) {
                Intent intent = new Intent(context, UpLoadService.class);
                intent.putExtra("type", 11);
                startService(intent);
            } else {
                uploadAndPublish();
            }
        }
    }

    /**
     * 图文混排，发帖回复
     */
    private void uploadAndPublish() {
        // Builds a fresh list carrying only each item's text, then attaches uploaded keys by their
        // position. For example, keys with positions 0, 0 and 2 over three items give item 0 two
        // images, item 1 none and item 2 one.
        List<AddImgTextEntity> el_list = new ArrayList<>();

        for (int i = 0; i < imageTextList.size(); i++) {
            AddImgTextEntity entity = new AddImgTextEntity();
            entity.setInputContent(imageTextList.get(i).getInputContent());
            el_list.add(entity);
        }
        //当有图片数据的时候，将其赋值到对应的位置中
        for (int i = 0; i < uploadedKeys.size(); i++) {
            ForumQiNiuKeyEntity nKey = uploadedKeys.get(i);
            for (int j = 0; j < el_list.size(); j++) {
                AddImgTextEntity addImgTextEntity = el_list.get(j);
                // setPosition runs inside the key loop, so positions are assigned only when at
                // least one key exists.
                addImgTextEntity.setPosition(j);
                if (nKey.getPosition() == j) {
                    addImgTextEntity.addImage(nKey);
                }
            }

        }
        // Final so the callback can include the same JSON in ForumPublishedEvent.
        final String json = JSON.toJSONString(el_list);

        // Sends the serialized items together with the forum, thread, post and reply ids read from
        // the intent.
        publishRequest.replyThread(forumId, threadId, threadTitle, postId, replyId, json, replyUserId, null, 3, new
                DefaultResultCallback<ResultPublishForumEntity>() {

                    @Override
                    public void onResponse(ResultPublishForumEntity response) {
                        onPublishResult(response);
                    }


                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Clears the application-wide image selection once the request is done.
                        if (MyApplication.getmSeletedImg() != null) {
                            MyApplication.getmSeletedImg().clear();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        Toast.makeText(getApplicationContext(), "帖子回复失败", Toast
                                .LENGTH_LONG)
                                .show();
                        progressDialog.dismiss();
                    }

                    // Called from onResponse. A ret of 0 clears the global image list and posts
                    // ForumPublishedEvent; any other value shows the server's text. The screen
                    // closes in both cases without a prompt, because publishClicked is true.
                    public void onPublishResult(ResultPublishForumEntity entity) {
                        super.onResponse(entity);
                        //关闭进度条
                        progressDialog.dismiss();
                        if (entity.getRet() == 0) {
                            MyApplication.getAllImageList().clear();
                            final int hasaffair = MyApplication.getInstance().getHasaffair();
                            MyApplication.getBus().post(new ForumPublishedEvent(null, json,
                                    hasaffair, postId));
                        } else {
                            Toast.makeText(getApplicationContext(), entity.getText(), Toast
                                    .LENGTH_LONG)
                                    .show();
                        }
                        PostPublicActivity.this.finish();
                    }
                });
    }

    @Override
    public void finish() {
        if (publishClicked) {
            exitActivity();
        } else {
            finishWithConfirm();
        }
    }

    private void finishWithConfirm() {
        // Content means first-item text or any globally selected image. With neither, the screen
        // exits; otherwise the prompt's buttons are rebound each time it is shown.
        if (StringUtils.isEmpty(imageTextList.get(0).getInputContent()) && (MyApplication.getmSeletedImg() == null
                || MyApplication.getmSeletedImg().size() == 0)
                ) {
            exitActivity();
        } else {
            confirmDialog.showWithButtons(context.getString(R.string.forum_publish_finish_remind), context
                    .getString(R.string.ok), context.getString(R.string.cancel));
            confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitActivity();
                }
            });
            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        }
    }

    /**
     * 退出activity
     */
    private void exitActivity() {
        // Calls super.finish so the overridden finish() is not entered again.
        hideKeyboard();
        confirmDialog.dismiss();
        super.finish();
    }

    @Override
    public void onBackPressed() {

        if (StringUtils.isEmpty(imageTextList.get(0).getInputContent()) && (MyApplication.getmSeletedImg() == null
                || MyApplication.getmSeletedImg().size() == 0)
                ) {
            finish();
        } else {
            confirmDialog.showWithButtons(context.getString(R.string.forum_publish_finish_remind), context
                    .getString(R.string.ok), context.getString(R.string.cancel));
            confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitActivity();
                }
            });
            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // Pairs with the register call in initData.
        MyApplication.getBus().unregister(this);
    }
}
