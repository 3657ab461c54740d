// Stand-in for android-ilbc's IlbcPlayer: plays a recorded voice message through android.media.MediaPlayer.
package com.googlecode.androidilbc;

import android.media.MediaPlayer;

import java.io.IOException;

public class IlbcPlayer {

    public interface OnPlayCompleteListener {
        void onComplete();
    }

    private MediaPlayer player;

    public void play(String path, final OnPlayCompleteListener listener) throws IOException {
        stop();
        player = new MediaPlayer();
        player.setDataSource(path);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        player.prepare();
        player.start();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
