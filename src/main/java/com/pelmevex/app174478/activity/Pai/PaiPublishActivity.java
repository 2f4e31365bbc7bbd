/*
 * Builds and submits a "Pai" post made of text with #topic# markers, either picked images or one
 * video, and an optional location, then stores it through ActiveAndroid and starts UpLoadService
 * to send it. The chosen images live in the app-wide MyApplication selection list, which the photo
 * picker also fills; refreshPhotoList copies that list into the grid's own list and adds an "add"
 * tile. A video arrives either ready-made in the "path" extra or as an original in "origin_path",
 * which a background thread shrinks with ffmpeg before message 1011 on the activity handler shows
 * the preview and enables publishing. Hot topics come from ForumApi, and ContentSpanUtil finds
 * topics in the text on every edit, while TopicView selections arrive as bus events and are kept
 * in step with the text. Leaving with content asks whether to save a draft through DraftService or
 * discard it.
 */
package com.pelmevex.app174478.activity.Pai;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.activity.Pai.adapter.EmojiPagerAdapter;
import com.pelmevex.app174478.activity.Pai.adapter.PhotoAdapter;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.pelmevex.app174478.activity.photo.SeeSelectedPhotoActivity;
import com.pelmevex.app174478.activity.video.RecordVideoActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.event.setting.TopicCount;
import com.pelmevex.app174478.event.setting.PaiPublishEvent;
import com.pelmevex.app174478.event.setting.TopicSelection;
import com.pelmevex.app174478.publish.draft.PublishConfig;
import com.pelmevex.app174478.entity.PublishMatchTopicEntity;
import com.pelmevex.app174478.entity.my.MyDraftEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.entity.pai.PublishVideoEntity;
import com.pelmevex.app174478.entity.pai.TopicEntity;
import com.pelmevex.app174478.entity.photo.FileEntity;
import com.pelmevex.app174478.service.DraftService;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.util.BitmapSaver;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.util.VideoUtils;
import com.pelmevex.app174478.wedgit.BottomOptionDialog;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.SquareGridView;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.topicview.TopicView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only so the video cover can route its taps to onClick, which
 * opens the player with the current video path and size.
 */
public class PaiPublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list for the photo grid: the selected paths in order, then the "add" sentinel when
     * fewer than nine are chosen; the grid's item click handler matches that sentinel by equals to
     * open the picker dialog.
     */
    private List<String> photoPaths = new ArrayList<String>();

    private PhotoAdapter photoAdapter;
    private EmojiPagerAdapter emojiAdapter;

    @BindView(R.id.ll_hide_keyboard)
    LinearLayout ll_hide_keyboard;
    @BindView(R.id.tv_back)
    Button btn_back;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.imv_del_address)
    ImageView imv_del_address;
    @BindView(R.id.tv_topic)
    TextView tv_topic;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_save_data)
    Button btn_publish;
    @BindView(R.id.ll_face)
    LinearLayout ll_face;
    @BindView(R.id.pai_publish_et_input)
    EditText pai_publish_et_input;
    @BindView(R.id.photo_gridview)
    SquareGridView photo_gridview;
    @BindView(R.id.emoji_viewpager)
    ViewPager emoji_viewpager;
    @BindView(R.id.circleIndicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.sdv_video_cover)
    SimpleDraweeView sdvCover;
    @BindView(R.id.imv_play)
    ImageView imvPaly;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;

    @BindView(R.id.tv_save_video)
    TextView tv_save_video;

    @BindView(R.id.pb)
    ProgressBar progressBar;

    @BindView(R.id.topicView)
    TopicView topicView;

    private String selectedTopicName;

    /**
     * True only when the last POI result carried both a latitude and a longitude; publish uses it
     * to decide whether coordinates and the address label are stored or blanked.
     */
    private boolean hasAddress = false;

    private boolean fromWebviewPublish = false;//是否是从webview中发布

    private boolean fromLongClickPublish = false;//是否是长按发布的文字，需要弹出键盘等操作

    private boolean editFailedPublish = false;//是否是发布失败的内容进行编辑

    /**
     * Defaults to true so the picker opens on its own shortly after start; forced off when share
     * images are passed in.
     */
    private boolean needStartPhotoSelect = true;
    private boolean editDraft = false;

    /**
     * Null until the hot-tag response arrives or resolveTopicId creates an empty list; it is
     * passed to TopicView.setTopic, so an index here is the index used for setTopicSelected.
     */
    private List<TopicEntity.DataEntity> hotTopics;

    /**
     * Topics the user has chosen, kept in step with the text; membership is tested with contains,
     * so it relies on TopicEntity.DataEntity equality.
     */
    private List<TopicEntity.DataEntity> selectedTopics;

    /**
     * One-shot flag: selectTopic sets it before writing the text, so the next topic parse skips
     * updateSelectedTopics once and then clears it.
     */
    private boolean skipTopicParse = false;

    /**
     * Topic list from the previous text change, compared with the new one to decide whether the
     * text needs its spans rebuilt.
     */
    private List<TopicEntity.DataEntity> previousTopics;

    /**
     * Becomes true when share images are passed in or when a draft reports isJoinMeet; publish
     * stores it as 1 or 0 and also passes it to UpLoadService.
     */
    private boolean fromEdit = false;
    /**
     * Target video width and height: 0 until computeCompressSize, setCompressSizeFromVideo, the
     * failed-publish extras or the draft cover fill them; used for the ffmpeg run, the saved video
     * entity, the player and saveVideo.
     */
    private int compressWidth = 0;
    private int compressHeight = 0;
    /**
     * Empty strings mean no location; both are filled from the POI picker result and cleared by
     * the delete-address button.
     */
    private String latitude = "";
    private String longitude = "";
    private String content = "";
    /**
     * May be null because getStringExtra returns null for a missing key, so every check uses an
     * isEmpty helper; after a successful compression it points at the "comp" output file.
     */
    private String videoPath = "";
    private String originVideoPath = ""; //原视频路径
    /**
     * When true the save-video button stays hidden in showVideoPreview.
     */
    private boolean isVideoSaved = false;
    /**
     * Id of the Pai_PublishEntity being edited again, taken from the extras or from the draft's
     * pid.
     */
    public String editItemDB_id = "";
    /**
     * Starts as a blank entity and is replaced by DraftService.getDraftById while editing a draft;
     * that lookup may return null, which loadEditedPublish and discardDraft check.
     */
    private MyDraftEntity draftEntity = new MyDraftEntity();
    /**
     * Refreshed on every text change from the topics found in the text; currentTopicSize is what
     * the topic chooser result is checked against.
     */
    private List<TopicEntity.DataEntity> currentTopics = new ArrayList<>();
    private int currentTopicSize = 0;
    /**
     * Stays at Integer.MAX_VALUE until a positive tag limit arrives with the hot topics, so every
     * limit check passes before that.
     */
    private int maxTopicCount = Integer.MAX_VALUE;
    /**
     * From the "orientation" extra; 1 selects the branch of computeCompressSize that fixes the
     * height at 900, any other value fixes the width.
     */
    private int orientation = 1;
    /**
     * Row being edited again after a failed publish, or the row linked to a draft through its pid;
     * when set, publish reuses it instead of creating a new one.
     */
    private Pai_PublishEntity publishEntity;

    private int lastTopicIndex = 0;

    private int lastTopicSize = 0;

    /**
     * Image paths passed in through "share_img_list"; when present they replace the global
     * selection.
     */
    private List<String> shareImageList;

    /**
     * Created on the UI thread in initData, so its messages and posted runnables run there; the
     * compression thread uses it to report back.
     */
    private ActivityHandler handler;
    private Runnable delayedTask;

    private ForumApi<TopicEntity> topicRequest;

    @Override
    protected void setupBeforeCreate() {
    }

    /**
     * Order matters here: views are bound before any is touched, the extras are read before
     * initPublishViews uses content, videoPath, originVideoPath and editDraft, and the handler
     * exists before tryCompressOriginVideo posts to it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paipublish);

        ButterKnife.bind(this);
        MyApplication.getBus().register(this);

        // getExtras returns null when the intent carries no extras; the resulting exception is
        // caught and content falls back to an empty string.
        try {
            content = getIntent().getExtras().getString("content", "");
        } catch (Exception e) {
            content = "";
        }
        fromWebviewPublish = getIntent().getBooleanExtra("webview_publish_pai", false);

        fromLongClickPublish = getIntent().getBooleanExtra("long_click_publish_text", false);

        videoPath = getIntent().getStringExtra("path");

        orientation = getIntent().getIntExtra("orientation", 1);

        // A non-empty origin path makes initPublishViews start background compression instead of
        // showing the video preview straight away.
        originVideoPath = getIntent().getStringExtra("origin_path");

        isVideoSaved = getIntent().getBooleanExtra("is_video_saved", false);

        shareImageList = getIntent().getStringArrayListExtra("share_img_list");

        editDraft = getIntent().getBooleanExtra("edit_draft_pai", false);
        String shareText = getIntent().getStringExtra("share_text");
        if (shareText != null && !TextUtils.isEmpty(shareText)) {
            pai_publish_et_input.setText(shareText);
        }
        needStartPhotoSelect = getIntent().getBooleanExtra("need_start_photo_select_activity",true);


        // Shared images replace whatever the global selection held, mark the post as fromEdit and
        // stop the picker from opening on its own.
        if (shareImageList != null) {
            fromEdit = true;
            MyApplication.removemSeletedImg();
            MyApplication.setmSeletedImg(shareImageList);
            needStartPhotoSelect = false;
        }

        // Runs first, so states left behind by an upload that is no longer running are cleared
        // before the screen shows anything.
        resetStalePublishStates();

        handler = new ActivityHandler();

        selectedTopics = new ArrayList<>();
        // Text set inside initPublishViews does not reach topicTextWatcher, because the watcher is
        // only attached later in bindClickListeners; the text is parsed again once the hot topics
        // arrive.
        initPublishViews();

        initEmojiPanel();

        bindClickListeners();

        // Called after bindClickListeners, so the setText in the hot-topic response does fire
        // topicTextWatcher.
        initTopicLoader();

        // For a long-click text post the keyboard is raised 200 ms later through the activity
        // handler rather than at once.
        if (fromLongClickPublish) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 200);

        }
        // Uses a separate Handler, not the field, to open the picker 300 ms after start; the video
        // option is offered only while no image is selected, and the result comes back under
        // request code 520.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needStartPhotoSelect){
                    Intent intent = new Intent(PaiPublishActivity.this, PhotoActivity.class);
                    intent.putExtra("show_take_photo", false);
                    if (MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().size() > 0) {
                        intent.putExtra("SHOW_VIDEO", false);
                    } else {
                        intent.putExtra("SHOW_VIDEO", true);
                    }
                    startActivityForResult(intent, 520);
                }
            }
        }, 300);

    }

    //清除活动状态为发布中的记录信息，防止数据库和实际状态不一致的现象。
    private void resetStalePublishStates() {

        // Only while UpLoadService is not running: every row of the current uid whose state is 1
        // or 2 is set to 4 and saved. While the service runs, the rows are left untouched.
        if (!ResourceUtil.isServiceRunning(this, UpLoadService.class.getName())) {
            List<Pai_PublishEntity> publishEntities = new Select().from(Pai_PublishEntity
                    .class).where(" uid = ? ", MyApplication.getInstance().getUid())
                    .orderBy(" id desc").execute();
            for (Pai_PublishEntity entity : publishEntities) {
                if (entity.getState() == 1 || entity.getState() == 2) {
                    entity.setState(4);
                    entity.save();
                }
            }
        }

    }

    /**
     * Takes a new video from the intent. A non-empty path shows the preview, loads a cover when a
     * video_id above 0 is given, and rescales the size when both dimensions are non-zero. An empty
     * path rebuilds the photo grid instead, and the field is overwritten in either case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        videoPath = intent.getStringExtra("path");
        int videoWidth = intent.getIntExtra("width", 0);
        int videoHeight = intent.getIntExtra("height", 0);

        long videoId = intent.getLongExtra("video_id", 0);

        LogUtil.debug("videoWidth width====>" + videoWidth + "videoHeight===>" + videoHeight);
        if (!StringUtils.isEmpty(videoPath)) {
            showVideoPreviewIfPresent();
            if (videoId > 0) {
                FileEntity fileEntity = new FileEntity();
                fileEntity.setPath(videoPath);
                fileEntity.setVideoId(videoId);
                // The cover comes from the media store thumbnail for this video id and is cached
                // by CoverLoadTask off the UI thread.
                new CoverLoadTask(sdvCover).execute(fileEntity);
            }

            if (videoWidth != 0 && videoHeight != 0) {
                // The size is scaled to a fixed height of 900; for example, 1280x720 gives a ratio
                // of 1.777 and a width of 1600.
                setCompressSizeFromVideo(videoWidth, videoHeight);
                rlVideo.setVisibility(View.VISIBLE);
            }
        } else {
            refreshPhotoList();
        }
        LogUtil.debug("crop videoPath====>" + intent.getStringExtra("path"));
    }

    /**
     * Switches from the compression spinner to the playable cover; the save button shows only for
     * a video not yet saved.
     */
    private void showVideoPreview() {
        imvPaly.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        sdvCover.setVisibility(View.VISIBLE);
        tv_save_video.setVisibility(isVideoSaved ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the video among the user's saved videos (TempVideoActivity).
     */
    private void saveVideo() {
        // Passes the duration divided by 1000, whereas publish stores the undivided VideoUtils
        // value on the PublishVideoEntity.
        DraftService.saveTempVideo(videoPath, compressWidth, compressHeight, VideoUtils.getVideoDuration(videoPath) / 1000);
    }

    /**
     * The indicator is bound to the pager after the adapter is set, so it can read the page count.
     */
    private void initEmojiPanel() {
        emojiAdapter = new EmojiPagerAdapter(getSupportFragmentManager());
        emoji_viewpager.setAdapter(emojiAdapter);
        circleIndicator.setViewPager(emoji_viewpager);
    }

    private void initPublishViews() {
        // Publishing starts disabled and is enabled later by the text watcher, onResume, the
        // text-only check below or message 1011.
        btn_publish.setEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        tv_title.setText(ResourceUtil.getString(R.string.pai_name));

        // Seeds the grid with only the add tile, so an empty selection still shows something to
        // tap.
        photoPaths.add("add");

        //删除位置
        imv_del_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imv_del_address.setVisibility(View.GONE);
                Drawable drawable = ContextCompat.getDrawable(PaiPublishActivity.this, R.mipmap.icon_address_unpress);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_address.setCompoundDrawables(drawable, null, null, null);
                tv_address.setText("显示位置");
                hasAddress = false;
                latitude = "";
                longitude = "";
            }
        });


        photoAdapter = new PhotoAdapter(this, photoPaths);
        // When the adapter reports that every photo was removed, publishing is disabled even if
        // text remains, until a text change or onResume checks again.
        photoAdapter.setOnPhotosClearedListener(new PhotoAdapter.OnPhotosClearedListener() {
            @Override
            public void onPhotosCleared() {
                btn_publish.setEnabled(false);
                btn_publish.setTextColor(ContextCompat.getColor(context,
                        R.color.black));

            }
        });

        photo_gridview.setAdapter(photoAdapter);

        // Both checks may run, which is harmless because refreshPhotoList clears photoPaths before
        // filling it.
        if (fromEdit) {
            refreshPhotoList();
        }

        if (MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().size() > 0) {
            refreshPhotoList();
        }

        // Runs after the adapter exists, because it calls photoAdapter.setPhotos, and before the
        // text below, because it may replace content.
        loadEditedPublish();


        // The text is set with topic spans, and the cursor is moved to its end.
        if (!StringUtils.isEmpty(content)) {
            pai_publish_et_input.setText(ContentSpanUtil.matchTopics(PaiPublishActivity.this, pai_publish_et_input, content).getSpannableString());
            pai_publish_et_input.setSelection(pai_publish_et_input.getText().length());
        }

        // Enables publishing for a text-only post; it needs the global list to be non-null and
        // empty and no video path.
        if (!StringUtils.isEmpty(content) && MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().isEmpty()
                && StringUtils.isEmpty(videoPath)) {
            btn_publish.setEnabled(true);
            btn_publish.setTextColor(ContextCompat.getColor(context,
                    R.color.color_vice));
        }

        //true 为开始压制本地视频
        LogUtil.debug("mOriginVideoPath:" + originVideoPath);
        // Either compression starts, with the preview following in message 1011, or an already
        // finished video is shown at once.
        boolean isStartCompressTask = tryCompressOriginVideo();
        if (!isStartCompressTask) {
            boolean isShowSuccess = showVideoPreviewIfPresent();
            if (isShowSuccess) {
                // The cover is the .jpg beside the video, for example "/v/a.mp4" gives "/v/a.jpg";
                // replace changes every ".mp4" in the path.
                sdvCover.setImageURI(Uri.parse("file://" + videoPath.replace(".mp4", ".jpg")));
                if (editDraft) {
                    // When editing a draft, the video size is read from the bounds of that cover
                    // image, which fills outWidth and outHeight.
                    BitmapFactory.Options options = BitmapSaver.getImageOptions(videoPath.replace(".mp4", ".jpg"));
                    compressWidth = options.outWidth;
                    compressHeight = options.outHeight;
                }
            }
        }

        // While a finger is down the parent ScrollView may not intercept, so the EditText scrolls
        // its own text; ACTION_UP releases that, and returning false leaves normal touch handling
        // in place.
        pai_publish_et_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.debug("selection position===>" + pai_publish_et_input.getSelectionStart());
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 尝试去执行原视频的后台压制任务
     *
     * @return true 为已开始压制
     */
    private boolean tryCompressOriginVideo() {
        // With no original path there is nothing to compress, so the spinner is hidden and false
        // tells the caller to try the plain preview.
        if (StringUtils.isEmpty(originVideoPath)) {
            progressBar.setVisibility(View.GONE);
            return false;
        } else {
            LogUtil.debug("开始压缩");
            // The size has to be computed before compressVideoAsync, because the ffmpeg call reads
            // compressWidth and compressHeight.
            computeCompressSize();
            rlVideo.setVisibility(View.VISIBLE);
            // The original file is shown as the cover while the spinner runs and the photo grid is
            // hidden.
            sdvCover.setImageURI(Uri.parse("file://" + originVideoPath));
            progressBar.setVisibility(View.VISIBLE);
            photo_gridview.setVisibility(View.GONE);
            // Compression starts 200 ms later from the UI-thread handler and then moves to its own
            // thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    compressVideoAsync(originVideoPath);
                }
            }, 200);

            return true;
        }
    }

    /**
     * 尝试去加载视频预览图
     *
     * @return true 为成功显示， false 为失败
     */
    private boolean showVideoPreviewIfPresent() {
        // Shows either the video block or the photo grid, never both; a video also makes its cover
        // tappable through onClick.
        if (!StringUtils.isEmpty(videoPath)) {
            showVideoPreview();
            sdvCover.setOnClickListener(this);

            rlVideo.setVisibility(View.VISIBLE);
            photo_gridview.setVisibility(View.GONE);
            return true;
        } else {
            rlVideo.setVisibility(View.GONE);
            photo_gridview.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * 计算压缩视频的宽高
     */
    private void computeCompressSize() {
        // On API 17 and above getRealMetrics measures the full display, including system bars;
        // older versions fall back to getMetrics.
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        final int maxRatioHeight = 900;
        // Example: a 1080x1920 screen with orientation 1 gives a height of 900 and a width of 1080
        // / 1920 * 900 = 506.25, cut to 506. Any other orientation swaps them to 900x506.
        if (orientation == 1) {
            compressHeight = maxRatioHeight;
            compressWidth = (int) ((float) screenWidth / (float) screenHeight * maxRatioHeight);
        } else {
            compressWidth = maxRatioHeight;
            compressHeight = (int) ((float) screenWidth / (float) screenHeight * maxRatioHeight);
        }
        LogUtil.debug("screenWidth====>" + screenWidth + "screenHeight====>" + screenHeight + "mCompressVideoHeight====>" + compressHeight
                + "mCompressVideoWidth====>" + compressWidth);

    }

    /**
     * 设置压缩视频的宽高
     */
    private void setCompressSizeFromVideo(int width, int height) {
        // Keeps the source aspect ratio at a height of 900; for example, 720x1280 gives a ratio of
        // 0.5625 and a width of 506.
        final int maxRatioHeight = 900;
        float ratio = (float) width / (float) height;
        compressHeight = maxRatioHeight;
        compressWidth = (int) (maxRatioHeight * ratio);
    }

    /**
     * Loads content from one of two sources. A failed publish, marked by the
     * "edit_publish_failed_pai" extra, takes its text and image rows from the Pai_PublishEntity
     * whose id is given. A draft is read through DraftService. Either way, the global image
     * selection is replaced.
     */
    private void loadEditedPublish() {
        editFailedPublish = getIntent().getBooleanExtra("edit_publish_failed_pai", false);
        if (editFailedPublish) {
            if (!StringUtils.isEmpty(videoPath)) {
                int videoWidth = getIntent().getIntExtra("width", 0);
                int videoHeight = getIntent().getIntExtra("height", 0);
                // For a failed publish the extras' size is used unchanged, without the scaling to
                // a height of 900 used elsewhere.
                if (videoWidth != 0 && videoHeight != 0) {
                    compressWidth = videoWidth;
                    compressHeight = videoHeight;
                }
            }

            editItemDB_id = getIntent().getStringExtra("edit_item_database_id");

            publishEntity = (Pai_PublishEntity) new Select().from(Pai_PublishEntity.class).where(" id = ? ", editItemDB_id).executeSingle();
            content = publishEntity.getContent();
            MyApplication.removemSeletedImg();
            for (Pai_PublishEntity.ImagePathEntity entity : publishEntity.imagePaths()) {
                MyApplication.getmSeletedImg().add(entity.getPath() + "");
            }
            photoAdapter.setPhotos(MyApplication.getmSeletedImg());

        }

        // A draft with a pid above 0 also loads that publish row and switches to failed-publish
        // mode, so saving or publishing reuses the row instead of creating a new one.
        if (editDraft) {
            long draftId = getIntent().getLongExtra("edit_draft_database_id", 0L);
            draftEntity = DraftService.getDraftById(draftId);
            if (draftEntity != null) {
                content = draftEntity.getContent();
                pai_publish_et_input.setText(ContentSpanUtil.matchTopics(PaiPublishActivity.this, pai_publish_et_input, content).getSpannableString());
                //处理选中文字
                pai_publish_et_input.setSelection(pai_publish_et_input.getText().length());
                MyApplication.getmSeletedImg().clear();
                for (MyDraftEntity.ImageEntity entity : DraftService.getDraftImages(draftEntity.getId())) {
                    MyApplication.getmSeletedImg().add(entity.getImageUrl());
                }
                photoAdapter.setPhotos(MyApplication.getmSeletedImg());
                if (draftEntity.getPid() > 0) {
                    editItemDB_id = draftEntity.getPid()+"";
                    publishEntity = (Pai_PublishEntity) new Select().from(Pai_PublishEntity.class).where(" id = ? ", editItemDB_id).executeSingle();
                    editFailedPublish = true;
                }
                // fromEdit is taken from the draft, replacing any value set from shared images.
                fromEdit = draftEntity.isJoinMeet();
            }
        }
    }

    /**
     * The API object is created only once, and its hot-tag result is handled by
     * handleTopicResponse on the callback.
     */
    private void initTopicLoader() {
        if (this.topicRequest == null) {
            this.topicRequest = new ForumApi<>();
        }

        this.topicRequest.fetchHotTags(new DefaultResultCallback<TopicEntity>() {
            @Override
            public void onResponse(TopicEntity response) {
                handleTopicResponse(response);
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
                if (e != null) {
                    LogUtil.debug("get hot topic error:" + e.getMessage());
                }
            }

            // Invoked from onResponse, and forwards to super.onResponse itself, so the base
            // callback still sees the response.
            public void handleTopicResponse(TopicEntity response) {
                super.onResponse(response);
                LogUtil.debug("get hot topic success");

                if (hotTopics == null) {
                    hotTopics = new ArrayList<>();
                }

                // Only ret 0 is used. A positive tag limit caps both TopicView and maxTopicCount.
                // The text is then parsed again and rewritten; that setText also fires
                // topicTextWatcher, and updateSelectedTopics runs here as well unless the one-shot
                // skip flag is pending.
                if (response.getRet() == 0) {
                    int tagLimit = MyApplication.getInstance().getBaseSettingEntity().getTag_limit();
                    hotTopics = response.getData();
                    topicView.setTopic(hotTopics);
                    if (tagLimit > 0) {
                        topicView.setMaxSize(tagLimit);
                        maxTopicCount = tagLimit;
                    }
                    PublishMatchTopicEntity entity = ContentSpanUtil.matchTopics(context, pai_publish_et_input,
                            pai_publish_et_input.getText() + "");
                    pai_publish_et_input.setText(entity.getSpannableString());
                    List<TopicEntity.DataEntity> mentionedTopics = entity.getTopics();

                    if (!skipTopicParse) {
                        updateSelectedTopics(mentionedTopics);
                    } else {
                        skipTopicParse = false;
                    }
                }
            }
        });
    }

    private void bindClickListeners() {
        // Stores the video in the saved list, then message 1012 shows a toast and closes the
        // screen.
        tv_save_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo();
                handler.sendEmptyMessage(1012);
            }
        });
        //返回
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                if (StringUtils.isEmpty(pai_publish_et_input.getText().toString().trim())
                        && (MyApplication.getmSeletedImg() == null || MyApplication.getmSeletedImg().size() == 0)
                        && TextUtils.isEmpty(videoPath)) {
                    finish();
                } else {
                    final TwoButtonDialog dialog = new TwoButtonDialog(context);
                    dialog.showWithButtons(context.getString(R.string.publish_finish_remind_draft), context.getString(R.string.ok),
                            context.getString(R.string.cancel));

                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            savePublishDraft();
                            closeActivity();
                        }
                    });

                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            discardDraft();
                            dialog.dismiss();
                            closeActivity();
                        }
                    });
                }

            }
        });

        //发表
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are blocked at once, and every early return below makes the button
                // clickable again.
                btn_publish.setClickable(false);//防止二次点击
                try {
                    if (!MyApplication.getInstance().isLogin()) {
                        Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
                        btn_publish.setClickable(true);
                        return;
                    } else if (!StringUtils.isEmpty(originVideoPath) && StringUtils.isEmpty(videoPath)) {
                        Toast.makeText(PaiPublishActivity.this, "视频生成中", Toast.LENGTH_SHORT).show();
                        btn_publish.setClickable(true);
                        return;
                    }

                    // The text is parsed again here, so the limit covers topics typed by hand as
                    // well as chosen ones.
                    if (topicCountExceeded()) {
                        Toast.makeText(context, "最多可添加" + maxTopicCount + "个话题", Toast.LENGTH_SHORT).show();
                        btn_publish.setClickable(true);
                        return;
                    }

                    //内容都为空
                    if (StringUtils.isEmpty(pai_publish_et_input.getText().toString().trim())
                            && MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().isEmpty() && TextUtils.isEmpty(videoPath)) {
                        Toast.makeText(context, "内容不能为空！", Toast.LENGTH_SHORT).show();
                        btn_publish.setClickable(true);
                        return;
                    }

                    //当发表字数超过创贴规定字数上限699时，发表无效，做Toast提醒。
                    if (pai_publish_et_input.getText().length() > 699) {
                        Toast.makeText(context, "字太多啦，不能超过699个字哦",
                                Toast.LENGTH_SHORT).show();
                        btn_publish.setClickable(true);
                        return;
                    }

                    // Outside the long-click text flow and without a video, at least one image is
                    // required; a text-only post is allowed only from the long-click path.
                    if (!fromLongClickPublish && StringUtils.isEmpty(videoPath)) {
                        LogUtil.log("PaiPublishActivity", "Publish_Operate_longClickPublishText: " + fromLongClickPublish);
                        if (MyApplication.getmSeletedImg() == null || MyApplication.getmSeletedImg().size() == 0) {
                            Toast.makeText(PaiPublishActivity.this, "请选择需要上传的图片", Toast.LENGTH_SHORT).show();
                            btn_publish.setClickable(true);
                            return;
                        }
                    }

                    hideKeyboard();;
                    btn_publish.setEnabled(false);

                    Pai_PublishEntity entity = new Pai_PublishEntity();
                    //重新编辑发布失败的帖子
                    if (editFailedPublish && publishEntity != null) {

                        entity = publishEntity;
                        DraftService.updatePublishState(DraftService.TYPE_PAI, entity.getId());

                        new com.activeandroid.query.Delete().from(Pai_PublishEntity.ImagePathEntity
                                .class).where(" PaiPublish = ? ", entity.getId()).execute();

                    }
                    entity.setContent(pai_publish_et_input.getText()
                            .toString() + "");
                    entity.setUid(MyApplication.getInstance().getUid() + "");
                    if (hasAddress) {
                        entity.setLatitude(latitude + "");
                        entity.setLongitude(longitude + "");
                        entity.setAddress(tv_address.getText().toString() + "");
                    } else {
                        entity.setLatitude("");
                        entity.setLongitude("");
                        entity.setAddress("");
                    }


                    // The video entity is saved before the post so the post can link to it.
                    PublishVideoEntity publishVideoEntity = new PublishVideoEntity();
                    if (!TextUtils.isEmpty(videoPath)) {
                        publishVideoEntity.setUrl(videoPath);
                        publishVideoEntity.setW(compressWidth);
                        publishVideoEntity.setH(compressHeight);
                        publishVideoEntity.setTime_length(VideoUtils.getVideoDuration(videoPath));
                        publishVideoEntity.save();
                        entity.setVideo(publishVideoEntity);
                        // Kept among the saved videos until it is published.
                        saveVideo();
                    }

                    if (fromEdit) {
                        entity.setFromEdit(1);
                    } else {
                        entity.setFromEdit(0);
                    }

                    // A video whose path lacks "comp" was not compressed here and gets state 1;
                    // otherwise state 3. The same test sets upload_after_comp for the service.
                    if (!StringUtils.isEmpty(videoPath) && !videoPath.contains("comp")) {
                        entity.setState(1);
                    } else {
                        entity.setState(3);
                    }


                    // The post is saved before its image rows, which refer to it, and before
                    // savePublishRecord, which needs its id.
                    entity.save();

                    savePublishRecord(entity.getId(), 1);

                    for (String imagePath : MyApplication.getInstance()
                            .getmSeletedImg()) {
                        Pai_PublishEntity.ImagePathEntity imagePathEntity = new Pai_PublishEntity.ImagePathEntity();
                        if (imagePath.startsWith("file://")) {
                            imagePath = imagePath.replace("file://", "");
                        }

                        imagePathEntity.setPath(imagePath);
                        imagePathEntity.setPaiPublish(entity);
                        imagePathEntity.save();
                    }

                    long currentSendingdataId = 0;
                    currentSendingdataId = entity.getId();

                    //定位现在所发贴对应的Index，以传递到服务中。
                    List<Pai_PublishEntity> itemsList = new Select().from(
                            Pai_PublishEntity.class).where(" uid = ? ",
                            MyApplication.getInstance().getUid())
                            .orderBy(" id desc").execute();
                    int currentSendingPosition = 0;
                    for (int i = 0; i < itemsList.size(); i++) {
                        if (itemsList.get(i).getId().equals(entity.getId())) {
                            currentSendingPosition = i;
                            break;
                        }
                    }
                    LogUtil.debug("currentSendingPosition====>" + currentSendingPosition);

                    int sendingIndex = getIntent().getIntExtra("publish_item_sending_index", currentSendingPosition);

                    //启动上传服务
                    Intent uploadIntent = new Intent(PaiPublishActivity.this, UpLoadService.class);
                    uploadIntent.putExtra("type", 3);
                    uploadIntent.putExtra("upload_entity_id", currentSendingdataId);
                    uploadIntent.putExtra("publish_item_sending_index", sendingIndex);
                    uploadIntent.putExtra("upload_video_path", videoPath);
                    uploadIntent.putExtra("is_from_info_edit", fromEdit);

                    if (!StringUtils.isEmpty(videoPath) && !videoPath.contains("comp")) {
                        uploadIntent.putExtra("upload_after_comp", true);
                    } else {
                        uploadIntent.putExtra("upload_after_comp", false);
                    }
                    startService(uploadIntent);

                    // Unless launched from a web view, the square screen opens with the same id
                    // and index given to the service.
                    if (!fromWebviewPublish) {
                        Intent intent = new Intent(PaiPublishActivity.this,
                                Pai_NewForumSquareActivity.class);
                        intent.putExtra("has_address", hasAddress);
                        intent.putExtra("enter_after_pai_publish", true);

                        //传递给 SquareActivity
                        intent.putExtra("upload_entity_id", currentSendingdataId);
                        intent.putExtra("publish_item_sending_index", sendingIndex);
                        startActivity(intent);
                    }

                    MyApplication.getBus().post(new PaiPublishEvent());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


        // The add tile offers camera (video recorder) or album (picker); any other tile opens the
        // preview of the selected photos at that position. Both pickers return under 520.
        photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                try {
                    if (photoPaths.get(position) != null
                            && photoPaths.get(position).equals("add")) {
                        //BottomOptionDialog 底部点击按钮
                        final BottomOptionDialog optionDialog = new BottomOptionDialog(
                                context);
                        optionDialog.setTexts(
                                "拍照",
                                "从手机相册选择");
                        optionDialog.setClickListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openVideoRecorder();
                                optionDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        PaiPublishActivity.this,
                                        PhotoActivity.class);
                                intent.putExtra("show_take_photo",
                                        false);

                                if (MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().size() > 0) {
                                    intent.putExtra(
                                            "SHOW_VIDEO", false);

                                } else {
                                    intent.putExtra(
                                            "SHOW_VIDEO", true);
                                }

                                startActivityForResult(intent, 520);
                                optionDialog.dismiss();
                            }
                        });

                        optionDialog.show();

                    } else {
                        Intent intent = new Intent(PaiPublishActivity.this, SeeSelectedPhotoActivity.class);
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 520);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //选取话题
        tv_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                Intent intent = new Intent(PaiPublishActivity.this, Pai_Publish_ChooseTopicActivity.class);
                startActivityForResult(intent, 1314);
            }
        });



        // Toggles between the emoji pager and the soft keyboard, so only one of them is open at a
        // time.
        ll_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emoji_viewpager.getVisibility() == View.VISIBLE) {
                    emoji_viewpager.setVisibility(View.GONE);
                    circleIndicator.setVisibility(View.GONE);
                    showKeyboard();
                } else {
                    hideKeyboard();
                    emoji_viewpager.setVisibility(View.VISIBLE);
                    circleIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the text closes the emoji pager and brings the keyboard back.
        pai_publish_et_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug("selection position===>" + pai_publish_et_input.getSelectionStart());
                int selectionPosition = pai_publish_et_input.getSelectionStart();
                for (TopicEntity.DataEntity topic : currentTopics) {
                    if (selectionPosition > topic.getStartPosition() && selectionPosition < topic.getEndPosition()) {
                        break;
                    }
                }
                emoji_viewpager.setVisibility(View.GONE);
                circleIndicator.setVisibility(View.GONE);
                showKeyboard();
            }
        });

        //定位
        tv_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaiPublishActivity.this, PaiPublishChoosePoiActivity.class);
                startActivityForResult(intent, 521);
            }

        });

        // Attached only now, after the initial text was set, so that text was not parsed by the
        // watcher.
        pai_publish_et_input.addTextChangedListener(topicTextWatcher);

        ll_hide_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoji_viewpager.setVisibility(View.GONE);
                circleIndicator.setVisibility(View.GONE);
                hideKeyboard();
            }
        });

        // Hides the hide-keyboard bar when the scroll view's bottom edge grows, and shows it on
        // any other layout change.
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom < bottom) {
                    ll_hide_keyboard.setVisibility(View.GONE);
                } else {
                    ll_hide_keyboard.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Counts the topics in the current text; while maxTopicCount is still Integer.MAX_VALUE this
     * always returns false.
     */
    private boolean topicCountExceeded() {
        PublishMatchTopicEntity entity = ContentSpanUtil.matchTopics(context, pai_publish_et_input, pai_publish_et_input.getText() + "");

        List<TopicEntity.DataEntity> mentionedTopics = entity.getTopics();
        int count = mentionedTopics.size();
        return count > maxTopicCount;

    }

    /**
     * In failed-publish mode, nothing happens unless the text or images changed. Then the drafts
     * for that id are dropped, a state-0 draft is written linked to it, the publish row is
     * deleted, and TopicCount is posted with its id. Otherwise a new draft is saved with -1 as the
     * link id.
     */
    private void savePublishDraft() {
        if (editFailedPublish && publishEntity != null) {
            if (hasUnsavedChanges()) {
                removePublishById(publishEntity.getId());
                savePublishRecord(publishEntity.getId(), 0);
                new com.activeandroid.query.Delete().from(Pai_PublishEntity
                        .class).where(" Id = ? ", publishEntity.getId()).execute();
                TopicCount topicCount = new TopicCount();
                topicCount.setUploadId(Integer.parseInt(publishEntity.getId()+""));
                MyApplication.getBus().post(topicCount);
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();;
            }
        } else {
            savePublishRecord(Long.parseLong("-1"), 0);
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();;
        }
    }

    /**
     * Removes the draft being edited and, in failed-publish mode, the linked drafts and the
     * publish row, posting TopicCount so listeners can react.
     */
    private void discardDraft() {
        if (editDraft && draftEntity != null && draftEntity.getId() != null) {
            deleteDraftById(draftEntity.getId());
        }
        if (editFailedPublish && publishEntity != null&& publishEntity.getId() != null) {
            //删除publishEntity
            removePublishById(publishEntity.getId());
            new com.activeandroid.query.Delete().from(Pai_PublishEntity
                    .class).where(" Id = ? ", publishEntity.getId()).execute();
            TopicCount topicCount = new TopicCount();
            topicCount.setUploadId(Integer.parseInt(publishEntity.getId()+""));
            MyApplication.getBus().post(topicCount);
        }

    }

    /**
     * A missing row counts as changed; otherwise the text is compared exactly, and then the image
     * sets.
     */
    private boolean hasUnsavedChanges() {
        if (publishEntity == null) {
            return true;
        }
        //内容发生变化
        if (!publishEntity.getContent().equals(pai_publish_et_input.getText().toString())) {
            return true;

        }

        //图片发生变化
        return imagesChanged();
    }

    /**
     * Compares both ways, so order is ignored: stored [a, b] and selected [b, a] give false, while
     * stored [a] and selected [a, c] give true because c is not stored.
     */
    private boolean imagesChanged() {
        List<Pai_PublishEntity.ImagePathEntity> pathEntities = publishEntity.imagePaths();
        List<String> selectedPaths = MyApplication.getInstance().getmSeletedImg();
        for (Pai_PublishEntity.ImagePathEntity entity : pathEntities) {
            if (!selectedPaths.contains(entity.getPath())) {
                return true;
            }
        }

        for (String path : selectedPaths) {
            boolean isExist = false;
            for (Pai_PublishEntity.ImagePathEntity entity : pathEntities) {
                if (entity.getPath().equals(path)) {
                    isExist = true;
                }
            }

            if (!isExist) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is only logged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 520:
                    LogUtil.log("PaiPublishActivity", "requestCode==520");
                    // After the picker or photo preview returns, the grid is rebuilt from the
                    // global selection and the keyboard is raised 200 ms later.
                    refreshPhotoList();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard();
                        }
                    }, 200);
                    break;
                case 521:
                    String poi_name = data.getExtras().getString("poi_name");
                    latitude = data.getExtras().getString("latitude", "");
                    // The longitude is read under the key "lontitude" as spelled here, so the
                    // picker has to send that exact key.
                    longitude = data.getExtras().getString("lontitude", "");
                    // When the placeholder label comes back, the delete icon stays hidden;
                    // hasAddress still depends only on the coordinates below.
                    if (poi_name.equals("显示位置")) {
                        imv_del_address.setVisibility(View.GONE);
                        Drawable drawable = ContextCompat.getDrawable(PaiPublishActivity.this, R.mipmap.icon_address_unpress);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_address.setCompoundDrawables(drawable, null, null, null);
                        tv_address.setText(poi_name + "");
                    } else {
                        imv_del_address.setVisibility(View.VISIBLE);
                        Drawable drawable = ContextCompat.getDrawable(PaiPublishActivity.this, R.mipmap.icon_address);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_address.setCompoundDrawables(drawable, null, null, null);
                        tv_address.setText(poi_name + "");
                    }
                    if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
                        hasAddress = true;
                    } else {
                        hasAddress = false;
                    }
                    break;
                case 1314:
                    LogUtil.log("PaiPublishActivity", "requestCode==1314");
                    try {
                        String paiName = data.getExtras().getString("pai_name");
                        TopicEntity.DataEntity entity = new TopicEntity.DataEntity();
                        // Built from the name without '#' so that contains matches a selected
                        // topic; the text itself gets paiName unchanged, markers included.
                        entity.setName(paiName.replace("#",""));
                        // Rejected when the limit is already reached or the topic is already
                        // selected; otherwise the name is appended, the text parsed again, and the
                        // cursor placed at the end.
                        if (currentTopicSize >= maxTopicCount) {
                            Toast.makeText(context, "最多可添加" + maxTopicCount + "个话题", Toast.LENGTH_SHORT).show();
                        } else if (selectedTopics.contains(entity)) {
                            Toast.makeText(context, "已添加", Toast.LENGTH_SHORT).show();
                        } else {
                            selectedTopicName = paiName;
                            pai_publish_et_input.setText(ContentSpanUtil.matchTopics(PaiPublishActivity.this, pai_publish_et_input,
                                    pai_publish_et_input.getText().toString() + paiName).getSpannableString());
                            pai_publish_et_input.setSelection(pai_publish_et_input.getText().toString().length());
                            pai_publish_et_input.requestFocus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            LogUtil.log("PaiPublishActivity", "resultCode!=RESULT_OK");
        }
    }

    private TextWatcher topicTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            LogUtil.log("onTextChanged", "start=>" + start + "==before==>" + before + "==count==>" + count);
            // Removed first because the setText calls below would otherwise call this method again
            // for each of them; it is attached again before leaving.
            pai_publish_et_input.removeTextChangedListener(topicTextWatcher);
            PublishMatchTopicEntity entityC = ContentSpanUtil.matchTopics(context, pai_publish_et_input, s.toString() + "");
            List<TopicEntity.DataEntity> mentionedTopics = entityC.getTopics();
            currentTopicSize = mentionedTopics.size();
            currentTopics = mentionedTopics;
            topicView.setmCurrentTopicSize(currentTopicSize);

            // The first change only records the topics. Later changes rebuild the spans only when
            // the topic set differs, by membership or by count, and warn once it exceeds the
            // limit.
            if (previousTopics == null) {
                previousTopics = mentionedTopics;
            } else {
                if (!previousTopics.containsAll(mentionedTopics) || previousTopics.size() != mentionedTopics.size()) {
                    pai_publish_et_input.setText(entityC.getSpannableString());
                    if (mentionedTopics.size() > maxTopicCount) {
                        Toast.makeText(context, "最多可添加" + maxTopicCount + "个话题", Toast.LENGTH_SHORT).show();
                    }
                }

                previousTopics = mentionedTopics;
            }

            // Normally brings selectedTopics and TopicView in line with the text, but skips once
            // right after selectTopic wrote the text itself.
            if (!skipTopicParse) {
                updateSelectedTopics(mentionedTopics);
            } else {
                skipTopicParse = false;
            }

            LogUtil.debug("start+count:" + (start + count));
            LogUtil.debug("length:" + pai_publish_et_input.getText().length());
            // start + count is where the edit ended, but the text may have become shorter; for
            // example start 10 and count 5 with a length of 12 puts the cursor at 12.
            if (start + count > pai_publish_et_input.getText().length()) {
                pai_publish_et_input.setSelection(pai_publish_et_input.length());
            } else {
                pai_publish_et_input.setSelection(start + count);
            }

            pai_publish_et_input.addTextChangedListener(topicTextWatcher);

            // Publishing stays off only when the text, the image list and the video are all empty.
            if (StringUtils.isEmpty(pai_publish_et_input.getText().toString()) && MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().isEmpty()
            && StringUtils.isEmpty(videoPath)) {
                btn_publish.setEnabled(false);
                btn_publish.setTextColor(ContextCompat.getColor(context,
                        R.color.black));
            } else {
                btn_publish.setEnabled(true);
                btn_publish.setTextColor(ContextCompat.getColor(context,
                        R.color.color_vice));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Rebuilt from the global selection: with three images the list is [a, b, c, "add"]; with
     * exactly nine the add tile is left out.
     */
    private void refreshPhotoList() {
        photoPaths.clear();
        photoAdapter.clearItems();
        if (MyApplication.getInstance().getmSeletedImg().size() == 9) {
            photoPaths.addAll(0, MyApplication.getInstance()
                    .getmSeletedImg());
        } else {
            photoPaths.add("add");
            photoPaths.addAll(0, MyApplication.getInstance()
                    .getmSeletedImg());
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(pai_publish_et_input.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // The field takes focus first, so the forced soft input attaches to it.
        pai_publish_et_input.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(pai_publish_et_input,
                InputMethodManager.SHOW_FORCED);


    }

    @Override
    public void onBackPressed() {
        // Leaves at once when there is nothing to lose; otherwise asks, with the same draft and
        // discard choices as the toolbar back button.
        if (StringUtils.isEmpty(pai_publish_et_input.getText().toString().trim())
                && (MyApplication.getmSeletedImg() == null || MyApplication.getmSeletedImg().size() == 0)
                && TextUtils.isEmpty(videoPath)) {
            finish();
        } else {
            final TwoButtonDialog dialog = new TwoButtonDialog(this);
            dialog.showWithButtons(context.getString(R.string.publish_finish_remind_draft), context.getString(R.string.ok),
                    context.getString(R.string.cancel));

            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    savePublishDraft();
                    closeActivity();
                }
            });

            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discardDraft();
                    dialog.dismiss();
                    closeActivity();
                }
            });
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Checks the publish button again on every return, for example after a picker changed the
     * global selection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (StringUtils.isEmpty(pai_publish_et_input.getText().toString()) && MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().isEmpty()
                && (videoPath == null || StringUtils.isEmpty(videoPath))) {
            btn_publish.setEnabled(false);
            btn_publish.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            btn_publish.setEnabled(true);
            btn_publish.setTextColor(ContextCompat.getColor(context, R.color.color_vice));
        }
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    protected void onStop() {
        hideKeyboard();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the app-wide selection so the next compose screen starts empty, and unregisters
        // from the bus registered in initData.
        MyApplication.removemSeletedImg();
        if (handler != null) {
            handler.removeCallbacks(delayedTask);
        }
        MyApplication.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * When editing a draft, that draft and its images are deleted first, and its pid, unless -1,
     * replaces the given id as the link. The cover is the first image, or for a video the .jpg
     * beside it.
     */
    private void savePublishRecord(Long id, int state) {
        Long draftId = id;
        if (editDraft && draftEntity.getId() != null) {
            DraftService.deleteDraft(draftEntity.getId());
            DraftService.deleteDraftImages(draftEntity.getId());
            if (draftEntity.getPid() != Long.parseLong("-1")) {
                id = draftEntity.getPid();
            }
        }

        String imagePath = "";
        boolean isVideo = false;
        if (MyApplication.getInstance().getmSeletedImg()
                .size() > 0) {
            imagePath = MyApplication.getInstance().getmSeletedImg().get(0);
            if (imagePath.startsWith("file://")) {
                imagePath = imagePath.replace("file://", "");
            }
        }

        if (!TextUtils.isEmpty(videoPath)) {
            isVideo = true;

            // The regex only swaps a trailing "mp4", for example "/v/acomp.mp4" becomes
            // "/v/acomp.jpg".
            imagePath = videoPath.replaceAll("mp4$", "jpg");
            // A missing cover is extracted from a video frame on a separate thread, while the
            // draft records the path straight away.
            if (!new File(imagePath).exists()) {
                //保存已经压缩的视频封面到大图
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        TempFileUtil.saveBitmap(VideoUtils.getVideoFrame(videoPath), videoPath.replaceAll("mp4$", "jpg"));
                    }
                }).start();

            }
        }

        draftId = DraftService.saveDraft(String.valueOf(MyApplication.getInstance().getUid()), "",
                pai_publish_et_input.getText().toString(), 1, "",
                ResourceUtil.getString(R.string.pai_name), imagePath, isVideo ? 1 : 0,
                state, id, 0, tv_address.getText().toString(),longitude,latitude,fromLongClickPublish,fromEdit);

        for (String path : MyApplication.getInstance().getmSeletedImg()) {
            if (path.startsWith("file://")) {
                path = path.replace("file://", "");
            }
            DraftService.saveDraftImage(path, draftId);
        }

        // Posts PublishConfig once the draft and its images are stored.
        MyApplication.getBus().post(new PublishConfig());
    }

    private void deleteDraftById(long id) {
        DraftService.deleteDraft(id);
        DraftService.deleteDraftImages(id);
    }

    /**
     * Deletes any draft stored under this id and turns the Pai drafts of this id back into plain drafts.
     */
    private void removePublishById(long id) {
        // The draft is deleted before the Pai drafts are reset through updatePublishState.
        DraftService.deleteDraft(id);
        DraftService.updatePublishState(DraftService.TYPE_PAI, id);


    }

    /**
     * Bus callback for topic taps in TopicView; received because the activity registers itself in
     * initData.
     */
    public void onEvent(TopicSelection event) {
        if (event.getSelected()) {
            selectTopic(event.getTopic());
        } else {
            deselectTopic(event.getTopic());
        }
    }

    /**
     * Adds the topic once and appends "#name#" only if the text lacks it; the skip flag is set so
     * the parse triggered by setText leaves selectedTopics alone.
     */
    private void selectTopic(TopicEntity.DataEntity topic) {
        String rawText = pai_publish_et_input.getText().toString();
        if (!selectedTopics.contains(topic)) {
            selectedTopics.add(topic);
            if (!pai_publish_et_input.getText().toString().contains("#" + topic.getName() + "#")) {
                skipTopicParse = true;
                pai_publish_et_input.setText(rawText + "#" + topic.getName() + "#");
            }
        }
    }

    /**
     * Removes every copy of the marker, for example "a #x# b #x#" becomes "a  b ", then drops the
     * topic and rebuilds the spans.
     */
    private void deselectTopic(TopicEntity.DataEntity topic) {
        String rawText = pai_publish_et_input.getText().toString();
        String name = "#" + topic.getName() + "#";
        while (rawText.contains(name)) {
            int startPosition = rawText.indexOf(name);
            LogUtil.debug("start position:" + startPosition);
            rawText = rawText.substring(0, startPosition)
                    + rawText.substring(startPosition + name.length(), rawText.length());
        }
        selectedTopics.remove(topic);
        pai_publish_et_input.setText(ContentSpanUtil.matchTopics(PaiPublishActivity.this, pai_publish_et_input, rawText).getSpannableString());
    }

    /**
     * Topics newly found in the text get their hot-topic id, which also marks them in TopicView.
     * Selected topics no longer in the text are collected and then removed together, so the list
     * is not changed while being looped over, and they are unmarked in TopicView.
     */
    private void updateSelectedTopics(List<TopicEntity.DataEntity> curTopics) {
        for (int i=0; i < curTopics.size(); i++) {
            TopicEntity.DataEntity topic = curTopics.get(i);
            if (!selectedTopics.contains(topic)) {
                topic.setId(resolveTopicId(topic));
            }
        }

        List<TopicEntity.DataEntity> removeTopics = new ArrayList<>();
        for (int i = 0; i < selectedTopics.size(); i++) {
            TopicEntity.DataEntity topic = selectedTopics.get(i);
            if (!curTopics.contains(topic)) {
                removeTopics.add(topic);
                int index = hotTopics.indexOf(topic);

                topicView.setTopicSelected(index, false);

            }
            LogUtil.debug("mselected:" + topic.toString());
        }
        selectedTopics.removeAll(removeTopics);
    }

    /**
     * Returns 0 for a topic that is not among the hot topics. Above the limit it goes through
     * selectTopic instead of marking TopicView.
     */
    private int resolveTopicId(TopicEntity.DataEntity topic) {
        int id = 0;
        if (hotTopics == null) {
            hotTopics = new ArrayList<>();
        }
        if (hotTopics.contains(topic)) {
            int index = hotTopics.indexOf(topic);
            if (currentTopicSize > maxTopicCount) {
                selectTopic(topic);
            } else {
                topicView.setTopicSelected(index, true);
            }

            id = hotTopics.get(index).getId();
        }

        return id;
    }

    @Override
    public void onClick(View view) {
        // Only the video cover is routed here; the player receives the current path and target
        // size.
        switch (view.getId()) {
            case R.id.sdv_video_cover:
                Intent toVideoPlayActivityIntent = new Intent(this, VideoPlayActivity.class);
                toVideoPlayActivityIntent.putExtra("video_path", videoPath);
                toVideoPlayActivityIntent.putExtra("width", compressWidth);
                toVideoPlayActivityIntent.putExtra("height", compressHeight);
                startActivity(toVideoPlayActivityIntent);
        }
    }

    /**
     * Handles two messages: 1011 ends compression, showing the preview, writing the cover frame
     * off the UI thread and enabling publishing; 1012 confirms the saved video and closes the
     * screen.
     */
    class ActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1011:
                    showVideoPreview();

                    // Taken before the thread starts, so the frame is written beside whatever
                    // videoPath was at this moment.
                    final String imagePath = videoPath.replace(".mp4", ".jpg");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TempFileUtil.saveBitmap(VideoUtils.getVideoFrame(videoPath), imagePath);
                        }
                    }).start();


                    btn_publish.setEnabled(true);
                    btn_publish.setTextColor(ContextCompat.getColor(context,
                            R.color.color_vice));

                    sdvCover.setOnClickListener(PaiPublishActivity.this);
                    break;
                case 1012:
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    }



//获取视频截图。

    class CoverLoadTask extends AsyncTask<FileEntity, Void, String> {

        /**
         * The view shown a placeholder first and the extracted cover at the end.
         */
        private SimpleDraweeView coverView;

        public CoverLoadTask(SimpleDraweeView coverView) {
            this.coverView = coverView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the bundled placeholder through a res: URI until the background work finishes.
            coverView.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.mipmap.pictures_no))
                    .build());
        }

        @Override
        protected String doInBackground(FileEntity... infos) {
            return extractCover(infos);
        }

        @Override
        protected void onPostExecute(String path) {
            displayCover(path);
        }

        /**
         * Reuses a cached cover when its file exists. Otherwise it takes the media store thumbnail
         * for the video id and writes it both to the cache path and, on another thread, to the
         * .jpg beside the activity's videoPath, which in onNewIntent is the same path. The cache
         * path is returned either way.
         */
        protected String extractCover(FileEntity... infos) {
            final String coverPath = TempFileUtil.getCoverPath(infos[0].getPath());
            boolean fileExist = TempFileUtil.fileExists(coverPath);
            if (!fileExist) {
                final Bitmap bitmap = VideoUtils.getVideoThumbnail(MyApplication.getInstance().getContentResolver(), infos[0].getVideoId());


                final String jpgPath = videoPath.replace(".mp4", ".jpg");
                //保存已经压缩的视频封面到大图
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        TempFileUtil.saveBitmap(bitmap, jpgPath);
                    }
                }).start();
                //保存局部变量到本地缓存视频封面。
                TempFileUtil.saveBitmap(bitmap, coverPath);

            }
            return coverPath;
        }

        /**
         * An empty path leaves the placeholder in place.
         */
        protected void displayCover(String path) {
            if (!StringUtils.isEmpty(path)) {
                coverView.setImageURI(Uri.parse("file://" + path));
            }
        }
    }

    /**
     * Compresses on a new thread. A missing original returns silently, so videoPath stays empty
     * and publishing keeps saying the video is still being made.
     */
    private void compressVideoAsync(final String originPath) {

        new Thread() {
            @Override
            public void run() {
                compressVideoFile();
            }

            private void compressVideoFile() {
                final File origin = new File(originPath);
                final String outputPath;
                if (!origin.exists()) {
                    LogUtil.debug("没有找到原视频文件");
                    return;
                }

                String path = origin.getPath();
                LogUtil.info("origin video width===>" + VideoUtils.getVideoWidth(path) + "video height===>" + VideoUtils.getVideoHeight(path));
                LogUtil.debug("video origin path:" + path);
                // The output sits beside the original with "comp" before the extension, for
                // example "/v/a.mp4" becomes "/v/acomp.mp4", the marker publish tests for.
                outputPath = path.replace(".mp4", "comp.mp4");
                final File compressFile = new File(outputPath);
                LogUtil.debug("compress path:" + outputPath);

                // Integer.MAX_VALUE keeps the snackbar up until processComplete or the error path
                // dismisses it.
                final Snackbar snackbar = Snackbar
                        .make(ll_root, "视频正在处理...", Integer.MAX_VALUE);
                try {
                    ApplicationInfo info = getApplicationInfo();
                    File privateDir = new File(info.dataDir);
                    // The controller works in the app's private data directory; showing the
                    // snackbar goes through runOnUiThread because this code runs off the UI
                    // thread.
                    org.ffmpeg.android.FfmpegController runner = new org.ffmpeg.android.FfmpegController(PaiPublishActivity.this, privateDir);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            snackbar.show();
                        }
                    });
                    runner.compressVideo(origin.getCanonicalPath(),
                            compressFile.getCanonicalPath(), compressWidth, compressHeight, new org.ffmpeg.android.ShellUtils.ShellCallback() {
                                @Override
                                public void shellOut(String shellOut) {
                                    LogUtil.log("shellout", "shellout:" + shellOut);
                                }

                                @Override
                                public void processComplete(int resultCode) {
                                    // On success the original is deleted before videoPath is
                                    // switched. After this only the "comp" file exists for
                                    // preview, draft and upload. Otherwise the original is kept.
                                    if (resultCode == 0) {
                                        origin.delete();

                                        LogUtil.debug("filecompressed size========>" + compressFile.length());
                                        videoPath = compressFile.getPath();
                                    } else {
                                        videoPath = origin.getPath();
                                    }

                                    // The snackbar is dismissed on the UI thread through a post on
                                    // the root view, and the preview follows through message 1011.
                                    ll_root.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            snackbar.dismiss();
                                        }
                                    });


                                    handler.sendEmptyMessage(1011);




                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                    // On an exception the original is used only if no path was set yet, which
                    // avoids overwriting a result that had already come back.
                    if (StringUtils.isEmpty(videoPath)) {
                        videoPath = origin.getPath();
                        ll_root.post(new Runnable() {
                            @Override
                            public void run() {
                                snackbar.dismiss();
                            }
                        });
                        handler.sendEmptyMessage(1011);
                    }
                }

            }
        }.start();
    }
    /**
     * All three permissions must be granted before the recorder opens.
     */
    private  String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private List<String> deniedPermissions = new ArrayList<>();

    /**
     * On API 23 and above, only the missing permissions are requested, with code 0, handled in
     * onRequestPermissionsResult; older versions open the recorder directly.
     */
    private void openVideoRecorder() {
        deniedPermissions.clear();
        int requestCode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int index = 0; index < cameraPermissions.length; index++) {
                if (ActivityCompat.checkSelfPermission(this.context, cameraPermissions[index]) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(cameraPermissions[index]);
                }
            }
            if (deniedPermissions.size() == 0) {
                Intent intent = new Intent(this, RecordVideoActivity.class);
                intent.putExtra("is_record_video", false);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            }
        } else {
            Intent intent = new Intent(this, RecordVideoActivity.class);
            intent.putExtra("is_record_video", false);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // allow ends true only if every entry is granted; it stops at the first denial,
                // and an empty result array leaves it false, which shows the failure toast.
                boolean allow = false;
                for (int index = 0; index < grantResults.length; index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                        break;
                    } else {
                        allow = true;
                    }
                }

                if (allow) {
                    Intent intent = new Intent(this, RecordVideoActivity.class);
                    intent.putExtra("is_record_video", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                } else {
                    Toast.makeText(this.context, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }


    }
}
