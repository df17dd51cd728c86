/*
 * A video view that stretches to the size its parent offers and stays transparent until the first
 * frame renders. playVideo starts playback and installs listeners: preparation stores the
 * MediaPlayer and applies looping, rendering start makes the view opaque and notifies the caller,
 * and an error releases everything. release clears the stored player and path, after which
 * setVolume does nothing and getVideoPath returns null.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import video.BaseVideoView;

public class FullscreenVideoView extends BaseVideoView {

    public MediaPlayer mediaPlayer;
    public String videoPath;

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void release() {
        super.release();
        mediaPlayer = null;
        videoPath = null;
    }

    /**
     * onPrepared receives the player once it is ready; onVideoPlay fires when the first frame is
     * on screen.
     */
    public interface PlaybackListener {
        void onVideoPlay();

        void onPrepared(MediaPlayer mp);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the minimum, an exact or at-most spec yields the full offered size, so the
        // video fills the view whatever its own aspect ratio. An unspecified spec yields 0.
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public void playVideo(String path, boolean loop, PlaybackListener l) {
        videoPath = path;
        // Kept transparent until onInfo sees MEDIA_INFO_VIDEO_RENDERING_START.
        setAlpha(0f);
        setShouldRequestAudioFocus(false);
        setVideoPath(path);
        start();
        setOnPreparedListener(mp -> onPrepared(loop, l, mp));
        setOnInfoListener((mp, what, extra) -> onInfo(l, mp, what, extra));
        setOnErrorListener(this::onError);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The view also starts transparent straight after inflation.
        setAlpha(0f);
    }

    public final void onPrepared(boolean loop, PlaybackListener l, MediaPlayer mp) {
        this.mediaPlayer = mp;
        mediaPlayer.setLooping(loop);
        if (l != null) {
            l.onPrepared(mediaPlayer);
        }
    }

    public final boolean onInfo(PlaybackListener l, MediaPlayer mp, int what, int extra) {
        // Only the rendering-start event is reported as handled; every other info event returns
        // false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            setAlpha(1f);
            if (l != null) {
                l.onVideoPlay();
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        return true;
    }

    public void setVolume(float left, float right) {
        // Before preparation, or after release, there is no player, so the call is ignored.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public String getVideoPath() {
        return videoPath;
    }
}
