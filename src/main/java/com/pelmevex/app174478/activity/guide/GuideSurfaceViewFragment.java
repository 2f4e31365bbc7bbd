/*
 * Drives a MediaPlayer whose setup is split across callbacks. initView creates the player and
 * registers for surface callbacks. surfaceCreated attaches the display, loads and prepares the
 * video, and starts it when visible. Visibility changes then restart playback or disable the
 * surface. onDestroy stops and releases the player, and it is never recreated.
 */
package com.pelmevex.app174478.activity.guide;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseFragment;

/**
 * Guide page that plays a video on a SurfaceView. Tapping the surface opens MainTabActivity, but
 * only after playback has completed, or failed to start, and enabled the surface.
 */
public class GuideSurfaceViewFragment extends BaseFragment implements SurfaceHolder
        .Callback {

    @BindView(R.id.surfaceview)
    SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(0);
                }
                mediaPlayer.start();
            }
        } else {
            if (surfaceView != null) {
                surfaceView.setEnabled(false);
            }
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(getActivity());
        initPlayer();
        initListeners();
    }

    private void initPlayer() {
        // Starts disabled so that taps are ignored until the completion listener or a load error
        // enables the surface.
        surfaceView.setEnabled(false);
        mediaPlayer = new MediaPlayer();
        surfaceHolder = surfaceView.getHolder();
        // The player gets its display only in surfaceCreated, once the surface exists.
        surfaceHolder.addCallback(this);
    }

    private void initListeners() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Enables the surface when playback ends, which makes the click listener below
                // take effect.
                surfaceView.setEnabled(true);
            }
        });
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainTabActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stream type and display are set before the source and the synchronous prepare(). A
        // failure is printed and enables the surface, so the guide can still be left.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        try {
            mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() +
                    "/2131165184"));
            mediaPlayer.prepare();
            // Starts only while the page is visible. Otherwise setUserVisibleHint starts the
            // player when the page is shown.
            if (getUserVisibleHint()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            surfaceView.setEnabled(true);
        }


    }

    /**
     * Surface size changes are not handled.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Surface loss is not handled. The player is released only in onDestroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only if playing before releasing. Release runs in every case, so the player must
        // not be used afterwards.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_surfaceview;
    }
}
