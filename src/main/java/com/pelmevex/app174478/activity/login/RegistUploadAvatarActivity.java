/*
 * Screen where the user keeps or replaces an initial avatar and then submits it. On start it shows
 * a gender-based default bitmap, or downloads a third-party or server-supplied avatar, displays it
 * and at once starts UpLoadService with from_type type_regist. A gallery pick or camera photo is
 * turned upright when needed and sent to CropImageActivity, and a successful crop reloads the
 * image at AppConfig.faceImagePath. Submitting either uploads that face file directly or first
 * encodes the avatar bitmap on a worker thread. UpLoadService then starts with type_regist_add,
 * and its PublishFlags result on the app bus leads to the avatar API call and, on success, closes
 * the screen.
 */
package com.pelmevex.app174478.activity.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ProfileApi;
import com.pelmevex.app174478.activity.My.CropImageActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.upload.PublishFlags;
import com.pelmevex.app174478.entity.ResultCallback;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.login.UserDefaultAvatarEntity;
import com.pelmevex.app174478.entity.my.ResultUploadAvatarEntity;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.upload.UploadPlaceholder;
import com.pelmevex.app174478.util.ActivityStack;
import com.pelmevex.app174478.util.BitmapSaver;
import com.pelmevex.app174478.util.ImageUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.wedgit.dialog.PaiOperateDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Registers itself on the app bus in initData and unregisters in onDestroy, so onEvent only gets
 * upload results while the screen is alive.
 */
public class RegistUploadAvatarActivity extends BaseActivity {


    /**
     * These four view fields are filled by RegistUploadAvatarActivity_ViewBinding when
     * ButterKnife.bind runs in initData, and are null before that.
     */
    @BindView(R.id.btn_finish_regist)
    Button btn_finish_regist;
    @BindView(R.id.rl_change_avatar)
    RelativeLayout rl_change_avatar;
    @BindView(R.id.rl_step_over)
    RelativeLayout rl_step_over;
    @BindView(R.id.icon_avatar)
    SimpleDraweeView icon_avatar;

    /**
     * Starts at 0 and becomes 1 only after a downloaded avatar arrives. With 0, saveBitmapTask
     * writes AppConfig.faceImagePath and requests an upload. With 1, it overwrites the downloaded
     * file and closes the screen without another upload, unless a cropped face file already
     * exists.
     */
    private int avatarSource;
    /**
     * Filled from the THIRD_AVATER extra; when it is non-empty this URL is downloaded and the
     * server default-avatar request is skipped.
     */
    private String thirdAvatar;
    /**
     * Becomes true only on a RESULT_OK crop and is never reset here.
     */
    private boolean hasCropped = false;
    /**
     * Read from regist_key_gender with a default of 2; only the value 1 selects the male default
     * image, and every other value selects the female one.
     */
    private int gender;
    private PaiOperateDialog changeAvatarDialog;
    /**
     * Bitmap encoded by saveBitmapTask. It starts as the gender default, is replaced by a
     * downloaded avatar only when that file decodes, and is recycled in onDestroy.
     */
    private Bitmap defaultAvatar;

    // Writes the current avatar bitmap to disk; for a locally saved avatar the upload is started once it is written
    private Runnable saveBitmapTask = new Runnable() {
        @Override
        public void run() {
            FileOutputStream fos = null;
            try {
                // Each directory is made with mkdir, which creates no missing parents and whose
                // false result is ignored; a missing directory then makes the FileOutputStream
                // below throw into the catch.
                File appDir = new File(AppConfig.publicPicturesPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                File picturesApp = new File(AppConfig.picturesAppDir);
                if (!picturesApp.exists()) {
                    picturesApp.mkdir();
                }
                File picturesTempDir = new File(AppConfig.picturesTempDir);
                if (!picturesTempDir.exists()) {
                    picturesTempDir.mkdir();
                }
                ResourceUtil.prepareDirectory(AppConfig.picturesTempDir);
                // Deleting the old face file first means a failed write leaves no earlier face
                // image behind for submitRegist to find.
                File faceImage = new File(AppConfig.faceImagePath);
                if (faceImage.exists()) {
                    faceImage.delete();
                }
                // The target follows avatarSource: 0 writes AppConfig.faceImagePath, and 1
                // overwrites the downloaded file at MyApplication's init avatar path.
                if (avatarSource == 0) {
                    fos = new FileOutputStream(AppConfig.faceImagePath);
                } else {
                    fos = new FileOutputStream(MyApplication.getInit_avatar_path());
                }
                // PNG is lossless, so Bitmap.compress ignores the quality value 80 here.
                defaultAvatar.compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.flush();
                // This runs on the worker thread. Source 0 hands off through handler message 1002
                // so the service starts on the main thread, while source 1 dismisses the spinner
                // and finishes directly.
                if (avatarSource == 0) {
                    handler.sendEmptyMessage(1002);
                } else {
                    progressDialog.dismiss();
                    RegistUploadAvatarActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    LogUtil.debug("saveBitmap", "File save Success===>" + new File(AppConfig.faceImagePath).exists());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Built in initDialogsAndRequests; shown by submitRegist and hidden by saveBitmapTask or by
     * the type_regist_add upload callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * Binding comes before initDialogsAndRequests because the download callbacks started there set
     * icon_avatar. Registering on the bus before the requests start lets the type_regist upload
     * result reach onEvent.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist_upload_avatar);
        ButterKnife.bind(this);
        setSlidrCanBack();
        ActivityStack.getInstance().finishAll();
        MyApplication.getBus().register(this);
        initDialogsAndRequests();
    }

    /**
     * Created while the activity is constructed, so it uses the main looper. Message 1002 comes
     * from saveBitmapTask's thread or from submitRegist, and starts UpLoadService with type 4 and
     * from_type type_regist_add; onEvent handles that upload's result.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    Intent intent = new Intent(context, UpLoadService.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("from_type", "type_regist_add");
                    startService(intent);
                    break;
            }
            return false;
        }
    });

    /**
     * One API object looks up the server default avatar; the other reports an uploaded file key
     * back to the profile.
     */
    private ProfileApi<UserDefaultAvatarEntity> defaultAvatarRequest;
    private ProfileApi<ResultUploadAvatarEntity> uploadAvatarRequest;

    /**
     * The extras must be read before loadDefaultAvatar, which branches on gender and thirdAvatar.
     */
    private void initDialogsAndRequests() {
        gender = getIntent().getIntExtra("regist_key_gender", 2);
        thirdAvatar = getIntent().getStringExtra("THIRD_AVATER");
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在上传");
        progressDialog.setCanceledOnTouchOutside(false);
        changeAvatarDialog = new PaiOperateDialog(context);
        defaultAvatarRequest = new ProfileApi<>();
        uploadAvatarRequest = new ProfileApi<>();
        loadDefaultAvatar();

    }


    /**
     * Decodes the gender default at once, so defaultAvatar has a value while a download is
     * pending, then looks for a replacement: the third-party URL if there is one, otherwise the
     * server default. A download success sets avatarSource to 1, records the file path, starts the
     * type_regist upload and shows the file. An error or empty URL falls back to
     * showDefaultAvatar.
     */
    private void loadDefaultAvatar() {
        if (gender == 1) {
            defaultAvatar = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_avatar_male);
        } else {
            defaultAvatar = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_avatar_female);
        }
        if (!StringUtils.isEmpty(thirdAvatar)) {
            ImageLoader.getInstance().download(thirdAvatar, AppConfig.imagesDir, new ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    showDefaultAvatar();
                }

                @Override
                public void onResponse(String response) {
                    avatarSource = 1;
                    // If the downloaded file fails to decode, the gender default stays in
                    // defaultAvatar, but avatarSource is still 1 and the downloaded path is still
                    // uploaded.
                    Bitmap downloaded = BitmapFactory.decodeFile(response);
                    if (downloaded != null) {
                        defaultAvatar = downloaded;
                    }
                    MyApplication.setInit_avatar_path(response);
                    // type 4 with INIT_AVATAR 8 and from_type type_regist; onEvent's type_regist
                    // branch handles the result and leaves the screen open.
                    Intent intent = new Intent(context, UpLoadService.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("INIT_AVATAR", 8);
                    intent.putExtra("from_type", "type_regist");
                    startService(intent);
                    icon_avatar.setImageURI(Uri.fromFile(new File(response)));
                }
            });
        } else {
            defaultAvatarRequest.loadDefaultAvatar(new DefaultResultCallback<UserDefaultAvatarEntity>() {
                @Override
                public void onResponse(UserDefaultAvatarEntity response) {
                    handleDefaultAvatarEntity(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                    showDefaultAvatar();
                }

                // super.onResponse runs first. With ret 0, an empty avatar_url sets avatarSource
                // to 0 and shows the default, and a non-empty one is downloaded exactly like the
                // third-party URL. Any other ret shows the default.
                public void handleDefaultAvatarEntity(UserDefaultAvatarEntity entity) {
                    super.onResponse(entity);
                    if (entity.getRet() == 0) {
                        String url = entity.getData().getAvatar_url();
                        if (StringUtils.isEmpty(url)) {
                            avatarSource = 0;
                            showDefaultAvatar();
                        } else {
                            ImageLoader.getInstance().download(url, AppConfig.imagesDir, new ResultCallback<String>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    showDefaultAvatar();
                                }

                                @Override
                                public void onResponse(String response) {
                                    avatarSource = 1;
                                    Bitmap downloaded = BitmapFactory.decodeFile(response);
                                    if (downloaded != null) {
                                        defaultAvatar = downloaded;
                                    }
                                    MyApplication.setInit_avatar_path(response);
                                    Intent intent = new Intent(context, UpLoadService.class);
                                    intent.putExtra("type", 4);
                                    intent.putExtra("INIT_AVATAR", 8);
                                    intent.putExtra("from_type", "type_regist");
                                    startService(intent);
                                    icon_avatar.setImageURI(Uri.fromFile(new File(response)));
                                }
                            });
                        }
                    } else {
                        showDefaultAvatar();
                    }

                }
            });
        }
    }

    /**
     * Re-decodes defaultAvatar so the file saved on submit matches what is shown.
     */
    private void showDefaultAvatar() {
        String defaultAvatarUri = "";
        // avatarSource is left unchanged here, so a download error keeps whatever value it had.
        if (gender == 1) {
            defaultAvatarUri = "res://" + context.getPackageName() + "/2130903425";
            this.defaultAvatar = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_avatar_male);
        } else {
            defaultAvatarUri = "res://" + context.getPackageName() + "/2130903424";
            this.defaultAvatar = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_avatar_female);
        }
        evictAvatarFromCache(defaultAvatarUri);
        icon_avatar.setImageURI(Uri.parse(defaultAvatarUri));
    }


    /**
     * Both the finish button and skip call submitRegist, so skipping still uploads the current
     * avatar; only rl_finish leaves without uploading.
     */
    @OnClick({R.id.rl_finish, R.id.btn_finish_regist, R.id.rl_change_avatar, R.id.rl_step_over})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.rl_step_over:
                submitRegist();
                break;
            case R.id.btn_finish_regist:
                submitRegist();
                break;
            case R.id.rl_change_avatar:
                changeAvatarDialog.show();
                // Both listeners are reassigned every time the dialog opens; setOnClickListener
                // replaces the earlier listener, so repeated opens do not stack handlers.
                changeAvatarDialog.getGalleryButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeAvatarDialog.dismiss();
                        pickFromGallery();
                    }
                });

                changeAvatarDialog.getTakePictureButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeAvatarDialog.dismiss();
                        checkCameraAndOpen();
                    }
                });

                break;
        }
    }

    /**
     * With a crop and the face file present, message 1002 starts the upload at once; in every
     * other case saveBitmapTask first writes defaultAvatar off the main thread. For example, with
     * no crop and avatarSource 0, the task writes faceImagePath, sends 1002, UpLoadService runs
     * with type_regist_add, and onEvent finishes the screen on success.
     */
    private void submitRegist() {
        progressDialog.show();
        ActivityStack.getInstance().finishAll();
        if (hasCropped) {
            File face = new File(AppConfig.faceImagePath);
            if (face.exists()) {
                handler.sendEmptyMessage(1002);
            } else {
                new Thread(saveBitmapTask).start();
            }
        } else {
            new Thread(saveBitmapTask).start();
        }
    }


    /**
     * The picked image's content URI comes back in onActivityResult under request code 2020.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 2020);
    }

    /**
     * On API 23 and later, a missing camera permission is requested with code 2040, and
     * onRequestPermissionsResult opens the camera once it is granted. Below 23 only the external
     * storage state is checked. Any exception is just printed.
     */
    private void checkCameraAndOpen() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2040);
                } else {
                    openCamera();
                }
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    openCamera();
                } else {
                    Toast.makeText(this, R.string.read_sdcard_failure, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The temp file path is stored in AppSettings under temppath before launch, so
     * onActivityResult and handlePickedImage can find the photo when the camera returns no data
     * URI.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // A null resolveActivity means no installed app handles ACTION_IMAGE_CAPTURE, so a toast
        // is shown instead.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            String path = TempFileUtil.createTmpFile(this).getAbsolutePath();
            LogUtil.debug("openCamera", "mTmpFile==>" + path);
            AppSettings.putString("temppath", path);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
            startActivityForResult(takePictureIntent, 2040);
        } else {
            Toast.makeText(this, "没有系统相机", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Code 2040 is the camera request from checkCameraAndOpen. A grant opens the camera; a denial
     * or an empty result array shows camera_open_failure.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 233:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCameraAndOpen();
                }
                break;
            case 2040:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, R.string.camera_open_failure, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Turns the URI into a file path, falling back to the saved camera temp path when BitmapSaver
     * returns null. A non-zero rotation makes it decode a sample bounded by the screen size,
     * rotate it and write it as JPEG to the temp path, which then becomes the path. The final path
     * goes to CropImageActivity under request code 2030.
     */
    private void handlePickedImage(Uri uri) {
        String path = "";
        if (uri == null) {
            Toast.makeText(this, "无法裁剪", Toast.LENGTH_SHORT).show();
        } else {
            path = BitmapSaver.getPathFromUri(this, uri);
            String tempPath = AppSettings.getString("temppath", "");
            if (path == null) {
                path = tempPath;
            }

            int degree = ImageUtils.readPictureDegree(path);
            if (degree != 0) {
                // With no saved temp path, as when the camera was never used, a new temp file
                // receives the rotated copy.
                if (StringUtils.isEmpty(tempPath)) {
                    tempPath = TempFileUtil.createTmpFile(this).getAbsolutePath();
                }
                File file = new File(tempPath);
                int W = ResourceUtil.getScreenWidth(this);
                int H = ResourceUtil.getScreenHeight(this);
                Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.decodeSampledBitmap(path, W, H), degree);

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                path = tempPath;
            }
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, 2030);
        }
    }



    /**
     * Only RESULT_OK results are handled; a cancelled camera, gallery pick or crop leaves the
     * shown avatar and hasCropped as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2040:

                    // A camera result may arrive with no Intent or with no data URI; both cases
                    // fall back to the temp path that openCamera saved.
                    Uri uri;
                    if (data != null) {
                        if (data.getData() != null) {
                            uri = data.getData();
                        } else {
                            String tempPath = AppSettings.getString("temppath", "");
                            uri = Uri.fromFile(new File(tempPath));
                        }
                    } else {
                        String tempPath = AppSettings.getString("temppath", "");
                        uri = Uri.fromFile(new File(tempPath));
                    }
                    Log.e("onActivityResult", "camera===>>" + uri.toString());
                    handlePickedImage(uri);

                    break;

                case 2020:
                    handlePickedImage(data.getData());
                    break;

                // The face image is evicted before it is redisplayed so the new crop replaces any
                // cached copy. Setting hasCropped makes submitRegist upload this file instead of
                // re-encoding defaultAvatar.
                case 2030:
                    String facePath = "file://" + context.getPackageName() + "/" + AppConfig.faceImagePath;
                    LogUtil.debug("serImageUrl", "afterScropImage===>facePath===>" + facePath);

                    evictAvatarFromCache(facePath);
                    icon_avatar.setImageURI(Uri.parse(facePath));
                    hasCropped = true;
                    break;
            }

        }
    }


    /**
     * Upload results are matched by fromType, and isSuccess() false is treated as
     * failure. "type_regist" is the downloaded initial avatar and leaves the screen open.
     * "type_regist_add" comes from submit and closes the screen on success.
     */
    public void onEvent(PublishFlags uploadPreAvatarEvent) {
        if ("type_regist".equals(uploadPreAvatarEvent.getFromType())) {
            if (uploadPreAvatarEvent.isSuccess()) {
                // A successful file upload gives a key, which is sent with uploadAvatar(1, key).
                // When ret is 0 and data is present, the app tokens are cleared, the returned icon
                // URL is evicted from Fresco, saved as faceurl on the current user row and in
                // memory, and UploadPlaceholder is posted.
                uploadAvatarRequest.uploadAvatar(1, uploadPreAvatarEvent.getKey(), new DefaultResultCallback<ResultUploadAvatarEntity>() {
                    @Override
                    public void onResponse(ResultUploadAvatarEntity response) {
                        handleUploadResult(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(RegistUploadAvatarActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleUploadResult(ResultUploadAvatarEntity entity) {
                        super.onResponse(entity);
                        // In this branch a non-zero ret shows nothing, and no outcome of the API
                        // call hides the spinner or finishes the screen.
                        if (entity.getRet() == 0) {
                            if (entity.getData() != null) {
                                MyApplication.getInstance().setThird_app_token(null);
                                MyApplication.setWap_token(null);
                                // Only this branch also clears the allowed domains; the submit
                                // branch leaves them.
                                MyApplication.setAllowdomains(null);
                                Uri uri = Uri.parse(entity.getData().getIcon());
                                com.facebook.imagepipeline.core.ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                imagePipeline.evictFromMemoryCache(uri);
                                imagePipeline.evictFromDiskCache(uri);
                                imagePipeline.evictFromCache(uri);
                                // The update matches the row by the in-memory user's id, so the
                                // user entity must already be loaded in MyApplication.
                                new com.activeandroid.query.Update(UserDataEntity.class)
                                        .set(" faceurl = ? ", entity.getData().getIcon())
                                        .where(" id = ? ", MyApplication.getInstance().getUserDataEntity().getId())
                                        .execute();
                                LogUtil.debug("UploadUserAvatarEvent", "faceUrl===>" + entity.getData().getIcon());
                                MyApplication.getInstance().getUserDataEntity().setFaceurl(entity.getData().getIcon());
                                MyApplication.getBus().post(new UploadPlaceholder());
                            } else {
                                Toast.makeText(RegistUploadAvatarActivity.this, entity.getText(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
            }
        } else if ("type_regist_add".equals(uploadPreAvatarEvent.getFromType())) {
            if (uploadPreAvatarEvent.isSuccess()) {
                // On this submit path every handled outcome hides the spinner. Only ret 0 with
                // data finishes the screen; otherwise the server text or a failure toast is shown
                // and the screen stays open.
                uploadAvatarRequest.uploadAvatar(1, uploadPreAvatarEvent.getKey(), new DefaultResultCallback<ResultUploadAvatarEntity>() {
                    @Override
                    public void onResponse(ResultUploadAvatarEntity response) {
                        handleUploadResult(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(RegistUploadAvatarActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleUploadResult(ResultUploadAvatarEntity entity) {
                        super.onResponse(entity);
                        if (entity.getRet() == 0) {
                            if (entity.getData() != null) {
                                MyApplication.getInstance().setThird_app_token(null);
                                MyApplication.setWap_token(null);
                                Uri uri = Uri.parse(entity.getData().getIcon());
                                com.facebook.imagepipeline.core.ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                imagePipeline.evictFromMemoryCache(uri);
                                imagePipeline.evictFromDiskCache(uri);
                                imagePipeline.evictFromCache(uri);
                                new com.activeandroid.query.Update(UserDataEntity.class)
                                        .set(" faceurl = ? ", entity.getData().getIcon())
                                        .where(" id = ? ", MyApplication.getInstance().getUserDataEntity().getId())
                                        .execute();
                                LogUtil.debug("UploadUserAvatarEvent", "faceUrl===>" + entity.getData().getIcon());
                                MyApplication.getBus().post(new UploadPlaceholder());
                                MyApplication.getInstance().getUserDataEntity().setFaceurl(entity.getData().getIcon());
                                RegistUploadAvatarActivity.this.finish();
                            } else {
                                Toast.makeText(RegistUploadAvatarActivity.this, entity.getText(), Toast.LENGTH_SHORT).show();
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(RegistUploadAvatarActivity.this, entity.getText(), Toast.LENGTH_SHORT).show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    @Override
    protected void setupBeforeCreate() {
        this.setBarStatus(false);
        StatusBarUtil.setStatusBar(this);
    }

    /**
     * After recycle, defaultAvatar can no longer be drawn or compressed. Unregistering stops later
     * upload events from reaching this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        defaultAvatar.recycle();
        MyApplication.getBus().unregister(this);
    }

    // Evicts the given image from Fresco's caches so it is reloaded
    private void evictAvatarFromCache(String avatarUri) {
        com.facebook.imagepipeline.core.ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri uri = Uri.parse(avatarUri);
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromCache(uri);
    }


    /**
     * Back is passed to the default handling only while changeAvatarDialog reports it is showing;
     * otherwise the press does nothing, and the user leaves through rl_finish or a submit.
     */
    @Override
    public void onBackPressed() {
        if (changeAvatarDialog.isShowing()) {
            super.onBackPressed();
        }


    }


}
