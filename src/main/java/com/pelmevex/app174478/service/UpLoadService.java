/*
 * Runs background uploads for the app's posting features. onHandleIntent reads an integer type
 * extra and starts one flow per intent: forum threads and replies send their images as multipart
 * attachments through ImageLoader, while pai posts, image-text threads, comment, classify, avatar,
 * photo and audio files go to Qiniu storage after an upload token is fetched. Qiniu flows name
 * remote keys as day_uid_millis plus an extension, and most image flows compress into copies that
 * deleteLocalFile removes afterwards. Multi-image flows keep their progress in shared fields and
 * maps and publish only when the count of finished images reaches the total. statusHandler, built
 * with the service on the main thread, turns numbered messages into toasts, bus events and
 * draft-record updates, and a client bound through UploadBinder receives video compression and
 * upload progress.
 */
package com.pelmevex.app174478.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ForumApi;
import com.pelmevex.app174478.api.ThreadApi;
import com.pelmevex.app174478.base.ImageLoader;
import com.pelmevex.app174478.callback.ApiUrls;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.ResultCallback;
import com.pelmevex.app174478.entity.forum.AddImgTextEntity;
import com.pelmevex.app174478.entity.forum.ForumPublishEntity;
import com.pelmevex.app174478.entity.forum.ForumQiNiuKeyEntity;
import com.pelmevex.app174478.entity.forum.ForumReplyEntity;
import com.pelmevex.app174478.entity.forum.Forum_PublishEntity;
import com.pelmevex.app174478.entity.forum.ResultPublishForumEntity;
import com.pelmevex.app174478.entity.forum.ResultUploadImageEntity;
import com.pelmevex.app174478.entity.my.AudioInfoEntity;
import com.pelmevex.app174478.entity.my.PhotoInfoEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishEntity;
import com.pelmevex.app174478.entity.pai.Pai_PublishSuccessEntity;
import com.pelmevex.app174478.entity.pai.Pai_Publish_ImagesEntity;
import com.pelmevex.app174478.entity.pai.QiNiuBucketEntity;
import com.pelmevex.app174478.entity.service.ForumPublishUploadFileEntity;
import com.pelmevex.app174478.entity.service.ForumReplyUploadFileEntity;
import com.pelmevex.app174478.event.forum.ForumPostFormModel;
import com.pelmevex.app174478.publish.draft.PublishDraft;
import com.pelmevex.app174478.jsbridge.params.ForumPublishedEvent;
import com.pelmevex.app174478.upload.ForumDraft;
import com.pelmevex.app174478.upload.PublishFlags;
import com.pelmevex.app174478.upload.UploadId;
import com.pelmevex.app174478.upload.UploadPaiSuccessEvent;
import com.pelmevex.app174478.upload.UploadRef;
import com.pelmevex.app174478.upload.UploadToken;
import com.pelmevex.app174478.scanner.decoding.BitmapLoader;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.DateUtil;
import com.pelmevex.app174478.util.FileSizeUtil;
import com.pelmevex.app174478.util.ImageCompressUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.util.TimeUtils;
import com.pelmevex.app174478.util.VideoUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：主要用来上传文件（图片 && 视频）等
 */
public class UpLoadService extends IntentService {

    // 用户七牛云存储 相关属性
    private UploadManager uploadManager; // 七牛云 文件上传管理
    /**
     * Built once in onCreate with a 30 second connect timeout, a 120 second response timeout and a
     * fixed zone whose host comes from the qiniu_upload_host string resource; uploadManager is
     * created from it and serves every Qiniu put of this service instance.
     */
    private Configuration uploadConfig; // 七牛云 文件上传管理配置
    /**
     * Forum session token sent as formParams[0]. It is resolved in onCreate and again before each
     * forum post or reply as bbstoken, else bbscookievalue, else the empty string. Qiniu flows
     * shadow this name with a local upload token taken from fetchUploadToken.
     */
    private String token; // 用户token
    /**
     * Read from AppSettings right before publishThreadWithType and sent with the image-text
     * thread.
     */
    private String sessionKey;
    /**
     * Refreshed from AppSettings on every intent; only type 6 uploads it.
     */
    private String audioPath;
    /**
     * fastjson text of the paragraph list with its attached image keys. uploadForumImages or the
     * last ForumImageCompletion writes it just before calling publishForum, which reads it, so it
     * must be set first.
     */
    private String imageTextJson;

    // TODO 音频上传失败未做处理

    private String qiniuKey;

    /**
     * Log tag, also written as a label into TempFileUtil log entries.
     */
    private final String tag = UpLoadService.class.getSimpleName();
    /**
     * Row id from the upload_entity_id extra: a Forum_PublishEntity id for type 2 and a
     * Pai_PublishEntity id for type 3; -1 when absent or when reading the extras fails.
     */
    private long uploadEntityId = -1;
    /**
     * Position of the item in the sender's publish queue, echoed back in UploadId, UploadRef and
     * ForumDraft events so a result can be matched to its item; each intent overwrites it.
     */
    private int sendingIndex = 0;

    /**
     * Endpoint and multipart field name for forum and reply attachments sent through ImageLoader;
     * the Qiniu flows do not use these two fields.
     */
    private String uploadUrl = ApiUrls.uploadImgUrl;
    private String fileFieldName = "attachment_file";
    /**
     * Form fields shared by every attachment upload: [0] token, [1] action attupload, [2] fid.
     * onCreate fills only slots 0 and 1; publishForumPost and publishReply rewrite all three for
     * their own post, so the array always holds the fid of the latest one started.
     */
    private ImageLoader.HttpParam[] formParams = new ImageLoader.HttpParam[3];

    /**
     * Thread publish and reply requests go through forumRequest; paiRequest carries the pai post
     * itself.
     */
    private ThreadApi<ResultPublishForumEntity> forumRequest = new ThreadApi<ResultPublishForumEntity>();
    private ForumApi<Pai_PublishSuccessEntity> paiRequest = new ForumApi<Pai_PublishSuccessEntity>();

    /**
     * Returned from onBind. A bound client sets uploadListener through it; the listener is
     * optional, so each call on it is null-checked, and it is the only channel for compression and
     * upload progress.
     */
    private UploadBinder serviceBinder = new UploadBinder();
    private UploadListener uploadListener;
    /**
     * Fetches a Qiniu upload token for AppConfig.qiniuBucket. Every Qiniu flow starts here and
     * begins its uploads inside onResponse, and only when ret is 0.
     */
    private ForumApi<QiNiuBucketEntity> qiniuBucketRequest = new ForumApi<QiNiuBucketEntity>();
    /**
     * Keys of images finished for the current image-text thread, appended by ForumImageCompletion
     * in completion order. It is cleared when a new token arrives in uploadForumImages and
     * compared with the total image count to decide when to publish.
     */
    private List<ForumQiNiuKeyEntity> uploadedImageKeys = new ArrayList<ForumQiNiuKeyEntity>();
    /**
     * Avatar file for type 4: the init avatar path when INIT_AVATAR is 8, otherwise
     * AppConfig.faceImagePath.
     */
    private String localAvatarPath;
    /**
     * From the option_id extra (0 when absent). ClassifyImageCompletion reads this field when it
     * runs, rather than a value captured when the upload starts, and uses it as the key's
     * position.
     */
    private int optionId;
    /**
     * The single image uploaded by type 10; when it is empty the token arrives but nothing is
     * sent.
     */
    private String classifyImagePath;
    /**
     * Passed unchanged into every PublishFlags event that AvatarCompletion posts.
     */
    private String fromType;
    /**
     * When true, uploadForumImages rebuilds the paragraph list from the saved draft of
     * forumPublishId instead of using what MyApplication.getForumPTList already holds.
     */
    private boolean isEditFailedForum;
    /**
     * Forum_PublishEntity id from the postid extra, -1 when absent. publishForum and
     * uploadForumImages look the record up by it; type 2 uses uploadEntityId instead.
     */
    private Long forumPublishId;
    /**
     * For a pai video, true runs ffmpeg compression first and uploads the result; false uploads
     * the original file.
     */
    private boolean uploadAfterCompress = false;


    public UpLoadService() {
        // IntentService needs a name for its worker thread; queued intents are handled there one
        // at a time and the service stops itself once the queue is empty.
        super("UpLoadIntentService");
    }


    @Override
    public void onCreate() {
        LogUtil.log(tag, "onCreate");
        // Any exception while building the Qiniu manager or the token is only printed;
        // super.onCreate still runs after the block.
        try {
            uploadConfig = new Configuration.Builder()
                    .connectTimeout(30)
                    .responseTimeout(120).zone(new com.qiniu.android.common.FixedZone(new String[]{getString(R.string.qiniu_upload_host)}))
                    .build();
            // One UploadManager serves all Qiniu uploads started by this instance.
            uploadManager = new UploadManager(uploadConfig);     // 上传管理器

            // 获取用户token
            token = MyApplication.getInstance().getUserDataEntity().getBbstoken();
            // Prefer bbstoken, fall back to the cookie value, and use the empty string when both
            // are empty.
            if (StringUtils.isEmpty(token)) {
                token = MyApplication.getInstance().getUserDataEntity().getBbscookievalue();
                if (StringUtils.isEmpty(token)) {
                    token = "";
                }
            }
            // Slot 2 (fid) is left for the post or reply that needs it.
            formParams[0] = new ImageLoader.HttpParam("token", token);
            formParams[1] = new ImageLoader.HttpParam("action", "attupload");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs; IntentService queues the intent for onHandleIntent on its worker thread.
        LogUtil.log(tag, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.log(tag, "onHandleIntent");
        // 服务类型，INIT_AVATAR 初始化头像
        int serviceType = -1, initAvatarType = -1;
        // 区分参数类型
        try {
            // Extras are read in two guarded blocks. A failure in the first leaves type -1 and one
            // in the second forces type 0; neither value has a case below, so the intent is
            // dropped.
            serviceType = intent.getIntExtra("type", -1);
            initAvatarType = intent.getIntExtra("INIT_AVATAR", -1);
            // audioPath comes from AppSettings, not from the intent, and is read for every type.
            audioPath = AppSettings.getInstance().getAudioPath();
            qiniuKey = intent.getStringExtra("QIUNIU_KEY");
        } catch (Exception e1) {
            e1.printStackTrace();
            serviceType = -1;
        }

        try {

            // Every intent overwrites these fields. Callbacks that read them later, such as
            // publishForum with forumPublishId or ClassifyImageCompletion with optionId, see
            // whatever the latest intent stored.
            uploadEntityId = intent.getLongExtra("upload_entity_id", -1);
            sendingIndex = intent.getIntExtra("publish_item_sending_index", 0);
            optionId = intent.getIntExtra("option_id", 0);
            classifyImagePath = intent.getStringExtra("classify_image");
            fromType = intent.getStringExtra("from_type");
            isEditFailedForum = intent.getBooleanExtra("editPublishFailedForum", false);
            uploadAfterCompress = intent.getBooleanExtra("upload_after_comp", false);

            // getLongExtra returns a primitive that is boxed into the Long field, so the field
            // holds -1 rather than null when postid is absent.
            forumPublishId = intent.getLongExtra("postid", -1);

        } catch (Exception e) {
            e.printStackTrace();
            uploadEntityId = -1;
            sendingIndex = 0;
            serviceType = 0;
        }

        // Types: 11 comment images, 1 reply, 2 forum thread with attachments, 3 pai post, 4 and 7
        // avatar, 5 selected photos, 6 audio, 9 image-text thread, 10 classify image. Any other
        // value does nothing.
        switch (serviceType) {
            case 11:
                try {
                    uploadCommentImages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // The reply arrives as a serialized ForumReplyEntity under reply_content.
                publishReply((ForumReplyEntity) intent.getExtras().getSerializable("reply_content"));
                break;
            case 2://发帖
                try {
                    // Read again for type 2; if this read throws, the index falls back to 1 rather
                    // than 0.
                    sendingIndex = intent.getIntExtra("publish_item_sending_index", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendingIndex = 1;
                }
                publishForumPost(uploadEntityId, sendingIndex);

                break;
            case 3:
                try {
                    String videoPath = "";
                    try {
                        sendingIndex = intent.getIntExtra("publish_item_sending_index", 0);
                        videoPath = intent.getStringExtra("upload_video_path");  //视频路径
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendingIndex = 0;
                    }
                    // Loads the pai record; the video, the image list and the state all come from
                    // this row.
                    Pai_PublishEntity entity = new Select().from(Pai_PublishEntity.class).where(" id = ? ", uploadEntityId).executeSingle();

                    // When upload_video_path is set the image list is not examined, so the video
                    // flow alone handles the post.
                    if (!TextUtils.isEmpty(videoPath)) {
                        LogUtil.debug("uploadItemDBId:" + uploadEntityId);
                        if (uploadAfterCompress) {// 先压缩再上传
                            compressAndUploadVideo(entity, uploadEntityId, videoPath, sendingIndex);
                        } else {
                            uploadPaiVideo(entity, uploadEntityId, videoPath, sendingIndex);
                        }

                    } else {
                        // The size check runs only when a list exists, so a null list never
                        // reaches size(); both conditions together select the image flow.
                        boolean has_images = entity.imagePaths() != null;
                        boolean not_empty = has_images && entity.imagePaths().size() != 0;
                        if (has_images & not_empty) {
                            uploadPaiImages(entity, uploadEntityId, sendingIndex);
                        } else {
                            // Text-only post: state 3 is stored on the entity, publishPai gets an
                            // empty array, and its success path waits 15 seconds instead of 3
                            // before deleting the records.
                            entity.setState(3);
                            publishPai(entity, "", uploadEntityId, sendingIndex, new JSONArray(), 15);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // INIT_AVATAR 8 picks the avatar saved by MyApplication for the initial
                    // profile; any other value picks the face image path from AppConfig.
                    if (initAvatarType == 8) {
                        localAvatarPath = MyApplication.getInit_avatar_path();
                    } else {
                        localAvatarPath = AppConfig.faceImagePath;
                    }
                    LogUtil.log("UploadService", "localAvatarFilePath===>" + localAvatarPath);
                    // With no avatar file, nothing is uploaded and an UploadToken failure event is
                    // posted, the same event an exception in this branch posts.
                    if (StringUtils.isEmpty(localAvatarPath)) {
                        MyApplication.getBus().post(new UploadToken("上传头像失败"));
                    } else {
                        uploadAvatar(localAvatarPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getBus().post(new UploadToken("上传头像失败"));
                }
                break;
            case 5:
                try {
                    // Every failure of the photo flow, including an exception while starting it,
                    // posts a PublishDraft of type 19.
                    uploadSelectedPhotos();
                } catch (Exception e) {
                    PublishDraft draft = new PublishDraft();
                    draft.setType(19);
                    MyApplication.getBus().post(draft);
                }
                break;
            case 6:
                try {
                    uploadAudio(audioPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                try {
                    // Type 7 uploads the avatar path MyApplication keeps for syncing; unlike type
                    // 4, an empty path posts no event.
                    String localAvatarPath = "" + MyApplication.getSync_avatar_path();
                    if (!StringUtils.isEmpty(localAvatarPath)) {
                        uploadAvatar(localAvatarPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    uploadForumImages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    uploadClassifyImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * 压缩视频，压缩成功后上传
     *
     * @param entity
     * @param uploadItemDBId
     * @param videopath
     * @param pindex
     */
    private void compressAndUploadVideo(final Pai_PublishEntity entity, final long uploadItemDBId, final String videopath, final int pindex) {
        // ffmpeg runs with the app's data directory as its working directory and writes into
        // AppConfig.localVideoDir, which is created first when missing.
        try {
            File cacheDir = new File(this.getApplicationInfo().dataDir);
            final org.ffmpeg.android.FfmpegController ffmpegRunner = new org.ffmpeg.android.FfmpegController(this, cacheDir);

            File tempFile = new File(AppConfig.localVideoDir);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            // The duration is divided by 1000.0 so it matches the seconds parsed from ffmpeg
            // output; 20000 becomes 20.0.
            final double durationSeconds = VideoUtils.getVideoDuration(videopath) / 1000.0;
            // The output name carries crop_comp and the current millis, for example
            // crop_comp123456.mp4; deleteCompressedFile later depends on the comp part.
            final String newPath = AppConfig.localVideoDir + "crop_comp" + System.currentTimeMillis() + ".mp4";

            // The first frame supplies the width and height passed to convertVideo as the target
            // size. A null frame throws here and the generic catch reports a compression failure.
            Bitmap bitmap = VideoUtils.getVideoFrame(videopath);
            if (uploadListener != null) {
                uploadListener.onCompressStart(entity.getId());
            }
            ffmpegRunner.convertVideo(videopath, newPath, bitmap.getWidth(), bitmap.getHeight(), new org.ffmpeg.android.ShellUtils.ShellCallback() {

                @Override
                public void shellOut(String shellLine) {
                    Log.d("shellout", "shellLine====>" + shellLine);
                    // Takes the 11 characters after time=, an hh:mm:ss.xx stamp. For a line
                    // holding time=00:00:05.00 the stamp is 00:00:05.00, and if parseTimeToSeconds
                    // yields 5 for a 20-second source, the listener receives 5 / 20 = 0.25.
                    if (shellLine.contains("time=")) {
                        String allTime = shellLine.substring(shellLine.indexOf("time=") + 5, shellLine.indexOf("time=") + 16);
                        LogUtil.debug("time===>" + allTime);
                        LogUtil.debug("time format==>" + TimeUtils.parseTimeToSeconds(allTime));
                        if (uploadListener != null) {
                            uploadListener.onCompressProgress(entity.getId(), TimeUtils.parseTimeToSeconds(allTime) / durationSeconds);
                        }
                    }
                }

                @Override
                public void processComplete(int processId) {
                    // Success is judged only by the output file existing; processId is not
                    // checked.
                    if (TempFileUtil.fileExists(newPath)) {//视频压缩成功
                        ResourceUtil.refreshDirectory(AppConfig.localVideoDir);
                        if (uploadListener != null) {
                            uploadListener.onCompressFinish(entity.getId());
                        }
                        // The row now points at the compressed file with state 2 before the upload
                        // starts; onDestroy turns state 2 into 4 if the service ends first.
                        entity.getVideo().setUrl(newPath);
                        entity.setState(2);
                        entity.save();
                        // 上传压缩后的文件
                        uploadPaiVideo(entity, uploadItemDBId, newPath, pindex);
                        if (uploadListener != null) {
                            uploadListener.onUploadStart(entity.getId(), FileSizeUtil.getFileSize(newPath, FileSizeUtil.SIZETYPE_KB));
                        }
                    } else {//视频压缩失败
                        // Failure stores state 4, and a what 3 message one second later toasts the
                        // reason and posts UploadRef with the queue index.
                        entity.setState(4);
                        entity.save();
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = pindex;
                        msg.obj = "压缩失败";
                        statusHandler.sendMessageDelayed(msg, 1000L);
                    }
                }
            });

        } catch (IOException e) {
            // Both catches report the same way as a missing output file.
            entity.setState(4);
            entity.save();
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = pindex;
            msg.obj = "压缩失败";
            statusHandler.sendMessageDelayed(msg, 1000L);
            e.printStackTrace();
        } catch (Exception e) {
            entity.setState(4);
            entity.save();
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = pindex;
            msg.obj = "压缩失败";
            statusHandler.sendMessageDelayed(msg, 1000L);
            e.printStackTrace();
        }
    }

    /**
     * 上传分类信息图片
     */
    private void uploadClassifyImage() {
        // Classify image flow: one image, compressed with size 500, the side compress rate and
        // mode 1, then sent to Qiniu; ClassifyImageCompletion posts the resulting key or a
        // failure.
        qiniuBucketRequest.fetchUploadToken(AppConfig.qiniuBucket, new DefaultResultCallback<QiNiuBucketEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(QiNiuBucketEntity response) {
                super.onResponse(response);
                if (response != null) {
                    if (response.getRet() == 0) {
                        String token = "" + response.getData().getUpload_token();
                        if (!StringUtils.isEmpty(classifyImagePath)) {
                            // Remote key: the yyyyMMdd day, the uid and the current millis joined
                            // by underscores, then .gif for gif files and otherwise whatever
                            // ImageCompressUtils.getExtension returns; uid 42 at millis 123456
                            // gives DAY_42_123456.gif. Every Qiniu image flow builds keys this
                            // way.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                    "yyyyMMdd");
                            String localPath = classifyImagePath;
                            String fileName = "";
                            String time = simpleDateFormat.format(new Date());
                            if (localPath.endsWith(".gif")) {
                                fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                            } else {
                                fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ImageCompressUtils.getExtension(localPath);
                            }
                            String compressedLocalPath = null;
                            try {
                                compressedLocalPath = ImageCompressUtils.compress(localPath,
                                        500, MyApplication.getInstance().getSide_compress_rate(), 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            File file = null;
                            try {
                                file = new File(compressedLocalPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The second argument is the compressed copy the completion deletes
                            // afterwards; the third is the source path.
                            ClassifyImageCompletion classifyImageCompletion = new ClassifyImageCompletion(fileName, compressedLocalPath, localPath);
                            uploadManager.put(file, fileName, token, classifyImageCompletion, null);
                        }
                    }

                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                ForumPostFormModel model = new ForumPostFormModel();
                model.setPath("qiniu_image_fail");
                MyApplication.getBus().post(model);

            }
        });
    }

    /**
     * 上传图文帖子中的图片，全部上传后发布帖子
     */
    private void uploadForumImages() {

        // Image-text thread flow: once the token arrives, every image of every paragraph is
        // uploaded in parallel. Each ForumImageCompletion appends its key to uploadedImageKeys,
        // and the one that makes the count equal the total builds imageTextJson and calls
        // publishForum.
        qiniuBucketRequest.fetchUploadToken(AppConfig.qiniuBucket, new DefaultResultCallback<QiNiuBucketEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(QiNiuBucketEntity response) {
                super.onResponse(response);
                // Cleared on each token so keys from an earlier thread do not count toward the new
                // total.
                uploadedImageKeys.clear();
                if (response != null) {
                    if (response.getRet() == 0) {
                        String token = "" + response.getData().getUpload_token();
                        int forumImageNum = 0;
                        // Editing a thread whose publish failed: the paragraphs and their image
                        // keys are reloaded from the draft tables of forumPublishId.
                        if (isEditFailedForum) {
                            Forum_PublishEntity entity = new Select().from(Forum_PublishEntity.class)
                                    .where(" id = ? ", forumPublishId)
                                    .executeSingle();
                            List<AddImgTextEntity> pic_content_list = entity == null ? null : DraftService.getImageTextList(entity.getId());
                            // A missing record or text list fails the whole publish:
                            // qiniu_image_fail, a what 9 toast, and UploadId with the queue index.
                            if (pic_content_list == null) {
                                ForumPostFormModel model = new ForumPostFormModel();
                                model.setPath("qiniu_image_fail");
                                MyApplication.getBus().post(model);
                                Message msg = new Message();
                                msg.what = 9;
                                statusHandler.sendMessage(msg);
                                MyApplication.getBus().post(new UploadId(sendingIndex));
                                return;
                            }
                            if (pic_content_list != null && pic_content_list.size() > 0) {
                                for (int j = 0; j < pic_content_list.size(); j++) {
                                    AddImgTextEntity addImgTextEntity = pic_content_list.get(j);
                                    // Each paragraph gets back its saved image entries, whose url
                                    // is read below as the local file to upload.
                                    List<ForumQiNiuKeyEntity> forumKey = DraftService.getImageKeyList(addImgTextEntity.getId());
                                    addImgTextEntity.setImagePath(forumKey);
                                }

                            }
                            // Replaces the shared paragraph list, which the completions read again
                            // when they build the JSON.
                            MyApplication.getForumPTList().clear();
                            MyApplication.getForumPTList().addAll(pic_content_list);
                        }
                        // This first pass only counts images, because every completion must be
                        // given the total before any upload starts; paragraphs with 2, 0 and 1
                        // images give 3.
                        int forumListSize = MyApplication.getForumPTList().size();
                        for (int i = 0; i < forumListSize; i++) {
                            List<ForumQiNiuKeyEntity> piclist = MyApplication.getForumPTList().get(i).getImagePath();
                            if (piclist != null && piclist.size() > 0) {
                                forumImageNum = forumImageNum + piclist.size();
                            }
                        }
                        for (int i = 0; i < forumListSize; i++) {

                            List<ForumQiNiuKeyEntity> piclist = MyApplication.getForumPTList().get(i).getImagePath();

                            if (piclist != null && piclist.size() > 0) {
                                for (int j = 0; j < piclist.size(); j++) {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                            "yyyyMMdd");
                                    String localPath = piclist.get(j).getUrl();
                                    String fileName = "";
                                    String time = simpleDateFormat.format(new Date());
                                    if (localPath.endsWith(".gif")) {
                                        fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                    } else {
                                        fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ImageCompressUtils.getExtension(localPath);
                                    }
                                    String compressedLocalPath = null;
                                    try {
                                        compressedLocalPath = ImageCompressUtils.compress(localPath,
                                                500, MyApplication.getInstance().getSide_compress_rate(), 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    File file = null;
                                    try {
                                        file = new File(compressedLocalPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // position is the paragraph index i and later decides which
                                    // paragraph the key is attached to; forumImageNum is the total
                                    // every completion compares against.
                                    ForumImageCompletion imageCompletion = new ForumImageCompletion(fileName, compressedLocalPath, localPath, i, forumImageNum);
                                    uploadManager.put(file, fileName, token, imageCompletion, null);
                                }
                            }
                        }
                        // With no images no completion will ever fire, so the JSON is built here;
                        // uploadedImageKeys was just cleared, so each paragraph carries text only.
                        if (forumImageNum == 0) {
                            List<AddImgTextEntity> forumPTList = new ArrayList<>();
                            for (int i = 0; i < MyApplication.getForumPTList().size(); i++) {
                                AddImgTextEntity entity = new AddImgTextEntity();
                                entity.setInputContent(MyApplication.getForumPTList().get(i).getInputContent());
                                entity.setPosition(i);
                                forumPTList.add(entity);
                            }
                            for (int j = 0; j < uploadedImageKeys.size(); j++) {
                                ForumQiNiuKeyEntity imgKeyEntity = uploadedImageKeys.get(j);
                                for (int i = 0; i < forumPTList.size(); i++) {
                                    AddImgTextEntity entity = forumPTList.get(i);
                                    entity.setPosition(i);
                                    int imagePosition = imgKeyEntity.getPosition();
                                    if (imagePosition == i) {
                                        entity.addImage(imgKeyEntity);
                                    }
                                }
                            }
                            imageTextJson = JSON.toJSONString(forumPTList);
                            publishForum();
                        }
                    }
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                // A failed token request marks the draft's publish state, with the record's cid as
                // draft id (0 when empty), toasts what 9 and posts UploadId.
                super.onError(request, e);
                ForumPostFormModel model = new ForumPostFormModel();
                model.setPath("qiniu_image_fail");
                MyApplication.getBus().post(model);
                Forum_PublishEntity entity = new Select().from(Forum_PublishEntity.class).where(" id = ? ", forumPublishId).executeSingle();
                if (entity == null) {
                    LogUtil.log("forum_publish", "Forum_PublishEntity bean select from db is null");
                    return;
                }
                Long draftId = StringUtils.isEmpty(entity.getCid()) ? 0L : Long.valueOf(entity.getCid());
                Message msg = new Message();
                msg.what = 9;
                statusHandler.sendMessage(msg);

                DraftService.updatePublishState(DraftService.TYPE_FORUM, draftId);
                MyApplication.getBus().post(new UploadId(sendingIndex));
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });


    }

    /**
     * Publishes the image-text thread of record forumPublishId from imageTextJson. On success it
     * removes the record and every draft piece stored under its cid and clears the saved draft
     * content and MyApplication's image list before posting ForumDraft; on a rejected post it
     * flags the draft failed and toasts the server text.
     */
    private void publishForum() {

        final Forum_PublishEntity entity = new Select().from(Forum_PublishEntity.class).where(" id = ? ", forumPublishId).executeSingle();
        if (entity == null) {
            LogUtil.log("forum_publish", "Forum_PublishEntity bean select from db is null");
            return;
        }
        // 获取 临时库 Id
        final Long draftId = StringUtils.isEmpty(entity.getCid()) ? 0L : Long.valueOf(entity.getCid());
        final String fid = String.valueOf(entity.getFid());
        final String title = entity.getForumTitle();
        sessionKey = AppSettings.getInstance().getSessionKey();
        forumRequest.publishThreadWithType(
                fid,
                title,
                imageTextJson,
                entity.getTypeid(),
                entity.getSortid(),
                sessionKey,
                0,
                new DefaultResultCallback<ResultPublishForumEntity>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(ResultPublishForumEntity response) {
                        super.onResponse(response);
                        if (response != null) {
                            if (response.getRet() == 0) {//发帖成功
                                // 从数据库剔除 该条数据
                                List<AddImgTextEntity> pic_content_list = DraftService.getImageTextListByCid(draftId);
                                if (pic_content_list != null && pic_content_list.size() > 0) {
                                    for (int j = 0; j < pic_content_list.size(); j++) {
                                        AddImgTextEntity addImgTextEntity = pic_content_list.get(j);
                                        DraftService.deleteImageKeys(addImgTextEntity.getId());
                                    }
                                }
                                DraftService.deleteForumPublish(forumPublishId);
                                DraftService.deleteForumText(draftId);
                                DraftService.deleteImageTextIndex(draftId);
                                DraftService.deleteForumDraft(fid, String.valueOf(forumPublishId));
                                AppSettings.getInstance().setDraftContent("");
                                MyApplication.getAllImageList().clear();
                                ForumDraft draftEvent = new ForumDraft(
                                        "" + response.getData().getTid(), sendingIndex);
                                LogUtil.log("onResponse", "发布帖子成功");
                                draftEvent.setFid(fid);
                                draftEvent.setThreadTitle(title);
                                MyApplication.getBus().post(draftEvent);
                            } else {
                                // Rejected by the server: the draft is flagged failed, UploadId
                                // goes out at once, and the server text is toasted one second
                                // later through what 14.
                                DraftService.setPublishFailed(DraftService.TYPE_FORUM, draftId);
                                MyApplication.getBus().post(new UploadId(sendingIndex));
                                Message msg = new Message();
                                msg.what = 14;
                                msg.obj = response.getText();
                                statusHandler.sendMessageDelayed(msg, 1000L);
                            }
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network error only updates the publish state, so the draft stays
                        // available, then toasts what 9 and posts UploadId.
                        super.onError(request, e);
                        Message msg = new Message();
                        msg.what = 9;
                        statusHandler.sendMessage(msg);
                        DraftService.updatePublishState(DraftService.TYPE_FORUM, draftId);
                        MyApplication.getBus().post(new UploadId(sendingIndex));
                    }
                });
    }

    /**
     * 七牛云存储 图片上传
     */
    private void uploadCommentImages() {
        // Uploads each image of the shared paragraph list without waiting for the others; every
        // CommentImageCompletion posts its own key event tagged with the paragraph index.
        // Compression uses size 500, the side rate and mode 1.
        qiniuBucketRequest.fetchUploadToken(AppConfig.qiniuBucket, new DefaultResultCallback<QiNiuBucketEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(QiNiuBucketEntity response) {
                super.onResponse(response);
                if (response != null) {
                    if (response.getRet() == 0) {
                        String token = "" + response.getData().getUpload_token();
                        // 获取用户添加的图片
                        for (int i = 0; i < MyApplication.getForumPTList().size(); i++) {
                            List<ForumQiNiuKeyEntity> piclist = MyApplication.getForumPTList().get(i).getImagePath();
                            if (piclist != null && piclist.size() > 0) {
                                for (int j = 0; j < piclist.size(); j++) {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                            "yyyyMMdd");
                                    String localPath = piclist.get(j).getUrl();
                                    String fileName = "";
                                    String time = simpleDateFormat.format(new Date());
                                    if (localPath.endsWith(".gif")) {
                                        fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                    } else {
                                        fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ImageCompressUtils.getExtension(localPath);
                                    }
                                    String compressedLocalPath = null;
                                    try {
                                        compressedLocalPath = ImageCompressUtils.compress(localPath,
                                                500, MyApplication.getInstance().getSide_compress_rate(), 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    File file = null;
                                    try {
                                        file = new File(compressedLocalPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    CommentImageCompletion commentImageCompletion = new CommentImageCompletion(fileName, compressedLocalPath, localPath, i);
                                    uploadManager.put(file, fileName, token, commentImageCompletion, null);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                ForumPostFormModel model = new ForumPostFormModel();
                model.setPath("qiniu_image_fail");
                MyApplication.getBus().post(model);
            }


        });
    }

    /**
     * The recording at audioPath is uploaded as is under a day_uid_millis.amr key; the completion
     * posts PublishDraft type 15 carrying that key as url and the duration saved in AppSettings.
     */
    private void uploadAudio(final String audioPath) {
        qiniuBucketRequest.fetchUploadToken(AppConfig.qiniuBucket, new DefaultResultCallback<QiNiuBucketEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(QiNiuBucketEntity response) {
                super.onResponse(response);
                try {
                    if (response != null) {
                        if (response.getRet() == 0) {
                            String token = "" + response.getData().getUpload_token();

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                            String fileName = simpleDateFormat.format(new Date()) + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".amr";
                            File file = null;
                            try {
                                file = new File(audioPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            uploadManager.put(file, fileName, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info,
                                                     JSONObject res) {
                                    AudioInfoEntity entity = new AudioInfoEntity();
                                    entity.setUrl(fileName);
                                    int duration = AppSettings.getInstance().getAudioDuration();
                                    entity.setAttach_time(duration);
                                    PublishDraft draft = new PublishDraft();
                                    draft.setType(15);
                                    draft.setData(entity);
                                    MyApplication.getBus().post(draft);
                                }
                            }, null);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }


        });

    }

    /**
     * Uploads every path in MyApplication.getmSeletedImg, compressed with mode 2, and each
     * PhotoCompletion posts type 12 with one photo, so n images give up to n events. A failed
     * token request, a non-zero ret, a null response or an exception posts type 19.
     */
    private void uploadSelectedPhotos() {
        qiniuBucketRequest.fetchUploadToken(AppConfig.qiniuBucket, new DefaultResultCallback<QiNiuBucketEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(QiNiuBucketEntity response) {
                super.onResponse(response);
                try {
                    if (response != null) {
                        if (response.getRet() == 0) {
                            String token = "" + response.getData().getUpload_token();
                            for (int i = 0; i < MyApplication.getmSeletedImg().size(); i++) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                        "yyyyMMdd");
                                String localPath = MyApplication.getmSeletedImg().get(i);
                                String fileName = "";
                                String time = "";
                                time = simpleDateFormat.format(new Date());
                                if (localPath.endsWith(".gif")) {
                                    fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                } else {
                                    fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ImageCompressUtils.getExtension(localPath);
                                }
                                String compressedLocalPath = null;
                                try {
                                    compressedLocalPath = ImageCompressUtils.compress(localPath,
                                            500, MyApplication.getInstance().getSide_compress_rate(), 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                File file = null;
                                try {
                                    file = new File(compressedLocalPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                PhotoCompletion photoCompletion = new PhotoCompletion(fileName, compressedLocalPath, localPath);
                                uploadManager.put(file, fileName, token, photoCompletion, null);
                            }
                        } else {
                            PublishDraft draft = new PublishDraft();
                            draft.setType(19);
                            MyApplication.getBus().post(draft);
                        }
                    } else {
                        PublishDraft draft = new PublishDraft();
                        draft.setType(19);
                        MyApplication.getBus().post(draft);
                    }
                } catch (Exception e) {
                    PublishDraft draft = new PublishDraft();
                    draft.setType(19);
                    MyApplication.getBus().post(draft);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                PublishDraft draft = new PublishDraft();
                draft.setType(19);
                MyApplication.getBus().post(draft);
            }

        });
    }


    /**
     * Uploads the avatar file without compression. A non-zero ret or an exception while starting
     * the put deletes the local file when it lies in the temp directory, and AvatarCompletion
     * posts the PublishFlags result.
     */
    private void uploadAvatar(final String localPath) {
        qiniuBucketRequest.fetchUploadToken(AppConfig.qiniuBucket, new DefaultResultCallback<QiNiuBucketEntity>() {

            @Override
            public void onResponse(QiNiuBucketEntity response) {
                super.onResponse(response);
                LogUtil.log("" + tag, "request qiniu bucket response===>" + response.getText());
                if (response != null) {
                    if (response.getRet() == 0) {
                        String token = "" + response.getData().getUpload_token();
                        LogUtil.log("localAvatarPath", "localAvatarPath==>" + localPath);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        String time = simpleDateFormat.format(new Date());
                        String remoteAvatar = "";
                        if (localPath.endsWith(".gif")) {
                            remoteAvatar = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                        } else {
                            remoteAvatar = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ImageCompressUtils.getExtension(localPath);
                        }
                        LogUtil.log("remoteAvatar", "remoteAvatar==>" + remoteAvatar);
                        try {
                            File file = new File(localPath);
                            AvatarCompletion handler = new AvatarCompletion(localPath, remoteAvatar);
                            uploadManager.put(file, remoteAvatar, token, handler, null);
                        } catch (Exception e) {
                            deleteLocalFile(localPath);
                            e.printStackTrace();
                        }

                    } else {
                        deleteLocalFile(localPath);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

        });
    }

    /**
     * Forum thread with attachments, sent through ImageLoader to the forum API rather than to
     * Qiniu. Images go one after another: each success stores its aid and triggers the next
     * through forumImageHandler, and the thread is published once the aid count equals the image
     * count.
     */
    private void publishForumPost(final long uploadDBID, int index) {

        LogUtil.log("Service_forum_publish", "publish_index: " + index);
        // 根据 id 查询发帖记录
        Forum_PublishEntity entity = new Select().from(Forum_PublishEntity.class).where(" id = ? ", uploadDBID).executeSingle();
        // Without its record the flow stops after writing a line to the TempFileUtil log.
        if (entity == null) {
            LogUtil.log("forum_publish", "Forum_PublishEntity bean select from db is null");
            try {
                TempFileUtil.writeLog(DateUtil.getCurrentTime() + "\n" + tag + "\nforum_publish\nForum_PublishEntity bean select from db is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        //重新拼接httpParams
        token = MyApplication.getInstance().getUserDataEntity().getBbstoken();
        if (StringUtils.isEmpty(token)) {
            token = MyApplication.getInstance().getUserDataEntity().getBbscookievalue();
            if (StringUtils.isEmpty(token)) {
                token = "";
            }
        }
        formParams[0] = new ImageLoader.HttpParam("token", token);
        formParams[1] = new ImageLoader.HttpParam("action", "attupload");
        formParams[2] = new ImageLoader.HttpParam("fid", "" + entity.getFid());

        // 获取 发布帖子的图片
        List<Forum_PublishEntity.ForumImagePathEntity> forumImageList = entity.imagePaths();
        ForumPublishUploadFileEntity paramEntity = new ForumPublishUploadFileEntity();
        paramEntity.setForumPublishEntity(entity);
        paramEntity.setEntityDBId(uploadDBID);
        paramEntity.setPublish_index(index);
        // No images: publish at once; requestPublishForumContent finds no uploaded list under the
        // entity's key and sends an empty image array.
        if (forumImageList == null || forumImageList.size() == 0) {
            requestPublishForumContent(paramEntity);
        } else {
            // 初始化 上传帖子对应的图片
            Long mapKey = System.currentTimeMillis();
            forumImagePathMap.put(mapKey, forumImageList);
            forumUploadedMap.put(mapKey, new ArrayList<ForumPublishEntity>());

            paramEntity.setForumImagePathListIndex(0);
            paramEntity.setForumImagePathMapKey(mapKey);
            uploadForumImage(paramEntity);
        }
    }

    /**
     * 功能：上传发帖时的图片
     */
    private void uploadForumImage(ForumPublishUploadFileEntity uploadFileEntity) {

        // Handles the image at the entity's current index. An image without an aid is compressed
        // and sent, and its callback continues the chain; an image that already has an aid from an
        // earlier attempt is counted at once, and the method moves on by calling itself with the
        // next index.
        Long mapKey = uploadFileEntity.getForumImagePathMapKey();
        int imagePathListIndex = uploadFileEntity.getForumImagePathListIndex();
        List<Forum_PublishEntity.ForumImagePathEntity> forumImagePathEntities = forumImagePathMap.get(mapKey);
        final Forum_PublishEntity.ForumImagePathEntity entity = forumImagePathEntities.get(imagePathListIndex);
        if (StringUtils.isEmpty(entity.getAid())) {
            String localImagePath = "" + entity.getLocalImagePath();
            // Compression uses size 500, the forum rate and mode 1; the compressed path is kept on
            // the entity so forumImageHandler can delete it once the upload answers.
            String compressedLocalPath = ImageCompressUtils.compress(localImagePath, 500,
                    MyApplication.getInstance().getForum_compress_rate(), 1);
            uploadFileEntity.setLocalCompressionPath(compressedLocalPath);
            File file = new File("" + compressedLocalPath);
            ForumPublishImageCallback callback = new ForumPublishImageCallback(uploadFileEntity);
            ImageLoader.getInstance().uploadFile(uploadUrl, fileFieldName, file, formParams, callback, null);
        } else {
            LogUtil.log("localImagePath", "image path has aid");
            ForumPublishEntity publishEntity = new ForumPublishEntity();
            publishEntity.setAid("" + entity.getAid());
            List<ForumPublishEntity> uploadedEntities = forumUploadedMap.get(mapKey);
            uploadedEntities.add(publishEntity);
            // With three images where the first two already have aids, index 0 adds one, index 1
            // adds a second, and index 2 is uploaded; its callback brings the count to three and
            // publishes.
            if (forumImagePathEntities.size() == uploadedEntities.size()) {
                // 如果图片全部处理完，提交请求到服务器
                requestPublishForumContent(uploadFileEntity);
            } else {
                uploadFileEntity.setForumImagePathListIndex(imagePathListIndex + 1);
                uploadForumImage(uploadFileEntity);
            }
        }
    }

    /**
     * 功能：请求后台发布帖子
     *
     * @param entity
     */
    private void requestPublishForumContent(final ForumPublishUploadFileEntity entity) {
        // Sends the thread with every collected aid; aidList is null or empty when the post had no
        // images, which leaves the array empty.
        final Forum_PublishEntity publishEntity = entity.getForumPublishEntity();
        List<ForumPublishEntity> aidList = forumUploadedMap.get(entity.getForumImagePathMapKey());
        final int index = entity.getPublish_index();
        JSONArray forumImageArray = new JSONArray();
        if (aidList != null && aidList.size() > 0) {
            forumImageArray.addAll(aidList);
        }
        forumRequest.publishThreadWithImages("" + publishEntity.getFid(), publishEntity.getForumTitle(), publishEntity.getForumContent(), forumImageArray,

                new DefaultResultCallback<ResultPublishForumEntity>() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        // Posts 2103, which deletes the last compressed copy and drops this post's
                        // entries from both maps.
                        super.onAfter();
                        Message msg = new Message();
                        msg.what = 2103;
                        msg.obj = entity;
                        forumImageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(ResultPublishForumEntity response) {
                        super.onResponse(response);
                        if (response != null) {
                            if (response.getRet() == 0) {//发帖成功
                                // what 1110 with arg1 2 shows the success toast only when
                                // hasaffair is 0; the record is deleted one second later through
                                // 1102, and ForumDraft carries the new tid, queue index, aids, fid
                                // and title.
                                int hasaffair = MyApplication.getInstance().getHasaffair();
                                Message msg1 = new Message();
                                msg1.what = 1110;
                                msg1.arg1 = 2;
                                msg1.arg2 = hasaffair;
                                statusHandler.sendMessage(msg1);

                                Message msg = new Message();
                                msg.what = 1102;
                                msg.obj = publishEntity.getId();
                                statusHandler.sendMessageDelayed(msg, 1000L);

                                ForumDraft draftEvent = new ForumDraft(
                                        "" + response.getData().getTid(), index);
                                LogUtil.log("onResponse", "发布帖子成功");
                                draftEvent.setImageList(aidList);
                                draftEvent.setFid("" + publishEntity.getFid());
                                draftEvent.setThreadTitle("" + publishEntity.getForumTitle());
                                MyApplication.getBus().post(draftEvent);
                            } else {
                                LogUtil.log("onResponse", "发布帖子失败，error code: " + response.getText());
                                // A rejected thread toasts the server text with the queue index
                                // through what 2, marks the forum record through 1103, and writes
                                // the response to the TempFileUtil log.
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = response.getText();
                                msg.arg1 = index;
                                statusHandler.sendMessageDelayed(msg, 1000L);
                                Message msg1 = new Message();
                                msg1.what = 1103;
                                msg1.obj = publishEntity.getId();
                                statusHandler.sendMessageDelayed(msg1, 1000L);
                                try {
                                    TempFileUtil.writeLog(DateUtil.getCurrentTime() + "\n" + tag + "\nrequestPublishForumContent-onResponse\n" + response.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // A network error reports the same way, with the http_request_failed text
                        // as the reason.
                        String errorInfo = getString(R.string.http_request_failed);
                        LogUtil.log("onError", errorInfo);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = index;
                        msg.obj = "发布帖子失败，" + errorInfo;
                        statusHandler.sendMessageDelayed(msg, 1000L);
                        Message msg1 = new Message();
                        msg1.what = 1103;
                        msg1.obj = publishEntity.getId();
                        statusHandler.sendMessageDelayed(msg1, 1000L);
                        try {
                            TempFileUtil.writeLog(DateUtil.getCurrentTime() + "\n" + tag + "\nrequestPublishForumContent-onError\n" + e.toString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 功能：解析图片，得到其中的内容
     *
     * @param uri
     * @return
     */
    private String scanQrCode(String uri) {
        String content;
        // Decodes the file into a Bitmap and passes it to BitmapLoader.decode; any exception
        // yields null, which becomes the reply image's binary content.
        try {
            content = BitmapLoader.decode(BitmapFactory.decodeFile(uri));
        } catch (Exception e) {
            e.printStackTrace();
            content = null;
        }
        return content;
    }

    /**
     * 功能：发布回复帖子
     *
     * @param entity
     */
    private void publishReply(ForumReplyEntity entity) {
        // Sends a reply, first uploading the images currently selected in MyApplication one at a
        // time through ImageLoader. Empty attachment and image lists are attached up front so each
        // upload callback can append to them.
        final ForumReplyUploadFileEntity reEntity = new ForumReplyUploadFileEntity();
        // 创建entity 的 回复 fledAttach 对象
        List<ForumReplyEntity.FlashAttEntity> atts = new ArrayList<ForumReplyEntity.FlashAttEntity>();
        // 创建用于缓存的 replyImage 实体列表
        List<ForumReplyEntity.ReplyImageEntity> replyImageList = new ArrayList<ForumReplyEntity.ReplyImageEntity>();
        entity.setFlashatt(atts);
        entity.setReplyImageList(replyImageList);
        // 创建上传封装类
        reEntity.setForumReplyEntity(entity);

        // formParams is rebuilt with this reply's fid because the array is shared by all
        // attachment uploads.
        if (MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().size() > 0) {
            //重新拼接httpParams
            token = MyApplication.getInstance().getUserDataEntity().getBbstoken();
            if (StringUtils.isEmpty(token)) {
                token = MyApplication.getInstance().getUserDataEntity().getBbscookievalue();
                if (StringUtils.isEmpty(token)) {
                    token = "";
                }
            }
            formParams[0] = new ImageLoader.HttpParam("token", token);
            formParams[1] = new ImageLoader.HttpParam("action", "attupload");
            formParams[2] = new ImageLoader.HttpParam("fid", "" + entity.getFid());
            LogUtil.log("replyThread", "hasImage====>fid===>" + entity.getFid() + "\nparams[2]===>" + formParams[2]);
            // 用当前毫秒数作为key，用来缓存回复中的文件路径
            Long mapKey = System.currentTimeMillis();
            // The paths are copied into replyImagePathMap before removemSeletedImg runs, and every
            // later step reads this copy.
            List<String> imagePath = new ArrayList<String>();
            imagePath.addAll(MyApplication.getmSeletedImg());
            replyImagePathMap.put(mapKey, imagePath);
            LogUtil.log("ReplyThreadService", "ImageSize===>" + imagePath.size() +
                    "\nselectImageSize===>" + MyApplication.getmSeletedImg().size() +
                    "\ncontent===>" + imagePath.toString() +
                    "\nforumReplyPathMap===>" + replyImagePathMap.toString());
            reEntity.setForumReplyPathMapKey(mapKey);
            reEntity.setForumReplyPathListIndex(0);
            uploadReplyImage(reEntity);
            MyApplication.removemSeletedImg();
        } else {
            LogUtil.log("replyThread", "not hasImage====>fid===>" + entity.getFid());
            // With no images flashatt becomes null, so requestReplyThread sends an empty
            // attachment array.
            reEntity.getForumReplyEntity().setFlashatt(null);
            requestReplyThread(reEntity);
        }
    }

    /**
     * 功能：上传回复帖子的图片
     */
    private void uploadReplyImage(ForumReplyUploadFileEntity paramEntity) {
        // Compresses the path at the entity's current index with size 500, the forum rate and mode
        // 1, and uploads it. The callback scans the compressed file for a QR code when it is
        // built, before the upload finishes, and afterwards either sends the reply or asks
        // replyImageHandler for the next index.
        Long mapKey = paramEntity.getForumReplyPathMapKey();
        int imagePathListIndex = paramEntity.getForumReplyPathListIndex();
        List<String> replyImagePathList = replyImagePathMap.get(mapKey);
        String localImagePath = "" + replyImagePathList.get(imagePathListIndex);
        String compressedLocalPath = ImageCompressUtils.compress(localImagePath, 500,
                MyApplication.getInstance().getForum_compress_rate(), 1);
        paramEntity.setLocalCompressionPath(compressedLocalPath);
        File file = new File(compressedLocalPath); // 文件路径
        // 缓存上传完的文件 信息
        final ForumReplyImageCallback callback = new ForumReplyImageCallback(paramEntity);
        ImageLoader.getInstance().uploadFile(uploadUrl, fileFieldName, file, formParams, callback, null);
    }

    /**
     * 发布回复帖子
     *
     * @param entity
     */
    private void requestReplyThread(final ForumReplyUploadFileEntity entity) {
        // Sends the reply with the aids collected by the image callbacks, or with an empty array
        // when there were none.
        final ForumReplyEntity replyEntity = entity.getForumReplyEntity();
        JSONArray params_atts = new JSONArray();
        if (replyEntity.getFlashatt() != null && replyEntity.getFlashatt().size() > 0) {
            params_atts.addAll(replyEntity.getFlashatt());
        } else {
            params_atts.addAll(new ArrayList<ForumReplyEntity.FlashAttEntity>());
        }

        LogUtil.log("requestReplyThread", "fid===>" + replyEntity.getFid());
        forumRequest.replyThread(replyEntity.getFid(),
                replyEntity.getTid(),
                replyEntity.getThreadtitle(),
                replyEntity.getPid(),
                replyEntity.getTouid(),
                replyEntity.getContent(),
                replyEntity.getQuoteuid(),
                params_atts,
                3,
                new DefaultResultCallback<ResultPublishForumEntity>() {
                    @Override
                    public void onBefore(final Request request) {
                        // 2103 is sent when the request starts, not when it ends, so the last
                        // compressed copy and the path list are dropped early; the reply entity
                        // already holds each original path in its image list.
                        super.onBefore(request);
                        //删除图片文件
                        Message msg = new Message();
                        msg.what = 2103;
                        msg.obj = entity;
                        replyImageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(final ResultPublishForumEntity response) {
                        super.onResponse(response);
                        // The shared selection is cleared on a response, again in onAfter, and on
                        // error.
                        if (MyApplication.getmSeletedImg() != null) {
                            MyApplication.getmSeletedImg().clear();
                        }
                        if (response != null) {
                            if (response.getRet() == 0) {//回复成功
                                LogUtil.log("requestReplyThread", "帖子回复成功");
                                String content = replyEntity.getContent();
                                if (StringUtils.isEmpty(content)) {
                                    content = "";
                                }
                                int hasaffair = MyApplication.getInstance().getHasaffair();
                                // ForumPublishedEvent carries the uploaded images with their aids,
                                // paths and QR content, the text (empty string when none),
                                // hasaffair and the pid.
                                MyApplication.getBus().post(
                                        new ForumPublishedEvent(replyEntity.getReplyImageList(), content, hasaffair, "" + replyEntity.getPid()));
                            } else {//回复失败
                                String content = response.getText();
                                Message msg = new Message();
                                // Failure toasts through 1030, with the server text or the default
                                // reply-failure text when it is empty.
                                msg.what = 1030;
                                msg.obj = content;
                                statusHandler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (MyApplication.getmSeletedImg() != null) {
                            MyApplication.getmSeletedImg().clear();
                        }
                    }

                    @Override
                    public void onError(final Request request, Exception e) {
                        super.onError(request, e);
                        String errorInfo = getString(R.string.http_request_failed);
                        String content = "帖子回复失败，" + errorInfo;
                        Message msg = new Message();
                        msg.what = 1030;
                        msg.obj = content;
                        statusHandler.sendMessage(msg);
                        LogUtil.log("requestReplyThread", "帖子回复失败，网络请求失败");
                        MyApplication.getmSeletedImg().clear();
                    }

                });
    }

    /**
     * 上传图片至七牛云存储，完成后发布
     *
     * @param entity
     * @param uploadItemDBId
     * @param pindex
     */
    private void uploadPaiImages(final Pai_PublishEntity entity, final long uploadItemDBId, final int pindex) {
        // Images of a pai post: remote images (http paths) are reused by name with their size
        // parsed from the path, and local ones are compressed (size 500, side rate, mode 2) and
        // uploaded to Qiniu in parallel. Results gather in paiImageMap by image index, and
        // whichever step brings its size to the image count publishes the post.
        qiniuBucketRequest.fetchUploadToken(AppConfig.qiniuBucket, new DefaultResultCallback<QiNiuBucketEntity>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(final QiNiuBucketEntity response) {
                super.onResponse(response);
                try {
                    if (response.getRet() == 0) {
                        String token = "" + response.getData().getUpload_token();
                        int size = entity.imagePaths().size();
                        LogUtil.log("onResponse", "size==>" + size);
                        for (int i = 0; i < size; i++) {
                            String localImagePath = "";
                            try {
                                // A path that cannot be read aborts the loop: the failure is
                                // toasted, the pai draft state is updated through 1104, and no
                                // further image of this post is sent.
                                localImagePath = entity.imagePaths().get(i).getPath();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 3;
                                msg.arg1 = pindex;
                                msg.obj = "上传图片失败……";
                                statusHandler.sendMessageDelayed(msg, 1000L);
                                LogUtil.log("complete", "上传图片失败");

                                Message msg1 = new Message();
                                msg1.what = 1104;
                                msg1.obj = uploadItemDBId;
                                statusHandler.sendMessageDelayed(msg1, 1000L);
                                return;
                            }
                            // A path that already points to a server image keeps its file name; a
                            // path ending in .../x.jpg?...width/640/height/480 gives url x.jpg,
                            // width 640 and height 480.
                            if (localImagePath.startsWith("http")) {//已上传图片
                                Pai_Publish_ImagesEntity pub_piece_image_entity = new Pai_Publish_ImagesEntity();
                                pub_piece_image_entity.setUrl(extractImageName(localImagePath));
                                pub_piece_image_entity.setH(parseImageHeight(localImagePath));
                                pub_piece_image_entity.setW(parseImageWidth(localImagePath));
                                paiImageMap.put(i, pub_piece_image_entity);
                            } else {//本地图片
                                LogUtil.log("localFile_", "localFile_==>" + localImagePath);
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                                String fileName = "";
                                String time = simpleDateFormat.format(new Date());
                                if (localImagePath.endsWith(".gif")) {
                                    fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                } else {
                                    fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ImageCompressUtils.getExtension(localImagePath);
                                }
                                LogUtil.log("filename", "filename==>" + fileName);
                                String compressedLocalPath = null;
                                try {
                                    compressedLocalPath = ImageCompressUtils.compress(localImagePath,
                                            500, MyApplication.getInstance().getSide_compress_rate(), 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.log("aaa", "lalala");
                                }
                                File file = null;
                                try {
                                    file = new File(compressedLocalPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.log("aaa", "德玛西亚");
                                }
                                // publishIndex replaces the sendingIndex default with this post's
                                // queue index.
                                PaiImageCompletion handler = new PaiImageCompletion(fileName, i, size, uploadItemDBId, entity, compressedLocalPath);
                                handler.publishIndex = pindex;
                                uploadManager.put(file, fileName, token, handler, null);
                            }

                        }
                        // Covers posts whose images were all remote, so no completion will fire;
                        // two of two http images publish here.
                        if (paiImageMap.size() == size) {
                            JSONArray array = new JSONArray();
                            // The array is filled in index order 0 to size-1, so the post keeps
                            // the entity's image order whichever upload finished first.
                            for (int i = 0; i < paiImageMap.size(); i++) {
                                array.add(paiImageMap.get(i));
                            }
                            paiImageMap.clear();
                            publishPai(entity, "", uploadItemDBId, pindex, array, 3);
                        }
                    } else {
                        // A non-zero ret toasts the server text through what 3 and updates the pai
                        // draft state through 1104.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = pindex;
                        msg.obj = "发布" + getString(R.string.pai_name) + "失败," + response.getText();
                        statusHandler.sendMessageDelayed(msg, 1000L);

                        Message msg1 = new Message();
                        msg1.what = 1104;
                        msg1.obj = uploadItemDBId;
                        statusHandler.sendMessageDelayed(msg1, 1000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // 如果获取云存储 bucket 失败
                LogUtil.log("onError", "publish Service onError");
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = pindex;
                msg.obj = "发布" + getString(R.string.pai_name) + "失败，" + getString(R.string.http_request_failed);
                statusHandler.sendMessageDelayed(msg, 1000L);

                Message msg1 = new Message();
                msg1.what = 1104;
                msg1.obj = uploadItemDBId;
                statusHandler.sendMessageDelayed(msg1, 1000L);
            }

        });
    }

    /**
     * Video pai post in two steps: a JPEG of the first frame goes up as the cover, and only when
     * that succeeds is the video file sent, with progress reported to the listener. publishPai
     * then runs with the cover as the single image and the video's remote key stored on the
     * entity.
     */
    private void uploadPaiVideo(final Pai_PublishEntity entity, final long uploadItemDBId, final String videoPath, final int pindex) {
        qiniuBucketRequest.fetchUploadToken(AppConfig.qiniuBucket, new DefaultResultCallback<QiNiuBucketEntity>() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(final QiNiuBucketEntity response) {
                super.onResponse(response);
                try {
                    if (response.getRet() == 0) {
                        String token = "" + response.getData().getUpload_token();

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        String time = simpleDateFormat.format(new Date());
                        // Each key takes its own currentTimeMillis call, so the video and cover
                        // names can differ in their millis part.
                        String fileName = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".mp4";
                        String cover = time + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".jpg";

                        LogUtil.log("filename", "filename==>" + fileName);
                        File file = null;
                        try {
                            file = new File(videoPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.log("aaa", "德玛西亚");
                        }

                        Bitmap bitmap = VideoUtils.getVideoFrame(file.getPath());    //截取视频画面作为封面
                        // Without a frame the post fails at once: state 4, a what 3 toast with no
                        // text (statusHandler shows its default) and 1104.
                        if (bitmap == null) {
                            entity.setState(4);
                            entity.save();
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = pindex;
                            statusHandler.sendMessageDelayed(msg, 1000L);

                            Message msg1 = new Message();
                            msg1.what = 1104;
                            msg1.obj = uploadItemDBId;
                            statusHandler.sendMessageDelayed(msg1, 1000L);
                            return;
                        }
                        //将所得到的Bitmap转化为字节流ByteArrayOutputStream并获取字节
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The frame is encoded as JPEG at quality 100 in memory, and the bytes are
                        // uploaded directly without writing a cover file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        // 1. upload cover
                        File finalFile = file;
                        uploadManager.put(bos.toByteArray(), cover, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (info.isOK()) {
                                    JSONArray array = new JSONArray();
                                    Pai_Publish_ImagesEntity pub_piece_image_entity = new Pai_Publish_ImagesEntity();
                                    LogUtil.debug("qiniu cover path:" + cover);
                                    pub_piece_image_entity.setUrl(cover);
                                    // The cover takes its height and width from the video record,
                                    // not from Qiniu's response.
                                    pub_piece_image_entity.setH(entity.getVideo().getH());
                                    pub_piece_image_entity.setW(entity.getVideo().getW());
                                    array.add(pub_piece_image_entity);

                                    // 2. upload video
                                    uploadManager.put(finalFile, fileName, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            if (info.isOK()) {
                                                LogUtil.debug("qiniu video path:" + fileName);
                                                entity.getVideo().setUrl(fileName);
                                                // publishPai gets the local videoPath, used for the
                                                // cover path and for cleanup after success, while
                                                // the entity now holds the remote key.
                                                publishPai(entity, videoPath, uploadItemDBId, pindex, array, 3);
                                                if (uploadListener != null)
                                                    uploadListener.onUploadFinish(entity.getId());
                                            } else {
                                                Message msg = new Message();
                                                msg.what = 3;
                                                msg.arg1 = pindex;
                                                msg.obj = "发布" + getString(R.string.pai_name) + "失败，" + getString(R.string.http_request_failed) + "。";
                                                statusHandler.sendMessageDelayed(msg, 1000L);

                                                Message msg1 = new Message();
                                                msg1.what = 1104;
                                                msg1.obj = uploadItemDBId;
                                                statusHandler.sendMessageDelayed(msg1, 1000L);
                                            }
                                        }
                                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                        @Override
                                        public void progress(String key, double percent) {
                                            Log.i("qiniu", "upload video" + key + ": " + percent);
                                            if (uploadListener != null)
                                                uploadListener.onUploadProgress(entity.getId(), percent);
                                        }
                                    }, null));

                                } else {
                                    // A failed cover upload stores state 4 and reports through
                                    // what 3 and 1104; the video is never sent.
                                    entity.setState(4);
                                    entity.save();
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.arg1 = pindex;
                                    msg.obj = "发布" + getString(R.string.pai_name) + "失败，" + getString(R.string.http_request_failed) + "。";
                                    statusHandler.sendMessageDelayed(msg, 1000L);

                                    Message msg1 = new Message();
                                    msg1.what = 1104;
                                    msg1.obj = uploadItemDBId;
                                    statusHandler.sendMessageDelayed(msg1, 1000L);
                                }
                            }
                        }, null);
                    } else {
                        entity.setState(4);
                        entity.save();
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = pindex;
                        msg.obj = "发布" + getString(R.string.pai_name) + "失败," + response.getText();
                        statusHandler.sendMessageDelayed(msg, 1000L);

                        Message msg1 = new Message();
                        msg1.what = 1104;
                        msg1.obj = uploadItemDBId;
                        statusHandler.sendMessageDelayed(msg1, 1000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed token request reports through what 3 and 1104 and stores state 4.
                super.onError(request, e);
                // 如果获取云存储 bucket 失败
                LogUtil.log("onError", "publish Service onError");
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = pindex;
                msg.obj = "发布" + getString(R.string.pai_name) + "失败，" + getString(R.string.http_request_failed);
                statusHandler.sendMessageDelayed(msg, 1000L);

                Message msg1 = new Message();
                msg1.what = 1104;
                msg1.obj = uploadItemDBId;
                statusHandler.sendMessageDelayed(msg1, 1000L);
                entity.setState(4);
                entity.save();
            }

        });
    }

    /**
     * Results of the current pai image post keyed by image index; shared by every post and cleared
     * after each publish.
     */
    HashMap<Integer, Pai_Publish_ImagesEntity> paiImageMap = new HashMap<Integer, Pai_Publish_ImagesEntity>();


    /**
     * Sends the pai post with its image array and video. On success it clears the selected images,
     * schedules record deletion after timeDelaySeconds, finds the entity's position among the
     * user's rows newest first, deletes the row, removes cached files and posts
     * UploadPaiSuccessEvent; on rejection or error it toasts, updates the draft state through 1104
     * and stores state 4.
     */
    private void publishPai(Pai_PublishEntity entity, final String videoPath, final long uploadItemDBId, final int pindex, JSONArray params, final int timeDelaySeconds) {
        try {
            paiRequest.publishPost("" + entity.getContent(),
                    "" + entity.getLongitude(),
                    "" + entity.getLatitude(),
                    "" + entity.getAddress(),
                    params, entity.getVideo(),
                    entity.isFromEdit(),
                    new DefaultResultCallback<Pai_PublishSuccessEntity>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onResponse(Pai_PublishSuccessEntity response) {
                            super.onResponse(response);
                            if (response.getRet() == 0) {
                                // 1. 清空用户已选择图片 List
                                MyApplication.getInstance().removemSeletedImg();
                                int hasaffair = MyApplication.getInstance().getHasaffair();
                                Message msg1 = new Message();
                                msg1.what = 1110;
                                msg1.arg1 = 3;
                                msg1.arg2 = hasaffair;
                                statusHandler.sendMessage(msg1);

                                // 2. 延时删除该条数据库记录
                                Message msg = new Message();
                                msg.what = 1101;
                                msg.obj = uploadItemDBId;
                                LogUtil.log("Publish_Pai_Success", "timeDelaySeconds==>" + timeDelaySeconds);
                                // timeDelaySeconds * 1000 is the delay in milliseconds: 3 gives
                                // 3000, 15 gives 15000.
                                statusHandler.sendMessageDelayed(msg, timeDelaySeconds * 1000);

                                // Position among the user's rows sorted by id descending, 0 when
                                // not found; with rows 9, 7 and 5 and the entity at 7, the
                                // position is 1.
                                List<Pai_PublishEntity> data = new Select().from(Pai_PublishEntity.class)
                                        .where(" uid = ? ", MyApplication.getInstance().getUid())
                                        .orderBy(" id desc").execute();
                                int position = 0;
                                for (int j = 0; j < data.size(); j++) {
                                    if (data.get(j).getId().equals(entity.getId())) {
                                        position = j;
                                        break;
                                    }
                                }

                                UploadPaiSuccessEvent draft = new UploadPaiSuccessEvent(response.getData().getId(),
                                        response.getData().getShare_url() + "",
                                        response.getData().getShare_img() + "");
                                draft.setPosition(position);
                                draft.setVideoPath(videoPath);
                                // The trailing "mp4" of the path becomes "jpg", so v.mp4 gives v.jpg. For
                                // posts without video, videoPath is "" and so is the cover path.
                                draft.setCoverPath(videoPath.replaceAll("mp4$", "jpg"));

                                // The row is deleted now; the delayed 1101 later removes the draft
                                // record and repeats the delete by id.
                                new Delete().from(Pai_PublishEntity.class).where(" Id = ? ", entity.getId()).execute();
                                LogUtil.debug("删除数据库 id=====>" + entity.getId());

                                DraftService.deleteCachedFiles(videoPath);

                                MyApplication.getInstance().getBus().post(draft);

                                // Only video posts have a path here, and deleteCompressedFile
                                // removes the file whose name is this one without comp.
                                if (!StringUtils.isEmpty(videoPath))
                                    deleteCompressedFile(videoPath);

                            } else {
                                Message msg1 = new Message();
                                msg1.what = 3;
                                msg1.arg1 = pindex;
                                msg1.obj = response.getText();
                                statusHandler.sendMessageDelayed(msg1, 1000L);

                                Message msg2 = new Message();
                                msg2.what = 1104;
                                msg2.obj = uploadItemDBId;
                                statusHandler.sendMessageDelayed(msg2, 1000L);
                                entity.setState(4);
                                entity.save();
                            }
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            super.onError(request, e);
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = pindex;
                            msg.obj = "发布" + getString(R.string.pai_name) + "失败," + getString(R.string.http_request_failed);
                            statusHandler.sendMessageDelayed(msg, 1000L);

                            Message msg1 = new Message();
                            msg1.what = 1104;
                            msg1.obj = uploadItemDBId;
                            statusHandler.sendMessageDelayed(msg1, 1000L);
                            entity.setState(4);
                            entity.save();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building the request toasts through what 3 with no text, so
            // statusHandler shows its default, and stores state 4.
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = pindex;
            statusHandler.sendMessageDelayed(msg, 1000L);
            entity.setState(4);
            entity.save();
        }
    }

    /**
     * 删除压缩视频对应的原始文件（路径中去掉 "comp"）
     */
    private void deleteCompressedFile(String path) {
        LogUtil.debug("--------video　path:" + path);
        // replace removes every occurrence of comp, so .../crop_comp123456.mp4 maps to
        // .../crop_123456.mp4; a path without comp is left alone.
        if (path.contains("comp")) {
            File f = new File(path.replace("comp", ""));
            LogUtil.debug("删除---------" + f.delete());
        }
    }

    /**
     * Image rows of each in-flight forum post, keyed by its millis mapKey; the list index in
     * ForumPublishUploadFileEntity points into this list, and 2102 or 2103 remove the entry.
     */
    private HashMap<Long, List<Forum_PublishEntity.ForumImagePathEntity>> forumImagePathMap = new HashMap<Long, List<Forum_PublishEntity.ForumImagePathEntity>>();

    // 每个发帖对应的已上传图片 aid 列表
    private Map<Long, List<ForumPublishEntity>> forumUploadedMap = new HashMap<Long, List<ForumPublishEntity>>();

    /**
     * Drives the forum attachment chain one image at a time. 2101 deletes the previous compressed
     * copy and uploads the image at the entity's new index. 2102 deletes the copy and drops the
     * post's entries from both maps, which ends the chain; 2103 does the same when the publish
     * request ends. Any other code is ignored.
     */
    Handler forumImageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every sender puts the ForumPublishUploadFileEntity into obj. The handler was created
            // with the service on the main thread, so the next image is compressed and sent from
            // there.
            ForumPublishUploadFileEntity paramEntity = (ForumPublishUploadFileEntity) msg.obj;
            switch (msg.what) {
                case 2101:// 图片上传成功，继续上传
                    if (paramEntity != null) {
                        String local = paramEntity.getLocalCompressionPath();
                        if (!StringUtils.isEmpty(local)) {
                            deleteLocalFile(local);
                        }
                        // 上传多张图片
                        uploadForumImage(paramEntity);
                    }
                    break;
                case 2102:// 图片发布失败
                case 2103:
                    if (paramEntity != null) {
                        String local = paramEntity.getLocalCompressionPath();
                        if (!StringUtils.isEmpty(local)) {
                            deleteLocalFile(local);
                        }
                        Long mapKey = paramEntity.getForumImagePathMapKey();
                        // Only a present key is removed, so a second cleanup for the same post
                        // does nothing.
                        if (mapKey != null && forumImagePathMap.containsKey(mapKey)) {
                            forumImagePathMap.remove(mapKey);
                            forumUploadedMap.remove(mapKey);
                        }
                    }
                    break;
            }
            return false;
        }

    });

    /**
     * 回复帖子时，缓存上传的图片文件地址，key，文件绝对路径的集合，这样就可以实现多个帖子的快速回复，方便用户使用
     */
    private Map<Long, List<String>> replyImagePathMap = new HashMap<Long, List<String>>();

    /**
     * Same protocol as forumImageHandler, for replies: 2101 deletes the previous compressed copy
     * and uploads the next index, 2102 and 2103 delete the copy and drop the path list, and other
     * codes are ignored. It runs on the main thread for the same reason.
     */
    public Handler replyImageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            ForumReplyUploadFileEntity paramEntity = (ForumReplyUploadFileEntity) msg.obj;
            switch (msg.what) {
                case 2101:// 图片上传成功，继续上传
                    if (paramEntity != null) {
                        String local = paramEntity.getLocalCompressionPath();
                        if (!StringUtils.isEmpty(local)) {
                            deleteLocalFile(local);
                        }
                        // 上传多张图片
                        uploadReplyImage(paramEntity);
                    }
                    break;
                case 2102:// 图片发布失败
                case 2103:// 帖子回复结束后，删除该回复对应的资源文件
                    if (paramEntity != null) {
                        String local = paramEntity.getLocalCompressionPath();
                        if (!StringUtils.isEmpty(local)) {
                            deleteLocalFile(local);
                        }
                        // 删除一条记录
                        Long mapKey = paramEntity.getForumReplyPathMapKey();
                        if (mapKey != null && replyImagePathMap.containsKey(mapKey)) {
                            replyImagePathMap.remove(mapKey);
                        }
                    }
                    break;
            }
            return false;
        }

    });

    @Override
    public void onDestroy() {
        // Runs once IntentService has handled every queued intent; the user's pai rows still in
        // state 1 or 2 are stored as 4, the value the failure paths here write.
        LogUtil.log(tag, "upLoadService onDestroy");
        // 将未完成的发布项标记为失败
        List<Pai_PublishEntity> data = new Select().from(Pai_PublishEntity.class)
                .where(" uid = ? ", MyApplication.getInstance().getUid())
                .orderBy(" id desc").execute();
        for (Pai_PublishEntity bean : data) {
            if (bean.getState() == 1 || bean.getState() == 2) {
                bean.setState(4);
                bean.save();
            }

        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.log(tag, "upLoadService onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * 功能：删除本地指定文件，只删除临时目录中的文件
     *
     * @param path
     */
    private void deleteLocalFile(String path) {
        // Only paths containing AppConfig.tempDir are deleted, so a file outside that directory,
        // such as an avatar picked from elsewhere, stays.
        if (path.contains(AppConfig.tempDir)) {
            try {
                File f = new File(path);
                if (f.exists())
                    f.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 服务实例
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.log(tag, "onBind");
        return serviceBinder;
    }

    /**
     * 从图片地址中截取图片文件名（到 .jpg / .png / .gif 为止）
     */
    private String extractImageName(String url) {
        // Cuts the file name up to the first .jpg, .png or .gif: for .../dir/x.jpg?...width/640
        // the end is just after .jpg and the last slash before it starts the name, giving x.jpg.
        // With none of the three, end is 0 and the result is empty.
        int end;
        if (url.contains(".jpg")) {
            end = url.indexOf(".jpg") + 4;
        } else if (url.contains(".png")) {
            end = url.indexOf(".png") + 4;
        } else if (url.contains(".gif")) {
            end = url.indexOf(".gif") + 4;
        } else {
            end = 0;
        }
        return url.substring(url.substring(0, end).lastIndexOf("/") + 1, end);
    }

    /**
     * Local binder for clients in the same process. Only one listener is kept, so a later
     * setUploadListener replaces the previous one.
     */
    public class UploadBinder extends Binder {

        /**
         * 设置上传文件监听器
         *
         * @param uploadListener
         */
        public void setUploadListener(UploadListener uploadListener) {
            UpLoadService.this.uploadListener = uploadListener;
        }
    }


    /**
     * 视频压缩和上传进度监听器
     */
    public interface UploadListener {
        /**
         * entityId is the Pai_PublishEntity id in every method; this one fires before ffmpeg
         * starts.
         */
        void onCompressStart(long entityId);

        /**
         * progress is the ffmpeg output time over the source duration, for example 0.25 at 5 of 20
         * seconds.
         */
        void onCompressProgress(long entityId, double progress);

        void onCompressFinish(long entityId);

        /**
         * size is the compressed file's size in KB from FileSizeUtil.
         */
        void onUploadStart(long entityId, double size);

        /**
         * progress is the percent value passed by Qiniu's progress handler for the video file.
         */
        void onUploadProgress(long entityId, double progress);

        /**
         * Fires once publishPai has been started, before the server answers.
         */
        void onUploadFinish(long entityId);
    }

    /**
     * Handles one uploaded pai image. The completion that brings paiImageMap up to size publishes
     * the post. Width and height come from the response fields w and h. Failures are reported with
     * the publish index of its own post, and the compressed copy is deleted in every case.
     */
    class PaiImageCompletion implements UpCompletionHandler {


        /**
         * The compressed copy, deleted after the upload whatever its outcome.
         */
        private String compressedLocalPath;
        private int index;
        /**
         * Remote key name stored as the image url.
         */
        private String imageUrl;
        /**
         * Number of images in the post; the completion that fills paiImageMap to this size
         * publishes.
         */
        private int size;
        private long uploadItemDBId;
        private Pai_PublishEntity entity;
        /**
         * Defaults to sendingIndex when the handler is created; uploadPaiImages then sets it to
         * its own pindex.
         */
        private int publishIndex = sendingIndex;


        public PaiImageCompletion(String imageUrl, int index, int size, long uploadItemDBId, Pai_PublishEntity entity, String compressedLocalPath) {
            this.imageUrl = imageUrl;
            this.index = index;
            this.size = size;
            this.uploadItemDBId = uploadItemDBId;
            this.entity = entity;
            this.compressedLocalPath = compressedLocalPath;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            synchronized (this) {
                if (info.isOK()) {
                    try {
                        LogUtil.log("MyUpCompletionHandler", "response==>" + res.toString());
                        Pai_Publish_ImagesEntity pub_piece_image_entity = new Pai_Publish_ImagesEntity();
                        pub_piece_image_entity.setUrl(imageUrl);
                        // A response lacking w or h throws JSONException and is reported like a
                        // failed upload.
                        pub_piece_image_entity.setW(res.getInt("w"));
                        pub_piece_image_entity.setH(res.getInt("h"));
                        paiImageMap.put(index, pub_piece_image_entity);
                        // With size 3, the completion that adds the third entry publishes,
                        // whichever index it holds.
                        if (paiImageMap.size() == size) {
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < paiImageMap.size(); i++) {
                                array.add(paiImageMap.get(i));
                            }
                            paiImageMap.clear();
                            publishPai(entity, "", uploadItemDBId, publishIndex, array, 3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg1 = new Message();
                        msg1.what = 3;
                        msg1.arg1 = publishIndex;
                        msg1.obj = "上传图片失败……";
                        statusHandler.sendMessageDelayed(msg1, 1000L);
                        LogUtil.log("complete", "上传图片失败");
                        Message msg2 = new Message();
                        msg2.what = 1104;
                        msg2.obj = uploadItemDBId;
                        statusHandler.sendMessageDelayed(msg2, 1000L);
                    }
                } else {
                    Message msg1 = new Message();
                    msg1.what = 3;
                    msg1.arg1 = publishIndex;
                    msg1.obj = "上传图片失败……";
                    statusHandler.sendMessageDelayed(msg1, 1000L);
                    LogUtil.log("complete", "上传图片失败");
                    Message msg2 = new Message();
                    msg2.what = 1104;
                    msg2.obj = uploadItemDBId;
                    statusHandler.sendMessageDelayed(msg2, 1000L);
                }
                deleteLocalFile(compressedLocalPath);
            }
        }

    }

    private static int parseImageWidth(String localImagePath) {
        // Reads the digits between width/ and /height: width/640/height/480 gives 640.
        return Integer.parseInt(localImagePath.substring(localImagePath.indexOf("width/") + 6,
                localImagePath.indexOf("/height")));
    }

    private static int parseImageHeight(String localImagePath) {
        // Reads from after height/ to the end of the string, so height must come last:
        // width/640/height/480 gives 480.
        return Integer.parseInt(localImagePath.substring(localImagePath.indexOf("height/") + 7,
                localImagePath.length()));
    }

    /**
     * Posts one qiniu_image_key event per uploaded comment image with its key, paragraph position
     * and the w and h from the response, or comment_image_fail; the compressed copy is deleted
     * either way.
     */
    class CommentImageCompletion implements UpCompletionHandler {

        private String fileName;
        private String sourcePath;
        private String localPath;
        private int position;

        /**
         * The second argument is the compressed copy that gets deleted; the third is the source
         * file, and the calls pass them in that order.
         */
        CommentImageCompletion(String filename, String localPath, String sourcePath, int position) {
            this.fileName = filename;
            this.localPath = localPath;
            this.sourcePath = sourcePath;
            this.position = position;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            synchronized (this) {
                if (info.isOK()) {
                    LogUtil.info(fileName + "_张");
                    try {
                        ForumQiNiuKeyEntity keyEntity = new ForumQiNiuKeyEntity();
                        keyEntity.setPosition(position);
                        keyEntity.setUrl(key);
                        keyEntity.setHeight(res.getInt("h"));
                        keyEntity.setWidth(res.getInt("w"));
                        ForumPostFormModel model = new ForumPostFormModel();
                        model.setPath("qiniu_image_key");
                        model.setImageKey(keyEntity);
                        MyApplication.getBus().post(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ForumPostFormModel model = new ForumPostFormModel();
                        model.setPath("comment_image_fail");
                        MyApplication.getBus().post(model);
                    }

                } else {
                    ForumPostFormModel model = new ForumPostFormModel();
                    model.setPath("comment_image_fail");
                    MyApplication.getBus().post(model);
                }
                deleteLocalFile(localPath);
            }
        }
    }

    /**
     * Posts classify_qiniu_image_key with the key, size and optionId as position, or
     * qiniu_image_fail; the compressed copy is deleted either way.
     */
    class ClassifyImageCompletion implements UpCompletionHandler {

        private String fileName;
        private String sourcePath;
        private String localPath;

        ClassifyImageCompletion(String filename, String localPath, String sourcePath) {
            this.fileName = filename;
            this.localPath = localPath;
            this.sourcePath = sourcePath;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            synchronized (this) {
                if (info.isOK()) {
                    LogUtil.info(fileName + "_张");
                    try {
                        ForumQiNiuKeyEntity keyEntity = new ForumQiNiuKeyEntity();
                        keyEntity.setPosition(optionId);
                        keyEntity.setUrl(key);
                        keyEntity.setHeight(res.getInt("h"));
                        keyEntity.setWidth(res.getInt("w"));
                        ForumPostFormModel model = new ForumPostFormModel();
                        model.setPath("classify_qiniu_image_key");
                        model.setImageKey(keyEntity);
                        MyApplication.getBus().post(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ForumPostFormModel model = new ForumPostFormModel();
                        model.setPath("qiniu_image_fail");
                        MyApplication.getBus().post(model);
                    }

                } else {
                    ForumPostFormModel model = new ForumPostFormModel();
                    model.setPath("qiniu_image_fail");
                    MyApplication.getBus().post(model);
                }
                deleteLocalFile(localPath);
            }
        }
    }

    /**
     * Completion for one image of an image-text thread; position is the paragraph index and
     * imageNum the thread's total image count.
     */
    class ForumImageCompletion implements UpCompletionHandler {

        private String fileName;
        private String sourcePath;
        private String localPath;
        private int position;
        private int imageNum;

        ForumImageCompletion(String filename, String localPath, String sourcePath, int position, int imageNum) {
            this.fileName = filename;
            this.localPath = localPath;
            this.sourcePath = sourcePath;
            this.position = position;
            this.imageNum = imageNum;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            synchronized (this) {
                if (info.isOK()) {
                    LogUtil.info(fileName + "_张");
                    try {
                        ForumQiNiuKeyEntity keyEntity = new ForumQiNiuKeyEntity();
                        keyEntity.setPosition(position);
                        keyEntity.setUrl(key);
                        keyEntity.setHeight(res.getInt("h"));
                        keyEntity.setWidth(res.getInt("w"));
                        uploadedImageKeys.add(keyEntity);
                        Log.e("ForumImageUpload", "imageNum：" + imageNum + "：" + " 已上传的图片数量：" + uploadedImageKeys.size());
                        // With imageNum 3, the third successful completion builds and publishes; a
                        // failed image is never added, so the count stays below the total and
                        // nothing is published.
                        if (imageNum > 0 && uploadedImageKeys.size() == imageNum) {
                            List<AddImgTextEntity> forumPTList = new ArrayList<>();
                            // One entry per paragraph with its text and index, rebuilt from the
                            // shared paragraph list rather than from the uploaded keys.
                            for (int i = 0; i < MyApplication.getForumPTList().size(); i++) {
                                AddImgTextEntity entity = new AddImgTextEntity();
                                LogUtil.info("EidtText-content : " + MyApplication.getForumPTList().get(i).getInputContent());
                                entity.setInputContent(MyApplication.getForumPTList().get(i).getInputContent());
                                entity.setPosition(i);
                                forumPTList.add(entity);
                            }
                            // Keys are matched to paragraphs by position, so images inside a
                            // paragraph appear in completion order, not in selection order.
                            for (int j = 0; j < uploadedImageKeys.size(); j++) {
                                ForumQiNiuKeyEntity imgKeyEntity = uploadedImageKeys.get(j);
                                for (int i = 0; i < forumPTList.size(); i++) {
                                    AddImgTextEntity entity = forumPTList.get(i);
                                    entity.setPosition(i);
                                    int imagePosition = imgKeyEntity.getPosition();
                                    if (imagePosition == i) {
                                        entity.addImage(imgKeyEntity);
                                    }
                                }
                            }
                            imageTextJson = JSON.toJSONString(forumPTList);
                            LogUtil.info("imageTextJson : " + imageTextJson);
                            publishForum();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ForumPostFormModel model = new ForumPostFormModel();
                        model.setPath("qiniu_image_fail");
                        MyApplication.getBus().post(model);
                    }

                } else {
                    ForumPostFormModel model = new ForumPostFormModel();
                    model.setPath("qiniu_image_fail");
                    MyApplication.getBus().post(model);
                }
                deleteLocalFile(localPath);
            }
        }
    }

    /**
     * Posts PublishDraft type 12 with a PhotoInfoEntity (remote name as url, the returned key, id
     * 0, w and h), or type 19 on failure; the compressed copy is deleted either way.
     */
    class PhotoCompletion implements UpCompletionHandler {

        private String fileName;
        private String sourcePath;
        private String localPath;

        PhotoCompletion(String filename, String localPath, String sourcePath) {
            this.fileName = filename;
            this.localPath = localPath;
            this.sourcePath = sourcePath;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            synchronized (this) {
                if (info.isOK()) {
                    LogUtil.info(fileName + "_张");
                    try {
                        PhotoInfoEntity photoEntity = new PhotoInfoEntity();
                        photoEntity.setUrl(fileName);
                        // The profile editor names its picked photos as file: URLs.
                        photoEntity.setLoaclUrl(sourcePath.contains("file:") ? sourcePath : "file://" + sourcePath);
                        photoEntity.setKey(key);
                        photoEntity.setId(0);
                        photoEntity.setWidth(res.getInt("w"));
                        photoEntity.setHeight(res.getInt("h"));
                        PublishDraft draft = new PublishDraft();
                        draft.setType(12);
                        draft.setData(photoEntity);
                        MyApplication.getBus().post(draft);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PublishDraft draft = new PublishDraft();
                        draft.setType(19);
                        MyApplication.getBus().post(draft);
                    }

                } else {
                    PublishDraft draft = new PublishDraft();
                    draft.setType(19);
                    MyApplication.getBus().post(draft);
                }
                deleteLocalFile(localPath);
            }
        }
    }

    /**
     * Posts PublishFlags with success, key, w, h and fromType, or success false when the upload
     * fails or the response lacks w or h; no local file is deleted here.
     */
    private class AvatarCompletion implements UpCompletionHandler {

        private String localPath;
        private String fileName;

        AvatarCompletion(String localPath, String remoteURL) {
            this.localPath = localPath;
            this.fileName = remoteURL;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {

            if (info.isOK()) {
                try {
                    PublishFlags avatarEvent = new PublishFlags();
                    avatarEvent.setHeight(res.getInt("h"));
                    avatarEvent.setWidth(res.getInt("w"));
                    avatarEvent.setFromType(fromType);
                    avatarEvent.setKey(key);
                    avatarEvent.setSuccess(true);
                    MyApplication.getBus().post(avatarEvent);

                } catch (Exception e) {
                    e.printStackTrace();
                    PublishFlags avatarEvent = new PublishFlags();
                    avatarEvent.setSuccess(false);
                    avatarEvent.setFromType(fromType);
                    MyApplication.getBus().post(avatarEvent);
                }
            } else {
                PublishFlags avatarEvent = new PublishFlags();
                avatarEvent.setSuccess(false);
                avatarEvent.setFromType(fromType);
                MyApplication.getBus().post(avatarEvent);
            }
        }

    }

    /**
     * Handles one attachment upload of a forum post. Success adds the aid and either sends the
     * post or queues the next image through 2101. Failure toasts with the publish index, marks the
     * record and stops the chain through 2102.
     */
    class ForumPublishImageCallback extends ResultCallback<ResultUploadImageEntity> {
        /**
         * The same entity object travels the whole chain; its list index is advanced here before
         * the next 2101.
         */
        private ForumPublishUploadFileEntity uploadEntity;

        public ForumPublishImageCallback(ForumPublishUploadFileEntity entity) {
            this.uploadEntity = entity;
        }

        @Override
        public void onError(Request request, Exception e) {
            // An upload error toasts through what 2 with the queue index, marks the forum record
            // through 1103, stops the chain through 2102, and writes the error to the TempFileUtil
            // log.
            LogUtil.log("uploadImageOperation", "Upload Image Error ");
            Message msg1 = new Message();
            msg1.what = 2;
            msg1.arg1 = uploadEntity.getPublish_index();
            statusHandler.sendMessageDelayed(msg1, 1000L);
            Message msg2 = new Message();
            msg2.what = 1103;
            msg2.obj = uploadEntity.getEntityDBId();
            statusHandler.sendMessageDelayed(msg2, 1000L);
            Message msg = new Message();
            msg.what = 2102;
            msg.obj = uploadEntity;
            forumImageHandler.sendMessage(msg);
            TempFileUtil.writeLog(DateUtil.getCurrentTime() + "\n" + tag + "\nForumPublishUploadFileCallback-onError\n" + e.toString());
        }

        @Override
        public void onResponse(ResultUploadImageEntity response) {
            handleUploadResult(response);
        }

        public void handleUploadResult(ResultUploadImageEntity response) {
            if (response != null) {
                if (response.getRet() == 0) {
                    // The aid is written back into the image row first, so a later attempt at this
                    // post finds it and uploadForumImage skips the image.
                    LogUtil.log("uploadImageOperation", "Upload Image success... entityId: " + uploadEntity.getEntityDBId() + "; aid: " + response.getData().getAid());
                    // 1. 更新
                    new Update(Forum_PublishEntity.ForumImagePathEntity.class)
                            .set(" aid = ? ", response.getData().getAid())
                            .where(" id = ? ", forumImagePathMap.get(uploadEntity.getForumImagePathMapKey()).get(uploadEntity.getForumImagePathListIndex()).getId()).execute();

                    // 2. 获取当前 map key，增加发布帖子元素
                    ForumPublishEntity publishEntity = new ForumPublishEntity();
                    publishEntity.setAid("" + response.getData().getAid());
                    Long mapKey = uploadEntity.getForumImagePathMapKey();
                    List<ForumPublishEntity> entities = forumUploadedMap.get(mapKey);
                    entities.add(publishEntity);
                    // 3. 根据图片上传情况，若当前帖子图片均处理完，则上传服务器，若未处理完，则需继续上传
                    List<Forum_PublishEntity.ForumImagePathEntity> forumImagePathEntityList = forumImagePathMap.get(mapKey);
                    int forumImagePathSize = forumImagePathEntityList.size();
                    // Done when the aid count equals the path count, for example 3 of 3.
                    if (forumImagePathSize == forumUploadedMap.get(mapKey).size()) {
                        // 如果图片上传成功，提交请求到服务器
                        requestPublishForumContent(uploadEntity);
                    } else {
                        int index = uploadEntity.getForumImagePathListIndex();
                        // The index moves forward but is clamped to the last entry.
                        if (index < forumImagePathSize - 1)
                            uploadEntity.setForumImagePathListIndex(index + 1);
                        else
                            uploadEntity.setForumImagePathListIndex(forumImagePathSize - 1);
                        // 如果未完，调用 handler 继续上传
                        Message msg = new Message();
                        msg.what = 2101;
                        msg.obj = uploadEntity;
                        forumImageHandler.sendMessage(msg);
                    }

                } else {
                    // A rejected upload reports like an error, with the server text as the toast
                    // and the response written to the log.
                    LogUtil.log("uploadImageOperation", "Upload Image error :" + response.getText());
                    Message msg1 = new Message();
                    msg1.what = 2;
                    msg1.arg1 = uploadEntity.getPublish_index();
                    msg1.obj = response.getText();
                    statusHandler.sendMessageDelayed(msg1, 1000L);
                    Message msg2 = new Message();
                    msg2.what = 1103;
                    msg2.obj = uploadEntity.getEntityDBId();
                    statusHandler.sendMessageDelayed(msg2, 1000L);
                    Message msg = new Message();
                    msg.what = 2102;
                    msg.obj = uploadEntity;
                    forumImageHandler.sendMessage(msg);
                    try {
                        TempFileUtil.writeLog(DateUtil.getCurrentTime() + "\n" + tag + "\nForumPublishUploadFileCallback-onResponse\n" + response.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 回复帖子图片上传回调
     */
    class ForumReplyImageCallback extends ResultCallback<ResultUploadImageEntity> {

        /**
         * replyPid is copied from the reply entity when the callback is built.
         */
        private String replyPid;
        private ForumReplyUploadFileEntity uploadEntity;
        private String binaryContent;
        /**
         * mapKey and imageIndex are copies taken at construction, so advancing the shared entity
         * later does not change which path this callback records.
         */
        private Long mapKey;
        private int imageIndex;

        public ForumReplyImageCallback(ForumReplyUploadFileEntity uploadEntity) {
            this.replyPid = "" + uploadEntity.getForumReplyEntity().getPid();
            this.uploadEntity = uploadEntity;
            this.mapKey = uploadEntity.getForumReplyPathMapKey();
            this.imageIndex = uploadEntity.getForumReplyPathListIndex();
            // binaryContent is decoded from the compressed file when the callback is built, before
            // the upload answers.
            this.binaryContent = scanQrCode(uploadEntity.getLocalCompressionPath());
        }

        @Override
        public void onError(Request request, Exception e) {
            // An upload error toasts through 1030, clears the shared selection and stops the chain
            // through 2102.
            LogUtil.log("reply_upload_image_error", "" + request.toString());
            Message msg = new Message();
            msg.what = 1030;
            msg.obj = "帖子回复失败";
            statusHandler.sendMessage(msg);
            MyApplication.getmSeletedImg().clear();
            Message msg1 = new Message();
            msg1.what = 2102;
            msg1.obj = uploadEntity;
            replyImageHandler.sendMessage(msg1);
        }

        @Override
        public void onResponse(ResultUploadImageEntity response) {
            handleUploadResult(response);
        }

        public void handleUploadResult(ResultUploadImageEntity response) {
            try {
                if (response.getRet() == 0) {
                    // 1. 创建 FlashAttEntity 对象
                    ForumReplyEntity.FlashAttEntity flashAttEntity = new ForumReplyEntity.FlashAttEntity();
                    flashAttEntity.setAid("" + response.getData().getAid());
                    // 2. 将上传成功的 aid 加入缓存用 replyEntity 实体列表中
                    uploadEntity.getForumReplyEntity().getFlashatt().add(flashAttEntity);

                    // 3. 将 FlashAttEntity 加入 ReplyImageEntity 实体列表中
                    ForumReplyEntity.ReplyImageEntity replyImageEntity = new ForumReplyEntity.ReplyImageEntity();
                    replyImageEntity.setFlashAttEntity(flashAttEntity);
                    replyImageEntity.setBinary(binaryContent);
                    LogUtil.log("replyThread_uploadImage", "aid: " + response.getData().getAid() + "\nimagePathListIndex===>" + imageIndex + "\nmapKey===>" + mapKey + "\nmapSize===>" + replyImagePathMap.get(mapKey).size() + "\nApplicationImageSize===>" + MyApplication.getmSeletedImg().size());
                    // The stored path is the original one from the map at this callback's index,
                    // not the compressed copy.
                    replyImageEntity.setPath(replyImagePathMap.get(mapKey).get(imageIndex));
                    uploadEntity.getForumReplyEntity().getReplyImageList().add(replyImageEntity);
                    // 4. 判断：如果回复帖子有多张图片，但仍未全部上传完，需继续上传
                    int replyFlashAttSize = uploadEntity.getForumReplyEntity().getFlashatt().size();
                    int imageSize = replyImagePathMap.get(mapKey).size();
                    // All images are done when the attachment count equals the number of paths,
                    // for example 2 of 2; the reply is then sent.
                    if (replyFlashAttSize == imageSize) {
                        // 5. 所有图片已上传，可以通知服务器
                        requestReplyThread(uploadEntity);
                    } else {
                        if (imageIndex < imageSize - 1)
                            uploadEntity.setForumReplyPathListIndex(imageIndex + 1);
                        else
                            uploadEntity.setForumReplyPathListIndex(imageSize - 1);
                        Message msg = new Message();
                        msg.what = 2101;
                        msg.obj = uploadEntity;
                        replyImageHandler.sendMessage(msg);
                    }
                } else {
                    // A rejected upload toasts the server text through 1030 and stops the chain
                    // through 2102.
                    Message msg = new Message();
                    msg.what = 1030;
                    msg.obj = "帖子回复失败," + response.getText();
                    statusHandler.sendMessage(msg);
                    LogUtil.log("reply_upload_image_response_error", "" + response.getText());
                    Message msg1 = new Message();
                    msg1.what = 2102;
                    msg1.obj = uploadEntity;
                    replyImageHandler.sendMessage(msg1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Codes: 2 forum failure (UploadId plus a toast, with default text when obj is empty), 3 pai
     * failure (toast plus UploadRef with arg1), 9, 12, 13, 14 and 1030 toasts only, 4 an empty
     * PublishFlags, 1101 and 1102 delete pai or forum draft records and rows, 1103 and 1104 update
     * forum or pai publish state, and 1110 a success toast. obj must have the type each case casts
     * to.
     */
    Handler statusHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            LogUtil.log("UploadServiceHandler", "msg===>" + msg.toString());
            switch (msg.what) {
                case 2:
                    MyApplication.getBus().post(new UploadId(msg.arg1));
                    String info = (String) msg.obj;
                    LogUtil.log("uploadServiceHandler", "result===>" + info);
                    info = StringUtils.isEmpty(info) ? "发布帖子失败！" : info;
                    Toast.makeText(getApplicationContext(), "" + info, Toast.LENGTH_LONG).show();
                    break;
                case 12:
                    Toast.makeText(getApplicationContext(),
                            "图片上传失败", Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    Toast.makeText(getApplicationContext(),
                            "发布帖子失败", Toast.LENGTH_LONG).show();
                    break;
                case 13:
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.forum_message_publish_success),
                            Toast.LENGTH_LONG).show();
                    break;
                case 1030:
                    String infor = (String) msg.obj;
                    infor = StringUtils.isEmpty(infor) ? "回复帖子失败" : infor;
                    Toast.makeText(getApplicationContext(), "" + infor, Toast.LENGTH_LONG).show();
                    break;
                case 14:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    String paiString = (String) msg.obj;
                    paiString = StringUtils.isEmpty(paiString) ? "发布" + getString(R.string.pai_name) + "失败！" : paiString;
                    Toast.makeText(getApplicationContext(), paiString, Toast.LENGTH_SHORT).show();
                    MyApplication.getBus().post(new UploadRef(msg.arg1));
                    break;
                case 4:
                    MyApplication.getBus().post(new PublishFlags());
                    break;
                case 1101:
                    try {
                        // obj carries the row id as a Long; a wrong type throws
                        // ClassCastException, which is caught and printed.
                        long entry_id = (Long) msg.obj;
                        LogUtil.log("Publish_Pai_Success", "UploadService===>>publish pai success===>delete db data" + entry_id);
                        DraftService.deletePublishRecord(DraftService.TYPE_PAI, entry_id);

                        new Delete().from(Pai_PublishEntity.class).where(" Id = ? ", entry_id).execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1102:
                    try {
                        long entry_id = (Long) msg.obj;
                        DraftService.deletePublishRecord(DraftService.TYPE_FORUM, entry_id);
                        new Delete().from(Forum_PublishEntity.class).where(" id = ? ", entry_id).execute();
                        LogUtil.log("UploadService", "Publish_Forum_Success===>>delete db data" + entry_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1103:
                    try {
                        long entry_id = (Long) msg.obj;
                        DraftService.updatePublishState(DraftService.TYPE_FORUM, entry_id);
                        Log.e("UploadService", "帖子" + entry_id + "更改状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1104:
                    try {
                        long entry_id = (Long) msg.obj;
                        DraftService.updatePublishState(DraftService.TYPE_PAI, entry_id);
                        Log.e("UploadService", "本地圈" + entry_id + "更改状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1110:
                    int type = msg.arg1;
                    int hasaffair = msg.arg2;
                    // Only a forum thread (arg1 2) with hasaffair 0 gets the success toast; any
                    // other pair shows nothing.
                    if (type == 2 && hasaffair == 0) {
                        Toast.makeText(getApplicationContext(),
                                "发布帖子成功", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            return false;
        }
    });

}
