// Stand-in for linj's VideoPlayerContainer: plays a video file with android.media.MediaPlayer onto a TextureView, with a control layer (obfuscated a, b, k).
package com.linj.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoPlayerContainer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public interface OnCompletionListener {
        void onCompletion();
    }

    /** The obfuscated name of OnCompletionListener. */
    public interface b extends OnCompletionListener {
    }

    /** The video surface. */
    public final TextureView a;
    /** The control layer over the video, hidden until the user taps. */
    public final View b;
    /** Set once playback has completed. */
    public boolean k;

    private MediaPlayer player;
    private String path;
    private OnCompletionListener listener;

    public VideoPlayerContainer(Context context) {
        this(context, null);
    }

    public VideoPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new TextureView(context);
        a.setSurfaceTextureListener(this);
        addView(a, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        b = new View(context);
        b.setVisibility(View.GONE);
        addView(b, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void play(String path, OnCompletionListener listener) throws IOException {
        this.path = path;
        this.listener = listener;
        k = false;
        if (a.isAvailable()) {
            start(a.getSurfaceTexture());
        }
    }

    public void a(String path, b listener) throws IOException {
        play(path, listener);
    }

    private void start(SurfaceTexture texture) throws IOException {
        release();
        player = new MediaPlayer();
        player.setDataSource(path);
        player.setSurface(new Surface(texture));
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.prepareAsync();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (path != null) {
            try {
                start(texture);
            } catch (IOException e) {
                release();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
