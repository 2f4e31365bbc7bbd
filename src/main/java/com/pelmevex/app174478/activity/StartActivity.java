/*
 * Splash screen that runs the runtime permission chain and then opens the next screen after a
 * delay. On API 23 and later, checkPermissions asks for storage and then phone-state access
 * through onRequestPermissionsResult; a denial opens the shared "go to settings" dialog instead.
 * initStartData runs only once the chain ends, or at once below API 23. It reads the splash ad
 * settings from AppSettings, shows the ad image if it has not expired and posts startRunnable
 * after showDuration. onPause removes the pending jump and onResume either restarts the permission
 * chain or posts the jump again, so isPaused and isPermissionChecked link the lifecycle to the
 * chain.
 */
package com.pelmevex.app174478.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.Pai.PaiFriendActivity;
import com.pelmevex.app174478.activity.Pai.PaiTagActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.AppSettings;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class StartActivity extends BaseActivity {
    /**
     * One handler and one startRunnable object are used for every post and removeCallbacks call,
     * so removals in onPause, onDestroy and the click handlers cancel exactly the jump that was
     * scheduled.
     */
    private Handler handler = new Handler();
    private Runnable   startRunnable;
    private Button     passButton;
    private ImageView  logoView;
    private SimpleDraweeView startImageView;
    private ImageView  adView;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog         permissionDialog;

    /**
     * Chooses the ad click target in the switch in initStartData; 0, 4, 5 and unknown values all
     * open MainTabActivity.
     */
    private int    belongType  = 0;          //启动页图片类型
    private String adImageUrl  = "";         //广告页图片URL
    private String belongId    = "";         //启动页提交到ID
    /**
     * Set true as soon as a storage request is sent and again in initStartData; reset to false
     * when the user leaves for system settings, so onResume runs the checks again on return.
     */
    private boolean isPermissionChecked = false;
    private int    showDuration = 0;           //启动页展示时间 0为默认, 毫秒
    private int    isFullScreen = 0;           //是否全屏显示图片 0为否 1为是
    /**
     * 1 shows adView and any other value hides it.
     */
    private int    adVisible = 0;
    private boolean isPaused = false;
    /**
     * Compared with the current time in whole seconds, not milliseconds.
     */
    private int    adEndTime = 0;        //广告页过期时间戳


    @Override
    protected void setupBeforeCreate() {
        Log.e("setAppTheme", "setAppTheme");
        setTheme(R.style.Theme_StartActivity);

    }

    @Override
    protected void initData(Bundle bundle) {
        // This flag is set when the launch only brought an already running task forward, so the
        // splash closes itself instead of starting a second main screen.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=0){
            finish();
        }
        else {
            StatusBarUtil.setupStatusBar(this);
            setBarStatus(false);
            initView();
        }
    }

    private void initView() {
        setIsShowLoadingView(false);

        setContentView(R.layout.activity_start);
        passButton = (Button)findViewById(R.id.btn_pass);
        logoView = (ImageView) findViewById(R.id.img_logo);
        startImageView = (SimpleDraweeView) findViewById(R.id.img_start);
        adView = (ImageView) findViewById(R.id.imv_ad);

        // Notification settings are applied on every launch, before and regardless of the
        // permission outcome.
        initUmengNotificaiton();



        checkPermissions();
    }

    private void checkPermissions() {
        // Shared builder for the settings dialog; showPermissionSettingDialog sets its message per
        // permission before each show.
        dialogBuilder = new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setPositiveButton("去设置",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the flag makes onResume call checkPermissions again after the
                        // user comes back from the system settings page.
                        isPermissionChecked = false;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + ResourceUtil.getString(R.string.package_name)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing to open settings ends the splash without reaching the main
                        // screen.
                        finish();
                    }
                });
        dialogBuilder.setCancelable(false);
        // Below API 23 permissions are granted at install time, so startup data loads directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initStartData();
        } else {
            if (!isPermissionChecked) {
                LogUtil.debug("checkPermission", "onResume...isCheck===>" + isPermissionChecked);
                // Does not start a new request while the settings dialog is still on screen; the
                // check runs again on the next resume.
                if (permissionDialog != null) {
                    if (!permissionDialog.isShowing())
                        checkStoragePermission();
                } else {
                    checkStoragePermission();
                }
            }
        }
    }

    /**
     * isPaused is set in onPause and cleared when initStartData schedules the jump. After a pause,
     * returning restarts an unfinished permission chain, or else posts startRunnable at once.
     * showDuration becomes 1000 only for later reposts such as onNewIntent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isPaused && !isPermissionChecked) {
            checkPermissions();
        } else if(isPaused) {
            showDuration = 1000;
            handler.post(startRunnable);
        }
    }

    /**
     * 检查文件读写权限
     */
    private void checkStoragePermission() {
        LogUtil.debug("checkPermission", "checkReadStoragePermission");
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
            LogUtil.info("priority", "文件读取权限还未获取");
            // True when the user has denied once before; an explanation dialog is shown first and
            // the request is only sent from its OK button.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                AlertDialog.Builder storageDialog = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage("存储聊天和"+ResourceUtil.getString(R.string.pai_name)+"照片、视频需要申请存储空间权限")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isPermissionChecked = true;
                                ActivityCompat.requestPermissions(StartActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        123);
                            }
                        });
                storageDialog.setCancelable(false);
                storageDialog.create();
                storageDialog.show();
            }else{
                isPermissionChecked = true;
                ActivityCompat.requestPermissions(StartActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);
            }
        }else{
            LogUtil.info("priority", "文件读取权限已经获得");
            // With storage already granted the chain moves straight to the phone-state check.
            checkPhoneStatePermission();
        }
    }

    /**
     * 检查相机使用权限
     */
    private void checkCameraPermission() {
        // Camera step of a second chain: camera, then audio, then phone state, each step
        // requesting with its own code and moving on when already granted.
        LogUtil.debug("checkPermission","checkCameraPermission");
        if(ContextCompat.checkSelfPermission(StartActivity.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this,Manifest.permission.CAMERA)){
                AlertDialog.Builder cameraDialog = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage("邻里社区拍照、发布、聊天视频等需要相机权限")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.CAMERA},
                                        125);
                            }
                        });
                cameraDialog.setCancelable(false);
                cameraDialog.create();
                cameraDialog.show();
            }else{
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.CAMERA},
                        125);
            }
        }else{
            checkAudioPermission();
        }
    }


    /**
     * 检查录音权限
     */
    private void checkAudioPermission() {
        // Audio step; when already granted it hands over to the phone-state check.
        LogUtil.debug("checkPermission","checkVoicePermission");
        if(ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this,Manifest.permission.RECORD_AUDIO)){
                AlertDialog.Builder audioDialog = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage("聊天视频通话、语音通话等需要麦克风权限")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(StartActivity.this,new String[]{Manifest.permission.RECORD_AUDIO},
                                        126);
                            }
                        });
                audioDialog.setCancelable(false);
                audioDialog.create();
                audioDialog.show();
            }else{
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                        126);
            }
        }else{
            checkPhoneStatePermission();
        }
    }


    /**
     * 检查获取手机状态权限
     */
    private void checkPhoneStatePermission() {
        // Last step of each chain; when phone state is already granted, initStartData runs,
        // otherwise its result arrives in onRequestPermissionsResult under code 127.
        LogUtil.debug("checkPermission","checkPHONE_STATEPermission");
        if(ContextCompat.checkSelfPermission(StartActivity.this,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(StartActivity.this,Manifest.permission.READ_PHONE_STATE)){
                AlertDialog.Builder audioDialog = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage("获取手机状态、系统日志等状态权限")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(StartActivity.this,new String[]{Manifest.permission.READ_PHONE_STATE},
                                        127);
                            }
                        });
                audioDialog.setCancelable(false);
                audioDialog.create();
                audioDialog.show();
            }else{
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        127);
            }
        }else{
            initStartData();
        }
    }


    /**
     * Marks the permission chain as done and clears isPaused, so a later resume posts the jump
     * instead of asking for permissions again.
     */
    private void initStartData(){
        isPermissionChecked = true;
        isPaused = false;
        LogUtil.debug("initData", "初始化数据");

        belongType = AppSettings.getInstance().getBelongType();
        adImageUrl  = AppSettings.getInstance().getAdImageUrl();
        belongId = AppSettings.getInstance().getBelongId();
        showDuration = AppSettings.getInstance().getShowTime();
        adEndTime = AppSettings.getInstance().getAdEndTime();
        isFullScreen = AppSettings.getInstance().getIsFullScreen();
        adVisible = AppSettings.getInstance().getAdVisible();

        //加载广告页图片
        if(!StringUtils.isEmpty(adImageUrl)) {
            // An ad with no configured time shows for 3000 ms.
            if(showDuration == 0) {
                showDuration = 3000;
            }
            // The first 10 digits of the millisecond clock give whole seconds, e.g. 1234567890123
            // becomes 1234567890, which is then compared with adEndTime.
            int currentTime = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(0, 10));
            // An expired ad is cleared from AppSettings, so later launches skip it and the splash
            // stays at the duration read from settings.
            if(currentTime > adEndTime) {
                adImageUrl = "";
                AppSettings.getInstance().setAdImageUrl("");

            } else {
                startImageView.setVisibility(View.VISIBLE);
                // The image is decoded at no more than 500x500 to limit memory on the splash.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(""+ adImageUrl))
                        .setResizeOptions(new ResizeOptions(500, 500))
                        .build();
                // Reusing the view's old controller lets Fresco recycle it instead of building a
                // new one.
                PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setOldController(startImageView.getController());
                controller = controller.setImageRequest(imageRequest);
                controller = controller.setControllerListener(new ImageLoadListener());
                PipelineDraweeController dc = (PipelineDraweeController) controller.build();
                startImageView.setController(dc);


                // Tapping the ad cancels the automatic jump and opens the target chosen by
                // belongType, passing belongId as the post id, tag id or URL.
                startImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转类型 "0"-首页 "1"-详情页 "2"-话题 "3"-外链
                        handler.removeCallbacks(startRunnable);

                        // Targets 1 to 3 receive isGoToMain=true so the opened screen can lead on
                        // to the main screen.
                        switch (belongType) {
                            case 0:
                                Intent homeIntent = new Intent(StartActivity.this, MainTabActivity.class);
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(homeIntent);
                                finish();
                                break;
                            case 1:
                                Intent postIntent = new Intent(StartActivity.this, PostActivity.class);
                                postIntent.putExtra("tid",""+ belongId);
                                postIntent.putExtra("isGoToMain", true);
                                postIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(postIntent);
                                finish();
                                break;
                            case 2:
                                Intent tagIntent = new Intent(StartActivity.this, PaiTagActivity.class);
                                tagIntent.putExtra("tag_id", ""+ belongId);
                                tagIntent.putExtra("isGoToMain", true);
                                tagIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(tagIntent);
                                finish();
                                break;
                            case 3:
                                Intent webViewIntent = new Intent(StartActivity.this, WebviewActivity.class);
                                webViewIntent.putExtra("url", ""+ belongId);
                                webViewIntent.putExtra("isGoToMain", true);
                                webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(webViewIntent);
                                finish();
                                break;
                            case 4:
                                Intent loginIntent = new Intent(StartActivity.this, MainTabActivity.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(loginIntent);
                                finish();
                                break;
                            case 5:
                                Intent registedIntent = new Intent(StartActivity.this, MainTabActivity.class);
                                registedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(registedIntent);
                                finish();
                                break;
                            // Type 17 opens its screen without finishing the splash and without a
                            // new task; the timed jump is already removed, so returning to the
                            // splash triggers onResume, which posts startRunnable again.
                            case 17:
                                Intent tagsIntent = new Intent(StartActivity.this, PaiFriendActivity.class);
                                startActivity(tagsIntent);
                                break;
                            default:
                                Intent defaultIntent = new Intent(StartActivity.this, MainTabActivity.class);
                                defaultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(defaultIntent);
                                finish();
                                break;
                        }
                    }
                });
            }

        } else {
            // Without an ad, a cold start jumps at once (0 ms) and a warm start waits 1000 ms.
            if(MyApplication.getInstance().isColdStart()) {
                showDuration = 0;
            } else {
                showDuration = 1000;
            }
            startImageView.setVisibility(View.INVISIBLE);
        }

        // Full-screen ads hide the logo so the image covers the whole splash.
        if(isFullScreen == 1) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
        }

        if(adVisible == 1) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }




        //跳转到主页 Runnable
        startRunnable = new Runnable() {
            @Override
            public void run() {
                // Chooses GuideActivity when takeFirstStart() returns true, otherwise
                // MainTabActivity, and finishes the splash so back does not return to it.
                Intent mainIntent = new Intent(StartActivity.this, AppSettings.getInstance().takeFirstStart() ? GuideActivity.class : MainTabActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                finish();
            }
        };

        LogUtil.debug(
                "StartActivity",
                "belongtype==>" + belongType
                + "\nadImageurl==>" + adImageUrl
                + "\nbelongid==>" + belongId
                + "\nshow_time==>" + showDuration
                + "\nis_full_screen==>" + isFullScreen
                );


        // The skip button only appears once the ad image has loaded (see ImageLoadListener); fast
        // repeated taps are ignored so only one jump starts.
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ResourceUtil.isFastDoubleClick()) {
                    handler.removeCallbacks(startRunnable);
                    Intent mainIntent = new Intent(StartActivity.this, AppSettings.getInstance().takeFirstStart() ? GuideActivity.class : MainTabActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                    finish();
                }
            }
        });
        // The delay is the value chosen above, e.g. 3000 for an ad without a set time or 0 on a
        // cold start with no ad.
        handler.postDelayed(startRunnable, showDuration);

        // Login state is restored while the splash is shown, before the next screen reads it.
        loadLoginUserInfo();


        // Deletes cached videos older than two days in the background.
        clearOldVideos(2.0f);
    }

    /**
     * Runs on a separate thread so file listing and deletion do not block the splash.
     */
    private void clearOldVideos(final float maxAgeDays) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(TempFileUtil.getTempPath());
                if (dir.exists()) {
                    long now = System.currentTimeMillis();
                    for (File file : dir.listFiles()) {
                        // Age in days is the elapsed milliseconds divided by 86400000; a file last
                        // changed 3 days ago gives 259200000 / 86400000 = 3.0, which is above 2.0
                        // and is deleted, while one from 1.5 days ago is kept. Any name containing
                        // ".mp4" counts.
                        if (file.getName().contains(".mp4") && (now - file.lastModified()) * 1.0f / (1000 * 60 * 60 * 24) > maxAgeDays       //最后修改超过maxAgeDays天才删除
                                )
                            file.delete();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Each request code maps to one permission: 123 storage, 124 location, 125 camera, 126
        // audio, 127 phone state. A grant closes any open settings dialog and moves to the next
        // step; a denial or an empty result opens the settings dialog for that permission.
        switch (requestCode){
            case 123://存储读取权限申请回调
                // An empty grantResults array, which Android returns when the request is
                // interrupted, is treated as a denial.
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(permissionDialog!=null && permissionDialog.isShowing()){
                        permissionDialog.dismiss();
                    }
                    checkPhoneStatePermission();
                }else{
                    LogUtil.debug("checkPermission","request read storage permission denied===获取读写权限失败");
                    showPermissionSettingDialog(getString(R.string.permission_read_storage));
                }
                break;
            // A granted location request continues into the camera, audio and phone-state steps.
            case 124://定位权限申请回调
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(permissionDialog!=null && permissionDialog.isShowing()){
                        permissionDialog.dismiss();
                    }
                    checkCameraPermission();
                }else{
                    LogUtil.debug("checkPermission","request read storage permission denied===获取gps定位权限失败");
                    showPermissionSettingDialog(getString(R.string.permission_location));
                }
                break;
            case 125://相机使用权限申请回调
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(permissionDialog!=null && permissionDialog.isShowing()){
                        permissionDialog.dismiss();
                    }
                    checkAudioPermission();
                }else{
                    LogUtil.debug("checkPermission","request read storage permission denied===获取拍照权限失败");
                    showPermissionSettingDialog(getString(R.string.permission_camera));
                }
                break;

            case 126://录音使用权限申请回调
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(permissionDialog!=null && permissionDialog.isShowing()){
                        permissionDialog.dismiss();
                    }
                    checkPhoneStatePermission();
                }else{
                    LogUtil.debug("checkPermission","request read storage permission denied===获取音频录音权限失败");
                    showPermissionSettingDialog(getString(R.string.permission_audio));
                }
                break;

            case 127:  //读取手机信息权限申请回调
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(permissionDialog != null && permissionDialog.isShowing()){
                        permissionDialog.dismiss();
                    }
                    // Phone state is the last step, so its grant starts the splash timing and ad
                    // loading.
                    initStartData();
                }else{
                    LogUtil.debug("checkPermission","request read storage permission denied===获取读取手机状态权限失败");
                    showPermissionSettingDialog(getString(R.string.permission_read_phone_state));
                }
                break;
        }
    }


    /**
     * Builds a new dialog from the shared builder each time and keeps it in permissionDialog so
     * checkPermissions and the result handler can check or dismiss it.
     */
    private void showPermissionSettingDialog(String permissionName){
        LogUtil.debug("checkPermission","intentSetting");
        dialogBuilder.setMessage("在设置-应用-"+ResourceUtil.getString(R.string.app_name)+"-权限中开启"+permissionName
                +"权限,以正常使用"+ ResourceUtil.getString(R.string.app_name)+"功能");
        permissionDialog = dialogBuilder.create();
        if(permissionDialog.isShowing()){
            permissionDialog.dismiss();
        }
        permissionDialog.show();
    }


    /**
     * 初始化Umeng的推送通知的服务
     */
    public void initUmengNotificaiton() {
        // Applies the sound and vibration choices saved in AppSettings and points the push
        // notification icon lookup at this app's package name.
        MobclickAgent.enableEncrypt(true);

        //设置是否打开消息通知
        MyApplication.getInstance().enableNotification(true);

        //设置是否打开声音
        MyApplication.getInstance().enableNotificationSound(AppSettings.getInstance().isNotificationSoundEnabled());

        //设置是否打开震动
        MyApplication.getInstance().enableNotificationVibrate(AppSettings.getInstance().isNotificationVibrateEnabled());

        //设置消息通知Icon的图片来源包名，若想使用自定义的通知Icon可以使用此方法。
        MyApplication.getInstance().getmPushAgent().setResourcePackageName(ResourceUtil.getString(R.string.package_name));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a still-pending jump from starting the next screen after the splash is gone.
        handler.removeCallbacks(startRunnable);
    }

    @Override
    public void onBackPressed() {
        // Back closes the splash directly without scheduling the jump.
        finish();
    }


    /**
     * Only onFinalImageSet acts: it shows the skip button. If the image fails, the button stays
     * hidden and the timed jump still runs.
     */
    class ImageLoadListener implements ControllerListener {
        @Override
        public void onSubmit(String id, Object callerContext) {

        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            passButton.setVisibility(View.VISIBLE);


        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {

        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {

        }

        @Override
        public void onFailure(String id, Throwable throwable) {

        }

        @Override
        public void onRelease(String id) {

        }
    }

    private void loadLoginUserInfo() {
        try {
            List<UserDataEntity> userInfo = new Select().from(UserDataEntity.class).execute();
            // Any stored UserDataEntity row counts as logged in; the first row then supplies the
            // user entity, uid and name kept in MyApplication.
            if(userInfo != null && userInfo.size() > 0) {
                LogUtil.debug("getLoginUserInfo==>", "已登录");

                MyApplication.getInstance().setIsLogin(true);
                UserDataEntity userData = new Select().from(UserDataEntity.class).executeSingle();
                MyApplication.getInstance().setUserDataEntity(userData);
                MyApplication.getInstance().setUid(userData.getUid());
                MyApplication.getInstance().setUserName(userData.getUsername() + "");
            } else {
                LogUtil.debug("getLoginUserInfo==>", "未登录");

                MyApplication.getInstance().setIsLogin(false);
            }
        } catch(Exception e) {
            // A failed database read is treated as logged out.
            e.printStackTrace();
            MyApplication.getInstance().setIsLogin(false);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("onStart", "onStart");
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            Log.e("onNewIntent", "onNewIntent");
            // Posts the jump again with the current showDuration; if posting throws, the splash
            // just closes.
            handler.postDelayed(startRunnable, showDuration);
        }catch (Exception e){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info("onPause", "remove runnable");
        // Together with removing the callback, this stops the jump while the splash is hidden and
        // lets onResume decide whether to resume it or restart the permission chain.
        isPaused = true;
        handler.removeCallbacks(startRunnable);
    }
}
