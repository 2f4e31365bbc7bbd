/*
 * Runs a hold-to-record voice clip screen. Holding the button records for up to 60 seconds.
 * Releasing it keeps the clip, rejects it, or asks before replacing the clip already shown. The
 * existing clip comes from an "audio" intent extra holding a URL, or from a local path saved in
 * AppSettings. It can be played back or deleted. The touch listener, the timer Runnable and
 * timerHandler all share recordedSeconds and voiceRecorder. A kept clip has its path and seconds
 * written to AppSettings, which playAudio reads, and then starts UpLoadService with type 6.
 * Deleting posts a PublishDraft on the application bus.
 */
package com.pelmevex.app174478.activity.My;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.UserDataEntity;
import com.pelmevex.app174478.entity.my.AudioInfoEntity;
import com.pelmevex.app174478.publish.draft.PublishDraft;
import com.pelmevex.app174478.service.UpLoadService;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.PermissionChecker;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.easemob.util.VoiceRecorder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;

/**
 * 录音页
 */

public class RecordAudioActivity extends BaseActivity {

    /**
     * These view fields are injected by ButterKnife.bind in initData, so they are null until that
     * call has run.
     */
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.btn_record)
    Button btn_record;
    @BindView(R.id.tv_description)
    TextView tv_description;

    @BindView(R.id.ll_time)
    LinearLayout ll_time;
    @BindView(R.id.tv_second)
    TextView  tv_second;
    @BindView(R.id.rl_finish)
    LinearLayout rl_finish;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    @BindView(R.id.ll_yuyintiao)
    LinearLayout ll_yuyintiao;
    @BindView(R.id.tv_yuyin_time)
    TextView  tv_yuyin_time;
    @BindView(R.id.btn_play_anim)
    Button  btn_play_anim;
    @BindView(R.id.img_head)
   SimpleDraweeView img_head;
    @BindView(R.id.tv_text_time)
    TextView tv_text_time;



    /**
     * A new recorder is created on every press, so stopRecoding, getVoiceFilePath and
     * discardRecording always act on the most recent press.
     */
    private VoiceRecorder voiceRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * Wall-clock time of the latest press. ACTION_UP measures against it to reject holds shorter
     * than 3000 ms.
     */
    private long recordStartTime;
    /**
     * Seconds counter for the current press. It is set to 1 when recording starts and raised by
     * the timer Runnable. It is both the shown count and the duration that gets saved.
     */
    private int recordedSeconds = 0;
    /**
     * Self-reposting one-second tick. It is removed from timerHandler on release, cancel, failure,
     * or on reaching the limit.
     */
    private Runnable timerTask;
    /**
     * Shared by the delete and overwrite prompts. showOverwriteDialog replaces this instance, so
     * showDeleteDialog later uses whichever instance was made last.
     */
    private TitleDialog confirmDialog;
    /**
     * Set to false when the voice permission check fails on press. A short release uses it to pick
     * between the "too short" toast and the permission toast.
     */
    private boolean recordAllowed;
    private AnimationDrawable recordAnim;
    private AnimationDrawable playAnim;
    /**
     * Read from the "audio" intent extra. A non-empty URL in it takes priority over any locally
     * saved recording.
     */
    private AudioInfoEntity  audioInfo;
    private String localFilePath;  // url or local file path of the recording
    private String  currentAudioPath; // url or local file path of the shown recording; null after deletion

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and binding must come before initViews,
        // because initViews touches the injected views.
        setContentView(R.layout.activity_record_audio);
        setSlidrCanBack();
        ButterKnife.bind(this);
        initViews();
        initRecordTouchListener();
    }

    private void initViews() {
        // May be null. The avatar is only loaded when it is present.
        UserDataEntity userDataEntity = MyApplication.getInstance().getUserDataEntity();
        btn_record.setBackgroundResource(R.mipmap.icon_recording_off);
        confirmDialog = new TitleDialog(this);
        audioInfo = (AudioInfoEntity) getIntent().getSerializableExtra("audio");
        if(audioInfo!=null){
            tv_tips.setText(audioInfo.getTxt());
        }
        if(userDataEntity!=null){
            img_head.setImageURI(Uri.parse(userDataEntity.getFaceurl()));
        }
        // Without a remote URL, the screen falls back to the local path saved in AppSettings. The
        // clip bar appears only if that file still exists on disk.
        if(audioInfo==null || StringUtils.isEmpty(audioInfo.getUrl())){

            localFilePath = AppSettings.getInstance().getAudioPath();
            if(!StringUtils.isEmpty(localFilePath)){

                File file = new File(localFilePath);
                if(!file.exists()){
                    tv_description.setVisibility(View.VISIBLE);
                    ll_yuyintiao.setVisibility(View.GONE);
                    ll_delete.setVisibility(View.GONE);
                }else{
                    tv_description.setVisibility(View.GONE);
                    ll_yuyintiao.setVisibility(View.VISIBLE);
                    // The bar width and the label both use the saved duration. For example, 10
                    // seconds shows 10'' on a bar of about 96dp.
                    setVoiceBarWidth(AppSettings.getInstance().getAudioTime());
                    tv_yuyin_time.setText(AppSettings.getInstance().getAudioTime()+"''");
                    ll_delete.setVisibility(View.VISIBLE);
                    currentAudioPath = localFilePath;
                }

            }else{
                tv_description.setVisibility(View.VISIBLE);
                ll_yuyintiao.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
            }
        }else{
            // A remote clip overwrites the saved AppSettings path and time. This makes playAudio,
            // which only reads AppSettings, stream this URL.
            localFilePath = audioInfo.getUrl();
            AppSettings.getInstance().setAudioPath(audioInfo.getUrl());
            AppSettings.getInstance().setAudioTime(audioInfo.getAttach_time());
            tv_description.setVisibility(View.GONE);
            ll_yuyintiao.setVisibility(View.VISIBLE);
            currentAudioPath = localFilePath;
            setVoiceBarWidth(audioInfo.getAttach_time());
            ll_delete.setVisibility(View.VISIBLE);
            tv_yuyin_time.setText(audioInfo.getAttach_time()+"''");
        }
    }

    private void initRecordTouchListener() {
        // Returning false from every case leaves the button's own touch handling in place.
        btn_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // The start time is taken before the permission check, so a press refused
                        // for permission still resets the 3000 ms window.
                        recordStartTime = System.currentTimeMillis();
                        voiceRecorder = new VoiceRecorder(timerHandler);

                        // When permission is missing, the press stops here without starting the
                        // recorder, the animation or the timer.
                        if(!PermissionChecker.checkVoicePermission(RecordAudioActivity.this)){

                            recordAllowed = false;

                            return false;

                        }

                        btn_record.setBackgroundResource(R.drawable.record_audio_anim);
                        recordAnim = (AnimationDrawable) btn_record.getBackground();
                        recordAllowed = true;
                        // Starts at 1 so the first display reads 1'' right away, not 0''.
                        recordedSeconds = 1;
                        recordAnim.start();
                        ll_time.setVisibility(View.VISIBLE);
                        tv_text_time.setVisibility(View.GONE);
                        tv_second.setText(recordedSeconds + "''");
                        try {
                            // The current time in milliseconds is passed as the second argument,
                            // so each press gives it a distinct value.
                            voiceRecorder.startRecording(null, System.currentTimeMillis() + "", getApplicationContext());
                            // Each tick increments the count, then reposts itself before
                            // signalling the handler. This lets the handler's removeCallbacks at
                            // the limit cancel the tick that was just queued.
                            timerTask = new Runnable() {
                                @Override
                                public void run() {
                                    recordedSeconds += 1;
                                    timerHandler.postDelayed(this, 1000);
                                    timerHandler.sendEmptyMessage(1);
                                }
                            };
                            timerHandler.postDelayed(timerTask, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            v.setPressed(false);
                            if (voiceRecorder != null)
                                voiceRecorder.discardRecording();
                            Toast.makeText(RecordAudioActivity.this,R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                            if(recordAnim!=null)
                                recordAnim.stop();
                            ll_time.setVisibility(View.GONE);
                            tv_text_time.setVisibility(View.VISIBLE);
                            tv_text_time.setText("0s/60s");
                            btn_record.setBackgroundResource(R.mipmap.icon_recording_off);
                            timerHandler.removeCallbacks(timerTask);
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // Holds under 3000 ms are always rejected here, whatever recordedSeconds
                        // shows. The recording is stopped but never kept.
                        if ((System.currentTimeMillis() - recordStartTime) < 3000) {

                           try {
                               int stopRecoding = voiceRecorder.stopRecoding();
                               boolean recordingPlayable = isRecordingPlayable();
                               // A stop result of -1011, or a file that MediaPlayer cannot accept
                               // as a data source, is reported with the permission toast. The
                               // early return skips the shared reset below because this block has
                               // already done it.
                               if (stopRecoding == -1011|| !recordingPlayable) {
                                   ll_time.setVisibility(View.GONE);
                                   tv_text_time.setVisibility(View.VISIBLE);
                                   tv_text_time.setText("0s/60s");
                                   Toast.makeText(RecordAudioActivity.this, getResources().getString(R.string.Recording_without_permission),
                                           Toast.LENGTH_SHORT).show();
                                   if(recordAnim!=null)
                                       recordAnim.stop();
                                   btn_record.setBackgroundResource(R.mipmap.icon_recording_off);
                                   timerHandler.removeCallbacks(timerTask);
                                   return false;
                               }
                               if (recordAllowed) {
                                   Toast.makeText(RecordAudioActivity.this, "录制时间太短", Toast.LENGTH_LONG).show();
                               } else {
                                   Toast.makeText(RecordAudioActivity.this, getResources().getString(R.string.Recording_without_permission),
                                           Toast.LENGTH_SHORT).show();
                               }
                               // If no local or remote path is held, the clip bar is hidden and
                               // the description is shown again.
                               if(StringUtils.isEmpty(localFilePath)){
                                   ll_yuyintiao.setVisibility(View.GONE);
                                   tv_description.setVisibility(View.VISIBLE);
                               }
                               ll_time.setVisibility(View.GONE);
                               tv_text_time.setVisibility(View.VISIBLE);
                               tv_text_time.setText("0s/60s");
                           }catch (Exception e){
                               e.printStackTrace();
                               ll_time.setVisibility(View.GONE);
                               tv_text_time.setVisibility(View.VISIBLE);
                               tv_text_time.setText("0s/60s");
                               if(recordAnim!=null){
                                   recordAnim.stop();
                               }
                               btn_record.setBackgroundResource(R.mipmap.icon_recording_off);
                               timerHandler.removeCallbacks(timerTask);
                               Toast.makeText(RecordAudioActivity.this,R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                           }
                        } else {
                            // At 60 seconds the handler has already called finishRecording, so
                            // releasing after the limit must not finish a second time.
                            if (recordedSeconds < 60)
                                finishRecording();
                        }
                        // This reset runs after every release except the early return above,
                        // whether the clip was kept, rejected or failed.
                        if(recordAnim!=null){
                            recordAnim.stop();
                        }
                        btn_record.setBackgroundResource(R.mipmap.icon_recording_off);
                        timerHandler.removeCallbacks(timerTask);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture resets the animation, background and timer, and a
                        // recording still running is stopped and its partial file discarded. At 60
                        // seconds the timer handler has already finished and kept it.
                        if (voiceRecorder != null && recordedSeconds < 60)
                            voiceRecorder.discardRecording();
                        // Stopped only while still running, since the animation may never have
                        // started on a refused press.
                        if (recordAnim != null && recordAnim.isRunning())
                            recordAnim.stop();
                        btn_record.setBackgroundResource(R.mipmap.icon_recording_off);
                        timerHandler.removeCallbacks(timerTask);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Decides the fate of a finished recording. When a clip is already shown, a remote one or an
     * existing local file leads to the overwrite prompt. A local path whose file is gone is
     * replaced directly. With no current clip, the new recording is kept only if both the stop
     * result and recordedSeconds exceed 3.
     */
    private void finishRecording() {

        if(!StringUtils.isEmpty(currentAudioPath)){
            if(currentAudioPath.contains("http")){
                showOverwriteDialog();
            }else{
                File localFile = new File(currentAudioPath);
                if(!localFile.exists()){
                    // The saved file has vanished, so there is nothing to confirm before replacing
                    // it. The new recording is stopped, checked, and adopted without a
                    // minimum-length test.
                    int stopRecoding = voiceRecorder.stopRecoding();
                    boolean recordingPlayable = isRecordingPlayable();
                    if (stopRecoding != -1011&&recordingPlayable) {
                        tv_description.setVisibility(View.GONE);
                        ll_yuyintiao.setVisibility(View.VISIBLE);
                        tv_yuyin_time.setText(recordedSeconds+"''");
                        setVoiceBarWidth(recordedSeconds);
                        ll_delete.setVisibility(View.VISIBLE);
                        localFilePath = voiceRecorder.getVoiceFilePath();
                        currentAudioPath = localFilePath;
                        // The path and seconds are saved to AppSettings before UpLoadService is
                        // started. playAudio later plays whatever path is saved there.
                        AppSettings.getInstance().setAudioPath(localFilePath);
                        AppSettings.getInstance().setAudioTime(recordedSeconds);
                        Intent intent = new Intent(context, UpLoadService.class);
                        intent.putExtra("type", 6);
                        startService(intent);
                        ll_time.setVisibility(View.GONE);
                        tv_text_time.setVisibility(View.VISIBLE);
                        tv_text_time.setText(recordedSeconds+"s/60s");

                    }else{
                        ll_time.setVisibility(View.GONE);
                        tv_text_time.setVisibility(View.VISIBLE);
                        tv_text_time.setText("0s/60s");
                        Toast.makeText(this, getResources().getString(R.string.Recording_without_permission),
                                Toast.LENGTH_SHORT).show();

                    }
                }else{
                    showOverwriteDialog();
                }
            }
        }else {
            // Does nothing when no press has created a recorder yet.
            if (voiceRecorder != null) {
                int stopRecoding = voiceRecorder.stopRecoding();
                if(stopRecoding==-1011){
                    ll_time.setVisibility(View.GONE);
                    tv_text_time.setVisibility(View.VISIBLE);
                    tv_text_time.setText("0s/60s");
                    Toast.makeText(this, getResources().getString(R.string.Recording_without_permission),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both values must exceed 3. For example, releasing at 3.5 seconds has seen ticks
                // at 1, 2 and 3 seconds, so recordedSeconds is 4 and passes, provided the stop
                // result is also above 3.
                if (stopRecoding > 3&&recordedSeconds > 3) {
                    tv_description.setVisibility(View.GONE);
                    ll_yuyintiao.setVisibility(View.VISIBLE);
                    tv_yuyin_time.setText(recordedSeconds+"''");
                    setVoiceBarWidth(recordedSeconds);
                    ll_delete.setVisibility(View.VISIBLE);
                    localFilePath = voiceRecorder.getVoiceFilePath();
                    currentAudioPath = localFilePath;
                    AppSettings.getInstance().setAudioPath(voiceRecorder.getVoiceFilePath());
                    AppSettings.getInstance().setAudioTime(recordedSeconds);
                    Intent intent = new Intent(context, UpLoadService.class);
                    intent.putExtra("type", 6);
                    startService(intent);
                    ll_time.setVisibility(View.GONE);
                    tv_text_time.setVisibility(View.VISIBLE);
                    tv_text_time.setText(recordedSeconds+"s/60s");
                }else{
                    ll_time.setVisibility(View.GONE);
                    tv_text_time.setVisibility(View.VISIBLE);
                    tv_text_time.setText("0s/60s");
                    Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is logged. The result is not acted on here, and the next press
        // checks permission again.
        Log.e("AUDIO",requestCode+":requestCode");
    }

    /**
     * Checks only that MediaPlayer accepts the recorder's file path as a data source. prepare is
     * not called, so a file can pass without being decodable. The temporary player is released on
     * both outcomes.
     */
    private boolean isRecordingPlayable(){
        boolean playable = true;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(voiceRecorder.getVoiceFilePath());
        } catch (Exception e) {
            e.printStackTrace();
            playable = false;
        }
        mp.release();
        return playable;
    }

    /**
     * Stops the recording before asking, so the new file is complete whichever answer is given.
     * When no recorder exists, nothing happens and no prompt is shown.
     */
    private void showOverwriteDialog() {
       if(voiceRecorder!=null){

           try {
               int stopRecoding = voiceRecorder.stopRecoding();
              boolean recordingPlayable = isRecordingPlayable();
               // Same rejection rule as a short release: a stop result of -1011 or an unplayable
               // file resets the UI and shows the permission toast, and the prompt is not shown.
               if(stopRecoding==-1011||!recordingPlayable){
                   ll_time.setVisibility(View.GONE);
                   tv_text_time.setVisibility(View.VISIBLE);
                   tv_text_time.setText("0s/60s");
                   Toast.makeText(this, getResources().getString(R.string.Recording_without_permission),
                           Toast.LENGTH_SHORT).show();
                   if(recordAnim!=null)
                       recordAnim.stop();
                   btn_record.setBackgroundResource(R.mipmap.icon_recording_off);
                   timerHandler.removeCallbacks(timerTask);
                   return;
               }
               // A new dialog replaces the one made in initViews, so the listeners
               // below go on this instance.
               confirmDialog = new TitleDialog(context);
               // Choosing cancel keeps the earlier clip. currentAudioPath is left unchanged and
               // only the new file is deleted.
               confirmDialog.showWithTitle("提示","确定覆盖之前的录音吗？","确定","取消");
               confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       confirmDialog.dismiss();
                       // localFilePath is set to the new recording's path and is cleared to empty
                       // only if that file existed and was deleted. currentAudioPath still points
                       // at the earlier clip.
                       localFilePath =  voiceRecorder.getVoiceFilePath();
                       if(!StringUtils.isEmpty(localFilePath)){
                           File file = new File(localFilePath);
                           if(file.exists()){
                               file.delete();
                               localFilePath = "";
                           }
                       }
                       ll_time.setVisibility(View.GONE);
                       tv_text_time.setVisibility(View.VISIBLE);
                       tv_text_time.setText("0s/60s");
                   }
               });

               // Choosing OK adopts the new recording in the same way finishRecording does for a
               // direct keep: it shows the bar, saves to AppSettings, and starts UpLoadService
               // with type 6.
               confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       confirmDialog.dismiss();
                       tv_description.setVisibility(View.GONE);
                       ll_yuyintiao.setVisibility(View.VISIBLE);
                       tv_yuyin_time.setText(recordedSeconds+"''");
                       setVoiceBarWidth(recordedSeconds);
                       ll_delete.setVisibility(View.VISIBLE);
                       // currentAudioPath still holds the earlier recording here, so that file is
                       // deleted before the new path is taken. For an http path no local file
                       // exists, so nothing is deleted.
                       File localFile = new File(currentAudioPath);
                       if(localFile.exists()){
                           localFile.delete();
                       }
                       localFilePath = voiceRecorder.getVoiceFilePath();
                       currentAudioPath = localFilePath;
                       AppSettings.getInstance().setAudioPath(localFilePath);
                       AppSettings.getInstance().setAudioTime(recordedSeconds);
                       Intent intent = new Intent(context, UpLoadService.class);
                       intent.putExtra("type", 6);
                       startService(intent);
                       ll_time.setVisibility(View.GONE);
                       tv_text_time.setVisibility(View.VISIBLE);
                       tv_text_time.setText(recordedSeconds+"s/60s");
                   }
               });

           }catch (Exception e){
               e.printStackTrace();
               ll_time.setVisibility(View.GONE);
               tv_text_time.setVisibility(View.VISIBLE);
               tv_text_time.setText("0s/60s");
               if(recordAnim!=null){
                   recordAnim.stop();
               }
               btn_record.setBackgroundResource(R.mipmap.icon_recording_off);
               timerHandler.removeCallbacks(timerTask);
               Toast.makeText(this,R.string.recoding_fail, Toast.LENGTH_SHORT).show();
           }
       }
      }

    /**
     * ButterKnife binds these three view ids to this method. Tapping the clip bar plays it.
     */
    @OnClick({R.id.rl_finish,R.id.ll_delete,R.id.ll_yuyintiao})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.rl_finish:
                finish();
                 break;
            case R.id.ll_delete:
                showDeleteDialog();
                break;
            case R.id.ll_yuyintiao:
                playAudio();
                 break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the screen, as the finish button does. No state beyond what is
        // already saved is written.
        finish();
    }

    /**
     * Reuses confirmDialog, so listeners set here replace any left by an earlier prompt on the
     * same instance.
     */
    private void showDeleteDialog() {
        confirmDialog.showWithTitle("提示","确定删除这段录音吗？","确定","取消");
        confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                tv_description.setVisibility(View.VISIBLE);
                ll_yuyintiao.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                // The entity starts empty and is filled only when a clip is held. A remote clip is
                // marked with is_delete 1 and not touched locally. A local clip's file is removed
                // and marked with is_delete 0.
                AudioInfoEntity audioInfoEntity = new AudioInfoEntity();
                if(!StringUtils.isEmpty(currentAudioPath)){
                    if(currentAudioPath.contains("http")){
                        audioInfoEntity.setIs_delete(1);
                    }else{
                       File file = new File(currentAudioPath);
                       if(file.exists()){
                           file.delete();

                       }
                        audioInfoEntity.setIs_delete(0);
                    }

                    // The saved path is cleared but the saved time is left as it was. initViews
                    // only reads the time when a path is present.
                    AppSettings.getInstance().setAudioPath("");
                    currentAudioPath = null ;
                    tv_text_time.setText("0s/60s");
                }
                // The draft is posted with count 15 even when no clip was held, carrying an entity
                // with no is_delete value set.
                PublishDraft publishDraft = new PublishDraft();
                publishDraft.setCount(15);
                publishDraft.setAudioInfo(audioInfoEntity);
                MyApplication.getBus().post(publishDraft);
            }
        });
    }

    /**
     * Any previous player is released first, so a second tap restarts playback instead of
     * overlapping it. The source is the AppSettings path, which may be a local file or a URL.
     */
    private void playAudio() {
         if(mediaPlayer!=null){
             mediaPlayer.release();
         }
         mediaPlayer = new MediaPlayer();
         btn_play_anim.setBackgroundResource(R.drawable.play_audio_anim);
         playAnim = (AnimationDrawable) btn_play_anim.getBackground();
         playAnim.start();
         mediaPlayer.reset();
         mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
         try {
             String audioPath = AppSettings.getInstance().getAudioPath();
             mediaPlayer.setDataSource(audioPath);
             // prepare is synchronous and returns only once the source is ready. An IOException
             // stops the animation, and no completion callback follows.
             mediaPlayer.prepare();
             mediaPlayer.start();
         } catch (IOException e) {
             e.printStackTrace();
             playAnim.stop();
         }
         mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
             @Override
             public void onCompletion(MediaPlayer mp) {

                 // The finished player is released. The field is cleared only if no later tap has
                 // already replaced it with a new player.
                 mp.release();
                 if(mediaPlayer==mp){
                     mediaPlayer =null;
                 }
                 playAnim.stop();
                 btn_play_anim.setBackgroundResource(R.mipmap.icon_yuyin3);
             }
         });
    }

    /**
     * Created during construction, so it uses the Looper of the activity's creating thread. It is
     * also passed to each VoiceRecorder.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message refreshes the count, whatever its what value. The limit check fires
            // once the count passes 59, meaning after 59 ticks from the starting value of 1, or
            // about 59 seconds of holding.
            tv_second.setText(String.valueOf(recordedSeconds) + "''");
            if (recordedSeconds > 59) {
                // The tick is removed before finishRecording so that the count stays at 60.
                // ACTION_UP then sees 60 and does not finish again.
                recordAnim.stop();
                timerHandler.removeCallbacks(timerTask);
                finishRecording();
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
       super.onDestroy();
       // A player that finished on its own has already been released and set to null, so only one
       // still in use is stopped and released here.
       btn_record.setBackgroundResource(R.mipmap.icon_recording_off);
       if(mediaPlayer!=null){
           mediaPlayer.stop();
           mediaPlayer.release();
           mediaPlayer = null;
       }
    }

    /**
     * The bar grows 2dp per second from a 78dp base, and the two terms are converted to pixels
     * separately. For example, 1 second gives 78dp, 10 seconds gives 78 + 9×2 = 96dp, and 59
     * seconds gives 194dp.
     */
    void setVoiceBarWidth(int secondTime) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_yuyintiao.getLayoutParams();
        int width;
        if(secondTime<60){
            width = ResourceUtil.dp2px(this, 78.0F) + (secondTime-1)* ResourceUtil.dp2px(this, 2.0F);
        }else{
             width = ResourceUtil.dp2px(this, 78.0F)+ResourceUtil.dp2px(this, 2.0F) * 60;
        }
        layoutParams.width = width;
        ll_yuyintiao.setLayoutParams(layoutParams);
    }
}
