package com.pelmevex.app174478.wedgit.listVideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Video view of a list row. Like TextureVideoView, and its callback also hears onReset when the
 * player is released (the row scrolled away or was recycled), so the row can show its cover again.
 */
public class ListTextureVideoView extends TextureVideoView {

    private MediaPlayerCallback listCallback;

    public ListTextureVideoView(Context context) {
        super(context);
    }

    public ListTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface MediaPlayerCallback extends TextureVideoView.MediaPlayerCallback {
        void onReset();
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        this.listCallback = callback;
        super.setMediaPlayerCallback(callback);
    }

    /**
     * Starts (or resumes) playing the row's video, rebuilding the player if it was released.
     */
    public void startPlay() {
        start();
    }

    @Override
    protected void onPlayerReleased() {
        if (listCallback != null) {
            listCallback.onReset();
        }
    }
}
