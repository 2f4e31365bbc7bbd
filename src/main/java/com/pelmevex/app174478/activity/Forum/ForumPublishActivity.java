/*
 * Builds and runs the screen where a user writes a forum post: a title, a list of text blocks that
 * can each carry images, an optional row of theme tags and a set of classify fields whose rows are
 * inflated at runtime from a sort type. initData reads intent extras and cached base settings,
 * then calls initImageList, loadEditedPostOrDraft, initThemeAndSort, initViews and
 * bindPublishButton in that order, because each step reads state that an earlier one sets. Picker
 * screens, upload results and block editors report back through the two onEvent overloads on the
 * application event bus and through onActivityResult. Results find their row and value through
 * optionViews and classifyInfos, which are both keyed by kindid. submitPublish validates the form,
 * writes a Forum_PublishEntity and a draft copy with ActiveAndroid, starts UpLoadService and opens
 * ForumListActivity, while leaving without publishing goes through confirmExitWithDraft, which
 * offers to save the content as a draft or to discard it.
 */
package com.pelmevex.app174478.activity.Forum;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.adapter.AddImageTextAdapter;
import com.pelmevex.app174478.activity.Forum.adapter.ClassifyImageAdapter;
import com.pelmevex.app174478.activity.Forum.adapter.EmojiPagerAdapter;
import com.pelmevex.app174478.activity.Forum.adapter.ThemeTypeAdapter;
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.api.FeedApi;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.emotion.model.EmojiItem;
import com.pelmevex.app174478.c.emoji.EmojiUtils;
import com.pelmevex.app174478.entity.forum.AddImgTextEntity;
import com.pelmevex.app174478.entity.forum.ClassifyInfoEntity;
import com.pelmevex.app174478.entity.forum.ForumInitEntity;
import com.pelmevex.app174478.entity.forum.ForumQiNiuKeyEntity;
import com.pelmevex.app174478.entity.forum.Forum_PublishEntity;
import com.pelmevex.app174478.entity.forum.ResultPublishForumEntity;
import com.pelmevex.app174478.entity.forum.SortInfoEntity;
import com.pelmevex.app174478.entity.forum.SortTypeEntity;
import com.pelmevex.app174478.entity.forum.SortTypeEntity.DataBean;
import com.pelmevex.app174478.entity.forum.ThemeTypeEntity;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
import com.pelmevex.app174478.entity.my.MyDraftEntity;
import com.pelmevex.app174478.event.VideoModel;
import com.pelmevex.app174478.event.forum.ForumInfoModel;
import com.pelmevex.app174478.event.forum.ForumPostFormModel;
import com.pelmevex.app174478.event.forum.PositionModel;
import com.pelmevex.app174478.jsbridge.NoArgHolder;
import com.pelmevex.app174478.service.DraftService;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.DateUtil;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.CircleIndicator;
import com.pelmevex.app174478.wedgit.CustomRecyclerView;
import com.pelmevex.app174478.wedgit.KeyboardHelper;
import com.pelmevex.app174478.wedgit.MyScrollView;
import com.pelmevex.app174478.wedgit.SpaceItemDecoration;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.labelLayout.SingleLabelTextView;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 论坛发帖页面
 */
public class ForumPublishActivity extends BaseActivity implements KeyboardHelper.OnKeyboardListener {
    /**
     * Keys for intent extras shared with the selection screens and with results read in
     * onActivityResult. BACK_OPTIONID carries the kindid of a classify image field, BACK_POSITION
     * carries the index of a text block, and SELECTED carries the previous checkbox choices.
     */
    public static final String BACK_OPTIONID = "BACK_OPTIONID";
    public static final String MU_SELECT = "MU_SELECT";
    /**
     * Marks the trailing placeholder entry an image list may hold. Before saving and uploading it
     * is removed, and it is skipped when image URLs are collected for the shared image list.
     */
    public static final String ADD = "add";
    public static final String SELECTED = "SELECTED";
    public static final String MU_LEV_SELECT = "MU_LEV_SELECT";
    public static final String SINGLE_SELECT = "SINGLE_SELECT";
    public static final String BACK_POSITION = "BACK_POSITION";
    /**
     * Request codes matched in onActivityResult. 520 and 522 share the branch that replaces a text
     * block's images, and 521 is the branch for classify image fields.
     */
    public static final int REQUEST_CODE_ADD_PHOTO = 522;
    public static final int REQUEST_CODE_CLASSIFY_PHOTO = 521;
    public static final int REQUEST_CODE_PHOTO = 520;
    /**
     * Database id of a failed post that is being edited again, read from the intent. submitPublish
     * uses it to find and delete the rows of that post before it saves the new ones.
     */
    public String editItemDB_id = "";
    @BindView(R.id.sv_root)
    MyScrollView sv_root;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_forum_publish)
    TextView tv_forum_publish;
    @BindView(R.id.img_photo)
    ImageView imgPhoto;
    @BindView(R.id.img_face)
    ImageView imgFace;
    @BindView(R.id.lin_bottom)
    LinearLayout linBottom;
    @BindView(R.id.lin_face)
    LinearLayout linFace;
    @BindView(R.id.view_pager)
    ViewPager emojiViewpager;
    @BindView(R.id.indicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.publish_forum_title)
    TextView publish_forum_title;
    @BindView(R.id.edit_forumPublishTitle)
    EditText edit_forumPublishTitle;
    @BindView(R.id.tv_select_theme)
    TextView tv_select_theme;
    @BindView(R.id.iv_fun_splash)
    ImageView iv_fun_splash;
    @BindView(R.id.rv_themes)
    RecyclerView rv_themes;
    @BindView(R.id.v_divider)
    View v_divider;
    @BindView(R.id.v_classify_divider)
    View v_classify_divider;
    @BindView(R.id.ll_select_theme)
    LinearLayout ll_select_theme;
    @BindView(R.id.ll_sort)
    LinearLayout ll_sort;
    @BindView(R.id.ll_classify_info)
    LinearLayout ll_classify_info;
    @BindView(R.id.rv_add_content)
    CustomRecyclerView rv_add_content;
    /**
     * Forum id and name. They start from the intent extras, fall back to the base-setting
     * defaults, and are overwritten by a loaded failed post or draft, by fetchBaseSetting and by
     * ForumInfoModel events. submitPublish parses fid as an integer, so it must be numeric by
     * then.
     */
    private String fid = "";
    private String fname = "";
    private String forumTitle = "";
    private EmojiPagerAdapter emojiAdapter;
    private TwoButtonDialog confirmDialog;
    private boolean fromWebview = false;
    /**
     * Set just before submitPublish calls finish(). The overridden finish() then leaves at once
     * without the draft prompt, and exitActivity does not post NoArgHolder.
     */
    private boolean publishRequested = false;
    private ProgressDialog progressDialog;
    /**
     * One entry per classify field, matched by kindid and holding the current value in select, or
     * in the image for image fields. validateClassifyInfo checks it and submitPublish stores it as
     * JSON in AppSettings.
     */
    private List<ClassifyInfoEntity> classifyInfos;
    /**
     * Sort id stored on the Forum_PublishEntity. It comes from the sort type at sortPosition, or
     * from the failed post that is being edited.
     */
    private int sortId;
    private LayoutInflater inflater;
    /**
     * Maps a kindid to the view that shows that field's chosen value: a TextView for select,
     * radio, checkbox and calendar rows, and a RecyclerView for image rows. Event handlers and
     * onActivityResult cast the looked-up view to the type they expect.
     */
    private SparseArray<View> optionViews;
    /**
     * Forum setup data from the intent or from a ForumInfoModel event. When it is non-null,
     * initThemeAndSort takes the theme tags and the sort type from it.
     */
    private ForumInitEntity.DataEntity publishData;
    private int sortPosition;
    /**
     * Last committed checkbox choices. They are passed back to MultipleSelectActivity so it can
     * show the earlier picks, and one list serves every checkbox field.
     */
    private ArrayList<String> selectedOptions = new ArrayList<>();
    private KeyboardHelper keyboardHelper;
    /**
     * Text blocks of the post, handed to imgTextAdapter when it is built. The code here changes
     * the list in place and then calls refreshItems or refreshItem so the editor shows the change.
     */
    private ArrayList<AddImgTextEntity> imgTextList;
    private AddImageTextAdapter imgTextAdapter;
    private LinearLayoutManager imgTextLayoutManager;
    /**
     * Baseline copy of the blocks, filled only when a failed post is reopened. isDraftChanged
     * compares the current blocks against it by index.
     */
    private ArrayList<AddImgTextEntity> originalImgTextList;
    /**
     * Editor and block index reported by the last "type_focus" event. Emoji events insert into
     * focusedEditText, and onKeyboardShown uses focusedPosition to decide whether to scroll.
     */
    private EditText focusedEditText;
    private int focusedPosition;
    private Handler handler = new Handler();
    private ThreadApi<ResultPublishForumEntity> publishRequest = new ThreadApi<>();
    private ThemeTypeAdapter themeAdapter;
    private ThemeTypeEntity themeType;
    private SortTypeEntity sortType;
    private List<ThemeTypeEntity.TypesBean> themeTypes;
    private FeedApi<BaseSettingEntity> baseSettingRequest;
    /**
     * Typeid of the selected theme tag, where 0 means none is selected. submitPublish refuses to
     * send while themeRequired is 1 and this is still 0.
     */
    private int themeId = 0;
    private boolean editDraft = false;
    /**
     * Draft being edited. loadEditedPostOrDraft replaces it with the DraftService lookup, which
     * may return null, so later users check for null first.
     */
    private MyDraftEntity draft = new MyDraftEntity();
    /**
     * Stays -1 until initThemeAndSort copies the required flag of the current theme. Only the
     * value 1 blocks publishing.
     */
    private int themeRequired = -1;
    /**
     * Row id of the Forum_PublishEntity saved by submitPublish. saveForumPublish writes it as the
     * failId of each block when isPublish is 1.
     */
    private Long forumPublishId;
    private boolean editFailedForum = false;
    private Long editPublishId;
    private int tagTab;
    /**
     * Draft id returned by the publish-time save. The "qiniu_image_fail" event passes it to
     * DraftService.setPublishStatus.
     */
    private Long savedDraftId;
    private String editCid;
    /**
     * Field-by-field copy of the theme tags of a reopened failed post, made before any tap can
     * flip their select flags. isDraftChanged compares it by index against themeTypes.
     */
    private ThemeTypeEntity originalThemeType;
    /**
     * Taken from the intent and passed on unchanged to UpLoadService with the post.
     */
    private int sendingIndex = 0;

    @Override
    protected void setupBeforeCreate() {

    }

    /**
     * Sets up the screen: binds views, registers on the event bus, resolves the forum and the
     * intent data, then runs the init helpers in a fixed order.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forum_publish);
        ButterKnife.bind(this);
        setSlidrCanBack();
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        MyApplication.getBus().register(this);
        // getExtras() returns null when the intent has no extras, so each read is wrapped in a try
        // and falls back to an empty value instead of crashing.
        try {
            Bundle extras = getIntent().getExtras();
            fid = extras.getString("fid", "");
        } catch (Exception e) {
            fid = "";
        }
        try {
            Bundle extras = getIntent().getExtras();
            fname = extras.getString("fname", "");
        } catch (Exception e) {
            fname = "";
        }
        // fid为空时获取默认fid
        try {
            if (StringUtils.isEmpty(fid)) {
                // Prefixing with "" turns the default id into a string. If the cached base
                // settings are missing, the catch leaves fid empty, and fetchBaseSetting below
                // fills it later.
                fid = "" + MyApplication.getInstance().getBaseSettingEntity().getDefault_fid();
            }
        } catch (Exception e) {
            fid = "";
        }
        // fname为空时获取默认fname
        try {
            if (StringUtils.isEmpty(fname)) {
                fname = "" + MyApplication.getInstance().getBaseSettingEntity().getDefault_fname();
            }
        } catch (Exception e) {
            fname = "";
        }
        // Every tag of a theme passed in the intent gets the theme's required flag and the current
        // fid. saveForumPublish later copies both into the stored theme rows.
        themeType = (ThemeTypeEntity) getIntent().getSerializableExtra("ftheme");
        if (themeType != null) {
            List<ThemeTypeEntity.TypesBean> types = themeType.getTypes();
            if (types != null) {
                for (int i = 0; i < types.size(); i++) {
                    types.get(i).setRequired(themeType.getRequired());
                    types.get(i).setFid(fid);
                }
            }
        }
        sendingIndex = getIntent().getIntExtra("publish_item_sending_index", 0);
        tagTab = getIntent().getIntExtra("tag_tab", 0);
        // 分类框数据获取
        publishData = (ForumInitEntity.DataEntity) getIntent().getSerializableExtra("PUBLISH_DATA");
        // Index into publishData.getSort().getTypes() that picks the sort type whose classify
        // fields are built; it defaults to the first type.
        sortPosition = getIntent().getIntExtra("type_position", 0);
        // The spinner cannot be cancelled by back or by touch. The upload-failure event handler is
        // where it is dismissed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.forum_publish));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        optionViews = new SparseArray<>();
        fromWebview = getIntent().getBooleanExtra("webview_publish_forum", false);
        emojiAdapter = new EmojiPagerAdapter(getSupportFragmentManager());
        baseSettingRequest = new FeedApi<>();
        themeTypes = new ArrayList<>();
        // Theme tags scroll horizontally. The list is not focusable, so it does not take focus
        // away from the text fields.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_themes.setFocusable(false);
        rv_themes.setLayoutManager(mLayoutManager);
        themeAdapter = new ThemeTypeAdapter(this, themeTypes);
        rv_themes.setAdapter(themeAdapter);
        rv_themes.addItemDecoration(new SpaceItemDecoration(this, 0));//添加新的间距
        // Reads the cached base settings without a null check, so they must already be loaded when
        // this screen opens. A title_must of 1 selects the hint for a required title.
        if (MyApplication.getInstance().getBaseSettingEntity().getTitle_must() == 1) {
            edit_forumPublishTitle.setHint(getResources().getString(R.string.forum_title_hint));
        } else {
            edit_forumPublishTitle.setHint(getResources().getString(R.string.forum_title_hint_no));
        }

        // The order matters. initImageList creates imgTextList and the adapter, which
        // loadEditedPostOrDraft then clears and refills. initThemeAndSort relies on the themeType
        // and sortType set by the load, and initViews writes the loaded fname and forumTitle into
        // the views.
        initImageList();
        loadEditedPostOrDraft();
        initThemeAndSort();
        initViews();
        bindPublishButton();

        // If no forum could be resolved, the base settings are fetched again, and the response
        // supplies the default fid and fname.
        if (StringUtils.isEmpty(fid) || StringUtils.isEmpty(fname)) {
            fetchBaseSetting();
        }

        // Scrolls back to the top after the views are filled; any failure is ignored.
        try {
            sv_root.smoothScrollTo(0, 0);
        } catch (Exception e1) {
            // Empty catch block
        }

        //添加键盘监听
        keyboardHelper = new KeyboardHelper(this);
        // Keyboard show and close callbacks arrive at onKeyboardShown and onKeyboardClosed below.
        keyboardHelper.setOnKeyboardListener(this);

		// buildClassifyFields can make the title non-focusable so that the first classify field
		// gets focus. Touching the title turns focus back on, and returning false lets the
		// EditText handle the touch as usual.
		edit_forumPublishTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						edit_forumPublishTitle.setFocusable(true);
						edit_forumPublishTitle.setFocusableInTouchMode(true);
						edit_forumPublishTitle.requestFocus();
						edit_forumPublishTitle.findFocus();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		});
    }

    /**
     * While the fun splash overlay is still enabled in AppSettings, the keyboard starts hidden and
     * the overlay is shown. Tapping the overlay in onClick turns it off for good.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppSettings.getInstance().isFunSplashVisible()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                                 | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            iv_fun_splash.setVisibility(View.VISIBLE);
        } else {
            iv_fun_splash.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form from storage in two independent modes: reopening a failed post and editing a
     * saved draft. Any exception stops the rest of the load silently, which leaves only the fields
     * set so far.
     */
    private void loadEditedPostOrDraft() {
        try {
            editFailedForum = getIntent().getBooleanExtra("editPublishFailedForum", false);
            if (editFailedForum) {
                editItemDB_id = getIntent().getStringExtra("edit_item_database_id");
                Forum_PublishEntity forumPublishEntity = new Select().from(Forum_PublishEntity.class).where("", editItemDB_id).executeSingle();
                forumTitle = forumPublishEntity.getForumTitle();
                fid = String.valueOf(forumPublishEntity.getFid());
                fname = String.valueOf(forumPublishEntity.getFname());
                editPublishId = forumPublishEntity.getId();
                editCid = forumPublishEntity.getCid();
                sortId = forumPublishEntity.getSortid();
                // A missing cid becomes an empty string so the theme lookup below still gets a
                // non-null key.
                if (StringUtils.isEmpty(editCid)) {
                    editCid = "";
                }
                // The required flag of the first stored tag is used for the whole theme.
                List<ThemeTypeEntity.TypesBean> themes = DraftService.getThemeTypes(editCid, fid);
                if (themes != null && themes.size() > 0) {
                    if (themeType == null) {
                        themeType = new ThemeTypeEntity();
                    }
                    themeType.setRequired(themes.get(0).getRequired());
                    themeType.setTypes(themes);
                    // New bean objects are built because themeTypes later holds the same beans as
                    // themeType, and taps flip their select flags. Copying the values keeps a
                    // fixed baseline for isDraftChanged.
                    originalThemeType = new ThemeTypeEntity();
                    if (themeType.getTypes() != null && themeType.getTypes().size() > 0) {
                        int size = themeType.getTypes().size();
                        List<ThemeTypeEntity.TypesBean> types = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            ThemeTypeEntity.TypesBean type = themeType.getTypes().get(i);
                            ThemeTypeEntity.TypesBean newType = new ThemeTypeEntity.TypesBean();
                            newType.setRequired(type.getRequired());
                            newType.setSelect(type.isSelect());
                            newType.setTypeid(type.getTypeid());
                            newType.setFid(type.getFid());
                            newType.setUid(type.getUid());
                            newType.setPid(type.getPid());
                            newType.setTypename(type.getTypename());
                            types.add(newType);
                        }
                        originalThemeType.setTypes(types);
                        originalThemeType.setRequired(themeType.getRequired());
                    }
                }
                // Loads the blocks stored for this publish row, attaches each block's images
                // (looked up by block id), and then builds two copies of every block: one to edit
                // and one kept in originalImgTextList.
                List<AddImgTextEntity> lstTempImgTexts = DraftService.getImgTextsByPublishId(forumPublishEntity.getId());
                if (lstTempImgTexts != null && lstTempImgTexts.size() > 0) {
                    imgTextList.clear();
                    for (int i = 0; i < lstTempImgTexts.size(); i++) {
                        AddImgTextEntity item = new AddImgTextEntity();
                        AddImgTextEntity originalItem = new AddImgTextEntity();
                        AddImgTextEntity storedItem = lstTempImgTexts.get(i);
                        List<ForumQiNiuKeyEntity> urls = DraftService.getImagePathsByItemId(storedItem.getId());
                        storedItem.setImagePath(urls);
                        item.setPosition(storedItem.getPosition());
                        item.setDraftId(storedItem.getDraftId());
                        item.setImagePath(storedItem.getImagePath());
                        item.setInputContent(storedItem.getInputContent());
                        item.setHintName(storedItem.getHintName());
                        item.setUid(storedItem.getUid());
                        item.setFailId(storedItem.getFailId());
                        imgTextList.add(item);
                        originalItem.setPosition(storedItem.getPosition());
                        originalItem.setDraftId(storedItem.getDraftId());
                        originalItem.setImagePath(storedItem.getImagePath());
                        originalItem.setInputContent(storedItem.getInputContent());
                        originalItem.setHintName(storedItem.getHintName());
                        originalItem.setUid(storedItem.getUid());
                        originalItem.setFailId(storedItem.getFailId());
                        originalImgTextList.add(originalItem);
                    }
                    // imgTextList was cleared and refilled in place, so the adapter is told to
                    // redraw.
                    imgTextAdapter.refreshItems();
                }
                // The sort type saved as JSON when the post was published or saved as a draft.
                // initThemeAndSort rebuilds the classify rows from it when no publishData was
                // passed.
                String sortTypeJson = AppSettings.getInstance().getSortTypeJson();
                if (!StringUtils.isEmpty(sortTypeJson)) {
                    sortType = JSONObject.parseObject(sortTypeJson, SortTypeEntity.class);
                }
            }
            // Draft mode is independent of failed-post mode. A missing extra gives draft id 0L.
            editDraft = getIntent().getBooleanExtra("edit_draft_forum", false);
            if (editDraft) {
                Long draftId = getIntent().getLongExtra("edit_draft_database_id", 0L);
                draft = DraftService.getDraftById(draftId);
                if (draft != null) {
                    forumTitle = draft.getTitle();
                    fid = draft.getTypeId();
                    fname = draft.getTypeString();
                    // Draft themes are stored with the draft id, as a string, in their pid, which
                    // matches what saveForumPublish writes.
                    List<ThemeTypeEntity.TypesBean> themes = DraftService.getThemeTypes(String.valueOf(draftId), fid);
                    if (themes != null && themes.size() > 0) {
                        if (themeType == null) {
                            themeType = new ThemeTypeEntity();
                        }
                        themeType.setRequired(themes.get(0).getRequired());
                        themeType.setTypes(themes);
                    }
                }
                if (draft != null) {
                    // Draft blocks are put into the editor as they were loaded, and no baseline
                    // copy is kept, because isDraftChanged is only called for failed posts.
                    List<AddImgTextEntity> lstTempImgTexts = DraftService.getImgTextsByDraftId(draft.getId());
                    if (lstTempImgTexts != null && lstTempImgTexts.size() > 0) {
                        for (int i = 0; i < lstTempImgTexts.size(); i++) {
                            AddImgTextEntity storedItem = lstTempImgTexts.get(i);
                            List<ForumQiNiuKeyEntity> urls = DraftService.getImagePathsByItemId(storedItem.getId());
                            storedItem.setImagePath(urls);
                        }
                        imgTextList.clear();
                        imgTextList.addAll(lstTempImgTexts);
                        imgTextAdapter.refreshItems();
                    }
                }
                String sortTypeJson = AppSettings.getInstance().getSortTypeJson();
                if (!StringUtils.isEmpty(sortTypeJson)) {
                    sortType = JSONObject.parseObject(sortTypeJson, SortTypeEntity.class);
                }
            }
        } catch (Exception e) {
            
        }
    }

    /**
     * The editor always starts with one empty block, so there is a text area even before any load.
     */
    private void initImageList() {
        imgTextList = new ArrayList<>();
        originalImgTextList = new ArrayList<>();
        AddImgTextEntity firstItem = new AddImgTextEntity();
        imgTextList.add(firstItem);
        imgTextLayoutManager = new LinearLayoutManager(this);
        rv_add_content.setLayoutManager(imgTextLayoutManager);
        imgTextAdapter = new AddImageTextAdapter(this, imgTextList);
        rv_add_content.setAdapter(imgTextAdapter);

        rv_add_content.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag clears focus from whichever view holds it, so a field stops
                // taking input while the list scrolls.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    View currentFocus = ForumPublishActivity.this.getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                        LogUtil.logDebug("");
                    }
                }
                LogUtil.logDebug("");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Builds the theme tag row and the classify area. With publishData both come from the forum
     * setup data. Without it, the theme comes from the intent or the loaded post, and classify
     * rows are rebuilt only when editing with a restored sortType. Every path ends by installing
     * the tag click listener.
     */
    private void initThemeAndSort() {
        if (publishData != null) {
            SortInfoEntity sort = publishData.getSort();
            // Assumes the sort and its types list are present and that sortPosition is inside the
            // list. The chosen sortid is later stored on the publish row.
            sortId = sort.getTypes().get(sortPosition).getSortid();
            if (publishData.getType() != null && publishData.getType().getTypes() != null && publishData.getType().getTypes().size() > 0) {
                tv_select_theme.setVisibility(View.VISIBLE);
                ll_select_theme.setVisibility(View.VISIBLE);
                v_divider.setVisibility(View.VISIBLE);
                themeType = publishData.getType();
                themeRequired = themeType.getRequired();
                List<ThemeTypeEntity.TypesBean> types = themeType.getTypes();
                if (types != null && types.size() > 0) {
                    for (int i = 0; i < types.size(); i++) {
                        types.get(i).setRequired(themeRequired);
                        types.get(i).setFid(fid);
                    }
                    // A single required tag is selected automatically. For example, one tag with
                    // required 1 becomes selected and sets themeId, so submitPublish will not stop
                    // on a missing theme.
                    if (types.size() == 1) {
                        if (themeRequired == 1) {
                            types.get(0).setSelect(true);
                            themeId = types.get(0).getTypeid();
                        }
                    }
                    // themeTypes gets the same bean objects as themeType. Selection changes made
                    // through the adapter are therefore seen by saveForumPublish when it walks
                    // themeType.getTypes().
                    themeTypes.addAll(types);
                    themeAdapter.refreshItems();
                } else {
                    tv_select_theme.setVisibility(View.GONE);
                    ll_select_theme.setVisibility(View.GONE);
                    v_divider.setVisibility(View.GONE);
                }
            } else {
                // The setup data has no tag list, so the row is hidden. Any theme that came with
                // the intent still supplies the required flag.
                if (themeType != null) {
                    themeRequired = themeType.getRequired();
                }
                tv_select_theme.setVisibility(View.GONE);
                ll_select_theme.setVisibility(View.GONE);
                v_divider.setVisibility(View.GONE);
            }
            // With setup data the classify area is shown and the keyboard starts hidden, since a
            // classify field may take the first focus.
            ll_classify_info.setVisibility(View.VISIBLE);
            v_classify_divider.setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            classifyInfos = new ArrayList<>();
            List<SortTypeEntity> typeList = sort.getTypes();
            if (typeList != null && typeList.size() > 0) {
                // Picks the sort type at sortPosition, and buildClassifyFields inflates its
                // fields.
                sortType = typeList.get(sortPosition);
                buildClassifyFields();
            } else {
                // Without sort types there are no classify rows. If a title is required, the title
                // becomes focusable and adding blocks is turned off in the adapter; otherwise
                // adding stays enabled.
                if (MyApplication.getInstance().getBaseSettingEntity().getTitle_must() == 1) {
                    edit_forumPublishTitle.setFocusable(true);
                    imgTextAdapter.setAddEnabled(false);
                } else {
                    imgTextAdapter.setAddEnabled(true);
                }
            }
        } else {
            if (themeType != null) {
                tv_select_theme.setVisibility(View.VISIBLE);
                ll_select_theme.setVisibility(View.VISIBLE);
                v_divider.setVisibility(View.VISIBLE);
                themeRequired = themeType.getRequired();
                List<ThemeTypeEntity.TypesBean> types = themeType.getTypes();
                if (types != null && types.size() > 0) {

                    for (int i = 0; i < types.size(); i++) {
                        types.get(i).setRequired(themeRequired);
                        types.get(i).setFid(fid);
                    }
                    if (types.size()==1) {
                       if (themeRequired==1) {
                           types.get(0).setSelect(true);
                           themeId = types.get(0).getTypeid();
                       }
                    }
                    themeTypes.addAll(types);
                    themeAdapter.refreshItems();
                } else {
                    tv_select_theme.setVisibility(View.GONE);
                    ll_select_theme.setVisibility(View.GONE);
                    v_divider.setVisibility(View.GONE);
                }
            } else {
                tv_select_theme.setVisibility(View.GONE);
                ll_select_theme.setVisibility(View.GONE);
                v_divider.setVisibility(View.GONE);
            }
            // Editing a draft or a failed post restores classify rows only when a sortType was
            // loaded from AppSettings.
            if (editDraft || editFailedForum) {
                if (sortType != null) {
                    v_classify_divider.setVisibility(View.VISIBLE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    classifyInfos = new ArrayList<>();
                    buildClassifyFields();
                } else {
                    // Clearing sortType makes onClick send has_classify 0 and keeps sort data out
                    // of the saves.
                    sortType = null;
                    ll_classify_info.setVisibility(View.GONE);
                    v_classify_divider.setVisibility(View.GONE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    if (MyApplication.getInstance().getBaseSettingEntity().getTitle_must() == 1) {
                        edit_forumPublishTitle.setFocusable(true);
                        imgTextAdapter.setAddEnabled(false);
                    } else {
                        imgTextAdapter.setAddEnabled(true);
                    }
                }
            } else {
                sortType = null;
                ll_classify_info.setVisibility(View.GONE);
                v_classify_divider.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                if (MyApplication.getInstance().getBaseSettingEntity().getTitle_must() == 1) {
                    edit_forumPublishTitle.setFocusable(true);
                    imgTextAdapter.setAddEnabled(false);
                } else {
                    imgTextAdapter.setAddEnabled(true);
                }
            }
        }
        // Tapping a tag toggles it and clears every other tag, so at most one stays selected. For
        // example, tapping an unselected tag sets its typeid as themeId, and tapping it again
        // deselects it and resets themeId to 0.
        themeAdapter.setOnItemClickListener(new ThemeTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SingleLabelTextView tv = (SingleLabelTextView) view;
                for (int i = 0; i < themeTypes.size(); i++) {
                    ThemeTypeEntity.TypesBean themes = themeTypes.get(i);
                    if (i == position) {
                        if (!themes.isSelect()) {
                            // The tapped view is restyled at once, and the list refresh below
                            // redraws all tags from their select flags.
                            tv.setTextColor(ContextCompat.getColor(ForumPublishActivity.this, R.color.color_vice));
                            tv.setBackgroundResource(R.drawable.label_selected_themecolor);
                            themes.setSelect(true);
                            themeId = themes.getTypeid();
                        } else {
                            tv.setTextColor(ContextCompat.getColor(ForumPublishActivity.this, R.color.label_unselected));
                            tv.setBackgroundResource(R.drawable.label_unselected);
                            themes.setSelect(false);
                            themeId = 0;
                        }
                    } else {
                        themes.setSelect(false);
                    }
                }
                themeAdapter.refreshItems();
            }
        });
    }

    /**
     * Inflates one row per field of sortType in list order, choosing the builder by the field's
     * type string; unknown types add nothing. It also decides whether the first text-like field or
     * the title gets the first focus, and whether adding blocks is allowed.
     */
    private void buildClassifyFields() {
        List<DataBean> fields = sortType.getData();
        inflater = LayoutInflater.from(this);
        int sizeSort = fields.size();
        if (sizeSort > 0) {
            // -1 means no text-like field was seen yet. The first text, number, range, email, url
            // or textarea field stores its kindid here, and its builder requests focus when the
            // kindid it gets equals this value.
            int firstId = -1;
            for (int i = 0; i < sizeSort; i++) {
                DataBean bean = fields.get(i);
                switch (bean.getType()) {
                    case "text":
                        if (firstId == -1) {
                            firstId = bean.getKindid();
                        }
                        addTextField(bean, firstId, bean.getKindid());
                        break;
                    case "number":
                        if (firstId == -1) {
                            firstId = bean.getKindid();
                        }
                        addNumberField(bean, firstId, bean.getKindid());
                        break;
                    case "range":
                        if (firstId == -1) {
                            firstId = bean.getKindid();
                        }
                        addRangeField(bean, firstId, bean.getKindid());
                        break;
                    case "email":
                        if (firstId == -1) {
                            firstId = bean.getKindid();
                        }
                        addEmailField(bean, firstId, bean.getKindid());
                        break;
                    case "url":
                        if (firstId == -1) {
                            firstId = bean.getKindid();
                        }
                        addUrlField(bean, firstId, bean.getKindid());
                        break;
                    case "textarea":
                        if (firstId == -1) {
                            firstId = bean.getKindid();
                        }
                        addTextareaField(bean, firstId, bean.getKindid());
                        break;
                    case "select":
                        // Select, radio, checkbox, calendar and image rows never change firstId,
                        // so they never take the first focus.
                        addMultiLevelSelectField(bean);
                        break;
                    case "radio":
                        addSingleSelectField(bean);
                        break;
                    case "checkbox":
                        addMultipleSelectField(bean);
                        break;
                    case "calendar":
                        addCalendarField(bean);
                        break;
                    case "image":
                        addImageField(bean);
                        break;
                    default:
                        break;
                }
            }
            //初始化输入框获得焦点时机
            if (firstId == -1) {
                // With no text-like field, a required title takes focus and adding blocks is
                // disabled. An optional title is made non-focusable and adding stays enabled.
                if (MyApplication.getInstance().getBaseSettingEntity().getTitle_must() == 1) {
                    edit_forumPublishTitle.setFocusable(true);
					edit_forumPublishTitle.setFocusableInTouchMode(true);
					edit_forumPublishTitle.requestFocus();
					edit_forumPublishTitle.findFocus();
                    imgTextAdapter.setAddEnabled(false);
                } else {
                    edit_forumPublishTitle.setFocusable(false);
                    imgTextAdapter.setAddEnabled(true);
                }
            } else {
                // A classify text field holds the focus, so the title is made non-focusable until
                // touched (see the touch listener in initData) and adding blocks is disabled.
                edit_forumPublishTitle.setFocusable(false);
                imgTextAdapter.setAddEnabled(false);
            }
			imgTextAdapter.refreshItems();

            // If every field had an unknown type, no row was added, so the divider is hidden and
            // the keyboard may open at once.
            if (ll_classify_info.getChildCount() == 0) {
                v_classify_divider.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                v_classify_divider.setVisibility(View.VISIBLE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Reloads the base settings, stores them on the application object, and replaces fid, fname
     * and the forum label with the defaults from the response. The publish button is disabled from
     * onBefore to onAfter so a post cannot be sent with an empty forum while the request runs.
     */
    private void fetchBaseSetting() {
        baseSettingRequest.loadBaseSetting(new DefaultResultCallback<BaseSettingEntity>() {
            @Override
            public void onResponse(BaseSettingEntity response) {
                super.onResponse(response);
                if (response.getRet() == 0) {
                    if (response.getData() != null) {
                        MyApplication.getInstance().setBaseSettingEntity(response.getData());
                        // Prefixing with "" stores the compress rates as strings.
                        MyApplication.getInstance().setForum_compress_rate(response.getData().getForum_compress_rate() + "");
                        MyApplication.getInstance().setSide_compress_rate(response.getData().getSide_compress_rate() + "");
                        // If the settings carry a search URL, a VideoModel event is posted and the
                        // search flag is set to 1 after 2500 ms. Without a search URL the flag is
                        // cleared at once.
                        if (!StringUtils.isEmpty(response.getData().getSearch_url())) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    MyApplication.getBus().post(new VideoModel());
                                    MyApplication.getInstance().setIsHasSearch(1);
                                }
                            }, 2500);
                        } else {
                            MyApplication.getInstance().setIsHasSearch(0);
                        }
                        // Always replaces any forum chosen earlier with the default forum from the
                        // response.
                        fid = response.getData().getDefault_fid() + "";
                        fname = response.getData().getDefault_fname();
                        publish_forum_title.setText(fname);
                    }
                } else {
                    LogUtil.logError("ForumPublishActivity", "getBaseSetting失败");
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                tv_forum_publish.setEnabled(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                tv_forum_publish.setEnabled(true);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                LogUtil.logError("ForumPublishActivity", "getBaseSetting HttpError");
            }
        });
    }

    /**
     * Runs after loadEditedPostOrDraft, so the forum label and the title show the loaded values.
     * It also creates the exit confirm dialog and ties the emoji pager to its page indicator.
     */
    private void initViews() {
        confirmDialog = new TwoButtonDialog(context);
        bindFaceButton();
        publish_forum_title.setText(fname);
        edit_forumPublishTitle.setText(forumTitle);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        emojiViewpager.setAdapter(emojiAdapter);
        circleIndicator.setViewPager(emojiViewpager);
    }

    private void bindPublishButton() {
        tv_forum_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitPublish();
            }
        });
    }

    /**
     * The face icon toggles the emoji panel and tints itself grey when hidden or with the accent
     * color when shown. The keyboard is hidden either way so the two do not overlap.
     */
    private void bindFaceButton() {
        linFace.setVisibility(View.GONE);
        imgFace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (linFace.getVisibility() == View.VISIBLE) {
                    //点击变灰色
                    imgFace.setColorFilter(ContextCompat.getColor(context,R.color.color_999999));
                    linFace.setVisibility(View.GONE);

                } else {
                    imgFace.setColorFilter(ContextCompat.getColor(context,R.color.color_vice));
                    linFace.setVisibility(View.VISIBLE);
                }
                hideKeyboard();
            }
        });
        // Focusing the title hides the emoji panel again.
        hideFaceOnFocus(edit_forumPublishTitle);
    }


    /**
     * Click handler bound by ButterKnife for the close button, the forum label, both add-block
     * buttons and the splash overlay.
     */
    @OnClick({R.id.rl_finish, R.id.publish_forum_title, R.id.tv_add_image_text, R.id.img_photo, R.id.iv_fun_splash})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_finish:
                // Goes through the overridden finish(), so the draft prompt still applies.
                finish();
                break;
            case R.id.publish_forum_title:
                intent = new Intent(context, ForumPublishSelectActivity.class);
                intent.putExtra("fid", fid);
                // has_classify is 1 only when a sortType is set and its sortid is not 0; otherwise
                // it is 0.
                intent.putExtra("has_classify", sortType == null ? 0 : sortType.getSortid() == 0 ? 0 : 1);
                startActivity(intent);
                break;
            case R.id.tv_add_image_text:
            case R.id.img_photo:
                //点击添加变灰色
                if (linFace.getVisibility() == View.VISIBLE) {
                    linFace.setVisibility(View.GONE);
                    imgFace.setColorFilter(ContextCompat.getColor(context,R.color.color_999999));

                }

                // A post holds at most 9 blocks. With 9 already present a toast is shown and
                // nothing is added.
                if (imgTextList.size() >= 9) {
                    String err = getResources().getString(R.string.forum_image_max);
                    Toast.makeText(this, err, Toast.LENGTH_LONG).show();
                } else {
                    AddImgTextEntity addImgTextEntity = new AddImgTextEntity();
                    imgTextAdapter.addItem(addImgTextEntity);
                    // Posting the scroll to the handler lets the new block lay out first, so
                    // fullScroll reaches the real bottom.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                sv_root.fullScroll(View.FOCUS_DOWN);
                            } catch (Exception e) {
                                // Empty catch block
                            }
                        }
                    });
                }
                hideKeyboard();
                break;
            case R.id.iv_fun_splash:
                // Hides the overlay and stores the choice, so onResume no longer shows it.
                iv_fun_splash.setVisibility(View.GONE);
                AppSettings.getInstance().setFunSplashVisible(false);
                break;
            default:
                break;
        }
    }


    /**
     * Checks classify values before publishing and shows a toast for each problem found. An empty
     * required non-image field stops the loop at once. Other failures only break out of the
     * switch, so later fields are still checked and several toasts can appear. Any exception, such
     * as a non-numeric maxlength, shows the publish-failed toast and returns false.
     */
    private boolean validateClassifyInfo() {
        /**
         * 验证自定义分类信息
         */
        try {
            if (classifyInfos != null && classifyInfos.size() > 0) {
                boolean noClassifyEmpty = true;
                int urlSize = classifyInfos.size();
                for (int i = 0; i < urlSize; i++) {
                    ClassifyInfoEntity entity = classifyInfos.get(i);
                    // required 1 marks a mandatory field. Image fields are left out of the
                    // empty-text check because their value is in getImage(), which the "image"
                    // case checks.
                    int noNull = entity.getRequired();
                    String select = entity.getSelect();
                    if (noNull == 1) {
                        if (StringUtils.isEmpty(select) && !"image".equals(entity.getType())) {
                            Toast.makeText(this, entity.getName() + getResources().getString(R.string.forum_message_not_null), Toast.LENGTH_LONG).show();
                            noClassifyEmpty = false;
                            break;
                        }
                    }
                    String maxlength = "";
                    switch (entity.getType()) {
                        // 最大长度字符匹配
                        case "text":
                            if (!StringUtils.isEmpty(entity.getSelect())) {
                                int length = entity.getSelect().length();
                                if (!StringUtils.isEmpty(entity.getMaxlength())) {
                                    // For text fields maxlength is a single number. For example,
                                    // maxlength "10" and a 12-character value give a toast and a
                                    // false result.
                                    int maxNum = Integer.valueOf(entity.getMaxlength());
                                    if (length > maxNum) {
                                        noClassifyEmpty = false;
                                        Toast.makeText(this, entity.getName() + "最大不能超过" + maxNum + "", Toast.LENGTH_SHORT).show();
                                        // This break only leaves the switch, so the loop goes on
                                        // with the next field.
                                        break;
                                    }
                                }
                            }
                            break;
                        // 文本域长度校验
                        case "textarea":
                            if (!StringUtils.isEmpty(entity.getSelect())) {
                                int length = entity.getSelect().length();
                                if (!StringUtils.isEmpty(entity.getMaxlength())) {
                                    int maxNum = Integer.valueOf(entity.getMaxlength());
                                    if (length > maxNum) {
                                        Toast.makeText(this, entity.getName() + "最大不能超过" + maxNum + "", Toast.LENGTH_SHORT).show();
                                        noClassifyEmpty = false;
                                        break;
                                    }
                                }
                            }
                            break;
                        // URL 地址
                        case "url":
                            if (!StringUtils.isEmpty(select)) {
                                if (!StringUtils.isUrl(select)) {
                                    Toast.makeText(this, getResources().getString(R.string.forum_message_url), Toast.LENGTH_SHORT).show();
                                    noClassifyEmpty = false;
                                }
                            }
                            break;
                        // 邮件地址
                        case "email":
                            if (!StringUtils.isEmpty(select)) {
                                if (!StringUtils.isEmail(select)) {
                                    Toast.makeText(this, getResources().getString(R.string.forum_message_email), Toast.LENGTH_LONG).show();
                                    noClassifyEmpty = false;
                                }
                            }
                            break;
                        // 判断数值大小
                        case "range":
                        case "number":
                            // For number and range fields maxlength holds "min,max". A missing
                            // second part is caught here. The code reads a true result of
                            // compareNumbers(select, bound) as select lying above the bound.
                            maxlength = entity.getMaxlength();
                            String min = "", max = "";
                            try {
                                if (!StringUtils.isEmpty(maxlength)) {
                                    String[] split = maxlength.split(",");
                                    min = split[0];
                                    max = split[1];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (StringUtils.isEmpty(min)) {
                                min = "";
                            }
                            if (StringUtils.isEmpty(max)) {
                                max = "";
                            }
                            if (!StringUtils.isEmpty(select)) {
                                // "0,100" checks only the upper bound, "5,0" checks only the lower
                                // bound, "5,100" checks both, and "0,0" checks nothing. For
                                // example, with "5,100" the value 3 fails because
                                // compareNumbers(3, 5) is not true.
                                if ("0".equals(min) && !"0".equals(max)) {
                                    //小于
                                    if (StringUtils.compareNumbers(select, max)) {
                                        Toast.makeText(this, entity.getName() + getResources().getString(R.string.forum_message_range_max) + max, Toast.LENGTH_SHORT).show();
                                        noClassifyEmpty = false;
                                    }
                                } else if (!"0".equals(min) && "0".equals(max)) {
                                    //大于
                                    if (!StringUtils.compareNumbers(select, min)) {
                                        Toast.makeText(this, entity.getName() + getResources().getString(R.string.forum_message_range_min) + min, Toast.LENGTH_SHORT).show();
                                        noClassifyEmpty = false;
                                    }
                                } else if (!"0".equals(min)) {
                                    //在中间
                                    if (!StringUtils.compareNumbers(select, min) || StringUtils.compareNumbers(select, max)) {
                                        Toast.makeText(this, entity.getName() + "必须在最小值" + min + "" + max, Toast.LENGTH_SHORT).show();
                                        noClassifyEmpty = false;
                                    }
                                }
                            }
                            break;
                        // Required image fields pass only after a "classify_qiniu_image_key" event
                        // has stored an image on the entry.
                        case "image":
                            if (noNull == 1) {
                                if (entity.getImage() == null) {
                                    Toast.makeText(this, getResources().getString(R.string.forum_message_image_not_null), Toast.LENGTH_SHORT).show();
                                    noClassifyEmpty = false;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                return noClassifyEmpty;
            }
            // With no classify fields there is nothing to check, so publishing may go on.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.forum_message_publish_fail), Toast.LENGTH_LONG).show();
        }
        return false;
    }


    /**
     * Handles results of image picking. The picked paths are read from the application-wide
     * selection list, not from the result intent, which only carries the block index or field
     * kindid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
            case REQUEST_CODE_ADD_PHOTO:
                if (data != null) {
                    // Index of the block whose images were picked; -1 means the result gave none.
                    int back_image = data.getIntExtra(BACK_POSITION, -1);
                    if (back_image != -1) {
                        // When the selection count equals the configured upload limit, a trailing
                        // ADD placeholder is removed from the block's previous list.
                        if (MyApplication.getmSeletedImg().size() == MyApplication.getInstance().getBaseSettingEntity().getBbs_upload_num()) {
                            List<ForumQiNiuKeyEntity> removeAdd = imgTextList.get(back_image).getImagePath();
                            ForumQiNiuKeyEntity removeItem = removeAdd.get(removeAdd.size() - 1);
                            if (removeItem.getUrl().equals("add")) {
                                removeAdd.remove(removeItem);
                            }
                        }
                        // The block's image list is replaced by new entries built from the global
                        // selection, in order and without a placeholder.
                        List<ForumQiNiuKeyEntity> addImageList = new ArrayList<>();

                        int addSize = MyApplication.getmSeletedImg().size();
                        for (int i = 0; i < addSize; i++) {
                            ForumQiNiuKeyEntity qiNiuKeyEntity = new ForumQiNiuKeyEntity();
                            qiNiuKeyEntity.setUrl(MyApplication.getmSeletedImg().get(i));
                            addImageList.add(qiNiuKeyEntity);
                        }
                        imgTextList.get(back_image).setImagePath(addImageList);
                        imgTextAdapter.refreshItem(back_image);
                        // Rebuilds the shared all-images list from every block in order, skipping
                        // placeholders, so it matches all images currently in the post.
                        MyApplication.getAllImageList().clear();
                        int size = imgTextList.size();
                        for (int i = 0; i < size; i++) {
                            List<ForumQiNiuKeyEntity> imagePath = imgTextList.get(i).getImagePath();
                            int pathSize = imagePath.size();
                            for (int j = 0; j < pathSize; j++) {
                                ForumQiNiuKeyEntity entity = imagePath.get(j);
                                if (!entity.getUrl().equals(ADD)) {
                                    MyApplication.getAllImageList().add(entity.getUrl());
                                }
                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_CLASSIFY_PHOTO:
                if (data != null) {
                    // The kindid returned by the picker selects the image row's RecyclerView from
                    // optionViews.
                    int backId = data.getIntExtra(BACK_OPTIONID, -1);
                    if (backId != -1) {
                        RecyclerView recyclerView = (RecyclerView) optionViews.get(backId);
                        if (recyclerView != null) {
                            ClassifyImageAdapter classifyImageAdapter = (ClassifyImageAdapter) recyclerView.getAdapter();
                            if (classifyImageAdapter != null) {
                                // The first picked path is read before the shared selection list
                                // is cleared, because it is handed to UpLoadService. The
                                // "classify_qiniu_image_key" handler matches the reported position
                                // against kindid.
                                String imagePath = MyApplication.getmSeletedImg().get(0);
                                classifyImageAdapter.setImages(MyApplication.getmSeletedImg());
                                MyApplication.getmSeletedImg().clear();
                                Intent intent = new Intent(context, UpLoadService.class);
                                intent.putExtra("type", 10);
                                intent.putExtra("option_id", backId);
                                intent.putExtra("classify_image", imagePath);
                                startService(intent);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard with the toolbar's window token; any view attached to this window
     * would do.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(toolbar.getWindowToken(), 0);
    }

    /**
     * Releases the keyboard helper and hides the keyboard before the super call. After it, the
     * shared image selection and the all-images list are cleared and the bus registration is
     * dropped, so later events no longer reach this screen.
     */
    @Override
    protected void onDestroy() {
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        hideKeyboard();
        super.onDestroy();
        MyApplication.removemSeletedImg();
        MyApplication.getBus().unregister(this);
        MyApplication.getAllImageList().clear();
    }

    /**
     * Every finish goes through here. Once a publish was started it leaves at once; otherwise it
     * asks about saving a draft. The real finish happens in exitActivity.
     */
    @Override
    public void finish() {
        if (publishRequested) {
            exitActivity();
        } else {
            confirmExitWithDraft();
        }
    }

    /**
     * Asks before leaving only when some block has text or some block has more than one image
     * entry. For example, a single block with one image entry and no text leaves without a prompt.
     * Any exception leaves without saving.
     */
    private void confirmExitWithDraft() {
        try {
            int multiImage = 0;
            String textContent = null;
            if (imgTextList != null && imgTextList.size() > 0) {
                int size = imgTextList.size();
                for (int i = 0; i < size; i++) {
                    String input = imgTextList.get(i).getInputContent();
                    if (!StringUtils.isEmpty(input)) {
                        textContent = input;
                        break;
                    }
                }
                // With exactly one block holding exactly one image entry, the global image
                // selection is cleared.
                if (imgTextList.size() == 1) {
                    int imageCount = imgTextList.get(0).getImagePath().size();
                    if (imageCount == 1) {
                        MyApplication.getmSeletedImg().clear();
                    }
                }
                int sizeImg = imgTextList.size();
                for (int i = 0; i < sizeImg; i++) {
                    List<ForumQiNiuKeyEntity> img = imgTextList.get(i).getImagePath();
                    if (img.size() > 1) {
                        multiImage = 1;
                        break;
                    }
                }
            }
            if (StringUtils.isEmpty(textContent) && multiImage == 0) {
                exitActivity();
            } else {
                confirmDialog.showWithButtons(context.getString(R.string.publish_finish_remind_draft), context.getString(R.string.ok), context.getString(R.string.cancel));
                // OK saves the draft. A failed post is saved again only if isDraftChanged reports
                // a change: the old publish row, the blocks and draft under editCid, the draft's
                // linked publish row and its fid entry are deleted, then a fresh draft is saved
                // with no publish link (-1). An unchanged failed post keeps its rows as they are.
                confirmDialog.getOkButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editFailedForum) {
                            if (isDraftChanged()) {
                                DraftService.deleteForumPublish(editPublishId);
                                List<AddImgTextEntity> lstTempImgTexts = DraftService.getImgTextsByDraftId(Long.valueOf(editCid));
                                if (lstTempImgTexts != null && lstTempImgTexts.size() > 0) {
                                    for (AddImgTextEntity item : lstTempImgTexts) {
                                        DraftService.deleteImgText(item.getId());
                                    }
                                }
                                MyDraftEntity forumDraft = DraftService.getDraftById(Long.valueOf(editCid));
                                if (forumDraft.getPid() != -1L) {

                                    new Delete().from(Forum_PublishEntity.class).
                                            where(" uid = ? and id = ?", MyApplication.getInstance().getUid(), forumDraft.getPid())
                                            .execute();

                                }
                                DraftService.deleteDraft(Long.valueOf(editCid));
                                DraftService.deleteDraftItems(Long.valueOf(editCid));
                                DraftService.deleteDraftByFid(fid, String.valueOf(forumDraft.getId()));
                                Log.e("ForumDraft", "");
                                saveForumPublish(Long.valueOf(-1), 0);
                            }
                        } else {
                            saveForumPublish(Long.valueOf(-1), 0);
                        }
                        // The sort type is saved as JSON so that reopening the draft can rebuild
                        // its classify rows.
                        if (sortType != null) {
                            String json = JSON.toJSONString(sortType);
                            AppSettings.getInstance().setSortTypeJson(json);
                        }
                        exitActivity();
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        // After saving a failed post, the stored tab index is posted as a
                        // PositionModel.
                        if (editFailedForum) {
                            PositionModel model = new PositionModel();
                            model.setPosition(tagTab);
                            MyApplication.getBus().post(model);
                        }
                    }
                });
                // Cancel discards: a draft being edited is deleted, the saved sort JSON is cleared
                // unless a failed post is being edited, and the screen closes.
                confirmDialog.getCancelButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOldDraft();
                        if (!editFailedForum) AppSettings.getInstance().setSortTypeJson("");
                        exitActivity();
                    }
                });
            }
        } catch (Exception e) {
            exitActivity();
        }
    }

    /**
     * Performs the real finish after closing the dialog. When the screen was opened from a web
     * page and no publish was started, a NoArgHolder event is posted on the bus.
     */
    private void exitActivity() {
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.finish();
        if (fromWebview && !publishRequested) {
            MyApplication.getBus().post(new NoArgHolder());
        }
    }

    /**
     * Back never calls the default handler, so it always goes through the draft check.
     */
    @Override
    public void onBackPressed() {
        confirmExitWithDraft();
    }

    /**
     * Saves the current form as a new draft and returns its id. An id of -1 means no publish row
     * is linked. isPublish 1 marks the blocks with forumPublishId as failId, while 0 stores -1.
     * When editing a draft, the old draft is deleted first.
     */
    private Long saveForumPublish(Long id, int isPublish) {
        // Values are copied out of the blocks before deleteOldDraft runs, because in draft mode
        // the blocks are the rows that were just loaded from the database.
        List<AddImgTextEntity> itemCopies = new ArrayList<>();
        int sizeDraft = imgTextList.size();
        for (int i = 0; i < sizeDraft; i++) {
            AddImgTextEntity addImgTextEntity = new AddImgTextEntity();
            AddImgTextEntity item = imgTextList.get(i);
            addImgTextEntity.setPosition(item.getPosition());
            addImgTextEntity.setDraftId(item.getDraftId());
            addImgTextEntity.setImagePath(item.getImagePath());
            addImgTextEntity.setInputContent(item.getInputContent());
            addImgTextEntity.setHintName(item.getHintName());
            addImgTextEntity.setUid(item.getUid());
            addImgTextEntity.setFailId(item.getFailId());
            itemCopies.add(addImgTextEntity);
        }
        deleteOldDraft();
        String link_cover = "";
        if (itemCopies.size() > 0) {
            // The cover is the first image of the first block, unless that entry is the ADD
            // placeholder.
            if (itemCopies.get(0).getImagePath().size() > 0) {
                if (itemCopies.get(0).getImagePath().get(0) != null) {
                    String url = itemCopies.get(0).getImagePath().get(0).getUrl();
                    if (!ADD.equals(url)) {
                        link_cover = url;
                    }
                }
            }
        }
        String title = edit_forumPublishTitle.getText().toString().trim();
        //保存论坛帖子到草稿
        Long _draftId = DraftService.saveDraft(String.valueOf(MyApplication.getInstance().getUid()), title, "", 0, fid, fname, link_cover, 0, isPublish, id, 0, "", "", "", false, false);
        if (id != -1L) {
            new Update(Forum_PublishEntity.class).set("", _draftId).where("", id).execute();
        }
        // Theme rows, block rows and image rows are written in one ActiveAndroid transaction.
        // endTransaction in finally rolls everything back if an exception skips
        // setTransactionSuccessful.
        ActiveAndroid.beginTransaction();
        try {
            //保存帖子分类项数据
            if (themeType != null) {
                List<ThemeTypeEntity.TypesBean> typesBeen = themeType.getTypes();
                if (typesBeen != null && typesBeen.size() > 0) {
                    int lengthThemes = typesBeen.size();
                    for (int i = 0; i < lengthThemes; i++) {
                        ThemeTypeEntity.TypesBean themeDraft = typesBeen.get(i);
                        ThemeTypeEntity.TypesBean themeDB = new ThemeTypeEntity.TypesBean();
                        themeDB.setRequired(themeDraft.getRequired());
                        themeDB.setSelect(themeDraft.isSelect());
                        themeDB.setFid(themeDraft.getFid());
                        // pid holds the draft id as a string, the key loadEditedPostOrDraft uses
                        // to read the draft's themes back.
                        themeDB.setPid(String.valueOf(_draftId));
                        themeDB.setTypeid(themeDraft.getTypeid());
                        themeDB.setTypename(themeDraft.getTypename());
                        themeDB.setUid(String.valueOf(MyApplication.getInstance().getUid()));
                        themeDB.save();
                    }
                }
            }
            //保存帖子图文项数据
            int size = itemCopies.size();
            for (int i = 0; i < size; i++) {
                AddImgTextEntity itemDraft = itemCopies.get(i);
                AddImgTextEntity addImgTextEntity = new AddImgTextEntity();
                addImgTextEntity.setDraftId(_draftId);
                if (isPublish == 1) {
                    addImgTextEntity.setFailId(forumPublishId);
                } else {
                    addImgTextEntity.setFailId(-1L);
                }
                addImgTextEntity.setUid(String.valueOf(MyApplication.getInstance().getUid()));
                addImgTextEntity.setInputContent(itemDraft.getInputContent());
                // The block row must be saved before its images, because each image row stores the
                // block's generated id as its itemId.
                addImgTextEntity.save();
                //保存图片数据
                List<ForumQiNiuKeyEntity> imgs = itemDraft.getImagePath();
                if (imgs != null && imgs.size() > 0) {
                    // A trailing ADD placeholder is removed from the list before the image rows
                    // are written, so it is never stored.
                    ForumQiNiuKeyEntity addImgDraft = imgs.get(imgs.size() - 1);
                    if (ADD.equals(addImgDraft.getUrl())) {
                        imgs.remove(addImgDraft);
                    }
                    int sizeImg = imgs.size();
                    for (int j = 0; j < sizeImg; j++) {
                        ForumQiNiuKeyEntity imgDraft = imgs.get(j);
                        ForumQiNiuKeyEntity imgDB = new ForumQiNiuKeyEntity();
                        imgDB.setItemId(addImgTextEntity.getId());
                        imgDB.setPosition(imgDraft.getPosition());
                        imgDB.setUrl(imgDraft.getUrl());
                        imgDB.setHeight(imgDraft.getHeight());
                        imgDB.setWidth(imgDraft.getWidth());
                        imgDB.setUid(String.valueOf(MyApplication.getInstance().getUid()));
                        imgDB.save();
                    }
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return _draftId;
    }

    /**
     * Only in draft-edit mode. It removes the draft's blocks, the publish row the draft points to
     * (a pid of -1 means there is none), the draft itself, its items and its fid-indexed entry.
     */
    private void deleteOldDraft() {
        if (editDraft) {
            if (draft != null && draft.getId() != null) {
                List<AddImgTextEntity> draftItems = DraftService.getImgTextsByDraftId(draft.getId());
                if (draftItems != null && draftItems.size() > 0) {
                    for (AddImgTextEntity item : draftItems) {
                        DraftService.deleteImgText(item.getId());
                    }
                }
                // 如果是编辑草稿，先删除publish表数据在删除草稿
                MyDraftEntity forumDraft = DraftService.getDraftById(draft.getId());
                if (forumDraft.getPid() != -1L) {
                    new Delete().from(Forum_PublishEntity.class).
                            where(" uid = ? and id = ?", MyApplication.getInstance().getUid(), forumDraft.getPid())
                            .execute();
                }
                DraftService.deleteDraft(draft.getId());
                DraftService.deleteDraftItems(draft.getId());
                DraftService.deleteDraftByFid(fid, String.valueOf(forumDraft.getId()));
            }
        }
    }

    /**
     * Single entry point for form events from the bus; the path string selects the action. Several
     * branches cast the view found in optionViews, so each event must carry the kindid of a
     * matching row.
     */
    public void onEvent(ForumPostFormModel formModel) {
        ll_classify_info.setFocusable(true);
        // Joins the chosen labels and option ids with commas. For example, labels [A, B] with ids
        // [3, 7] show "A,B" and store "3,7" as the field's value. The ids list must be at least as
        // long as the labels list.
        if ("mu_commite".equals(formModel.getPath())) {
            List<String> contents = formModel.getContents();
            List<String> tags = formModel.getOptionIds();
            selectedOptions.clear();
            selectedOptions.addAll(contents);
            TextView mu_select = (TextView) optionViews.get(formModel.getKindId());
            StringBuilder history = new StringBuilder();
            StringBuilder mTag = new StringBuilder();
            int size = contents.size();
            for (int i = 0; i < size; i++) {
                if (i == contents.size() - 1) {
                    history.append(contents.get(i));
                    mTag.append(tags.get(i));
                } else {
                    history.append(contents.get(i)).append(",");
                    mTag.append(tags.get(i)).append(",");
                }
            }
            mu_select.setText(history.toString());
            updateClassifyValue(mTag.toString(), formModel.getSortType());
        } else if ("single_select".equals(formModel.getPath())) {
            // Radio and multi-level results both show the chosen label and store its option id as
            // the value.
            TextView single = (TextView) optionViews.get(formModel.getKindId());
            single.setText(formModel.getContent());
            updateClassifyValue(formModel.getOptionId(), formModel.getSortType());
        } else if ("mu_lev_select".equals(formModel.getPath())) {
            TextView radioView = (TextView) optionViews.get(formModel.getKindId());
            radioView.setText(formModel.getContent());
            updateClassifyValue(formModel.getOptionId(), formModel.getSortType());
        } else if ("type_focus".equals(formModel.getPath())) {
            // A focus report from a block editor. With the uploading flag the emoji panel is
            // hidden. getMaxCount carries the block index here, and the view is kept as the emoji
            // insertion target.
            if (formModel.isUploading()) {
                if (linFace.getVisibility() == View.VISIBLE) {
                    linFace.setVisibility(View.GONE);
                    imgFace.setColorFilter(ContextCompat.getColor(context,R.color.color_999999));
                }
            }
            focusedPosition = formModel.getMaxCount(); // 帖子编辑框位置下标
            focusedEditText = (EditText) formModel.getView();
        } else if ("type_emoji".equals(formModel.getPath())) {
            // getMaxCount carries the tapped emoji index. An item whose text is "delete:" works as
            // backspace, and any other item is inserted at the cursor of the last focused editor.
            if (focusedEditText != null) {
                if (!"delete:".equals(((EmojiItem) formModel.getItems().get(formModel.getMaxCount())).getText())) {
                    EmojiUtils.insertEmoji(focusedEditText, (EmojiItem) formModel.getAdapterView().getAdapter().getItem(formModel.getMaxCount()));
                } else {
                    EmojiUtils.deleteLast(focusedEditText);
                }
            }
        } else if ("classify_qiniu_image_key".equals(formModel.getPath())) {
            // Stores the uploaded image on the classify entry whose kindid equals the key's
            // position, which is what the image check in validateClassifyInfo reads.
            ForumQiNiuKeyEntity keyEntity = formModel.getImageKey();
            int size = classifyInfos.size();
            for (int i = 0; i < size; i++) {
                ClassifyInfoEntity entity = classifyInfos.get(i);
                if (entity.getKindid() == keyEntity.getPosition()) {
                    ClassifyInfoEntity.ImageData imageData = new ClassifyInfoEntity.ImageData();
                    imageData.setUrl(keyEntity.getUrl());
                    imageData.setWidth(keyEntity.getWidth());
                    imageData.setHeight(keyEntity.getHeight());
                    entity.setImage(imageData);
                }
            }

        } else if ("type_hide_emoji".equals(formModel.getPath())) {
            linFace.setVisibility(View.GONE);
            imgFace.setColorFilter(ContextCompat.getColor(context,R.color.color_999999));

        } else if ("qiniu_image_fail".equals(formModel.getPath())) {
            // An image upload failed: the saved draft's publish status is updated, a toast is
            // shown and the progress spinner is closed.
            DraftService.setPublishStatus(DraftService.TYPE_FORUM, savedDraftId);
            Toast.makeText(getApplicationContext(), "发布帖子失败", Toast.LENGTH_SHORT).show();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Adds a URL row. Like the other text-like builders, it inflates the shared text layout, takes
     * the first focus if this is the first text-like field, marks required fields, registers a
     * classifyInfos entry, keeps the value current on every edit and shows a toast on losing
     * focus. The blur check never blocks anything; validateClassifyInfo repeats the checks at
     * publish.
     */
    private void addUrlField(final DataBean fields, int firstSelectKindId, int fieldsSize) {
        View classifyView = inflater.inflate(R.layout.layout_classify_info_text, ll_classify_info, false);
        TextView tv_num = (TextView) classifyView.findViewById(R.id.tv_num);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        final EditText et_content = (EditText) classifyView.findViewById(R.id.et_num_content);
        et_content.setInputType(InputType.TYPE_CLASS_TEXT);
        et_content.setHint(fields.getDesc());
        // The third argument is the field's own kindid. For example, if firstId is 12 and this
        // field's kindid is 12, this row requests focus.
        if (fieldsSize == firstSelectKindId) {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            et_content.findFocus();
        }
        tv_num.setText(fields.getName());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        hideFaceOnFocus(et_content);
        ll_classify_info.addView(classifyView);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit writes the whole text into the entry with the same kindid.
                updateClassifyValue(s.toString(), fields);
            }
        });
        et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On blur, an empty required field reports that it is missing. Otherwise the text
                // must pass StringUtils.isUrl, which an empty optional field also has to pass.
                if (!hasFocus) {
                    try {
                        int length = et_content.getText().length();
                        if (fields.getRequired() == 1 && length == 0) {
                            Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!StringUtils.isUrl(et_content.getText().toString())) {
                                Toast.makeText(ForumPublishActivity.this, getResources().getString(R.string.forum_message_url), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        showKeyboardOnClick(et_content);
    }

    /**
     * Adds a textarea row, built like addUrlField but checking maxlength on blur. Its keyboard
     * type is single-line text.
     */
    private void addTextareaField(final DataBean fields, int firstSelectKindId, int fieldsSize) {
        View classifyView = inflater.inflate(R.layout.layout_classify_info_text, ll_classify_info, false);
        TextView tv_num = (TextView) classifyView.findViewById(R.id.tv_num);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        final EditText et_content = (EditText) classifyView.findViewById(R.id.et_num_content);
        et_content.setInputType(InputType.TYPE_CLASS_TEXT);
        et_content.setHint(fields.getDesc());
        if (firstSelectKindId == fieldsSize) {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            et_content.findFocus();
        }
        tv_num.setText(fields.getName());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        hideFaceOnFocus(et_content);
        ll_classify_info.addView(classifyView);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClassifyValue(s.toString(), fields);
            }
        });
        et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        int length = et_content.getText().length();
                        if (fields.getRequired() == 1 && length == 0) {
                            Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            // For example, maxlength "200" and 250 characters show the limit
                            // toast. A non-numeric maxlength throws and is only logged here.
                            if (!StringUtils.isEmpty(fields.getMaxlength())) {
                                int maxNum = Integer.valueOf(fields.getMaxlength());
                                if (length > maxNum) {
                                    Toast.makeText(ForumPublishActivity.this, "最大不能超过" + maxNum + "", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        showKeyboardOnClick(et_content);
    }

    /**
     * Adds a plain text row with the same blur rules as textarea: a required field must not be
     * empty and the length must not exceed maxlength.
     */
    private void addTextField(final DataBean fields, int firstSelectKindId, int fieldsSize) {
        View classifyView = inflater.inflate(R.layout.layout_classify_info_text, ll_classify_info, false);
        TextView tv_num = (TextView) classifyView.findViewById(R.id.tv_num);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        final EditText et_content = (EditText) classifyView.findViewById(R.id.et_num_content);
        et_content.setInputType(InputType.TYPE_CLASS_TEXT);
        et_content.setHint(fields.getDesc());
        if (fieldsSize == firstSelectKindId) {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            et_content.findFocus();
        }
        tv_num.setText(fields.getName());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        hideFaceOnFocus(et_content);
        ll_classify_info.addView(classifyView);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClassifyValue(s.toString(), fields);
            }
        });
        et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        String content = et_content.getText().toString();
                        if (fields.getRequired() == 1 && StringUtils.isEmpty(content)) {
                            Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            int length = et_content.getText().length();
                            if (!StringUtils.isEmpty(fields.getMaxlength())) {
                                int maxNum = Integer.valueOf(fields.getMaxlength());
                                if (length > maxNum) {
                                    Toast.makeText(ForumPublishActivity.this, "最大不能超过" + maxNum + "", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        showKeyboardOnClick(et_content);
    }

    /**
     * Adds a row that opens MultiLevelSelectActivity with the field definition. The choice returns
     * as a "mu_lev_select" event and is written to the TextView stored in optionViews under this
     * kindid.
     */
    private void addMultiLevelSelectField(final DataBean fields) {
        View classifyView = inflater.inflate(R.layout.layout_classify_info_select, ll_classify_info, false);
        TextView tv_select = (TextView) classifyView.findViewById(R.id.tv_select);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        RelativeLayout rl_select = (RelativeLayout) classifyView.findViewById(R.id.ll_select);
        final TextView tv_select_content = (TextView) classifyView.findViewById(R.id.tv_select_content);
        tv_select.setText(fields.getName());
        tv_select_content.setHint(fields.getDesc());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        ll_classify_info.addView(classifyView);
        optionViews.put(fields.getKindid(), tv_select_content);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        rl_select.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumPublishActivity.this, MultiLevelSelectActivity.class);
                intent.putExtra(MU_LEV_SELECT, fields);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds a numeric row whose bounds come from "min,max" in maxlength. On blur it applies the
     * same bound rules as validateClassifyInfo, but only as toasts.
     */
    private void addRangeField(final DataBean fields, int firstSelectKindId, int fieldsSize) {
        View classifyView = inflater.inflate(R.layout.layout_classify_info_text, ll_classify_info, false);
        TextView tv_num = (TextView) classifyView.findViewById(R.id.tv_num);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        final EditText et_content = (EditText) classifyView.findViewById(R.id.et_num_content);
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_content.setHint(fields.getDesc());
        if (fieldsSize == firstSelectKindId) {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            et_content.findFocus();
        }
        tv_num.setText(fields.getName());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        hideFaceOnFocus(et_content);
        ll_classify_info.addView(classifyView);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClassifyValue(s.toString(), fields);
            }
        });
        et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus) {
                        String maxlength = fields.getMaxlength();
                        String min = "", max = "";
                        try {
                            if (!StringUtils.isEmpty(maxlength)) {
                                String[] split = maxlength.split(",");
                                min = split[0];
                                max = split[1];
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (StringUtils.isEmpty(min)) {
                            min = "";
                        }
                        if (StringUtils.isEmpty(max)) {
                            max = "";
                        }

                        String select = et_content.getText().toString();
                        if (fields.getRequired() == 1 && StringUtils.isEmpty(select)) {
                            Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!StringUtils.isEmpty(select)) {
                                if ("0".equals(min) && !"0".equals(max)) {
                                    //小于
                                    if (StringUtils.compareNumbers(select, max)) {
                                        Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_range_max) + max, Toast.LENGTH_SHORT).show();
                                    }
                                } else if (!"0".equals(min) && "0".equals(max)) {
                                    //大于
                                    if (!StringUtils.compareNumbers(select, min)) {
                                        Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_range_min) + min, Toast.LENGTH_SHORT).show();
                                    }
                                } else if (!"0".equals(min)) {
                                    // This repeats the empty check already done in the enclosing
                                    // branch, so it always passes here.
                                    if (!StringUtils.isEmpty(select)) {
                                        if (!StringUtils.compareNumbers(select, min) || StringUtils.compareNumbers(select, max)) {
                                            Toast.makeText(ForumPublishActivity.this, fields.getName() + "必须在最小值" + min + "" + max, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        showKeyboardOnClick(et_content);
    }

    /**
     * Adds a row that opens SingleSelectActivity. The choice returns as a "single_select" event
     * keyed by this kindid.
     */
    private void addSingleSelectField(final DataBean fields) {
        final View classifyView = inflater.inflate(R.layout.layout_classify_info_select, ll_classify_info, false);
        TextView tv_select = (TextView) classifyView.findViewById(R.id.tv_select);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        RelativeLayout rl_select = (RelativeLayout) classifyView.findViewById(R.id.ll_select);
        final TextView tv_select_content = (TextView) classifyView.findViewById(R.id.tv_select_content);
        tv_select.setText(fields.getName());
        tv_select_content.setHint(fields.getDesc());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        ll_classify_info.addView(classifyView);
        optionViews.put(fields.getKindid(), tv_select_content);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        rl_select.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumPublishActivity.this, SingleSelectActivity.class);
                intent.putExtra(SINGLE_SELECT, fields);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds a number row. Apart from the layout it matches addRangeField: numeric keyboard and the
     * same "min,max" blur checks.
     */
    private void addNumberField(final DataBean fields, int firstSelectKindId, int fieldsSize) {
        View classifyView = inflater.inflate(R.layout.layout_classify_info_text, ll_classify_info, false);
        TextView tv_num = (TextView) classifyView.findViewById(R.id.tv_num);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        final EditText et_content = (EditText) classifyView.findViewById(R.id.et_num_content);
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_content.setHint(fields.getDesc());
        if (fieldsSize == firstSelectKindId) {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            et_content.findFocus();
        }
        tv_num.setText(fields.getName());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        hideFaceOnFocus(et_content);
        ll_classify_info.addView(classifyView);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClassifyValue(s.toString(), fields);
            }
        });
        et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus) {
                        String maxlength = fields.getMaxlength();
                        String min = "", max = "";
                        try {
                            if (!StringUtils.isEmpty(maxlength)) {
                                String[] split = maxlength.split(",");
                                min = split[0];
                                max = split[1];
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (StringUtils.isEmpty(min)) {
                            min = "";
                        }
                        if (StringUtils.isEmpty(max)) {
                            max = "";
                        }

                        String select = et_content.getText().toString();
                        if (fields.getRequired() == 1 && StringUtils.isEmpty(select)) {
                            Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!StringUtils.isEmpty(select)) {
                                if ("0".equals(min) && !"0".equals(max)) {
                                    //小于
                                    if (StringUtils.compareNumbers(select, max)) {
                                        Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_range_max) + max, Toast.LENGTH_SHORT).show();
                                    }
                                } else if (!"0".equals(min) && "0".equals(max)) {
                                    //大于
                                    if (!StringUtils.compareNumbers(select, min)) {
                                        Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_range_min) + min, Toast.LENGTH_SHORT).show();
                                    }
                                } else if (!"0".equals(min)) {
                                    if (!StringUtils.isEmpty(select)) {
                                        if (!StringUtils.compareNumbers(select, min) || StringUtils.compareNumbers(select, max)) {
                                            Toast.makeText(ForumPublishActivity.this, fields.getName() + "必须在最小值" + min + "" + max, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        showKeyboardOnClick(et_content);
    }

    /**
     * Adds an image row. Its RecyclerView is put in optionViews so onActivityResult can reach the
     * ClassifyImageAdapter, which is built with this kindid. The entry's image is set later by the
     * "classify_qiniu_image_key" event.
     */
    private void addImageField(final DataBean fields) {
        View classifyView = inflater.inflate(R.layout.layout_classify_info_image, ll_classify_info, false);
        TextView tv_image = (TextView) classifyView.findViewById(R.id.tv_image);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        RecyclerView rv_add_image = (RecyclerView) classifyView.findViewById(R.id.rv_add_image);
        rv_add_image.setFocusable(false);
        tv_image.setText(fields.getName());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        ll_classify_info.addView(classifyView);
        optionViews.put(fields.getKindid(), rv_add_image);

        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);

        ClassifyImageAdapter classifyImageAdapter = new ClassifyImageAdapter(this, fields.getKindid());
        rv_add_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_add_image.setAdapter(classifyImageAdapter);
    }

    /**
     * Adds an email row. In this builder the third argument is named kindid and is compared with
     * firstSelectKindId to decide the first focus. On blur the text must pass StringUtils.isEmail
     * unless it is required and empty.
     */
    private void addEmailField(final DataBean fields, int firstSelectKindId, int kindid) {

        View classifyView = inflater.inflate(R.layout.layout_classify_info_text, ll_classify_info, false);
        TextView tv_num = (TextView) classifyView.findViewById(R.id.tv_num);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        final EditText et_content = (EditText) classifyView.findViewById(R.id.et_num_content);
        et_content.setHint(fields.getDesc());
        et_content.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (kindid == firstSelectKindId) {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            et_content.findFocus();
        }
        tv_num.setText(fields.getName());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        hideFaceOnFocus(et_content);
        ll_classify_info.addView(classifyView);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClassifyValue(s.toString(), fields);
            }
        });
        et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        int length = et_content.getText().length();
                        if (fields.getRequired() == 1 && length == 0) {
                            Toast.makeText(ForumPublishActivity.this, fields.getName() + getResources().getString(R.string.forum_message_not_null), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!StringUtils.isEmail(et_content.getText().toString())) {
                                Toast.makeText(ForumPublishActivity.this, getResources().getString(R.string.forum_message_email), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        showKeyboardOnClick(et_content);
    }

    /**
     * Adds a row that opens MultipleSelectActivity with the field and the previous choices. The
     * result comes back as a "mu_commite" event.
     */
    private void addMultipleSelectField(final DataBean fields) {
        final View classifyView = inflater.inflate(R.layout.layout_classify_info_select, ll_classify_info, false);
        TextView tv_select = (TextView) classifyView.findViewById(R.id.tv_select);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        RelativeLayout rl_select = (RelativeLayout) classifyView.findViewById(R.id.ll_select);
        final TextView tv_select_content = (TextView) classifyView.findViewById(R.id.tv_select_content);
        tv_select.setText(fields.getName());
        tv_select_content.setHint(fields.getDesc());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        ll_classify_info.addView(classifyView);
        optionViews.put(fields.getKindid(), tv_select_content);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        rl_select.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumPublishActivity.this, MultipleSelectActivity.class);
                intent.putExtra(MU_SELECT, fields);
                intent.putStringArrayListExtra(SELECTED, selectedOptions);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds a date row. Tapping the value opens a date picker, and the chosen date is written to
     * the row and to the classify entry.
     */
    private void addCalendarField(final DataBean fields) {
        final View classifyView = inflater.inflate(R.layout.layout_classify_info_select, ll_classify_info, false);
        TextView tv_select = (TextView) classifyView.findViewById(R.id.tv_select);
        TextView tv_not_null = (TextView) classifyView.findViewById(R.id.tv_not_null);
        final TextView tv_select_content = (TextView) classifyView.findViewById(R.id.tv_select_content);
        tv_select.setText(fields.getName());
        tv_select_content.setHint(fields.getDesc());
        if (fields.getRequired() == 1) {
            tv_not_null.setVisibility(View.VISIBLE);
        } else {
            tv_not_null.setVisibility(View.GONE);
        }
        ll_classify_info.addView(classifyView);
        optionViews.put(fields.getKindid(), tv_select_content);
        //初始化分类数据
        ClassifyInfoEntity entity = new ClassifyInfoEntity();
        entity.setType(fields.getType());
        entity.setKindid(fields.getKindid());
        entity.setIdentifier(fields.getIdentifier());
        entity.setName(fields.getName());
        entity.setMaxlength(fields.getMaxlength());
        entity.setRequired(fields.getRequired());
        classifyInfos.add(entity);
        tv_select_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Only a date set from a dialog that is still shown is applied.
                        if (view.isShown()) {
                            try {
                                // Builds year-MM-dd with zero padding, adding 1 because the
                                // picker's month is zero-based. For example, month index 2 and day
                                // 5 give "-03-05" after the year.
                                String birthday = year + "-";
                                if ((month + 1) < 10) {
                                    birthday += "0" + (month + 1) + "-";
                                } else {
                                    birthday += (month + 1) + "-";
                                }
                                if (dayOfMonth < 10) {
                                    birthday = birthday + "0" + dayOfMonth;
                                } else {
                                    birthday = birthday + dayOfMonth;
                                }
                                tv_select_content.setText(birthday);
                                int size = classifyInfos.size();
                                for (int i = 0; i < size; i++) {
                                    ClassifyInfoEntity entity = classifyInfos.get(i);
                                    if (entity.getKindid() == fields.getKindid()) {
                                        entity.setSelect(birthday);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, tv_select_content);
            }
        });
    }

    /**
     * A click makes the field focusable again and requests focus, which undoes the non-focusable
     * state buildClassifyFields may have set.
     */
    private void showKeyboardOnClick(final EditText et_content) {
        et_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.setFocusable(true);
                et_content.setFocusableInTouchMode(true);
                et_content.requestFocus();
                et_content.findFocus();
            }
        });
    }

    /**
     * Sets the value on the first entry whose kindid matches. If there is no such entry, a new one
     * is built from the field definition and appended. For example, typing into the field with
     * kindid 7 updates the entry with kindid 7 and adds nothing.
     */
    private void updateClassifyValue(String value, DataBean fields) {
        boolean isUpdate = false;
        int kindid = fields.getKindid();
        int size = classifyInfos.size();
        for (int i = 0; i < size; i++) {
            ClassifyInfoEntity entity = classifyInfos.get(i);
            if (entity.getKindid() == kindid) {
                entity.setSelect(value);
                isUpdate = true;
                break;
            }
        }
        if (!isUpdate) {
            //初始化分类数据
            ClassifyInfoEntity entity = new ClassifyInfoEntity();
            entity.setSelect(value);
            entity.setType(fields.getType());
            entity.setKindid(fields.getKindid());
            entity.setIdentifier(fields.getIdentifier());
            entity.setName(fields.getName());
            entity.setMaxlength(fields.getMaxlength());
            entity.setRequired(fields.getRequired());
            classifyInfos.add(entity);
        }
    }

    /**
     * 加焦点隐藏插入表情面板
     */
    private void hideFaceOnFocus(EditText et_content) {
        // A click on the field, and any focus change in either direction, hides the emoji panel
        // and greys the face icon.
        et_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                linFace.setVisibility(View.GONE);
                imgFace.setColorFilter(ContextCompat.getColor(context,R.color.color_999999));
            }
        });
        et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                linFace.setVisibility(View.GONE);
                imgFace.setColorFilter(ContextCompat.getColor(context,R.color.color_999999));
            }
        });
    }

    /**
     * Starts the picker at the date already shown, or at today's date when the row is empty. The
     * text must be laid out as yyyy-MM-dd: characters 0 to 4 give the year, 5 to 7 the month and 8
     * to 10 the day. One is subtracted from the month because the dialog counts months from zero,
     * and any parse error means no dialog opens.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener listen, TextView tv_select_content) {
        String datePice = tv_select_content.getText().toString();
        try {
            String date = trimDateText(datePice);
            if (TextUtils.isEmpty(date)) {
                date = formatDate(new Date());
            }
            String year = date.substring(0, 4);
            if (year.equals("1970")) {
                year = "" + (DateUtil.getCurrentYear() - 23);
            }
            String month = date.substring(5, 7);
            String day = date.substring(8, 10);
            showDatePickerDialog(tv_select_content, listen, Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String trimDateText(String datetime) {
        try {
            if (datetime.contains("")) {
                datetime = datetime.substring(0, datetime.indexOf(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }


    /**
     * Formats with the pattern yyyy-MM-dd in the default locale, and returns an empty string if
     * formatting throws.
     */
    private static String formatDate(Date datetime) {
        String ret = "";
        try {
            ret = new SimpleDateFormat("yyyy-MM-dd").format(datetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    private void showDatePickerDialog(final TextView dateTextView, DatePickerDialog.OnDateSetListener listen, int year, int month, int day) {
        // Opens the platform date dialog at the given date, and the listener receives the user's
        // choice.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, listen, year, month, day);
        datePickerDialog.show();
    }


    /**
     * 提交发帖
     **/
    private void submitPublish() {

        // The checks run in this order: login, required theme, required title, classify values,
        // then at least one block with text. Each failure shows a toast and returns without saving
        // anything. A user who is not logged in is sent to the login screen instead.
        if (!MyApplication.getInstance().isLogin()) {
            Toast.makeText(this, getResources().getString(R.string.login_first), Toast.LENGTH_SHORT).show();
            tv_forum_publish.setClickable(true);
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            if (themeRequired == 1 && themeId == 0) {
                Toast.makeText(this, getResources().getString(R.string.forum_message_theme), Toast.LENGTH_SHORT).show();
                return;
            }
            if (MyApplication.getInstance().getBaseSettingEntity().getTitle_must() == 1) {
                if (StringUtils.isEmpty(edit_forumPublishTitle.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.forum_title_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            //验证自定义分类信息
            if (!validateClassifyInfo() || imgTextList.size() == 0) {
                return;
            }
            // A post whose blocks hold only images is rejected, because at least one block must
            // contain text.
            boolean isHaveContent = false;
            int textSize = imgTextList.size();
            for (int i = 0; i < textSize; i++) {
                String textContent = imgTextList.get(i).getInputContent();
                if (!StringUtils.isEmpty(textContent)) {
                    isHaveContent = true;
                    break;
                }
            }
            if (!isHaveContent) {
                Toast.makeText(this, "帖子内容不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (imgTextList.size() > 0) {
                // Rebuilds the global post list used for upload. A trailing ADD placeholder is
                // removed from each block's own image list, and every remaining URL is collected
                // in block order.
                MyApplication.getForumPTList().clear();
                List<String> addImagePathList = new ArrayList<String>();
                int addImageSize = imgTextList.size();
                for (int ii = 0; ii < addImageSize; ii++) {
                    AddImgTextEntity entity = imgTextList.get(ii);
                    List<ForumQiNiuKeyEntity> addImages = entity.getImagePath();
                    if (addImages.size() >= 1) {
                        ForumQiNiuKeyEntity keyEntity = addImages.get(addImages.size() - 1);
                        if (keyEntity.getUrl().equals(ADD)) {
                            addImages.remove(keyEntity);
                        }
                    }
                    int imgSize = addImages.size();
                    for (int j = 0; j < imgSize; j++) {
                        ForumQiNiuKeyEntity singleEntity = addImages.get(j);
                        addImagePathList.add(singleEntity.getUrl());
                    }
                    AddImgTextEntity hasImageEntity = new AddImgTextEntity();
                    hasImageEntity.setFailId(entity.getFailId());
                    hasImageEntity.setHintName(entity.getHintName());
                    hasImageEntity.setInputContent(entity.getInputContent());
                    hasImageEntity.setImagePath(entity.getImagePath());
                    hasImageEntity.setDraftId(entity.getDraftId());
                    hasImageEntity.setPosition(entity.getPosition());
                    MyApplication.getForumPTList().add(hasImageEntity);
                }
                String title = edit_forumPublishTitle.getText().toString();
                Forum_PublishEntity forumPublishTempEntity = new Forum_PublishEntity();
                // For a failed post being sent again, its image-path rows are deleted, along with
                // the draft whose pid is this post and type is 0, that draft's blocks, and its
                // fid-indexed entry. The draft status is then updated for the old publish id.
                if (editFailedForum) {
                    MyDraftEntity failedDraft = new Select().from(MyDraftEntity.class).where("pid = ? and type = ?", editItemDB_id, 0).executeSingle();
                    forumPublishTempEntity = new Select().from(Forum_PublishEntity.class).where("", editItemDB_id).executeSingle();
                    new Delete().from(Forum_PublishEntity.ForumImagePathEntity.class).where(" forumimagepath = ? ", editItemDB_id).execute();
                    List<AddImgTextEntity> existedImgTexts = DraftService.getImgTextsByDraftId(failedDraft.getId());
                    int iCount = existedImgTexts.size();
                    if (iCount > 0) {
                        for (int i = 0; i < iCount; i++) {
                            AddImgTextEntity existedItem = existedImgTexts.get(i);
                            DraftService.deleteImgText(existedItem.getId());
                        }
                    }
                    DraftService.deleteDraft(failedDraft.getId());
                    DraftService.setDraftStatus(DraftService.TYPE_FORUM, Long.valueOf(Long.parseLong(editItemDB_id)));
                    DraftService.deleteDraftByFid(fid, editItemDB_id);
                }
                forumPublishTempEntity.setUid("" + MyApplication.getInstance().getUid());
                // Integer.valueOf throws unless fid is numeric, so a valid forum must be resolved
                // before publishing.
                forumPublishTempEntity.setFid(Integer.valueOf(fid));
                forumPublishTempEntity.setFname("" + fname);
                forumPublishTempEntity.setForumTitle("" + title);
                // The stored preview is the first block's text cut to 25 characters. For example,
                // a 40-character text keeps its first 25.
                String contentSubforum = MyApplication.getForumPTList().get(0).getInputContent();
                if (!StringUtils.isEmpty(contentSubforum) && contentSubforum.length() > 25) {
                    contentSubforum = contentSubforum.substring(0, 25);
                }
                forumPublishTempEntity.setForumContent(contentSubforum);
                forumPublishTempEntity.setSortid(sortId);
                forumPublishTempEntity.setTypeid(themeId);
                // The row is saved first so getId returns its generated id, which the draft copy
                // and the image path rows below refer to.
                forumPublishTempEntity.save();
                forumPublishId = forumPublishTempEntity.getId();
                // Also saves the post as a draft linked to the publish row. isPublish 1 gives
                // every stored block this publish id as failId.
                savedDraftId = saveForumPublish(forumPublishId, 1);
                for (String addImagePath : addImagePathList) {
                    Forum_PublishEntity.ForumImagePathEntity imagePathEntity = new Forum_PublishEntity.ForumImagePathEntity();
                    imagePathEntity.setForumPublish(forumPublishTempEntity);
                    if (addImagePath.startsWith("file://")) {
                        addImagePath = addImagePath.replace("file://", "");
                    }
                    imagePathEntity.setLocalImagePath(addImagePath);
                    imagePathEntity.save();
                }
                // The sort type and the classify values are stored in AppSettings as JSON before
                // the upload service is started.
                if (sortType != null) {
                    String json = JSON.toJSONString(sortType);
                    AppSettings.getInstance().setSortTypeJson(json);
                }
                String classifyInfoJson = JSON.toJSONString(classifyInfos);
                AppSettings.getInstance().setClassifyInfoJson(classifyInfoJson);
                // Starts UpLoadService with type 9, the publish row id and the sending index, then
                // opens the forum list with a flag that marks the visit as following a publish.
                Intent uploadIntent = new Intent(context, UpLoadService.class);
                uploadIntent.putExtra("type", 9);
                uploadIntent.putExtra("postid", forumPublishId);
                uploadIntent.putExtra("publish_item_sending_index", sendingIndex);
                startService(uploadIntent);
                Intent intent = new Intent(context, ForumListActivity.class);
                intent.putExtra("fid", "" + fid);
                intent.putExtra("FNAME", "" + fname);
                intent.putExtra("enter_after_publish_forum", true);
                startActivity(intent);
                // The flag must be set before finish(), so the overridden finish() skips the draft
                // prompt.
                publishRequested = true;
                finish();
            }
        }
    }

    /**
     * Reports whether a reopened failed post differs from how it was loaded. It compares theme
     * select flags by index, then the title, then the block count, each block's text, its image
     * count and its image URLs in order, and returns true at the first difference. When themeTypes
     * is non-empty, originalThemeType must hold at least as many tags.
     */
    private boolean isDraftChanged() {
        boolean isChanged = false;
        if (themeTypes != null && themeTypes.size() > 0) {
            int size = themeTypes.size();
            for (int i = 0; i < size; i++) {
                ThemeTypeEntity.TypesBean currentType = themeTypes.get(i);
                ThemeTypeEntity.TypesBean originalType = originalThemeType.getTypes().get(i);
                if (Boolean.valueOf(currentType.isSelect()).compareTo(Boolean.valueOf(originalType.isSelect())) != 0) {
                    isChanged = true;
                    return isChanged;
                }
            }
        }
        String title = edit_forumPublishTitle.getText().toString();
        // A null stored title counts as empty, so an empty title field counts as unchanged.
        if (forumTitle == null) {
            forumTitle = "";
        }
        if (!title.equals(forumTitle)) {
            isChanged = true;
        } else {
            // For example, two blocks loaded and three present now means changed, without
            // comparing their contents.
            int originalSize = originalImgTextList.size(), currentSize = imgTextList.size();
            if (originalSize == currentSize) {
                for (int i = 0; i < currentSize; i++) {
                    AddImgTextEntity currentItem = imgTextList.get(i);
                    AddImgTextEntity originalItem = originalImgTextList.get(i);
                    if (!TextUtils.equals(currentItem.getInputContent(), originalItem.getInputContent())) {
                        isChanged = true;
                        return isChanged;
                    }
                    int currentSizeImg = currentItem.getImagePath().size();
                    int originalSizeImg = originalItem.getImagePath().size();
                    if (currentSizeImg != originalSizeImg) {
                        isChanged = true;
                        return isChanged;
                    }
                    for (int z = 0; z < currentSizeImg; z++) {
                        ForumQiNiuKeyEntity currentKey = currentItem.getImagePath().get(z);
                        ForumQiNiuKeyEntity originalKey = originalItem.getImagePath().get(z);
                        if (!currentKey.getUrl().equals(originalKey.getUrl())) {
                            isChanged = true;
                            return isChanged;
                        }
                    }
                }
            } else {
                isChanged = true;
                return isChanged;
            }
        }
        return isChanged;
    }

    /**
     * Another forum was chosen. The forum, theme and setup data are replaced, the classify rows,
     * theme tags and selected theme are cleared, and initThemeAndSort rebuilds both areas for the
     * new forum.
     */
    public void onEvent(ForumInfoModel model) {
        rv_themes.setFocusable(false);
        fid = model.getFid();
        fname = model.getFname();
        themeType = model.getThemeType();
        if (themeType != null) {
            List<ThemeTypeEntity.TypesBean> types = themeType.getTypes();
            if (types != null) {
                for (int i = 0; i < types.size(); i++) {
                    types.get(i).setRequired(themeType.getRequired());
                    types.get(i).setFid(fid);
                }
            }
        }
        sortPosition = model.getPosition();
        if (!StringUtils.isEmpty(fname)) {
            publish_forum_title.setText(fname);
        }
        publishData = model.getForumInitData();
        ll_classify_info.removeAllViews();
        themeTypes.clear();
        themeId = 0;
        initThemeAndSort();
    }

    /**
     * Scrolls the page so the focused block stays visible above the keyboard. If the focused block
     * is the last visible one, the page scrolls by the keyboard height. When the visible range has
     * a single middle block and it is the focused one, the page scrolls 180 pixels more. For
     * example, with first 2 and last 4 the middle is 3, so focusing block 3 gives the extra
     * scroll. With a single block nothing scrolls, and errors are ignored.
     */
    @Override
    public void onKeyboardShown(int height) {
        int first = imgTextLayoutManager.findFirstVisibleItemPosition();
        int last = imgTextLayoutManager.findLastVisibleItemPosition();
        try {
            if (imgTextList.size() != 1) {
                if (imgTextLayoutManager.findLastVisibleItemPosition() == focusedPosition) {
                    sv_root.smoothScrollBy(0, height);
                }
                int mit = (first + last) / 2;
                if ((first + last) % 2 == 0) {
                    if (focusedPosition == mit) {
                        sv_root.smoothScrollBy(0, 180);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onKeyboardClosed() {
    }
}
