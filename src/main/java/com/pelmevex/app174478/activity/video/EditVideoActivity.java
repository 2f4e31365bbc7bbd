/*
 * Shows a chosen video in a trim screen: a sized player on top, a horizontal strip of frame
 * thumbnails and a two-handle seek bar below, then cuts the picked range into a new file and opens
 * the publish screen with it. initData checks the "video" extra and starts initView, which reads a
 * thumbnail's size on the pool thread and then, on the UI thread, sets up the player, the seek bar
 * and the strip in that order. The strip's scroll offset and the bar's left offset together give
 * the start time through getCurrentTime, which playback, resume and crop all use. Thumbnail frames
 * are pulled on the shared pool and saved to the cache folder, which onDestroy deletes.
 */
package com.pelmevex.app174478.activity.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.AppConfig;
import com.pelmevex.app174478.entity.photo.FileEntity;
import com.pelmevex.app174478.entity.video.VideoImageEntity;
import com.pelmevex.app174478.util.BitmapSaver;
import com.pelmevex.app174478.util.ImageLoader;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.TempFileUtil;
import com.pelmevex.app174478.util.VideoUtils;
import com.pelmevex.app174478.video.edit.TwoSideSeekBar;
import com.pelmevex.app174478.wedgit.listVideo.widget.TextureVideoView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.AutoFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class: [视频编辑页面]
 */
public class EditVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views below are filled by ButterKnife.bind in initData from the activity_edit_video layout.
     */
    @BindView(R.id.rl_finish)
    RelativeLayout rlFinish;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.videoView)
    TextureVideoView videoView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.seekBar)
    TwoSideSeekBar seekBar;
    private LinearLayoutManager layoutManager;//线性布局管理者
    private VideoThumbAdapter thumbAdapter;//适配器
    private FileEntity videoEntity;
    private float leftOffset;//滑动的左侧偏移量
    private float rightOffset = 0f;//右侧偏移量
    private List<VideoImageEntity> thumbEntities;//里面放着视频缩略图的地址和状态
    private int thumbWidth;//视频缩略图的宽度
    private int thumbHeight;//截取的缩略图的高
    private boolean scrolling = false;//判断是否处于滚动状态
    /**
     * Shared by the size probe in initView and every thumbnail extraction; commit and onDestroy
     * shut it down, and onBindViewHolder checks isShutdown so no new frame jobs are queued after
     * that.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(12);
    private String videoName;
    /**
     * Width and height of the thumbnail bitmap, written on the pool thread in initView and read
     * afterwards on the UI thread for layout, and again as the size extras for the publish screen.
     */
    private int videoWidth;
    private int videoHeight;
    private ProgressDialog progressDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_video);
        ButterKnife.bind(this);

        toolbar.setContentInsetsAbsolute(0, 0);
        //从上个页面传递过来的videoentity
        videoEntity = getIntent().getParcelableExtra("video");
        // Without the extra there is nothing to edit, so the screen closes before any view or
        // thread work starts.
        if (videoEntity == null) {
            finish();
            return;
        }
        LogUtil.log("file path====>" + videoEntity.getPath());
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }

        initView();

    }

    private void initView() {
        progressDialog.setTitle("正在处理视频...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The thumbnail is read off the UI thread; everything that needs its size runs only after
        // it, inside runOnUiThread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap thumbnail = VideoUtils.getVideoThumbnail(getContentResolver(), videoEntity.getVideoId());
                // 获取缩略图的宽和高
                videoWidth = thumbnail.getWidth();
                videoHeight = thumbnail.getHeight();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: setupVideoView sets videoName and thumb sizes, which the
                        // thumbnail cache paths built in setupThumbnails depend on.
                        setupVideoView();//设置videoview
                        setupSeekBar();//加载progress
                        setupThumbnails();//加载缩略图
                        btnCommit.setOnClickListener(EditVideoActivity.this);
                        rlFinish.setOnClickListener(EditVideoActivity.this);
                        // Click listeners are attached only now, so commit cannot run before the
                        // offsets and strip exist.
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
        StatusBarUtil.setStatusBar(this);
    }

    private void setupVideoView() {
        int maxHeight;//videoview可设定的最大高度
        // Available height is the screen minus the status bar and two fixed bands of 50dp and
        // 95dp.
        maxHeight = ResourceUtil.getScreenHeight(this) - ResourceUtil.getStatusBarHeight(this) - ResourceUtil.dp2px(context, 50.0f) - ResourceUtil.dp2px(context, 95.0f);
        // videoName (file name without ".mp4") prefixes every cached thumbnail file, so frames of
        // different videos in the same folder do not collide.
        videoName = new File(videoEntity.getPath()).getName().replace(".mp4", "");
        LogUtil.logWithTag("initVideoSize", "video_name==>" + videoName);
        LogUtil.log("width====>" + videoView.getWidth() + "height====>" + videoView.getHeight());
        LogUtil.log("maxHeight=====>" + maxHeight);
        //获取截取视频的宽和缩略图的高，缩略图的宽是100dp
        thumbWidth = ResourceUtil.dp2px(this, 100);//这里是把dp转换为像素
        thumbHeight = (int) (thumbWidth * ((float) videoHeight / videoWidth));//缩略图的高
        // Swaps the two values with add/subtract arithmetic and no temp: width 300 and height 533
        // become h=833, w=833-300=533, h=833-533=300, so the strip thumbnail is always at least as
        // wide as it is tall.
        if (thumbHeight > thumbWidth) {//如果缩略图的高大于宽，交换宽高
            thumbHeight += thumbWidth;
            thumbWidth = thumbHeight - thumbWidth;
            thumbHeight -= thumbWidth;
        }
        LogUtil.log("thumbWidth===>" + thumbWidth + "thumbHeight===>" + thumbHeight);
        int w = ResourceUtil.getScreenWidth(this);//这一步获取的是屏幕的宽
        Log.d("video", "width====>" + videoWidth + "height======>" + videoHeight);
        AutoFrameLayout.LayoutParams layoutParams = (AutoFrameLayout.LayoutParams) videoView.getLayoutParams();//获取默认的布局参数
        // Compares aspect ratios to fit the player: on a 1080-wide screen with maxHeight 1500, a
        // 1920x1080 video (0.56 < 1.39) gets 1080x607, while a 1080x1920 video (1.78 > 1.39) gets
        // 1500 tall and 843 wide.
        if ((float) videoHeight / videoWidth > (float) maxHeight / w) {//如果视频比例比可用区域更高，以高度优先
            layoutParams.height = maxHeight;
            layoutParams.width = (int) (maxHeight * ((float) videoWidth / videoHeight));
        } else {//否则就以宽度优先
            layoutParams.width = w;
            layoutParams.height = (int) (w * ((float) videoHeight / videoWidth));
        }
        Log.d("video", "targetWidth=====>" + layoutParams.width + "targetHeight======>" + layoutParams.height);
        videoView.setLayoutParams(layoutParams);//重新设置参数
        videoView.setVideoPath(videoEntity.getPath());
        videoView.start();
    }

    private void setupThumbnails() {
        thumbEntities = new ArrayList<>();
        // Makes sure the cache folder exists before any frame is written to it.
        File file = new File(AppConfig.videoImageCacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        ResourceUtil.prepareDirectory(AppConfig.videoImageCacheDir);
        // Long videos get one entry per grid plus two extra items; shorter ones get a fixed 12.
        // The same formula is repeated in getItemCount, so the two must be changed together or
        // get() can go out of range.
        if (videoEntity.getDuration() > seekBar.getmDefaultTotalDuration() * 1000) {
            for (int i = 0; i < (int) (videoEntity.getDuration() / seekBar.getDurationPerGrid() + 2); i++) {
                // Each entry only holds the expected file path; the image itself is produced
                // lazily when the item is bound.
                thumbEntities.add(new VideoImageEntity(AppConfig.videoImageCacheDir + videoName + "_" + i + ".jpeg"));
            }
        } else {
            for (int i = 0; i < 12; i++) {
                thumbEntities.add(new VideoImageEntity(AppConfig.videoImageCacheDir + videoName + "_" + i + ".jpeg"));
            }
        }
        thumbAdapter = new VideoThumbAdapter();
        recyclerView.setAdapter(thumbAdapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback restarts only once the strip comes to rest, and the rebind then queues
                // frame jobs for visible items that were skipped while scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动停止后从新的位置播放
                    scrolling = false;
                    videoView.playFrom(getCurrentTime(leftOffset, rightOffset));
                    seekBar.resetProgress();
                    thumbAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While this flag is true, binding queues no frame jobs and queued jobs skip their
                // work.
                scrolling = true;
            }
        });
        thumbAdapter.notifyDataSetChanged();
    }

    private void setupSeekBar() {
        // Starting left offset of 30dp matches the left edge of the selection until the bar
        // reports a range change.
        leftOffset = ResourceUtil.dp2px(this, 30.0f);
        // The bar gets the total in whole seconds (getDuration divided by 1000).
        seekBar.setTotalDuration((int) (videoEntity.getDuration() / 1000));//传入总长度
        seekBar.setOnVideoStateChangeListener(new TwoSideSeekBar.VideoStateListener() {
            @Override
            public void onVideoRangeChanged(float left, float right) {
                leftOffset = left;
                rightOffset = right;
                videoView.playFrom(getCurrentTime(leftOffset, rightOffset));

            }

            @Override
            public void onVideoPause() {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }

            @Override
            public void onVideoPlay() {
                videoView.playFrom(getCurrentTime(leftOffset, rightOffset));
            }
        });
    }

    /**
     * Finds which strip item lies under x=left at half the strip height and turns its adapter
     * position into a time; the right offset does not enter the result. Example: left over
     * position 5 with a per-grid duration of 1000 gives (5-1)*1000=4000; position 0 gives a
     * negative value, which crop clamps to 0.
     */
    private int getCurrentTime(float left, float right) {
        //偏移位置下的子视图及其在列表中的位置
        View firstChild = recyclerView.findChildViewUnder(left, recyclerView.getHeight() / 2f);
        int position = recyclerView.getChildAdapterPosition(firstChild);
        Log.d("currentTime", "currentTime====>" + ((position - 1) * seekBar.getDurationPerGrid()));//这里减去1是因为线性布局在增加头和尾的item
        return (position - 1) * seekBar.getDurationPerGrid();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            case R.id.btn_commit:
                // Shutting the pool here stops further thumbnail extraction from competing with
                // the cut.
                executor.shutdown();
                LogUtil.log("currentTime====>" + getCurrentTime(leftOffset, rightOffset) + "current length===>" + seekBar.getCropTime());
                crop();
                break;
        }
    }

    public void crop() {
        // Playback and the bar's progress are stopped before cutting so the file is not being read
        // for display while it is clipped.
        seekBar.stopProgress();
        videoView.stop();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setTitle("正在处理视频...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = getCurrentTime(leftOffset, rightOffset);//裁剪的开始时间
                    // Negative starts (the leading item, position 0) become 0.
                    startTime = startTime < 0 ? 0 : startTime;
                    final long cropTime = seekBar.getCropTime();//持续时间长度
                    Log.d("crop", "startTime======>" + startTime + "cropTime=====>" + cropTime);

                    File fPackage = new File(getApplicationInfo().dataDir);
                    org.ffmpeg.android.FfmpegController runner = new org.ffmpeg.android.FfmpegController(EditVideoActivity.this, fPackage);
                    File file = new File(AppConfig.localVideoDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The timestamp suffix gives each cut its own file name in localVideoDir.
                    final String outputPath = AppConfig.localVideoDir + "crop_" + System.currentTimeMillis() + ".mp4";
                    runner.clipVideo(videoEntity.getPath(), outputPath, startTime, cropTime, new org.ffmpeg.android.ShellUtils.ShellCallback() {
                        @Override
                        public void shellOut(String s) {
                            Log.d("shellout", "shellLine====>" + s);
                        }

                        @Override
                        public void processComplete(int i) {
                            ResourceUtil.prepareDirectory(AppConfig.localVideoDir);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            if (i != 0) {
                                return;
                            }
                            LogUtil.log("bitmap width====>" + videoWidth + "height===>" + videoHeight);
                            // The publish screen gets the cut file, the thumbnail-derived width
                            // and height, the source video id and a flag telling it not to open
                            // photo selection; this screen then closes.
                            Intent intent = new Intent(context, PaiPublishActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("path", outputPath);
                            intent.putExtra("width", videoWidth);
                            intent.putExtra("height", videoHeight);
                            intent.putExtra("video_id", videoEntity.getVideoId());//原视频的ID
                            LogUtil.log("targetFilePaht===>" + outputPath);
                            intent.putExtra("need_start_photo_select_activity", false);
                            context.startActivity(intent);
                            finish();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() { @Override public void run() { progressDialog.dismiss(); } });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() { @Override public void run() { progressDialog.dismiss(); } });
                }

            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen restarts playback from the current start position.
        videoView.playFrom(getCurrentTime(leftOffset, rightOffset));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag makes any frame job still queued on the pool skip its extraction.
        scrolling = true;
        videoView.stop();
        // Removes every cached thumbnail for this session.
        TempFileUtil.deleteFile(new File(AppConfig.videoImageCacheDir));
        if (seekBar != null) {
            seekBar.release();
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Feeds the thumbnail strip: each item is sized by the seek bar's cell size and shows the
     * cached JPEG for its position, and a missing JPEG is extracted from the video on the pool,
     * saved, and the item rebound.
     */
    class VideoThumbAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.item_edit_video, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbHolder thumbHolder = (ThumbHolder) holder;
            thumbHolder.thumbImage.setLayoutParams(new LinearLayout.LayoutParams(seekBar.getSingleWidth(), seekBar.getSingleHeight()));
            final VideoImageEntity imageEntity = thumbEntities.get(position);
            ImageLoader.load(thumbHolder.thumbImage, "file://" + imageEntity.getImagePath(), seekBar.getSingleWidth(), seekBar.getSingleHeight());
            // A file already on disk marks the entry done so it is never extracted again.
            if (!TextUtils.isEmpty(imageEntity.getImagePath()) && new File(imageEntity.getImagePath()).exists()) {
                Log.e("onBindViewHolder", "position=>" + position + "图片存在");
                imageEntity.setAsync(true);
            } else {
                Log.e("onBindViewHolder", "position=>" + position + "图片不存在");
                // Queues extraction only when no job has claimed this entry, the pool is still
                // open, and the strip is not moving.
                if (!imageEntity.isAsync() && !executor.isShutdown() && !scrolling) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!scrolling) {
                                // Claiming the entry before the slow work keeps a rebind of the
                                // same position from queuing a duplicate job.
                                imageEntity.setAsync(true);
                                MediaMetadataRetriever media = null;
                                try {
                                    Log.e("doInBackground", +position + "--start==>" + System.currentTimeMillis());
                                    media = new MediaMetadataRetriever();
                                    media.setDataSource(videoEntity.getPath());
                                    // getFrameAtTime takes microseconds; position times the
                                    // per-grid duration, scaled by 1000, picks the nearest sync
                                    // frame for this cell.
                                    Bitmap srcBitmap = media.getFrameAtTime((long) position * 1000 * seekBar.getDurationPerGrid(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    if (srcBitmap != null) {
                                        // Scales the frame to twice the cell width, keeping its
                                        // aspect through the source size.
                                        Bitmap targetBitmap = BitmapSaver.scale(srcBitmap, (float) (seekBar.getSingleWidth() * 2.0) / srcBitmap.getWidth(), srcBitmap.getWidth(), srcBitmap.getHeight());
                                        boolean isSuccess = BitmapSaver.save(targetBitmap, AppConfig.videoImageCacheDir, videoName + "_" + position + ".jpeg");
                                        if (targetBitmap != null && !targetBitmap.isRecycled()) {
                                            targetBitmap.recycle();
                                        }
                                        if (isSuccess) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Rebinding this position now finds the saved file
                                                    // and shows it.
                                                    thumbAdapter.notifyItemChanged(position);
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Must agree with the list built in setupThumbnails: with, say, a 60000 duration and
            // 1000 per grid above the default total, this gives 60000/1000+2=62 items; otherwise
            // 12.
            return videoEntity.getDuration() > (seekBar.getmDefaultTotalDuration() * 1000) ? (int) (videoEntity.getDuration() / seekBar.getDurationPerGrid() + 2) : 12;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        /**
         * Holds the SimpleDraweeView found by the sdv_crop id in item_edit_video.
         */
        class ThumbHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView thumbImage;

            public ThumbHolder(View itemView) {
                super(itemView);
                thumbImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_crop);
            }
        }

    }

}
