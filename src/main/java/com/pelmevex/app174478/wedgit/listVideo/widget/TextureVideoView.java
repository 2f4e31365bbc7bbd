/*
 * Plays a video on a TextureView's surface through a MediaPlayer. A player can exist only while
 * both videoPath and surface are set; openVideo releases any old player before building a new one,
 * so there is at most one. Calls made before preparation are recorded in startWhenPrepared and
 * seekWhenPrepared, and the prepared listener applies them. release clears the player, resets
 * prepared and calls the onPlayerReleased hook. When the surface is destroyed the player is
 * released but the wish to play is kept. When a new surface arrives, the player is rebuilt, and it
 * starts again if that wish is still set.
 */
package com.pelmevex.app174478.wedgit.listVideo.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video player drawn on a TextureView. The player is created once both a path and the view's
 * surface exist; start/pause/playFrom called before it is prepared are applied when it is. The
 * player is released when the surface goes away (or on stop) and rebuilt on the next start.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private String videoPath;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * True only between onPrepared and the next release or error. Player calls that need a
     * prepared player check it.
     */
    private boolean prepared = false;
    /**
     * Records whether the caller wants playback. start and playFrom set it; pause and stop clear
     * it. onPrepared reads it, and surface destruction carries it over.
     */
    private boolean startWhenPrepared = false;
    /**
     * Position in milliseconds to seek to once prepared. -1 means none.
     */
    private int seekWhenPrepared = -1;
    private MediaPlayerCallback callback;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own surface listener, which is how the surface field gets set and
        // cleared.
        setSurfaceTextureListener(this);
    }

    public interface MediaPlayerCallback {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        boolean onInfo(MediaPlayer mp, int what, int extra);

        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        this.callback = callback;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        // Drops any seek meant for the previous video.
        seekWhenPrepared = -1;
        // Without a surface yet, this does nothing, and onSurfaceTextureAvailable opens the video
        // later.
        openVideo();
    }

    public void start() {
        startWhenPrepared = true;
        if (mediaPlayer == null) {
            // Rebuilds a released or never-built player. If the surface is missing, this waits for
            // the surface callback.
            openVideo();
        } else if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        // Cleared first so a player still preparing does not start when ready.
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops playback and releases the player.
     */
    public void stop() {
        startWhenPrepared = false;
        // The surface is kept, so a later start can rebuild the player.
        release();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * Seeks to the given time (milliseconds, negative means 0) and plays from there.
     */
    public void playFrom(int millis) {
        // For example, playFrom(-500) seeks to 0.
        int position = Math.max(0, millis);
        startWhenPrepared = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } else {
            // Stored for onPrepared. A player that is already preparing is left alone and picks
            // the seek up there.
            seekWhenPrepared = position;
            if (mediaPlayer == null) {
                openVideo();
            }
        }
    }

    private void openVideo() {
        // Both are needed: the player must have a data source and a surface to draw on.
        if (videoPath == null || surface == null) {
            return;
        }
        // Releases any earlier player first. This also calls onPlayerReleased for it.
        release();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (callback != null) {
                    callback.onPrepared(mp);
                }
                if (seekWhenPrepared >= 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = -1;
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onCompletion(mp);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (callback != null) {
                    callback.onBufferingUpdate(mp, percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (callback != null) {
                    callback.onVideoSizeChanged(mp, width, height);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // With no callback this returns false, leaving the info to the player's default
                // handling.
                return callback != null && callback.onInfo(mp, what, extra);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Cleared before the callback so code it runs sees the player as not ready.
                prepared = false;
                if (callback != null) {
                    callback.onError(mp, what, extra);
                }
                // A player in the error state cannot be reused.
                release();
                // Returning true stops MediaPlayer from also calling the completion listener after
                // the error. The callback's own return value is not used.
                return true;
            }
        });
        try {
            player.setDataSource(videoPath);
            player.setSurface(surface);
            player.setLooping(false);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            release();
        }
    }

    /**
     * Releases the player, if any.
     */
    protected void release() {
        if (mediaPlayer != null) {
            // The field is cleared before reset and release, so any call that onPlayerReleased
            // makes back into this view sees no player.
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            try {
                player.reset();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlayerReleased();
        }
    }

    /**
     * Called after the player was released.
     */
    protected void onPlayerReleased() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        // Opens on a new surface when playback is wanted or no player exists. The playback
        // position is not kept across a surface loss, so a reopened video starts from its
        // beginning unless a seek is pending.
        if (videoPath != null && (startWhenPrepared || mediaPlayer == null)) {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // release does not touch the flag itself, but it is saved and restored so a returning
        // surface resumes playback.
        boolean resume = startWhenPrepared;
        release();
        startWhenPrepared = resume;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture. The Surface wrapped
        // around it was released just above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
