// Stand-in for Pili player's PLVideoView: the live-stream player view; there is no stream engine here, so it keeps the path and play state over an empty SurfaceView.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;

public class PLVideoView extends FrameLayout {
    public final SurfaceView surfaceView;
    public View bufferingIndicator;
    public View coverView;
    public AVOptions avOptions;
    public String videoPath;
    public boolean playing;
    public boolean looping;
    public int displayAspectRatio;
    public PLOnInfoListener onInfoListener;
    public PLOnBufferingUpdateListener onBufferingUpdateListener;
    public PLOnCompletionListener onCompletionListener;
    public PLOnErrorListener onErrorListener;
    public PLOnVideoFrameListener onVideoFrameListener;
    public PLOnAudioFrameListener onAudioFrameListener;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setAVOptions(AVOptions options) {
        avOptions = options;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void start() {
        // Only sets the flag here: nothing is opened or played and no listener is called, while
        // Pili's view starts the stream.
        playing = true;
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public com.pili.pldroid.player.PlayerState getPlayerState() {
        // Only IDLE or PLAYING here, never PREPARING or RECONNECTING, which Pili's player reports
        // while loading.
        return playing ? com.pili.pldroid.player.PlayerState.PLAYING : com.pili.pldroid.player.PlayerState.IDLE;
    }

    public void setZOrderOnTop(boolean onTop) {
        surfaceView.setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        surfaceView.setZOrderMediaOverlay(overlay);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setOnInfoListener(PLOnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(PLOnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(PLOnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnVideoFrameListener(PLOnVideoFrameListener l) {
        onVideoFrameListener = l;
    }

    public void setOnAudioFrameListener(PLOnAudioFrameListener l) {
        onAudioFrameListener = l;
    }
}
