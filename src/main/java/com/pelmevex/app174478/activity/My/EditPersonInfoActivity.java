/*
 * Lets the signed-in user edit their dating profile: a grid of up to 12 photos, a voice intro, a
 * declaration, picker-based fields such as height and income, and tags. The profile is loaded from
 * ProfileApi into editInfo, and copyEditInfo then takes a snapshot of it in originalInfo, which
 * hasChanges compares against when the user leaves. Pickers, sub-screens and UpLoadService report
 * back through the application bus as PublishDraft and PublishFlags events, and onEvent applies
 * them to editInfo and the views. Saving checks the required fields, may first upload the cover
 * photo as the avatar, then uploads local photos, polls through handler until each has a key, and
 * finally submits editInfo.
 */
package com.pelmevex.app174478.activity.My;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Update;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.activity.Pai.PaiFriendActivity;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.activity.adapter.PhotoAdapter;
import com.pelmevex.app174478.activity.helper.DragCallback;
import com.pelmevex.app174478.activity.helper.RecyclerTouchListener;
import com.pelmevex.app174478.activity.photo.PhotoActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.event.AdModel;
import com.pelmevex.app174478.event.GoodsModel;
import com.pelmevex.app174478.event.LocationModel;
import com.pelmevex.app174478.publish.draft.PublishDraft;
import com.pelmevex.app174478.event.setting.TopicHolderD;
import com.pelmevex.app174478.upload.PublishFlags;
import com.pelmevex.app174478.entity.ResultCallback;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.my.AudioInfoEntity;
import com.pelmevex.app174478.entity.my.BasicInfoEntity;
import com.pelmevex.app174478.entity.my.EditInfoEntity;
import com.pelmevex.app174478.entity.my.MakeFriendsData;
import com.pelmevex.app174478.entity.my.MakeFriendsEntity;
import com.pelmevex.app174478.entity.my.PhotoBackData;
import com.pelmevex.app174478.entity.my.PhotoBackEntity;
import com.pelmevex.app174478.entity.my.PhotoInfoEntity;
import com.pelmevex.app174478.entity.my.ResultUploadAvatarEntity;
import com.pelmevex.app174478.entity.my.TagsData;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.util.BitmapSaver;
import com.pelmevex.app174478.util.DataCache;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.VibratorUtils;
import com.pelmevex.app174478.util.DateUtil;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.util.ImageUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.wedgit.ListOptionDialog;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.pelmevex.app174478.wedgit.dialog.PhotoPickDialog;
import com.pelmevex.app174478.wedgit.labelLayout.LabelLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered on the application bus between initData and onDestroy; also receives drag-finished
 * callbacks from the DragCallback attached to the photo grid.
 */
public class EditPersonInfoActivity extends BaseActivity implements DragCallback.FinishDragListener {


    /**
     * Cover label over the photo grid, shown only while the grid holds at least one real photo.
     */
    @BindView(R.id.tv_icon_value_photo)
    TextView tv_fengmian;
    /**
     * Profile completion percentage text, filled only when the server reports less than 100.
     */
    @BindView(R.id.tv_value_profile_percent)
    TextView tv_value_profile_percent;
    /**
     * Photo grid backed by photoList, four columns, with drag-to-reorder through dragHelper.
     */
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.img_head)
    SimpleDraweeView img_head;
    /**
     * Progress bar whose width showPercentAnimation animates to the completion fraction of
     * rl_photo_tips.
     */
    @BindView(R.id.view_percent)
    View view_percent;
    @BindView(R.id.rl_photo_tips)
    RelativeLayout rl_photo_tips;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_sync_unselect)
    ImageView iv_sync_unselect;
    /**
     * Its visibility is the on-screen state of the avatar-sync option; the click handler toggles
     * syncAvatar by reading it.
     */
    @BindView(R.id.iv_sync_select)
    ImageView iv_sync_select;
    @BindView(R.id.tv_renzheng)
    TextView tv_renzheng;
    @BindView(R.id.tv_no_renzheng)
    TextView tv_no_renzheng;
    @BindView(R.id.tv_signature)
    TextView tv_signature;
    @BindView(R.id.tv_birthday)
    TextView tv_birthday;
    @BindView(R.id.tv_constellation)
    TextView tv_constellation;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_stature)
    TextView tv_stature;
    @BindView(R.id.tv_hope)
    TextView tv_hope;
    @BindView(R.id.tv_weight)
    TextView tv_weight;
    @BindView(R.id.tv_addr)
    TextView tv_addr;
    @BindView(R.id.tv_feeling)
    TextView tv_feeling;
    @BindView(R.id.tv_car)
    TextView tv_car;
    @BindView(R.id.tv_income)
    TextView tv_income;
    @BindView(R.id.tv_profession)
    TextView tv_profession;
    @BindView(R.id.tv_education)
    TextView tv_education;
    @BindView(R.id.tv_description_content)
    TextView tv_description_content;
    @BindView(R.id.iv_video_status)
    ImageView iv_video_status;
    @BindView(R.id.iv_dec_status)
    ImageView iv_dec_status;
    @BindView(R.id.tv_audio)
    TextView tv_audio;
    /**
     * Turns color_507daf when avatar sync is on and color_bbbbbb when it is off.
     */
    @BindView(R.id.tv_check_text)
    TextView tv_check_text;
    @BindView(R.id.fl_sync_avatar)
    FrameLayout fl_sync_avatar;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.rl_head)
    RelativeLayout rl_head;
    @BindView(R.id.rl_declaration)
    RelativeLayout rl_declaration;
    @BindView(R.id.rl_gender)
    RelativeLayout rl_gender;
    @BindView(R.id.rl_birthday)
    RelativeLayout rl_birthday;
    @BindView(R.id.rl_stature)
    RelativeLayout rl_stature;
    @BindView(R.id.rl_weight)
    RelativeLayout rl_weight;
    @BindView(R.id.rl_education)
    RelativeLayout rl_education;
    @BindView(R.id.rl_profession)
    RelativeLayout rl_profession;
    @BindView(R.id.rl_income)
    RelativeLayout rl_income;
    @BindView(R.id.rl_addr)
    RelativeLayout rl_addr;
    @BindView(R.id.rl_car)
    RelativeLayout rl_car;
    @BindView(R.id.rl_feeling)
    RelativeLayout rl_feeling;
    @BindView(R.id.rl_hope)
    RelativeLayout rl_hope;
    /**
     * Shown while the grid has photos; hidden on load errors, when every photo is deleted, and on
     * a count 14 event.
     */
    @BindView(R.id.ll_set_header)
    LinearLayout ll_set_header;
    @BindView(R.id.tv_commit)
    TextView tv_commit;
    @BindView(R.id.tv_commit1)
    TextView tv_commit1;
    @BindView(R.id.iv_heart)
    ImageView iv_heart;
    /**
     * Shows at most the first 10 tags; tv_label is shown instead as the add entry while there are
     * fewer than 10.
     */
    @BindView(R.id.lab_tags)
    LabelLayout lab_tags;
    @BindView(R.id.tv_label)
    TextView tv_label;
    @BindView(R.id.ll_tags)
    LinearLayout ll_tags;
    @BindView(R.id.ll_save)
    LinearLayout ll_save;

    /**
     * Adapter data for the grid: real photos in display order, then a trailing placeholder whose
     * url is CONST_ADD while there is room. The placeholder is left off at 12 photos, so code that
     * counts photos subtracts one only when the last item is the placeholder.
     */
    private List<PhotoInfoEntity> photoList;
    private PhotoAdapter photoAdapter;

    /**
     * Camera-or-gallery chooser, shown when the placeholder tile is tapped.
     */
    private PhotoPickDialog photoDialog;
    private ProgressDialog progressDialog;
    /**
     * Up to 9 sized image urls built after a successful save for the share screen; emptied in
     * onPause.
     */
    private ArrayList<CharSequence> shareImageList;

    /**
     * Cached account entity from MyApplication; used as a fallback for gender and birthday and
     * updated after a save.
     */
    private UserDataEntity userData;
    /**
     * One ProfileApi per request kind: saving the profile, loading it, and registering an uploaded
     * avatar.
     */
    private ProfileApi<PhotoBackEntity> saveRequest;
    private ProfileApi<MakeFriendsEntity> profileRequest;
    private ProfileApi<ResultUploadAvatarEntity> avatarRequest;


    /**
     * Snapshot of editInfo taken right after a successful load; hasChanges and submitProfile
     * compare against it.
     */
    private EditInfoEntity originalInfo;
    /**
     * The values the save request sends, changed by the pickers, bus events and photo-grid edits.
     */
    private EditInfoEntity editInfo;

    private ListOptionDialog pickerDialog;
    /**
     * Avatar-sync flag, 0 off and 1 on, copied into editInfo each time it changes.
     */
    private int syncAvatar;

    /**
     * Ids of deleted server photos, each followed by a comma, e.g. deleting ids 12 then 15 gives
     * "12,15,".
     */
    private StringBuilder deletedPhotoIds;


    /**
     * Null until a profile load succeeds; openAudioRecorder does nothing before then.
     */
    private MakeFriendsData profileData;
    /**
     * Read from the "refresh" intent extra; after one successful save a TopicHolderD event is
     * posted and the flag is reset.
     */
    private boolean needRefresh;
    private boolean initialized = false;
    /**
     * Read from the "type" intent extra, default 0; after saving, 1 opens PaiFriendActivity and
     * finishes, 2 and 3 just finish, and any other value keeps the screen open.
     */
    private int entryType;



    /**
     * Tag i gets labelDrawables[i % 4] and labelColors[i % 4], so the fifth tag repeats the first
     * pair; both arrays need four entries for that index.
     */
    private static final int[] labelDrawables = new int[]{
            R.drawable.label_selected_fffa9a9,
            R.drawable.label_selected_15bfff,
            R.drawable.label_selected_50d165,
            R.drawable.label_selected_ff961b,
    };

    private static final int[] labelColors = new int[]{
            R.color.color_ffa9a9,
            R.color.color_15bfff,
            R.color.color_50d165,
            R.color.color_ff961b
    };
    /**
     * Option arrays from resources; position i of each array matches server code i + 1 when a
     * profile is loaded.
     */
    private String[] statureOptions;
    private String[] weightOptions;
    private String[] educationOptions;
    private String[] professionOptions;
    private String[] incomeOptions;
    private String[] houseOptions;
    private String[] carOptions;
    private String[] feelingOptions;
    private String[] hopeOptions;

    /**
     * Url value that marks the placeholder "add photo" tile in photoList.
     */
    public static final String CONST_ADD = "ADD";




    /**
     * ButterKnife.bind must run before initData(), which writes to the bound views. The progress
     * dialog ("uploading profile...") cannot be dismissed by the user; only the save and upload
     * paths close it.
     */
    @Override protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_person_info);
        setSlidrCanBack();
        ButterKnife.bind(this);

        // The bus check avoids a double registration, which would deliver each event twice.
        if (!MyApplication.getBus().isRegistered(this)) MyApplication.getBus().register(this);
        if (loadingView != null) loadingView.showLoading(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("资料上传中...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        initData();
        setupDragListener();
    }

    /**
     * Loads the option arrays, reads the intent extras, builds the empty grid and drag support,
     * shows the cached account data, then starts loadProfile.
     */
    private void initData() {
        Resources resources = context.getResources();
        statureOptions = resources.getStringArray(R.array.stature);
        weightOptions = resources.getStringArray(R.array.weight);
        educationOptions = resources.getStringArray(R.array.education);
        professionOptions = resources.getStringArray(R.array.profession);
        incomeOptions = resources.getStringArray(R.array.income);
        houseOptions = resources.getStringArray(R.array.house);
        carOptions = resources.getStringArray(R.array.car);
        feelingOptions = resources.getStringArray(R.array.feeling);
        hopeOptions = resources.getStringArray(R.array.hope);

        Intent i = getIntent();
        // Without an intent, entryType stays 0 and needRefresh stays false.
        if (i != null) {
            entryType = i.getIntExtra("type", 0);
            needRefresh = i.getBooleanExtra("refresh", false);
        }
        deletedPhotoIds = new StringBuilder();
        photoDialog = new PhotoPickDialog(this);
        editInfo = new EditInfoEntity();
        originalInfo = new EditInfoEntity();
        photoList = new ArrayList<>();
        // The grid starts with only the placeholder, so the add tile is visible before the profile
        // arrives.
        PhotoInfoEntity entity = new PhotoInfoEntity();
        entity.setUrl(CONST_ADD);
        photoList.add(entity);

        photoAdapter = new PhotoAdapter(R.layout.item_photo, photoList);
        rv_content.setAdapter(photoAdapter);
        // Vertical scrolling is disabled, so the grid does not scroll on its own.
        rv_content.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });
        // The DragCallback reorders adapter items and calls onFinishDrag on this activity when a
        // drag ends.
        ItemTouchHelper.Callback callback = new DragCallback(photoAdapter).setFinishDragListener(this);
        dragHelper = new ItemTouchHelper(callback);
        dragHelper.attachToRecyclerView(rv_content);
        profileRequest = new ProfileApi<>();
        saveRequest = new ProfileApi<>();
        avatarRequest = new ProfileApi<>();
        shareImageList = new ArrayList<>();

        // Expects a non-null cached user; the fields below read it straight away.
        userData = MyApplication.getInstance().getUserDataEntity();
        //初始化头像
        if (!StringUtils.isEmpty(userData.getFaceurl()))
            img_head.setImageURI(Uri.parse(userData.getFaceurl()));

        //初始化昵称
        tv_name.setText(userData.getUsername());
        //初始化认证
        if (StringUtils.isEmpty(userData.getPhone())) {
            // Verification state is shown from whether the cached user has a phone number.
            tv_no_renzheng.setVisibility(View.VISIBLE);
            tv_renzheng.setVisibility(View.GONE);
        } else {
            tv_no_renzheng.setVisibility(View.GONE);
            tv_renzheng.setVisibility(View.VISIBLE);
        }
        //初始化签名
        if (StringUtils.isEmpty(userData.getSign())) {
            tv_signature.setText("暂无签名");
        } else {
            tv_signature.setText(userData.getSign());
        }
        //初始化生日和星座
        tv_birthday.setText(userData.getBirthday());
        // The zodiac sign text comes from DateUtil for the same birthday string.
        tv_constellation.setText(DateUtil.getConstellation(userData.getBirthday()));
        // Sync stays off until the loaded profile says otherwise.
        syncAvatar = 0;//默认为不同步
        iv_sync_select.setVisibility(View.GONE);
        tv_check_text.setTextColor(getResources().getColor(R.color.color_bbbbbb));
        editInfo.setSync_avatar(syncAvatar);
        // The save row is clickable and shown in its active colours from the start.
        ll_save.setClickable(true);
        tv_commit.setTextColor(getResources().getColor(R.color.color_fe2641));
        tv_commit1.setTextColor(getResources().getColor(R.color.color_fe2641));
        iv_heart.setBackgroundResource(R.mipmap.icon_littleheart_on);
        loadProfile();
    }

    /**
     * Requests the profile for the current uid. handleProfile fills the grid, editInfo and views
     * on success; a network error leaves only the placeholder tile in the grid.
     */
    private void loadProfile() {
        profileRequest.loadJiaoyouInfo(MyApplication.getInstance().getUid(), new DefaultResultCallback<MakeFriendsEntity>() {
            @Override public void onResponse(MakeFriendsEntity o) {
                handleProfile(o);
            }

            @Override public void onBefore(Request cal) {
                super.onBefore(cal);
            }

            @Override public void onAfter() {
                super.onAfter();
            }

            // Rebuilds the grid as a lone placeholder so photos can still be added, and hides the
            // cover controls.
            @Override public void onError(Request cal, Exception e) {
                super.onError(cal, e);
                photoList.clear();
                PhotoInfoEntity entity = new PhotoInfoEntity();
                entity.setUrl(CONST_ADD);
                photoList.add(entity);
                ll_set_header.setVisibility(View.GONE);
                photoAdapter.notifyDataSetChanged();
            }

            // Runs the default response handling first, then acts on ret: 0 means success and any
            // other value shows the server text with a retry view.
            public void handleProfile(MakeFriendsEntity o) {
                super.onResponse(o);
                loadingView.dismissLoadingView();
                if (o.getRet() == 0) {
                    photoList.clear();
                    profileData = o.getData();
                    // e.g. percent_int 80 shows "80%" with the tips bar; 100 hides the bar.
                    int percent_int = profileData.getProfile_percent().getPercent_int();
                    if (percent_int < 100) {
                        tv_value_profile_percent.setText(percent_int + "%");
                        rl_photo_tips.setVisibility(View.VISIBLE);
                    } else {
                        rl_photo_tips.setVisibility(View.GONE);
                    }
                    showPercentAnimation(percent_int);
                    List<PhotoInfoEntity> photos = profileData.getPhotos();
                    if (photos != null && photos.size() > 0) {
                        //有照片
                        tv_fengmian.setVisibility(View.VISIBLE);
                        photoList.addAll(photos);
                        ll_set_header.setVisibility(View.VISIBLE);

                        //将原始图片赋值到编辑图片列表
                        for (int i = 0; i < photoList.size(); i++) {
                            PhotoInfoEntity oldPhoto = photoList.get(i);
                            if (StringUtils.isValid(oldPhoto.getUrl())) oldPhoto.setUrl(ImageUtils.formatUrl(oldPhoto.getUrl()));
                            if (StringUtils.isValid(oldPhoto.getBig_url()))
                                oldPhoto.setBig_url(ImageUtils.formatUrl(oldPhoto.getBig_url()));
                            oldPhoto.setType(1);
                            oldPhoto.setSort(i + 1);
                            editInfo.getPhotos().add(oldPhoto);
                        }
                        // The placeholder is added only below the 12-photo limit, e.g. 11 photos
                        // give 12 grid items and 12 photos give no add tile.
                        if (photos.size() < 12) {
                            PhotoInfoEntity entity = new PhotoInfoEntity();
                            entity.setUrl(CONST_ADD);
                            photoList.add(entity);
                        }
                        photoAdapter.notifyDataSetChanged();
                    } else {
                        tv_fengmian.setVisibility(View.GONE);
                        PhotoInfoEntity entity = new PhotoInfoEntity();
                        entity.setUrl(CONST_ADD);
                        photoList.add(entity);
                        ll_set_header.setVisibility(View.GONE);
                        photoAdapter.notifyDataSetChanged();
                    }
                    // Only 0 and 1 update the checkbox view; editInfo receives the server value as
                    // is.
                    if (profileData.getSync_avatar() == 0) {
                        syncAvatar = 0;
                        iv_sync_select.setVisibility(View.GONE);
                        tv_check_text.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                    } else if (profileData.getSync_avatar() == 1) {
                        syncAvatar = 1;
                        iv_sync_select.setVisibility(View.VISIBLE);
                        tv_check_text.setTextColor(getResources().getColor(R.color.color_507daf));
                    }
                    editInfo.setSync_avatar(profileData.getSync_avatar());
                    MakeFriendsData.UserInfo userInfo = profileData.getList();
                    // Audio status 2 shows the icon_video_no_pass mark, 0 shows
                    // icon_video_reviewe, and other values hide it; the declaration status below
                    // uses the same scheme.
                    if (profileData.getAudio() != null) {
                        editInfo.setAudio(profileData.getAudio());
                        int status = profileData.getAudio().getStatus();
                        if (status == 2) {
                            iv_video_status.setVisibility(View.VISIBLE);
                            iv_video_status.setBackgroundResource(R.mipmap.icon_video_no_pass);
                        } else if (status == 0) {
                            iv_video_status.setVisibility(View.VISIBLE);
                            iv_video_status.setBackgroundResource(R.mipmap.icon_video_reviewe);
                        } else {
                            iv_video_status.setVisibility(View.GONE);
                        }
                    }
                    editInfo.setDeclaration(profileData.getDeclaration());
                    tv_description_content.setText(profileData.getDeclaration());
                    if (profileData.getDeclaration_status() == 2) {
                        iv_dec_status.setVisibility(View.VISIBLE);
                        iv_dec_status.setBackgroundResource(R.mipmap.icon_video_no_pass);
                    } else if (profileData.getDeclaration_status() == 0) {
                        iv_dec_status.setVisibility(View.VISIBLE);
                        iv_dec_status.setBackgroundResource(R.mipmap.icon_video_reviewe);
                    } else {
                        iv_dec_status.setVisibility(View.GONE);
                    }
                    // The server gender text takes priority, with the cached user's gender as
                    // fallback.
                    if (StringUtils.isEmpty(userInfo.getGender()))
                        tv_gender.setText(userData.getGender());
                    else tv_gender.setText(userInfo.getGender());

                    //性别 1为男性 2为女性 0为未知
                    if ("男".equals(tv_gender.getText().toString()))
                        editInfo.setGender(1);
                    else if ("女".equals(tv_gender.getText().toString()))
                        editInfo.setGender(2);
                    else {
                        editInfo.setGender(0);
                        tv_gender.setText("");
                    }

                    // An empty birthday shows the "please choose" prompt and leaves editInfo's
                    // birthday at its default, which saveProfile rejects.
                    if (StringUtils.isEmpty(userInfo.getBirthday())) {
                        //没设置生日
                        tv_birthday.setText("请选择");
                        tv_constellation.setText("");
                    } else {
                        tv_birthday.setText(userInfo.getBirthday());
                        tv_constellation.setText(DateUtil.getConstellation(userInfo.getBirthday()));
                        editInfo.setBirthday(Double.valueOf(DateUtil.dateToTimestamp(userInfo.getBirthday())));
                    }

                    if (StringUtils.isEmpty(userInfo.getHeight())) {
                        //身高没设置
                        tv_stature.setText("请选择");
                    } else {
                        tv_stature.setText(userInfo.getHeight());
                        // The unit suffix is removed before parsing, e.g. "170CM" → 170 and
                        // "150CM以下" → 150. Integer.valueOf throws on anything left that is not a
                        // whole number.
                        String s = userInfo.getHeight();
                        if (!StringUtils.isEmpty(s)) {
                            if (s.contains("以下"))
                                s = s.replace("CM以下", "");
                            else if (s.contains("以上"))
                                s = s.replace("CM以上", "");
                            else
                                s = s.replace("CM", "");
                            editInfo.setHeight(Integer.valueOf(s));
                        }
                    }

                    if (StringUtils.isEmpty(userInfo.getWeight())) {
                        //体重没设置
                        tv_weight.setText("请选择");
                    } else {
                        tv_weight.setText(userInfo.getWeight());
                        // Same suffix stripping for weight, e.g. "60KG" → 60 and "90KG以上" → 90.
                        String s = userInfo.getWeight();
                        if (!StringUtils.isEmpty(s)) {
                            if (s.contains("以下"))
                                s = s.replace("KG以下", "");
                            else if (s.contains("以上"))
                                s = s.replace("KG以上", "");
                            else
                                s = s.replace("KG", "");
                            editInfo.setWeight(Integer.valueOf(s));
                        }
                    }

                    if (StringUtils.isEmpty(userInfo.getEducation())) {
                        //学历没设置
                        tv_education.setText("请选择");
                    } else {
                        tv_education.setText(userInfo.getEducation());
                        String s = userInfo.getEducation();
                        // The code is the matching position plus one, e.g. a value equal to
                        // educationOptions[2] sets 3. With no match the code keeps its default.
                        // The job, income, house, car, marital status and wanted gender loops
                        // below work the same way.
                        for (int i = 0; i < educationOptions.length; i++) {
                            if (s.equals(educationOptions[i]))
                                editInfo.setEducation(i + 1);
                        }
                    }

                    if (StringUtils.isEmpty(userInfo.getJob())) {
                        //行业没设置
                        tv_profession.setText("请选择");
                    } else {
                        tv_profession.setText(userInfo.getJob());
                        String s = userInfo.getJob();
                        for (int i = 0; i < professionOptions.length; i++) {
                            if (s.equals(professionOptions[i]))
                                editInfo.setJob(i + 1);
                        }
                    }

                    if (StringUtils.isEmpty(userInfo.getIncome())) {
                        //月收入没设置
                        tv_income.setText("请选择");
                    } else {
                        tv_income.setText(userInfo.getIncome());
                        String s = userInfo.getIncome();
                        for (int i = 0; i < incomeOptions.length; i++) {
                            if (s.equals(incomeOptions[i]))
                                editInfo.setIncome(i + 1);
                        }
                    }

                    if (StringUtils.isEmpty(userInfo.getHouse())) {
                        //现居地没设置
                        tv_addr.setText("请选择");
                    } else {
                        tv_addr.setText(userInfo.getHouse());
                        String s = userInfo.getHouse();
                        for (int i = 0; i < houseOptions.length; i++) {
                            if (s.equals(houseOptions[i]))
                                editInfo.setHouse(i + 1);
                        }
                    }

                    if (StringUtils.isEmpty(userInfo.getCar())) {
                        //座驾没设置
                        tv_car.setText("请选择");
                    } else {
                        tv_car.setText(userInfo.getCar());
                        String s = userInfo.getCar();
                        for (int i = 0; i < carOptions.length; i++) {
                            if (s.equals(carOptions[i]))
                                editInfo.setCar(i + 1);
                        }
                    }

                    if (StringUtils.isEmpty(userInfo.getMarital_status())) {
                        //感情状态没设置
                        tv_feeling.setText("请选择");
                    } else {
                        tv_feeling.setText(userInfo.getMarital_status());
                        String s = userInfo.getMarital_status();
                        for (int i = 0; i < feelingOptions.length; i++) {
                            if (s.equals(feelingOptions[i]))
                                editInfo.setMarital_status(i + 1);
                        }
                    }

                    if (StringUtils.isEmpty(userInfo.getWant_gender())) {
                        //期望异性没设置
                        tv_hope.setText("请选择");
                    } else {
                        tv_hope.setText(userInfo.getWant_gender());
                        String s = userInfo.getWant_gender();
                        for (int i = 0; i < hopeOptions.length; i++) {
                            if (s.equals(hopeOptions[i]))
                                editInfo.setWant_gender(i + 1);
                        }
                    }
                    // Colours are assigned by index before display, and only the first 10 tags are
                    // shown when there are 10 or more.
                    if (profileData.getTags() != null && profileData.getTags().size() > 0) {
                        lab_tags.setVisibility(View.VISIBLE);
                        for (int i = 0; i < profileData.getTags().size(); i++) {
                            TagsData item = profileData.getTags().get(i);
                            item.setTextColor(labelColors[i % 4]);
                            item.setBackground(labelDrawables[i % 4]);
                        }
                        if (profileData.getTags().size() >= 10) {
                            lab_tags.setLabels(profileData.getTags().subList(0, 10), false);
                            tv_label.setVisibility(View.GONE);
                        } else {
                            tv_label.setVisibility(View.VISIBLE);
                            lab_tags.setLabels(profileData.getTags(), false);
                        }

                        // The shared tag list is filled only when empty, so tags already held
                        // there are not replaced; onResume displays from that shared list.
                        if (MyApplication.mTags.size() == 0)
                            MyApplication.mTags.addAll(profileData.getTags());
                        editInfo.setTags(profileData.getTags());

                    } else {
                        lab_tags.setVisibility(View.GONE);
                    }
                    // Must run after every editInfo field above is set, or the snapshot would
                    // differ from editInfo and hasChanges would report changes the user never
                    // made.
                    copyEditInfo();
                } else {
                    // A retry tap on the failed view runs loadProfile again with the same callback
                    // logic.
                    Toast.makeText(context, o.getText(), Toast.LENGTH_SHORT).show();
                    loadingView.showFailed();
                    loadingView.setOnFailedClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            loadProfile();
                        }
                    });
                }
            }
        });
    }

    /**
     * Animates view_percent's width over one second from 0 to that share of rl_photo_tips' width,
     * e.g. a 600 px bar at 45% ends at 270 px. The target is read once at start, so a bar not yet
     * laid out gives 0.
     */
    private void showPercentAnimation(int percent) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, rl_photo_tips.getWidth() * (percent * 1.0f / 100));
        animator.setTarget(view_percent);
        animator.setDuration(1000L).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator observableValue) {
                float value = (Float) observableValue.getAnimatedValue();
                ViewGroup.LayoutParams params = view_percent.getLayoutParams();
                params.width = (int) value;
                view_percent.setLayoutParams(params);
            }
        });
    }

    /**
     * Photos are copied field by field into new objects, because editInfo shares its photo objects
     * with the grid and later sort changes would otherwise also change the snapshot. Audio is
     * copied too, so editInfo.getAudio() must be non-null here. Tags are assigned by reference.
     */
    private void copyEditInfo() {
        List<PhotoInfoEntity> photos = new ArrayList<>();
        for (int i = 0; i < editInfo.getPhotos().size(); i++) {
            PhotoInfoEntity photoInfoEntity = new PhotoInfoEntity();
            PhotoInfoEntity originPhoto = editInfo.getPhotos().get(i);
            photoInfoEntity.setId(originPhoto.getId());
            photoInfoEntity.setMaskStatus(originPhoto.getMaskStatus());
            photoInfoEntity.setType(originPhoto.getType());
            photoInfoEntity.setWidth(originPhoto.getWidth());
            photoInfoEntity.setBig_url(originPhoto.getBig_url());
            photoInfoEntity.setUrl(originPhoto.getUrl());
            photoInfoEntity.setHeight(originPhoto.getHeight());
            photoInfoEntity.setSort(originPhoto.getSort());
            photos.add(photoInfoEntity);
        }
        originalInfo.setPhotos(photos);
        AudioInfoEntity audioInfoEntity = new AudioInfoEntity();
        audioInfoEntity.setAttach_time(editInfo.getAudio().getAttach_time());
        audioInfoEntity.setUrl(editInfo.getAudio().getUrl());
        audioInfoEntity.setTxt(editInfo.getAudio().getTxt());
        originalInfo.setAudio(audioInfoEntity);
        originalInfo.setJob(editInfo.getJob());
        originalInfo.setBirthday(editInfo.getBirthday());
        originalInfo.setCar(editInfo.getCar());
        originalInfo.setDeclaration(editInfo.getDeclaration());
        originalInfo.setEducation(editInfo.getEducation());
        originalInfo.setHeight(editInfo.getHeight());
        originalInfo.setHouse(editInfo.getHouse());
        originalInfo.setIncome(editInfo.getIncome());
        originalInfo.setMarital_status(editInfo.getMarital_status());
        originalInfo.setSync_avatar(editInfo.getSync_avatar());
        originalInfo.setPrivacy_status(editInfo.getPrivacy_status());
        originalInfo.setWeight(editInfo.getWeight());
        originalInfo.setTags(editInfo.getTags());
        originalInfo.setGender(editInfo.getGender());
        originalInfo.setBasicModify(editInfo.isBasicModify());

    }

    /**
     * Attached to rv_content in initData; long-pressing a real photo starts a drag through it.
     */
    private ItemTouchHelper dragHelper;

    /**
     * A tap on the placeholder opens the camera/gallery chooser; a long press on any other tile
     * starts a drag and vibrates for 70 ms. The placeholder cannot be dragged.
     */
    private void setupDragListener() {
        rv_content.addOnItemTouchListener(new RecyclerTouchListener(rv_content) {
            @Override public void onItemClick(RecyclerView.ViewHolder hodler) {
                if (CONST_ADD.equals(photoList.get(hodler.getLayoutPosition()).getUrl())) {
                    photoDialog.show();
                    photoDialog.getTakePictureButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photoDialog.dismiss();
                            // The camera opens only when the permission check passes.
                            if (PermissionChecker.checkCameraPermission(EditPersonInfoActivity.this))
                                openCamera();
                        }
                    });
                    photoDialog.getGalleryButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photoDialog.dismiss();
                            openPhotoPicker();
                        }
                    });
                }
            }

            @Override public void onItemLongClick(RecyclerView.ViewHolder holder) {
                if (!CONST_ADD.equals(photoList.get(holder.getLayoutPosition()).getUrl())) {
                    dragHelper.startDrag(holder);
                    VibratorUtils.vibrate(EditPersonInfoActivity.this, 70L);
                }
            }
        });
    }

    /**
     * Needs mounted external storage and an app that handles image capture, with a toast for each
     * failure. The temp file path is stored under "temppath" so the result handler for 1203 and
     * prepareCrop can find the photo.
     */
    private void openCamera() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    String mTmpFile = TempFileUtil.createImageFile(this).getAbsolutePath();
                    LogUtil.debug("openCamera", "mTmpFile==>" + mTmpFile);
                    AppSettings.putString("temppath", mTmpFile);
                    if (Build.VERSION.SDK_INT < 24) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpFile)));
                        startActivityForResult(intent, 1203);
                    } else {
                        final ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, mTmpFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
                        startActivityForResult(intent, 1203);
                    }

                } else
                    Toast.makeText(this, "没有系统相机", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, R.string.read_sdcard_failure, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared selection, then asks the picker for at most the free slots, e.g. five
     * photos plus the placeholder gives size 6, so PHOTO_NUM is 12 − 5 = 7. The result returns
     * with request code 1201.
     */
    private void openPhotoPicker() {
        try {
            MyApplication.getmSeletedImg().clear();
            // Subtracting one assumes the last item is the placeholder.
            int currentNumber = photoList.size() - 1;
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("PHOTO_NUM", 12 - currentNumber);
            startActivityForResult(intent, 1201);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The numbers passed to showPicker are the same counts that onEvent(PublishDraft) switches on,
     * e.g. 17 for gender and 1 for height.
     */
    @OnClick({R.id.rl_finish, R.id.rl_head, R.id.fl_sync_avatar, R.id.tv_check_text, R.id.tv_audio,
            R.id.rl_declaration, R.id.rl_gender, R.id.rl_birthday, R.id.rl_stature, R.id.rl_weight,
            R.id.rl_education, R.id.rl_profession, R.id.rl_income, R.id.rl_addr, R.id.rl_car,
            R.id.rl_feeling, R.id.rl_hope, R.id.ll_tags, R.id.tv_label, R.id.ll_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_finish:
                //返回
                confirmExit();
                break;
            case R.id.rl_head:
                //头像
                Intent intent = new Intent(this, PersonDetailActivity.class);
                intent.putExtra("detail", 2);
                startActivity(intent);
                break;
            case R.id.fl_sync_avatar:
            case R.id.tv_check_text:
                //同步头像
                if (iv_sync_select.getVisibility() == View.GONE) {
                    iv_sync_select.setVisibility(View.VISIBLE);
                    syncAvatar = 1;
                    tv_check_text.setTextColor(getResources().getColor(R.color.color_507daf));
                } else {
                    syncAvatar = 0;
                    iv_sync_select.setVisibility(View.GONE);
                    tv_check_text.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                }
                editInfo.setSync_avatar(syncAvatar);
                break;
            case R.id.tv_audio:
                //语音介绍
                openAudioRecorder();
                break;
            case R.id.rl_declaration:
                //个人宣言
                Intent i = new Intent(this, DeclarationActivity.class);
                i.putExtra("DECLARATION", tv_description_content.getText().toString());
                startActivity(i);
                break;
            case R.id.rl_gender:
                //性别
                showPicker(R.array.gender, 17);
                break;
            case R.id.rl_birthday:
                //生日
                showBirthdayPicker();
                break;
            case R.id.rl_stature:
                //身高
                showPicker(R.array.stature, 1);
                break;
            case R.id.rl_weight:
                //体重
                showPicker(R.array.weight, 2);
                break;
            case R.id.rl_education:
                //学历
                showPicker(R.array.education, 3);
                break;
            case R.id.rl_profession:
                //行业
                showPicker(R.array.profession, 4);
                break;
            case R.id.rl_income:
                //月收入
                showPicker(R.array.income, 5);
                break;
            case R.id.rl_addr:
                //现居地
                showPicker(R.array.house, 6);
                break;
            case R.id.rl_car:
                //座驾
                showPicker(R.array.car, 7);
                break;
            case R.id.rl_feeling:
                //感情状态
                showPicker(R.array.feeling, 8);
                break;
            case R.id.rl_hope:
                //期望异性
                showPicker(R.array.hope, 9);
                break;
            case R.id.ll_tags:
            case R.id.tv_label:
                //标签
                startActivity(new Intent(this, CharacterTagsActivity.class));
                break;

            case R.id.ll_save:
                //保存
                saveProfile();
                break;
            default:
                break;
        }
    }

    /**
     * A new ListOptionDialog is made for each tap from the given string array; type is its result
     * code.
     */
    private void showPicker(int options, int type) {
        pickerDialog = new ListOptionDialog(this, options);
        pickerDialog.showList(type);
    }

    /**
     * Passes the loaded audio to the recorder screen; while profileData is null the tap is
     * ignored.
     */
    private void openAudioRecorder() {
        Intent intent = new Intent(this, RecordAudioActivity.class);
        if (profileData != null) {
            intent.putExtra("audio", profileData.getAudio());
            startActivity(intent);
        }
    }

    /**
     * Runs only for a logged-in user. The row is made unclickable until the date dialog closes, so
     * a second tap cannot open another dialog.
     */
    private void showBirthdayPicker() {
        if (MyApplication.getInstance().isLogin()) {
            rl_birthday.setClickable(false);
            showDatePicker(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Ignores callbacks from a picker that is no longer on screen.
                    if (view.isShown()) {
                        try {
                            // Builds a zero-padded "yyyy/MM/dd" string from the zero-based month,
                            // e.g. year 1990, month 2, day 5 gives "1990/03/05".
                            String dateString = year + "/";
                            if (month + 1 < 10)
                                dateString = dateString + "0" + (month + 1) + "/";
                            else
                                dateString = dateString + (month + 1) + "/";
                            if (dayOfMonth < 10)
                                dateString = dateString + "0" + dayOfMonth;
                            else
                                dateString = dateString + dayOfMonth;
                            // Only the difference in years is checked: less than 16 or more than
                            // 100 puts back the cached birthday with a toast. If the cached
                            // birthday is empty, the pick is simply dropped.
                            int currentYear = DateUtil.getCurrentYear();
                            if (currentYear - year < 16) {
                                if (!StringUtils.isEmpty(userData.getBirthday())) {
                                    tv_birthday.setText(userData.getBirthday());
                                    tv_constellation.setText(DateUtil.getConstellation(userData.getBirthday()));
                                    // The cached birthday uses "-"; it is changed to "/" before
                                    // being turned into a timestamp, matching the format built
                                    // above.
                                    String cachedBirthday = userData.getBirthday().replace("-", "/");
                                    editInfo.setBirthday(Double.valueOf(DateUtil.dateToTimestamp(cachedBirthday)));
                                    Toast.makeText(context, R.string.age_message_16, Toast.LENGTH_LONG).show();
                                }
                            } else if (currentYear - year > 100) {
                                if (!StringUtils.isEmpty(userData.getBirthday())) {
                                    tv_birthday.setText(userData.getBirthday());
                                    tv_constellation.setText(DateUtil.getConstellation(userData.getBirthday()));
                                    String cachedBirthday = userData.getBirthday().replace("-", "/");
                                    editInfo.setBirthday(Double.valueOf(DateUtil.dateToTimestamp(cachedBirthday)));
                                    Toast.makeText(context, R.string.age_message_100, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                tv_birthday.setText(dateString);
                                tv_constellation.setText(DateUtil.getConstellation(dateString));
                                editInfo.setBirthday(Double.valueOf(DateUtil.dateToTimestamp(dateString)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override protected void setupBeforeCreate() {
    }

    /**
     * Saves the reordered grid in DataCache under "items" each time a drag ends.
     */
    @Override public void onFinishDrag() {
        // 拖拽完成时，将照片集合存储起来
        DataCache.get(this).put("items", (ArrayList<PhotoInfoEntity>) photoList);
    }

    /**
     * The preset date comes from the displayed birthday, with any "T…" part cut off, or today when
     * it is empty or too short. Fixed offsets expect "yyyy?MM?dd" with single-character separators, so both "-"
     * and "/" work. A year of "1970" is replaced by the current year minus 23.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener listener) {
        // The birthday row may hold the "please choose" prompt, which is shorter than 10
        // characters and so falls back to today's date.
        String birthday = tv_birthday.getText().toString();
        try {
            String dateStr = trimTime(birthday);
            if (TextUtils.isEmpty(dateStr) || dateStr.length() < 10) {
                dateStr = formatDate(new Date());
            }
            String yearStr = dateStr.substring(0, 4);
            if (yearStr.equals("1970")) {
                yearStr = (DateUtil.getCurrentYear() - 23) + "";
            }
            // DatePickerDialog months are zero-based, hence the minus one below.
            String monthStr = dateStr.substring(5, 7);
            String dayStr = dateStr.substring(8, 10);
            showDatePickerDialog(listener, Integer.parseInt(yearStr), Integer.parseInt(monthStr) - 1, Integer.parseInt(dayStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dates after now cannot be chosen; closing the dialog, by pick or cancel, makes the birthday
     * row clickable again.
     */
    private void showDatePickerDialog(DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, listener, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rl_birthday.setClickable(true);
            }
        });
        datePickerDialog.show();
    }

    /**
     * Cuts off the part from "T" on, e.g. 2012-01-01T00:00 becomes 2012-01-01.
     */
    private static String trimTime(String date) {
        try {
            if (date.contains("T")) {
                return date.substring(0, date.indexOf("T"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns today in "yyyy-MM-dd", or an empty string if formatting throws.
     */
    private static String formatDate(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only RESULT_OK results are handled. 1201 is the gallery picker, 1202 the crop screen and
     * 1203 the camera, which goes through prepareCrop and comes back as 1202.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1201:
                case 1202:
                    // The offer to sync the cover to the avatar appears once: the flag is set
                    // right after the dialog is shown, whatever the user chooses.
                    if (AppSettings.getInstance().getSyncTipShown() == 0) {
                        final TitleDialog dialog = new TitleDialog(context);
                        dialog.showWithTitle("提示", "交友封面照片同步至头像，听说会增加异性缘哦~是否同步？", "同步", "取消");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                iv_sync_select.setVisibility(View.VISIBLE);
                                syncAvatar = 1;
                                tv_check_text.setTextColor(getResources().getColor(R.color.color_507daf));
                                editInfo.setSync_avatar(syncAvatar);
                            }
                        });
                        AppSettings.getInstance().setSyncTipShown(1);
                    }

                    List<String> listSlected = MyApplication.getInstance().getmSeletedImg();
                    try {
                        for (int i = 0; i < listSlected.size(); i++) {
                            PhotoInfoEntity freshPhoto = new PhotoInfoEntity();
                            freshPhoto.setLoaclUrl(listSlected.get(i).contains("file:") ? listSlected.get(i) : "file://" + listSlected.get(i));
                            freshPhoto.setType(0);
                            freshPhoto.setSort(photoList.size());
                            photoList.add(photoList.size() - 1, freshPhoto);
                        }
                        // Only one item is removed: with 11 photos, the placeholder and one new
                        // photo the size is 13, and dropping the last item removes the
                        // placeholder.
                        if (photoList.size() > 12) {
                            photoList.remove(photoList.size() - 1);
                            rl_photo_tips.setVisibility(View.GONE);
                        } else {
                            rl_photo_tips.setVisibility(View.VISIBLE);
                        }
                        // This reset runs at once, before any choice in the sync dialog above, so
                        // pressing its OK button later turns sync back on.
                        if (photoList.size() > 1) {
                            tv_fengmian.setVisibility(View.VISIBLE);
                            syncAvatar = 0;
                            editInfo.setSync_avatar(syncAvatar);
                            iv_sync_select.setVisibility(View.GONE);
                            tv_check_text.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                        } else {
                            tv_fengmian.setVisibility(View.GONE);
                        }
                        ll_set_header.setVisibility(View.VISIBLE);
                        photoAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1203:
                    Uri uri;
                    // Some camera apps return the image uri in data; otherwise the file path
                    // stored before the camera opened is used.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    } else {
                        uri = Uri.fromFile(new File(AppSettings.getString("temppath", "")));
                    }
                    prepareCrop(uri);
                    break;

            }
        }

    }

    /**
     * Resolves a file path for the uri, falling back to the stored temp path. A photo with a
     * non-zero rotation is decoded at screen size, rotated, and written as JPEG into the temp
     * file, which is then cropped instead of the source. The crop result returns as 1202.
     */
    private void prepareCrop(Uri uri) {
        if (uri == null) {
            Toast.makeText(this, "无法裁剪", Toast.LENGTH_SHORT).show();
            return;
        }
        String filePath = BitmapSaver.getPathFromUri(this, uri);
        String tempPath = AppSettings.getString("temppath", "");

        if (filePath == null) filePath = tempPath;

        int degree = ImageUtils.getRotationDegree(filePath);
        if (degree != 0) {
            if (StringUtils.isEmpty(tempPath)) {
                tempPath = TempFileUtil.createImageFile(this).getAbsolutePath();
            }
            File f = new File(tempPath);
            // Decoding must happen before the FileOutputStream is opened, because that stream
            // empties the temp file, which may be the very file being read.
            Bitmap scaled = ImageUtils.decodeSampledBitmap(
                    filePath, ResourceUtil.getScreenWidth(this),
                    ResourceUtil.getScreenHeight(this)
            );
            Bitmap bitmap = ImageUtils.rotateBitmap(scaled, degree);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            filePath = tempPath;
        }
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("isPhoto", "photo");
        startActivityForResult(intent, 1202);
    }

    /**
     * Handles results from pickers and sub-screens, told apart by count: 1–9 and 17 are picker
     * fields, 10 the declaration, 11–14 photo-grid changes, 15 audio, 18 basic info, and 19 an
     * upload failure.
     */
    public void onEvent(PublishDraft event) {
        switch (event.getCount()) {
            case 1:
                //身高
                tv_stature.setText(event.getTitle());
                // Type 1 stores 149 rather than parsing the title. Other titles lose their "CM以上"
                // and "CM" parts, e.g. "175CM" → 175 and "190CM以上" → 190.
                if (event.getType() == 1) {
                    editInfo.setHeight(149);
                } else {
                    //编辑资料上传需要不带cm的值
                    editInfo.setHeight(Integer.valueOf(event.getTitle().replace("CM以上", "").replace("CM", "")));
                }
                break;
            case 2:
                //体重
                tv_weight.setText(event.getTitle());
                // Same as height: type 1 stores 39, other titles are parsed after the "KG"
                // suffixes are removed, e.g. "60KG" → 60.
                if (event.getType() == 1) {
                    editInfo.setWeight(39);
                } else {
                    editInfo.setWeight(Integer.valueOf(event.getTitle().replace("KG以上", "").replace("KG", "")));
                }
                break;
            case 3:
                //学历
                tv_education.setText(event.getTitle());

                // For these picker fields the event type already is the server code and is stored
                // directly.
                editInfo.setEducation(event.getType());
                break;
            case 4:
                //职业
                tv_profession.setText(event.getTitle());
                editInfo.setJob(event.getType());
                break;
            case 5:
                //收入
                tv_income.setText(event.getTitle());
                editInfo.setIncome(event.getType());
                break;
            case 6:
                //现居地
                tv_addr.setText(event.getTitle());
                editInfo.setHouse(event.getType());
                break;
            case 7:
                //座驾
                tv_car.setText(event.getTitle());
                editInfo.setCar(event.getType());
                break;
            case 8:
                //感情状态
                tv_feeling.setText(event.getTitle());
                editInfo.setMarital_status(event.getType());
                break;
            case 9:
                //期望异性
                tv_hope.setText(event.getTitle());
                editInfo.setWant_gender(event.getType());
                break;

            case 10:
                //个人宣言
                tv_description_content.setText(event.getTitle());
                editInfo.setDeclaration(event.getTitle());
                break;
            case 11: {
                //照片编辑
                if (!"0".equals(event.getTitle())) {
                    deletedPhotoIds.append(event.getTitle()).append(",");
                }
                editInfo.setPhoto_del_ids(deletedPhotoIds.toString());
                //照片全部删除时隐藏设置封面
                if (photoList.size() == 1 && CONST_ADD.equals(photoList.get(0).getUrl())) {
                    ll_set_header.setVisibility(View.GONE);
                }
                // editInfo's photos are rebuilt from the grid with 1-based sort by position,
                // leaving out the placeholder. The tips bar hides at 12 photos and the cover label
                // hides at zero.
                editInfo.getPhotos().clear();
                for (int i = 0; i < photoList.size(); i++) {
                    PhotoInfoEntity item = photoList.get(i);
                    if (!CONST_ADD.equals(item.getUrl())) {
                        item.setSort(i + 1);
                        editInfo.getPhotos().add(item);
                    }
                }
                if (editInfo.getPhotos().size() == 12) {
                    rl_photo_tips.setVisibility(View.GONE);
                } else {
                    rl_photo_tips.setVisibility(View.VISIBLE);
                }
                if (editInfo.getPhotos().size() == 0) {
                    tv_fengmian.setVisibility(View.GONE);
                } else {
                    tv_fengmian.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 12: {
                //更新本地图片对应的网络地址等字段
                editInfo.getPhotos().clear();
                // A finished upload is matched to grid items by local url. Url, key and size are
                // copied over, and id is set to 0, which later marks the photo as new in the save
                // result.
                PhotoInfoEntity item = event.getPhotoInfo();
                for (int i = 0; i < photoList.size(); i++) {
                    PhotoInfoEntity freshItem = photoList.get(i);
                    if (!StringUtils.isEmpty(freshItem.getLoaclUrl())) {
                        if (freshItem.getLoaclUrl().equals(item.getLoaclUrl())) {
                            freshItem.setUrl(item.getUrl());
                            freshItem.setKey(item.getKey());
                            freshItem.setId(0);
                            freshItem.setWidth(item.getWidth());
                            freshItem.setHeight(item.getHeight());
                        }
                    }
                }

                // editInfo's photos are rebuilt from the whole grid minus a trailing placeholder;
                // checkPhotosUploaded compares this list with the grid.
                if (CONST_ADD.equals(photoList.get(photoList.size() - 1).getUrl())) {
                    editInfo.getPhotos().addAll(photoList.subList(0, photoList.size() - 1));
                } else {
                    editInfo.getPhotos().addAll(photoList);
                }
                break;
            }
            case 13:
                // Re-sorts editInfo's photos by grid position, 1-based, without the placeholder,
                // e.g. after a reorder.
                editInfo.getPhotos().clear();
                for (int i = 0; i < photoList.size(); i++) {
                    PhotoInfoEntity item = photoList.get(i);
                    if (!CONST_ADD.equals(item.getUrl())) {
                        item.setSort(i + 1);
                        editInfo.getPhotos().add(item);
                    }
                }
                break;
            case 14:
                ll_set_header.setVisibility(View.GONE);
                break;
            case 15:
                //语音
                editInfo.setAudio(event.getAudioInfo());
                break;
            case 17:
                //性别
                tv_gender.setText(event.getTitle());
                editInfo.setGender(event.getType());
                break;
            // Basic info edited on another screen updates the header, signature, gender text and
            // birthday. The new birthday also goes into originalInfo, so hasChanges does not count
            // it as an edit made here.
            case 18:
                //基本资料
                BasicInfoEntity basicInfo = event.getBasicInfo();
                if (!StringUtils.isEmpty(basicInfo.getHeader()))
                    img_head.setImageURI(Uri.parse(basicInfo.getHeader()));
                if (StringUtils.isEmpty(basicInfo.getSign())) {
                    tv_signature.setText("暂无签名");
                } else {
                    tv_signature.setText(basicInfo.getSign());
                }
                tv_gender.setText(basicInfo.getSex());

                if (!StringUtils.isEmpty(basicInfo.getBirthday())) {
                    String date = basicInfo.getBirthday().replace("-", "/");
                    tv_birthday.setText(date);
                    originalInfo.setBirthday(Double.valueOf(DateUtil.dateToTimestamp(date)));
                    tv_constellation.setText(DateUtil.getConstellation(date));
                }
                break;
            case 19:
                //编辑失败
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "上传交友照片失败", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);
    }

    /**
     * Shows tags from the shared MyApplication.mTags list, so changes made on the tags screen
     * appear on return; 10 or more show the first 10 and hide the add label.
     */
    @Override protected void onResume() {
        super.onResume();
        if (MyApplication.mTags.size() > 0) {
            lab_tags.setVisibility(View.VISIBLE);
            if (MyApplication.mTags.size() >= 10) {
                tv_label.setVisibility(View.GONE);
                lab_tags.setLabels(MyApplication.mTags.subList(0, 10), false);
            } else {
                lab_tags.setLabels(MyApplication.mTags, false);
                tv_label.setVisibility(View.VISIBLE);
            }
        } else {
            lab_tags.setVisibility(View.GONE);
        }
    }

    @Override public void onBackPressed() {
        confirmExit();
    }

    /**
     * The share list is rebuilt on each successful save, so it is emptied when the screen leaves
     * the foreground.
     */
    @Override protected void onPause() {
        super.onPause();
        shareImageList.clear();
    }

    /**
     * Without changes the screen closes at once. Otherwise a confirm dialog opens: its OK button
     * only closes the dialog, while its cancel button clears the shared selection, deletes the
     * cached image file named in AppSettings and finishes.
     */
    private void confirmExit() {
        if (hasChanges()) {
            final TitleDialog dialog = new TitleDialog(this);
            dialog.showWithTitle("提示", "放弃编辑后，本次编辑的内容将会丢失，确定放弃？",
                    "取消", "确定");
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MyApplication.getmSeletedImg().clear();
                    //清除缓存的截图图片
                    try {
                        String path = AppSettings.getInstance().getCachedImagePath();
                        if (!StringUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                                AppSettings.getInstance().setCachedImagePath("");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                    finish();
                }
            });
        } else {
            finish();
        }
    }


    /**
     * Photos count as changed when the count differs or any id differs at the same position. It
     * also compares the declaration, the shown birthday against the snapshot timestamp, the audio
     * url, and gender, height, weight, education, job, income, house, car, marital and privacy
     * codes, plus the basic-modify flag.
     */
    private boolean hasChanges() {
        boolean isChanged = false;
        List<PhotoInfoEntity> originalPhotos = originalInfo.getPhotos();
        List<PhotoInfoEntity> photos = editInfo.getPhotos();
        if (originalPhotos.size() != photos.size()) {
            isChanged = true;
        } else {
            //数量相同时逐个比较id
            for (int i = 0; i < originalPhotos.size(); i++) {
                PhotoInfoEntity item = originalPhotos.get(i);
                PhotoInfoEntity comparedItem = photos.get(i);
                if (item.getId() != comparedItem.getId()) isChanged = true;
            }
        }

        // Null declarations become empty strings in both objects, so equals can be called and null
        // matches empty.
        if (editInfo.getDeclaration() == null) {
            editInfo.setDeclaration("");
        }
        if (originalInfo.getDeclaration() == null) {
            originalInfo.setDeclaration("");
        }

        if (!editInfo.getDeclaration().equals(originalInfo.getDeclaration())) {
            isChanged = true;
        }
        if (!StringUtils.isEmpty(tv_birthday.getText().toString())) {
            // The shown birthday is turned into a timestamp; an empty result counts as 0, e.g. no
            // birthday on either side gives 0 == 0 and no change.
            String shownBirthday = DateUtil.dateToTimestamp(tv_birthday.getText().toString());
            if (StringUtils.isEmpty(shownBirthday)) shownBirthday = "0";
            if (originalInfo.getBirthday() != Double.valueOf(shownBirthday).doubleValue()) isChanged = true;
        }
        if (originalInfo.getAudio() != null) {
            String orginalPath = originalInfo.getAudio().getUrl();
            // With an original audio but none in editInfo, this check reports no change.
            if (editInfo.getAudio() != null && !orginalPath.equals(editInfo.getAudio().getUrl())) {
                isChanged = true;
            }
        } else {
            if (editInfo.getAudio() != null) {
                isChanged = true;
            }
        }

        if (editInfo.getGender() != originalInfo.getGender()) isChanged = true;
        if (editInfo.getHeight() != originalInfo.getHeight()) isChanged = true;
        if (editInfo.getWeight() != originalInfo.getWeight()) isChanged = true;
        if (editInfo.getEducation() != originalInfo.getEducation()) isChanged = true;
        if (editInfo.getJob() != originalInfo.getJob()) isChanged = true;
        if (editInfo.getIncome() != originalInfo.getIncome()) isChanged = true;
        if (editInfo.getHouse() != originalInfo.getHouse()) isChanged = true;
        if (editInfo.getCar() != originalInfo.getCar()) isChanged = true;
        if (editInfo.getMarital_status() != originalInfo.getMarital_status()) isChanged = true;
        if (editInfo.getPrivacy_status() != originalInfo.getPrivacy_status()) isChanged = true;
        if (editInfo.isBasicModify()) isChanged = true;
        return isChanged;
    }

    /**
     * Checks in order that there is at least one photo, then gender, birthday and height, and
     * toasts the first one missing. Otherwise it shows the progress dialog and either uploads the
     * first photo as the avatar or goes straight to uploadPhotos.
     */
    private void saveProfile() {
        //数据校验，照片，性别，生日，身高不能为空
        if (photoList.size() == 1 && CONST_ADD.equals(photoList.get(0).getUrl())) {
            Toast.makeText(this, "交友照片没有上传哦！", Toast.LENGTH_LONG).show();
        } else if (editInfo.getGender() == 0) {
            Toast.makeText(this, "性别没有填写哦！", Toast.LENGTH_LONG).show();
        } else if (editInfo.getBirthday() == 0) {
            Toast.makeText(this, "生日没有填写哦！", Toast.LENGTH_LONG).show();
        } else if (editInfo.getHeight() == 0) {
            Toast.makeText(this, "身高没有填写哦！", Toast.LENGTH_LONG).show();
        } else {
            progressDialog.show();
            if (editInfo.getSync_avatar() == 1) {
                //同步头像
                PhotoInfoEntity item = photoList.get(0);
                String path = item.getLoaclUrl();//本地路径
                // A photo without a big url is uploaded from its local path. The upload service is
                // started with type 7 and from_type "type_edit", and its result comes back as a
                // PublishFlags event.
                if (StringUtils.isEmpty(item.getBig_url()) && !CONST_ADD.equals(item.getUrl())) {
                    //大图没有，走本地图
                    if (path.endsWith(".gif")) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "头像不能为动图", Toast.LENGTH_LONG).show();
                    } else {
                        if (path.contains("file://")) MyApplication.setSync_avatar_path(path.replace("file://", ""));
                        Intent intent = new Intent(context, UpLoadService.class);
                        intent.putExtra("type", 7);
                        intent.putExtra("from_type", "type_edit");
                        startService(intent);
                    }
                } else if (item.getBig_url().contains("http")) {
                    //大图有，走大图
                    if (item.getBig_url().contains(".gif")) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "头像不能为动图", Toast.LENGTH_LONG).show();
                    } else {
                        // A server photo is first downloaded to AppConfig.imagesDir, and the saved
                        // file path is then uploaded the same way as a local photo.
                        ImageLoader.getInstance().downloadImage(item.getBig_url(), AppConfig.imagesDir, new ResultCallback<String>() {
                            @Override
                            public void onError(Request call, Exception e) {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onResponse(String o) {
                                MyApplication.setSync_avatar_path(o);
                                Intent intent = new Intent(context, UpLoadService.class);
                                intent.putExtra("type", 7);
                                intent.putExtra("from_type", "type_edit");
                                startService(intent);
                            }
                        });
                    }
                }
            } else {
                //上传交友照片
                uploadPhotos();
            }
        }

    }

    /**
     * Any grid item without a key starts UpLoadService type 5 and then begins polling. The local
     * paths of those items, from every picker visit, become the shared selection that type 5
     * uploads. When every item already has a key, the profile is submitted directly.
     */
    private void uploadPhotos() {
        // Placeholder tiles have a null local url and so add nothing to the shared selection.
        boolean hasUpload = false;
        MyApplication.getmSeletedImg().clear();
        for (int i = 0; i < photoList.size(); i++) {
            if (StringUtils.isEmpty(photoList.get(i).getKey())) {
                hasUpload = true;
                if (!StringUtils.isEmpty(photoList.get(i).getLoaclUrl()))
                    MyApplication.getmSeletedImg().add(photoList.get(i).getLoaclUrl().replace("file://", ""));
            }
        }
        if (hasUpload) {
            Intent uploadIntent = new Intent(context, UpLoadService.class);
            uploadIntent.putExtra("type", 5);
            startService(uploadIntent);
            checkPhotosUploaded();
        } else {
            //照片都已上传，直接提交资料
            submitProfile();
        }
    }

    /**
     * 检查交友照片是否全部上传完成，完成则提交资料，否则继续检查
     */
    private void checkPhotosUploaded() {

        // Counts the real photos in the grid, e.g. [A, B, +] gives 2.
        int freshPhotosCount = 0;
        if (photoList.size() > 0) {
            if (CONST_ADD.equals(photoList.get(photoList.size() - 1).getUrl())) {
                freshPhotosCount = photoList.size() - 1;
            } else {
                freshPhotosCount = photoList.size();
            }
        }

        // True only when every photo in editInfo has a key; the count 12 event fills in keys as
        // uploads finish.
        boolean hasUpload = true;
        for (int i = 0; i < editInfo.getPhotos().size(); i++) {
            if (StringUtils.isEmpty(editInfo.getPhotos().get(i).getKey())) {
                hasUpload = false;
                break;
            }
        }
        // Submits once editInfo holds as many photos as the grid and all have keys; otherwise it
        // posts message 1, which the handler turns back into this same check.
        if (freshPhotosCount == editInfo.getPhotos().size() && hasUpload) {
            submitProfile();
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Works out whether the declaration and the audio changed against the snapshot, empty and null
     * treated as equal for the declaration, and sends both flags with editInfo. The progress
     * dialog is closed on error and after any response.
     */
    private void submitProfile() {
        boolean isDeclarationChange = false;
        boolean isAudioChanged = false;
        //检查字段是否改动
        if (StringUtils.isEmpty(originalInfo.getDeclaration())) {
            originalInfo.setDeclaration("");
        }
        if (StringUtils.isEmpty(editInfo.getDeclaration())) {
            editInfo.setDeclaration("");
        }
        if (!originalInfo.getDeclaration().equals(editInfo.getDeclaration())) {
            isDeclarationChange = true;
        }
        if (originalInfo.getAudio() == null) {
            if (editInfo.getAudio() != null) {
                isAudioChanged = true;
            }
        } else {
            if (editInfo.getAudio() == null) {
                isAudioChanged = true;
            } else {
                // Compares only urls, so a changed transcript with the same url counts as
                // unchanged.
                if (!originalInfo.getAudio().getUrl().equals(editInfo.getAudio().getUrl())) {
                    isAudioChanged = true;
                }
            }
        }

        saveRequest.saveProfile(isDeclarationChange, isAudioChanged, editInfo, new DefaultResultCallback<PhotoBackEntity>() {
            @Override public void onResponse(PhotoBackEntity o) {
                handleSaveResult(o);
            }

            @Override public void onBefore(Request cal) {
                super.onBefore(cal);
            }

            @Override public void onAfter() {
                super.onAfter();
            }

            @Override public void onError(Request cal, Exception e) {
                super.onError(cal, e);
                progressDialog.dismiss();
            }

            // After default handling, ret 0 updates the cached user and the local database,
            // notifies other screens over the bus, builds the share list, and picks where to go
            // next.
            public void handleSaveResult(final PhotoBackEntity o) {
                super.onResponse(o);
                if (o.getRet() == 0) {
                    //刷新资料
                    MyApplication.getInstance().getUserDataEntity().setGender(editInfo.getGender());
                    // Gender and birthday are written both to the in-memory user and to the
                    // UserDataEntity row for this uid, so the cached copy matches the server.
                    new Update(UserDataEntity.class).set("gender = ? ", editInfo.getGender()).where("uid = ? ", userData.getUid()).execute();
                    MyApplication.getBus().post(new LocationModel());

                    //修改生日
                    MyApplication.getInstance().getUserDataEntity().setBirthday(tv_birthday.getText().toString());
                    new Update(UserDataEntity.class).set("birthday = ? ", tv_birthday.getText().toString()).where("uid = ? ", userData.getUid()).execute();
                    MyApplication.getBus().post(new AdModel());
                    MyApplication.getBus().post(new GoodsModel());
                    //是否有新上传的照片
                    boolean hasNewPhotos = false;
                    // A photo with id 0 came from a fresh upload; any such photo leads to the
                    // share prompt.
                    for (int i = 0; i < editInfo.getPhotos().size(); i++) {
                        if (editInfo.getPhotos().get(i).getId() == 0) {
                            hasNewPhotos = true;
                            break;
                        }
                    }
                    shareImageList.clear();
                    // Adds up to 9 urls with size appended: "?width/W/height/H" when the url has
                    // no "?", otherwise "/width/W/height/H", e.g. ".../a.jpg" at 800×600 gives
                    // ".../a.jpg?width/800/height/600".
                    for (PhotoBackData backData : o.getData().getAll_photos()) {
                        if (shareImageList.size() < 9) {
                            if (backData.getBig_url().contains("?"))
                                shareImageList.add(backData.getBig_url() + "/width/" + backData.getWidth() + "/height/" + backData.getHeight());
                            else
                                shareImageList.add(backData.getBig_url() + "?width/" + backData.getWidth() + "/height/" + backData.getHeight());
                            LogUtil.info("shareList url:" + backData.getBig_url() + "width/" + backData.getWidth() + "/height/" + backData.getHeight());
                        }
                    }
                    if (needRefresh) {
                        MyApplication.getBus().post(new TopicHolderD());
                        needRefresh = false;
                    }

                    LogUtil.info("edit flag:" + hasNewPhotos);
                    if (hasNewPhotos) {
                        final TitleDialog dialog = new TitleDialog(context);
                        dialog.showWithTitle("提示", "资料更新成功，是否分享动态到" + getResources().getString(R.string.pai_name) + "？", "分享", "取消");
                        dialog.setCanceledOnTouchOutside(false);
                        // Declining the share follows the same entryType routing as a save without
                        // new photos.
                        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                dialog.dismiss();
                                if (entryType == 1) {
                                    Intent intent = new Intent(context, PaiFriendActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (entryType == 2) {
                                    finish();
                                } else if (entryType == 3) {
                                    finish();
                                }
                            }
                        });
                        // Sharing opens the publish screen with the sized urls and the server's
                        // share text, then closes this screen.
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, PaiPublishActivity.class);
                                intent.putCharSequenceArrayListExtra("share_img_list", shareImageList);
                                intent.putExtra("share_text", o.getData().getShare_txt());
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        if (entryType == 1) {
                            Intent intent = new Intent(context, PaiFriendActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (entryType == 3) {
                            finish();
                        }
                        else if (entryType == 2) {
                            finish();
                        }
                    }
                    // Tokens and allowed domains are cleared after a save, as they are after an
                    // avatar upload, and editInfo's photos are emptied.
                    MyApplication.getInstance().setThird_app_token(null);
                    MyApplication.getInstance().setWap_token(null);
                    MyApplication.getInstance().setAllowdomains(null);
                    editInfo.getPhotos().clear();
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Avatar upload finished for this screen (fromType "type_edit"). isSuccess() false means the file
     * upload failed. On success the icon is cleared from every Fresco cache, so a new image at the
     * same url is fetched again instead of showing the cached one. The photo upload step then
     * continues.
     */
    public void onEvent(PublishFlags event) {
        if ("type_edit".equals(event.getFromType())) {
            if (event.isSuccess()) {
                // The uploaded file's key is registered as the avatar with the server through
                // ProfileApi.
                avatarRequest.uploadAvatar(1, event.getKey(), new DefaultResultCallback<ResultUploadAvatarEntity>() {
                    @Override public void onResponse(ResultUploadAvatarEntity response) {
                        handleAvatarResult(response);
                    }

                    @Override public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override public void onAfter() {
                        super.onAfter();
                    }

                    @Override public void onError(Request call, Exception e) {
                        super.onError(call, e);
                        progressDialog.dismiss();
                        Toast.makeText(EditPersonInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleAvatarResult(ResultUploadAvatarEntity avatarEntity) {
                        super.onResponse(avatarEntity);
                        // Success needs both ret 0 and data; a null data shows the server text
                        // instead.
                        if (avatarEntity.getRet() == 0) {
                            if (avatarEntity.getData() != null) {
                                MyApplication.getInstance().setThird_app_token(null);
                                MyApplication.getInstance().setWap_token(null);
                                MyApplication.getInstance().setAllowdomains(null);
                                Uri uri = Uri.parse(avatarEntity.getData().getIcon());
                                ImagePipeline pipeline = Fresco.getImagePipeline();
                                pipeline.evictFromMemoryCache(uri);
                                pipeline.evictFromDiskCache(uri);
                                pipeline.evictFromCache(uri);
                                // The avatar url is also saved to the local user row, matched here
                                // by id rather than uid.
                                img_head.setImageURI(uri);

                                //修改数据库
                                new Update(UserDataEntity.class).set(" faceurl = ? ", avatarEntity.getData().getIcon()).where(" id = ? ", MyApplication.getInstance().getUserDataEntity().getId()).execute();
                                progressDialog.dismiss();
                                LogUtil.debug("UploadUserAvatarEvent", "faceUrl===>" + avatarEntity.getData().getIcon());
                                Toast.makeText(EditPersonInfoActivity.this, "上传头像成功", Toast.LENGTH_SHORT).show();
                                // After the avatar is set, the save goes on with the photo
                                // uploads, which end in submitProfile.
                                uploadPhotos();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(EditPersonInfoActivity.this, avatarEntity.getText(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(EditPersonInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } else {
                progressDialog.dismiss();
                Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Drives the polling in checkPhotosUploaded: each message 1 runs the check again, and a failed
     * check posts another with no delay, so it repeats on the main thread until every photo has a
     * key.
     */
    private Handler handler = new Handler() {
        @Override public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1)
                checkPhotosUploaded();
        }
    };
}
