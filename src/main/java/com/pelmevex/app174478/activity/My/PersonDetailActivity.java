/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday, signature,
 * phone and rename card, all read from the application's user entity. Field edits go through
 * ProfileApi.updateProfileField with a numeric field code. On success the value is written to the
 * cached entity, the application's entity, the screen and the local UserDataEntity table. The
 * avatar path runs from gallery or camera through an EXIF rotation fix, CropImageActivity and
 * UpLoadService to a PublishFlags event, which triggers uploadAvatar. The activity registers on
 * the application bus in initData and unregisters in onDestroy; its onEvent methods refresh parts
 * of the screen when other screens post changes, and leaving the screen posts the gathered basic
 * info as a draft.
 */
package com.pelmevex.app174478.activity.My;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import com.pelmevex.app174478.activity.LoginActivity;
import com.pelmevex.app174478.activity.My.wallet.MyShippingAddressActivity;
import com.pelmevex.app174478.activity.WebviewActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.event.AdModel;
import com.pelmevex.app174478.event.ArticleModel;
import com.pelmevex.app174478.event.DraftModel;
import com.pelmevex.app174478.event.LocationModel;
import com.pelmevex.app174478.event.RouteModel;
import com.pelmevex.app174478.event.UserNameChangedEvent;
import com.pelmevex.app174478.publish.draft.PublishDraft;
import com.pelmevex.app174478.upload.PublishFlags;
import com.pelmevex.app174478.upload.UploadPlaceholder;
import com.pelmevex.app174478.upload.UploadToken;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.my.BasicInfoEntity;
import com.pelmevex.app174478.entity.my.ProfileEntity;
import com.pelmevex.app174478.entity.my.ResultUploadAvatarEntity;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.BitmapSaver;
import com.pelmevex.app174478.util.DateUtil;
import com.pelmevex.app174478.util.ImageUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.wedgit.ThreeTextDialog;
import com.pelmevex.app174478.wedgit.dialog.PaiOperateDialog;
import com.pelmevex.app174478.wedgit.dialog.RemarkDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen built on BaseActivity, whose initData hook inflates the layout, binds the views and
 * registers on the bus.
 */
public class PersonDetailActivity extends BaseActivity {

    /**
     * Username row; a tap opens the rename web page only when the is_open_rename setting is 1.
     */
    @BindView(R.id.rl_username) RelativeLayout rlUsername;
    /**
     * Arrow shown together with tvRename only when renaming is enabled in the base settings.
     */
    @BindView(R.id.imv_username_forward) ImageView imvUserNameForward;
    // 昵称+个人信息
    @BindView(R.id.tv_level) TextView tv_level;
    @BindView(R.id.img_head) SimpleDraweeView img_head;
    /**
     * Profile completion text, shown by loadProfile and updateProfileField only while profile_done
     * is 0.
     */
    @BindView(R.id.tv_percent) TextView tv_percent;
    @BindView(R.id.tv_nickname) TextView tv_nickname;
    @BindView(R.id.tv_gender) TextView tv_gender;
    /**
     * Birthday row; it is made unclickable on tap and clickable again when the picker is dismissed
     * or in onResume.
     */
    @BindView(R.id.birthday_view) RelativeLayout birthday_view;
    @BindView(R.id.tv_birthday) TextView tv_birthday;
    @BindView(R.id.signature_view) RelativeLayout signature_view;
    @BindView(R.id.tv_signature) TextView tv_signature;
    @BindView(R.id.tv_username) TextView tv_username;

    @BindView(R.id.rl_address) RelativeLayout rlAddress;
    //绑定手机
    @BindView(R.id.phone_view) RelativeLayout phone_view;
    @BindView(R.id.tv_phone) TextView tv_phone;

    /**
     * Opens EditPersonInfoActivity with type 1; its visibility is decided in initData.
     */
    @BindView(R.id.btn_next) Button btn_next;

    /**
     * Only startPhotoZoom sets tempFile and cropUri, as the output file of the system crop.
     */
    private File tempFile;
    private Uri cropUri;
    /**
     * Cached reference to the application's user entity, reassigned in refreshViews and in the
     * LocationModel and AdModel handlers; updateProfileField writes each change both here and to
     * the application's entity.
     */
    UserDataEntity userData;

    /**
     * Used by loadProfile to fetch completion state and by updateProfileField to send single-field
     * edits.
     */
    ProfileApi<ProfileEntity> profileApi;

    /**
     * Separate API instance used only to register an uploaded avatar by its key.
     */
    ProfileApi<ResultUploadAvatarEntity> avatarApi;
    /**
     * Spinner shown when a crop result comes back; it is dismissed by the start-service catch, a
     * failed PublishFlags event, the uploadAvatar outcomes or an UploadToken event.
     */
    private ProgressDialog progressDialog;
    /**
     * Created once; its button listeners are attached again on each avatar tap.
     */
    private PaiOperateDialog avatarDialog;
    @BindView(R.id.tv_resetname) TextView tvRename;

    /**
     * Gathers the draft sent by saveBasicInfo: refreshViews sets sign, the RouteModel handler sets
     * phone, the avatar upload sets header, and sex and birthday are read at save time.
     */
    private BasicInfoEntity basicInfo;
    /**
     * Empty hook; no work is needed before creation.
     */
    @Override
    protected void setupBeforeCreate() {

    }

    /**
     * The layout must be set before ButterKnife.bind, because binding looks the views up in the
     * inflated layout. The bus registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        setContentView(R.layout.activity_person_detail);
        setSlidrCanBack();
        ButterKnife.bind(this);
        MyApplication.getBus().register(this);
        basicInfo = new BasicInfoEntity();

        profileApi = new ProfileApi<>();
        avatarApi = new ProfileApi<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在上传头像...");
        avatarDialog = new PaiOperateDialog(context);

        // The detail extra defaults to 0; only the value 2 hides btn_next.
        int detail=getIntent().getIntExtra("detail",0);
        if (detail==2) {
            btn_next.setVisibility(View.GONE);
        }else{
            btn_next.setVisibility(View.VISIBLE);
        }

        // This check runs after the detail check, so open_custom_meet decides the final state: 0
        // shows btn_next and any other value hides it.
        if (MyApplication.getInstance().getBaseSettingEntity().getOpen_custom_meet()==0) {
            btn_next.setVisibility(View.VISIBLE);
        }else{
            btn_next.setVisibility(View.GONE);
        }
        // A rename flag of 1 shows the arrow and the rename card text; the rl_username click tests
        // the same flag.
        if (MyApplication.getInstance().getBaseSettingEntity().getIs_open_rename() == 1) {
            imvUserNameForward.setVisibility(View.VISIBLE);
            tvRename.setVisibility(View.VISIBLE);
        } else {
            imvUserNameForward.setVisibility(View.GONE);
            tvRename.setVisibility(View.GONE);
        }
        // Runs last so every bound view and basicInfo exist before they are filled.
        refreshViews();
    }

    /**
     * Fills every field from the application's user entity. Exceptions are caught and printed, and
     * updateGender still runs afterwards.
     */
    private void refreshViews() {
        try {
            userData = MyApplication.getInstance().getUserDataEntity();
            if (userData != null) {
                // Concatenating with an empty string turns a null face URL into the text "null"
                // instead of passing null to Uri.parse.
                img_head.setImageURI(Uri.parse(userData.getFaceurl() + ""));
                tv_phone.setText(userData.getPhone());
            }
            // A non-empty phone is shown masked by hidePhoneNumber in black; otherwise a prompt to
            // bind a phone is shown in orange.
            if (!"".equals(userData.getPhone()) && userData.getPhone() != null) {
                tv_phone.setText(ResourceUtil.hidePhoneNumber(userData.getPhone()));
                tv_phone.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else {
                tv_phone.setText("安全等级低马上绑定手机");
                tv_phone.setTextColor(ContextCompat.getColor(context, R.color.orange_ff7a40));
            }

            String signStr = userData.getSign();
            // An empty signature shows a placeholder resource, but basicInfo gets an empty sign,
            // so the placeholder never reaches the draft.
            if (StringUtils.isEmpty(signStr)) {
                signStr = getString(R.string.user_sign_empty);
                basicInfo.setSign("");
            } else {
                basicInfo.setSign(signStr);
            }
            tv_signature.setText(signStr);

            tv_username.setText(userData.getUsername() + "");
            tv_level.setText(userData.getLevel() + "");
            tv_birthday.setText(userData.getBirthday() + "");
            // The rename card text is replaced only when it is non-empty; otherwise the layout's
            // text stays.
            if (!StringUtils.isEmpty(userData.getRename_card())) {
                tvRename.setText(userData.getRename_card()+"");
            }

            // A null nickname is shown as blank.
            if (userData.getNickname() == null) {
                tv_nickname.setText("");
            } else {
                tv_nickname.setText(userData.getNickname());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try, so gender is refreshed even if a step above throws.
        updateGender();
    }

    /**
     * Chooses the gender text by code 1, 2 or anything else. Exceptions, such as those from a
     * missing entity, are caught and printed.
     */
    private void updateGender() {
        try {
            if (userData.getGender() == 1) {
                tv_gender.setText("");
            } else if (userData.getGender() == 2) {
                tv_gender.setText("");
            } else {
                tv_gender.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler for all bound rows, dispatched by view id. When logged out, the avatar row opens
     * LoginActivity, while the phone, birthday and signature rows just return without acting.
     */
    @SuppressLint("WrongConstant") @OnClick({
            R.id.rl_finish, R.id.btn_next, R.id.avatar_view, R.id.nickname_view, R.id.rl_username,
            R.id.phone_view, R.id.gender_view, R.id.birthday_view, R.id.signature_view, R.id.rl_address
    }) public void onClick(View v) {
        switch (v.getId()) {
            // Saves the draft before finishing, the same order as onBackPressed.
            case R.id.rl_finish://返回
                saveBasicInfo();
                finish();
                break;
            case R.id.btn_next:
                Intent intent2 = new Intent(context, EditPersonInfoActivity.class);
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            // Gallery picks go straight to openGallery. The camera opens only when
            // PermissionChecker.checkCameraPermission returns true; otherwise it waits for
            // onRequestPermissionsResult.
            case R.id.avatar_view:
                if (MyApplication.getInstance().isLogin()) {
                    avatarDialog.show();
                    avatarDialog.getGalleryButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            avatarDialog.dismiss();
                            openGallery();
                        }
                    });
                    avatarDialog.getTakePictureButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            avatarDialog.dismiss();
                            if (PermissionChecker.checkCameraPermission(PersonDetailActivity.this)) {
                                openCamera();
                            }
                        }
                    });
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.nickname_view://姓名
                // A new dialog is made on each tap. Confirm trims the input; empty text shows a
                // toast and keeps the dialog open, and any other text is sent as field 5.
                final RemarkDialog remarkDialog = new RemarkDialog(context);
                remarkDialog.show();

                remarkDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String remarkStr = remarkDialog.getRemarkEdit().getText().toString().trim();
                        if (StringUtils.isEmpty(remarkStr)) {
                            Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            remarkDialog.dismiss();
                            updateProfileField(5, remarkStr);
                        }
                    }
                });
                break;
            case R.id.rl_username:
                // Uses the same rename flag as initData; the page URL comes from the base
                // settings.
                if (MyApplication.getInstance().getBaseSettingEntity().getIs_open_rename() == 1) {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("url", MyApplication.getInstance().getBaseSettingEntity().getRename_card_url());
                    startActivity(intent);
                }
                break;
            case R.id.phone_view://电话

                if (MyApplication.getInstance().isLogin()) {
                    phone_view.setClickable(false);//使绑定手机不可点
                    // A user who already has a phone goes to verification of the bound phone;
                    // otherwise to binding a new one.
                    if (userData != null && !TextUtils.isEmpty(userData.getPhone())) {
                        startActivity(new Intent(context, VerifyBindPhoneActivity.class));
                    } else {
                        startActivity(new Intent(context, BindPhoneActivity.class));
                    }
                } else {
                    return;
                }

                break;
            case R.id.gender_view:
                // The two options send gender codes "1" and "2" as field 2.
                final ThreeTextDialog genderDialog = new ThreeTextDialog(context, R.style.DialogTheme);
                genderDialog.setTexts("", "");
                genderDialog.show();
                genderDialog.getFirstText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateProfileField(2, "1");
                        genderDialog.dismiss();
                    }
                });
                genderDialog.getSecondText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateProfileField(2, "2");
                        genderDialog.dismiss();
                    }
                });

                break;
            case R.id.birthday_view:
                if (MyApplication.getInstance().isLogin()) {
                    birthday_view.setClickable(false);//使生日不可点
                    showBirthdayPicker(new OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // The date is written only while the picker view is still on screen.
                            boolean isShown = view.isShown();
                            try {
                                if (isShown) {
                                    // monthOfYear is zero-based, so it is raised by one and
                                    // padded. For example, monthOfYear 2 and dayOfMonth 5 give
                                    // year + "/03/05". The padding keeps month at characters 5–6
                                    // and day at 8–9, which the substrings in showBirthdayPicker
                                    // rely on.
                                    String birthdayString = year + "/";
                                    if (monthOfYear + 1 < 10) {
                                        birthdayString += "0" + (monthOfYear + 1) + "/";
                                    } else {
                                        birthdayString += (monthOfYear + 1) + "/";
                                    }

                                    if (dayOfMonth < 10) {
                                        birthdayString += "0" + dayOfMonth;
                                    } else {
                                        birthdayString += dayOfMonth;
                                    }

                                    updateProfileField(4, birthdayString);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    return;
                }

                break;
            case R.id.signature_view:

                if (MyApplication.getInstance().isLogin()) {
                    // The signature is edited in SignatureActivity with the current sign passed
                    // along; onResume enables the row again.
                    signature_view.setClickable(false);//使个性签名不可点
                    Intent signatureIntent = new Intent(context, SignatureActivity.class);
                    signatureIntent.putExtra("signature", userData.getSign());
                    context.startActivity(signatureIntent);
                } else {
                    return;
                }

                break;
            case R.id.rl_address:
                startActivity(new Intent(context, MyShippingAddressActivity.class));
                break;

        }

    }

    // 发送基本信息
    private void saveBasicInfo() {
        // Draft of type 18 carrying basicInfo. Sex and birthday are read from the text views at
        // this moment, so the draft matches what the screen shows.
        PublishDraft draft = new PublishDraft();
        draft.setType(18);
        basicInfo.setSex(tv_gender.getText().toString());
        basicInfo.setBirthday(tv_birthday.getText().toString());
        draft.setBasicInfo(basicInfo);
        MyApplication.getBus().post(draft);
    }

    /**
     * For request code 125, a grant of the first permission opens the camera; a denial or empty
     * result shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 125) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // Permission Denied
                Toast.makeText(this, "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only RESULT_OK results are handled. A cancelled pick, capture or crop is ignored and the
     * spinner is never shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2020: // 选择图片
                    // The gallery returns the chosen image's Uri in the result data.
                    handleSelectedImage(data.getData());
                    break;
                case 2030: // 裁剪图片
                    if (resultCode == RESULT_OK) {// 裁剪成功
                        // The spinner is shown before the service starts and stays until a bus
                        // event, or the catch below, dismisses it.
                        progressDialog.show();
                        try {
                            Intent mIntent = new Intent(context, UpLoadService.class);
                            // Type 4 with from_type "type_detail"; the PublishFlags handler reacts
                            // only to that from_type, so the two strings must change together.
                            mIntent.putExtra("type", 4);
                            mIntent.putExtra("from_type", "type_detail");
                            startService(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2040:
                    Uri uri;
                    // When EXTRA_OUTPUT was given, a camera app may return no data, so the Uri is
                    // rebuilt from the path openCamera stored under "temppath".
                    if (data == null || data.getData() ==null) {
                        LogUtil.info("onActivityResult","2040==>为null");
                        String PATH = AppSettings.getString("temppath","");
                        uri = Uri.fromFile(new File(PATH));
                    } else {
                        LogUtil.info("onActivityResult","2040==>不为null");
                        uri =data.getData();
                    }
                    Log.e("onActivityResult", "camera===>>" + uri.toString());
                    handleSelectedImage(uri);
                    break;
            }
        }
    }

    // 处理返回的图片
    private void handleSelectedImage(Uri imageUri) {
        // With no Uri, a toast is shown and no crop starts.
        if (imageUri == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        // When the path cannot be resolved from the Uri, the camera temp path is used instead.
        String pathString = BitmapSaver.getImagePath(this, imageUri);
        String PATH = AppSettings.getString("temppath","");
        if (pathString==null) {
            pathString =PATH;
        }
        // A non-zero EXIF rotation means the image is straightened into a new file before
        // cropping.
        int degree = ImageUtils.readPictureDegree(pathString);
        if ( degree != 0 ) {
            // Reuses the camera temp path, or creates a temp file when none is stored. The decode
            // is limited to screen size, and the rotated JPEG at quality 100 overwrites that file.
            if (StringUtils.isEmpty(PATH)) {
                PATH = TempFileUtil.createImageFile(this).getAbsolutePath();
            }
            File file = new File(PATH);
            Bitmap bitmap = ImageUtils.decodeBitmap(pathString, ResourceUtil.getScreenWidth(this),
                    ResourceUtil.getScreenHeight(this));
            bitmap = ImageUtils.rotateBitmap(bitmap, degree);
            // A write failure is only printed; the crop still starts with the same path.
            try {
                FileOutputStream bos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without rotation, the original file path is passed on unchanged.
            PATH = pathString;
        }

        // The crop result returns under 2030, which starts the upload.
        Intent cropIntent = new Intent(this, CropImageActivity.class);
        cropIntent.putExtra("path", PATH);
        startActivityForResult(cropIntent, 2030);
    }

    /**
     * Called on every onResume. With profile_done 0, it shows the percentage and makes it open
     * profile_url in a web view when that URL is non-empty. Null data hides the view, and any
     * other profile_done leaves it as it was.
     */
    private void loadProfile() {
        profileApi.judgeProfile(MyApplication.getInstance().getUid(), new DefaultResultCallback<ProfileEntity>() {
                    @Override
                    public void onResponse(ProfileEntity response) {
                        super.onResponse(response);
                        try {
                            final ProfileEntity.DataEntity data = response.getData();
                            if (data != null) {
                                if (data.getProfile_done() == 0) {
                                    // Built by string concatenation, so the value is never null.
                                    String percent = response.getData().getProfile_percent() + "";
                                    if (StringUtils.isEmpty(percent)) {
                                        tv_percent.setVisibility(View.GONE);
                                        percent = "";
                                    } else {
                                        tv_percent.setVisibility(View.VISIBLE);
                                    }

                                    tv_percent.setText(percent);
                                    tv_percent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, WebviewActivity.class);
                                            String url = data.getProfile_url();
                                            if (!StringUtils.isEmpty(url)) {
                                                intent.putExtra("url", url);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            } else {
                                tv_percent.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
        );
    }

    /**
     * Field codes: 1 phone, 2 gender, 3 sign, 4 birthday, 5 nickname. Gender values go through
     * Integer.valueOf, so they must be numeric strings. Local state changes only when the response
     * ret is 0.
     */
    private void updateProfileField(final int field, final String value) {
        profileApi.updateProfileField(field, value, new DefaultResultCallback<ProfileEntity>() {

            @Override
            public void onResponse(ProfileEntity response) {
                super.onResponse(response);
                if (response.getRet() == 0) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    switch (field) {
                        case 1:
                            userData.setPhone(value);
                            MyApplication.getInstance().getUserDataEntity().setPhone(value);
                            tv_phone.setText(userData.getPhone());
                            // The ActiveAndroid Update writes the column in the row whose uid
                            // matches, so the stored user record matches the screen.
                            new Update(UserDataEntity.class).set("phone = ? ", value)
                                    .where("uid = ? ", userData.getUid()).execute();
                            break;
                        case 2:
                            userData.setGender(Integer.valueOf(value));
                            MyApplication.getInstance().getUserDataEntity().setGender(Integer.valueOf(value));
                            updateGender();
                            // LocationModel is posted after a gender change; this activity also
                            // handles it, re-reading the entity and calling updateGender again.
                            MyApplication.getBus().post(new LocationModel());
                            new Update(UserDataEntity.class).set("gender = ? ", value)
                                    .where("uid = ? ", userData.getUid()).execute();
                            break;

                        case 3:
                            userData.setSign(value);
                            tv_signature.setText(userData.getSign());
                            MyApplication.getInstance().getUserDataEntity().setSign(value);
                            new Update(UserDataEntity.class).set("sign = ? ", value)
                                    .where("uid = ? ", userData.getUid()).execute();
                            break;
                        case 4:
                            userData.setBirthday(value);
                            tv_birthday.setText(userData.getBirthday());
                            MyApplication.getInstance().getUserDataEntity().setBirthday(value);
                            new Update(UserDataEntity.class).set("birthday = ? ", value)
                                    .where("uid = ? ", userData.getUid()).execute();
                            break;
                        case 5://昵称
                            userData.setNickname(value);
                            tv_nickname.setText(value);
                            MyApplication.getInstance().getUserDataEntity().setNickname(value);
                            new Update(UserDataEntity.class).set("nickname = ?", value)
                                    .where("uid = ?", userData.getUid()).execute();
                            // DraftModel is posted after a nickname change for other subscribers.
                            MyApplication.getBus().post(new DraftModel());
                            break;

                        default:
                            break;

                    }
                    // After any successful update, these three cached values on the application
                    // are cleared.
                    MyApplication.getInstance().setThird_app_token(null);
                    MyApplication.getInstance().setWap_token(null);
                    MyApplication.getInstance().setAllowdomains(null);
                    // Same completion logic as loadProfile, except here the link is always set and
                    // the URL is concatenated with an empty string.
                    if (response.getData().getProfile_done() == 0) {
                        tv_percent.setText(response.getData().getProfile_percent() + "");
                        tv_percent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebviewActivity.class);
                                intent.putExtra("url", response.getData().getProfile_url() + "");
                                startActivity(intent);
                            }
                        });
                        tv_percent.setVisibility(View.VISIBLE);
                    } else {
                        tv_percent.setVisibility(View.GONE);
                    }
                } else {
                    // A non-zero ret shows the server's text, and nothing local changes.
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Reads the displayed birthday, passes it through trimTime, and falls back to today in
     * yyyy-MM-dd. Substrings 0–4, 5–7 and 8–10 assume a four-digit year and a two-digit month and
     * day, each after a one-character separator; both formatDate and the picker listener produce
     * that layout. The month is lowered by one because DatePickerDialog months are zero-based, so
     * "08" becomes 7.
     */
    private void showBirthdayPicker(OnDateSetListener listener) {
        String dateStr = tv_birthday.getText().toString();
        try {
            dateStr = trimTime(dateStr);
            if (TextUtils.isEmpty(dateStr)) {
                dateStr = formatDate(new Date());
            }

            String yearString = dateStr.substring(0, 4);
            LogUtil.debug("datepicker", "year:" + yearString);
            // A year of 1970 is replaced by the current year minus 23; month and day are kept.
            if (yearString.equals("1970")) {
                int year = DateUtil.getCurrentYear() - 23;
                yearString = year + "";
                LogUtil.debug("datepicker", "new year:" + yearString);
            }
            String monthString = dateStr.substring(5, 7);
            String dayString = dateStr.substring(8, 10);
            showDatePickerDialog(listener, Integer.parseInt(yearString),
                    Integer.parseInt(monthString) - 1, Integer.parseInt(dayString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats as yyyy-MM-dd, or returns an empty string if formatting throws.
     */
    private static String formatDate(Date date) {
        String dateString = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            dateString = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Returns the input unchanged if the cut throws.
     */
    private static String trimTime(String timeString) {
        try {
            if (timeString.contains("")) {
                timeString = timeString.substring(0, timeString.indexOf(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * The dismiss listener enables the birthday row again whether a date was set or the dialog was
     * cancelled.
     */
    private void showDatePickerDialog(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                birthday_view.setClickable(true);//使生日可点
            }
        });
        dialog.show();
    }

    /**
     * ArticleModel triggers a full refresh from the application's entity.
     */
    public void onEvent(ArticleModel model) {
        refreshViews();
    }

    public void onEvent(RouteModel event) {
        // The phone is shown unmasked from the application's entity and copied into basicInfo for
        // the draft.
        tv_phone.setText(MyApplication.getInstance().getUserDataEntity().getPhone());
        basicInfo.setPhone(MyApplication.getInstance().getUserDataEntity().getPhone());
    }

    //修改了用户名字
    public void onEvent(UserNameChangedEvent model) {
        // Concatenation shows a null name or rename card as the text "null".
        tv_username.setText(model.getName() + "");
        tvRename.setText(model.getRenameCard()+"");
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus no longer delivers events to a destroyed activity.
        super.onDestroy();
        MyApplication.getBus().unregister(this);
        MyApplication.removemSeletedImg();
    }

    public void onEvent(PublishFlags event) {//头像
        // Handles only uploads started from this screen. On success, the key from the event is
        // sent to uploadAvatar with a first argument of 1.
        if ("type_detail".equals(event.getFromType())) {
            if (event.isSuccess()) {
                avatarApi.uploadAvatar(1, event.getKey(), new DefaultResultCallback<ResultUploadAvatarEntity>() {
                    @Override
                    public void onResponse(ResultUploadAvatarEntity response) {
                        super.onResponse(response);
                        if (response.getRet() == 0) {
                            if (response.getData() != null) {
                                MyApplication.getInstance().setThird_app_token(null);
                                MyApplication.getInstance().setWap_token(null);
                                MyApplication.getInstance().setAllowdomains(null);
                                // The icon Uri is evicted from Fresco's memory and disk caches
                                // before being set, so img_head reloads the image even when the
                                // URL is unchanged.
                                Uri uri = Uri.parse(response.getData().getIcon());
                                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                imagePipeline.evictFromMemoryCache(uri);
                                imagePipeline.evictFromDiskCache(uri);
                                imagePipeline.evictFromCache(uri);
                                img_head.setImageURI(uri);
                                // The new header goes into basicInfo so the draft carries it.
                                basicInfo.setHeader(response.getData().getIcon());
                                new Update(UserDataEntity.class).set(" faceurl = ? ",
                                        response.getData().getIcon())
                                        .where("", MyApplication.getInstance().getUserDataEntity().getId()).execute();
                                // The in-memory entity is updated too, so a later refreshViews
                                // shows the new face.
                                MyApplication.getInstance().getUserDataEntity()//更新faceurl
                                        .setFaceurl(response.getData().getIcon());
                                progressDialog.dismiss();
                                LogUtil.info("UploadUserAvatarEvent", "faceUrl===>" + response.getData().getIcon());

                                Toast.makeText(PersonDetailActivity.this, "上传头像成功", Toast.LENGTH_SHORT)
                                        .show();
                                // UploadPlaceholder is posted for other subscribers once the
                                // avatar is stored.
                                MyApplication.getBus().post(new UploadPlaceholder());
                            } else {
                                Toast.makeText(PersonDetailActivity.this, response.getText(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PersonDetailActivity.this, response.getText(), Toast.LENGTH_SHORT)
                                    .show();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        super.onError(call, e);
                        progressDialog.dismiss();
                        Toast.makeText(PersonDetailActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // The upload service reported failure for this screen's upload.
                progressDialog.dismiss();
                Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onEvent(LocationModel event) {//更改性别
        // Re-reads the entity because the gender may have been changed elsewhere.
        userData = MyApplication.getInstance().getUserDataEntity();
        updateGender();
    }

    public void onEvent(AdModel event) {
        // Re-reads the entity and shows its birthday, concatenated so null prints as text.
        userData = MyApplication.getInstance().getUserDataEntity();
        tv_birthday.setText(userData.getBirthday() + "");
    }

    public void onEvent(final UploadToken model) {
        // The service's failure message is shown and any visible spinner is closed.
        String msg = model.getMessage();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        LogUtil.info("PersonDetailActivity", "uploadUserAvatarFailed===>" + msg);
        Toast.makeText(this, msg + "", Toast.LENGTH_SHORT).show();
    }

    // 从相册获取图片
    private void openGallery() {
        // Opens an image picker under request 2020; if the intent cannot start, the activity
        // finishes.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 2020);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    //相机
    private void openCamera() {
        // Requires mounted external storage and an app that handles image capture. The temp path
        // is stored in AppSettings so the 2040 result can find the file even without returned
        // data.
        try {
            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Ensure that there's a camera activity to handle the intent
                if (intent.resolveActivity(getPackageManager()) != null) {
                    File mtmpFile = TempFileUtil.createImageFile(this);
                    String PATH =mtmpFile.getAbsolutePath();
                    LogUtil.info("openCamera","mTmpFile==>"+PATH);
                    AppSettings.putString("temppath",PATH);
                    // Below Android N a file Uri is passed. From N on, a MediaStore row holding
                    // the path is inserted and its content Uri is passed, since file Uris in
                    // intents throw FileUriExposedException there.
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PATH)));
                        startActivityForResult(intent, 2040);
                    }else{
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.DATA, PATH);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, context.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                        startActivityForResult(intent, 2040);
                    }

                } else {
                    Toast.makeText(this, "没有系统相机", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.read_sdcard_failure, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Enables the three rows disabled on tap, then reloads the completion state on each return
        // to the screen.
        phone_view.setClickable(true);
        birthday_view.setClickable(true);
        signature_view.setClickable(true);
        loadProfile();
        super.onResume();
    }

    /**
     * Launches the system crop action with a 1:1 ratio and 500×500 output, writing to
     * faceImagePath with return-data false so the image lands in cropUri. The result arrives under
     * 2030 and joins the upload path.
     */
    public void startPhotoZoom(Uri uri) {
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            if (uri == null) {
                Log.i("tag", "The uri is not exist.");
            }
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 500);
            intent.putExtra("outputY", 500);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            // Makes sure the temp directory exists before the output file is prepared.
            File file = new File(AppConfig.tempDir);
            if (!file.exists()) {

                file.mkdirs();
            }
            ResourceUtil.initDirectory(AppConfig.tempDir);
            tempFile = new File(AppConfig.faceImagePath);

            try {
                // An existing output file is deleted and a missing one is created.
                if (tempFile.exists()) {
                    tempFile.delete();
                } else {
                    tempFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            cropUri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            startActivityForResult(intent, 2030);
        } else {
            Toast.makeText(this, "SD卡不存在或者无法使用!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Saves the draft before finishing, as the finish row does.
        saveBasicInfo();
        finish();
    }
}
