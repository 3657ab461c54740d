/*
 * Streams audio from a URL through one MediaPlayer and reports progress by broadcasting the
 * actions "buffering", "playing" and "stoped". The state field mirrors the last broadcast. Clients
 * bind, fetch the instance through LocalBinder and call play, isPlaying and stopPlayback on it.
 * play resets the player and starts an asynchronous prepare, and preparedListener starts playback
 * only while shouldPlay is still true. Completion and error both end in stopPlayback, which stops
 * the player and calls stopSelf.
 */
package com.ralreno.oncon.music;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.ralreno.oncon.application.MyApplication;

import java.io.IOException;

import unnamed.NetworkUtil;

public class MusicService extends Service {

    public LocalBinder binder = new LocalBinder();
    public MediaPlayer mediaPlayer;
    public NetworkUtil networkChecker;
    /**
     * Set true by a successful play and cleared by every stop path; onPrepared checks it, so a
     * stop that arrives during the asynchronous prepare keeps that source from starting.
     */
    public boolean shouldPlay = false;

    /**
     * Tracks the last broadcast action, and isPlaying falls back to it when the player cannot
     * answer.
     */
    public PlaybackState state = PlaybackState.STOPED;

    public static enum PlaybackState {

        // 播放准备，播放中，播放停止，有错误，播放缓冲
        PREPARING, PLAYING, STOPED, ERROR, BUFFERING
    }

    /**
     * Returns the running service itself, so bound clients call its methods directly rather than
     * through messages.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public MusicService() {

    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        networkChecker = new NetworkUtil(MyApplication.getApplicationInstance());
        if (mediaPlayer != null) {
            mediaPlayer = null;
        }
        // The same three listeners are set again in play, because play builds a fresh player when
        // this one has been nulled.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after release so a later play call creates a new player instead of
        // using a released one.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        shouldPlay = false;
        sendBroadcast(new Intent("stoped"));
        state = PlaybackState.STOPED;
    }

    public void play(String url) {
        // Without a network only a toast is shown: no broadcast is sent and state and the player
        // are left as they were.
        if (!networkChecker.isAvailable()) {
            Toast.makeText(MyApplication.getApplicationInstance(), "网络错误", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns the player to its idle state, which setDataSource requires even when a
            // previous track is playing or prepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            // prepareAsync returns at once; playback begins later in preparedListener, and the
            // state stays BUFFERING until then.
            mediaPlayer.prepareAsync();
            shouldPlay = true;
            sendBroadcast(new Intent("buffering"));
            state = PlaybackState.BUFFERING;
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when a catch above was taken; the source never prepares, so playback is
        // reported as stopped.
        shouldPlay = false;
        sendBroadcast(new Intent("stoped"));
        state = PlaybackState.STOPED;
    }

    /**
     * A null player counts as not playing. If the player throws because of its internal state,
     * PREPARING and BUFFERING are counted as playing alongside PLAYING.
     */
    public boolean isPlaying() {
        if (mediaPlayer != null)
            try {
                return mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                return state == PlaybackState.PLAYING || state == PlaybackState.BUFFERING || state == PlaybackState.PREPARING;
            }
        return false;
    }

    public void stopPlayback() {
        try {
            if (mediaPlayer != null) {
                // Only a playing player is stopped; a player still preparing is left alone, and
                // clearing shouldPlay below keeps onPrepared from starting it.
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
            }
            shouldPlay = false;

            sendBroadcast(new Intent("stoped"));
            state = PlaybackState.STOPED;

            // When the service is later destroyed, onDestroy releases the player and broadcasts
            // "stoped" a second time.
            stopSelf();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            // A prepare can finish after stopPlayback has run; this check then leaves the prepared
            // player silent.
            if (shouldPlay) {
                mp.start();
                sendBroadcast(new Intent("playing"));
                state = PlaybackState.PLAYING;
            }
        }

    };

    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The end of a track stops the whole service; no next source is queued.
            stopPlayback();
        }
    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            stopPlayback();
            // Returning false tells MediaPlayer the error was not handled, so it also calls the
            // completion listener and stopPlayback runs a second time.
            return false;
        }
    };

}
