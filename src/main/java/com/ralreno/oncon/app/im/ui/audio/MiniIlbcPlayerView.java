/*
 * Shows one voice message as a chat bubble with a play icon, a loading spinner and a duration
 * label, and plays its audio through one of two players shared by all instances. setMessage must
 * run first: it sets the path, picks the side and icon by direction, reads the length, and starts
 * a download when the file is absent. Files ending in .amr or .caf go to the static IlbcPlayer;
 * others go to the static MediaPlayer, which prepareMediaPlayer replaces on each call. Playback
 * starts through PlayHandler, most widget changes go through UiHandler codes 0 to 4, and the
 * playing flag links toggle, stop and completion callbacks.
 */
package com.ralreno.oncon.app.im.ui.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidilbc.IlbcPlayer;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.MyCollData;

import unnamed.AppConfig;
import unnamed.ChatMessageHelper;
import unnamed.FileUtil;
import unnamed.SkinView;
import unnamed.StringUtils2;
import unnamed.StringUtils3;

public class MiniIlbcPlayerView extends LinearLayout implements SkinView,
        IlbcPlayer.OnPlayCompleteListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Both players are static and shared by every bubble; mediaPlayer is reassigned by
     * prepareMediaPlayer, so it points at the player built by the bubble that last bound a
     * non-ilbc file.
     */
    private static IlbcPlayer ilbcPlayer = new IlbcPlayer();
    private static MediaPlayer mediaPlayer = new MediaPlayer();

    private LayoutInflater inflater;
    private View contentView;
    private ImageView playImage;
    private ProgressBar progressBar;
    private TextView receiveTimeView, sendTimeView;
    /**
     * Base bubble width in pixels for clips of two seconds or less; updateTimeLayout adds gaps to
     * it.
     */
    private int minWidth = getResources().getDimensionPixelSize(
            R.dimen.im_audio_msg_w_min);
    /**
     * Length in whole seconds, set by the helper for .amr and .caf files or by prepareMediaPlayer
     * for others, and 0 until known.
     */
    private int duration = 0;
    /**
     * The MediaPlayer this bubble created last; finalize compares it with the shared one.
     */
    private MediaPlayer ownedPlayer;
    private String audioPath = null;
    /**
     * Lower-case copy of audioPath so the extension test also matches a name such as VOICE.AMR; it
     * stays null until setMessage runs, and isAmrOrCaf needs it.
     */
    private String lowerPath;

    private AnimationDrawable animation;
    /**
     * Set by PlayHandler when playback starts and cleared by stopPlaying or a MediaPlayer
     * completion; togglePlay reads it to choose between stop and start.
     */
    private boolean playing = false;
    private SIXmppMessage message;

    /**
     * Both handlers use the no-argument constructor, so they post to the looper of the thread that
     * built the view.
     */
    private UiHandler uiHandler = new UiHandler();
    private PlayHandler playHandler = new PlayHandler();

    /** Gets a reference to the underlying IlbcPlayer. */
    public static IlbcPlayer getIlbcPlayer() {
        return ilbcPlayer;
    }

    /** Gets a reference to the underlying MediaPlayer. */
    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public SIXmppMessage getMessage() {
        return message;
    }

    /**
     * Starts playback when startPlaying sends it a message; it does nothing until setMessage has
     * set audioPath, and any failure is only logged.
     */
    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (audioPath != null) {
                    playing = true;
                    if (isAmrOrCaf()) {
                        // The IlbcPlayer calls onComplete on this view when the clip ends.
                        getIlbcPlayer().play(audioPath,
                                MiniIlbcPlayerView.this);
                    } else {
                        // The shared player is released before prepareMediaPlayer builds a fresh
                        // one; that method's isPlaying check on the released player throws
                        // IllegalStateException, which it catches.
                        getMediaPlayer().release();
                        prepareMediaPlayer();
                        // prepareMediaPlayer leaves the new player stopped, and a stopped
                        // MediaPlayer must be prepared again before start.
                        getMediaPlayer().prepare();
                        getMediaPlayer().start();
                    }
                }
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Applies widget changes on the view's thread, so showLoading, showReady and stopPlaying can
     * be called from elsewhere; codes 0 and 1 swap the icon, 2 and 3 swap spinner and icon, and 4
     * redraws the length.
     */
    private class UiHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                // 播放
                playImage.setImageDrawable(animation);
                animation.start();
                break;
            case 1:
                // 停止
                animation.stop();
                // The idle icon is chosen by direction so it matches the one setMessage set.
                if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                    playImage.setImageResource(R.drawable.media_play_l);
                } else {
                    playImage.setImageResource(R.drawable.media_play);
                }
                break;
            case 2:
                // 显示加载中
                playImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                // 结束加载
                playImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // This checks the message's own audioPath, not the audioPath field, which
                // setMessage may have built from the file id.
                if (FileUtil.exists(message.audioPath)){
                    // 确认音频文件存在
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        public void run() {
                            duration = ChatMessageHelper.getAudioDuration(message.audioPath);
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = duration;
                            uiHandler.sendMessage(msg);
                        }
                    });
                } else {
                    // With no file the label shows 0 and the bubble keeps its base width.
                    duration = 0;
                    updateTimeLayout();
                }
                break;
            case 4:
                updateTimeLayout();
                break;
            }
        }
    };

    public MiniIlbcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MiniIlbcPlayerView(Context context) {
        super(context);
        initView();
    }

    /**
     * Releases the static player only when this view created the current one.
     */
    public void finalize() {
        try {
            if (mediaPlayer!=null && mediaPlayer == ownedPlayer) mediaPlayer.release();
        } catch (Exception e) {}
    }

    public void showLoading() {
        uiHandler.sendEmptyMessage(2);
    };

    public void stopPlaying() {
        try {
            // Acts only while playing, so a repeated call or one after completion does nothing;
            // the icon reset is queued before the flag clears and the player stops.
            if (playing) {
                uiHandler.sendEmptyMessage(1);
                playing = false;
                // 停止播放
                if (isAmrOrCaf()) {
                    ilbcPlayer.stop();
                } else {
                    mediaPlayer.stop();
                }
            }
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onComplete() {
        // IlbcPlayer completion reuses stopPlaying, which resets the icon and calls stop on the
        // IlbcPlayer.
        stopPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The flag is cleared here rather than through stopPlaying, since this MediaPlayer has
        // already finished.
        playing = false;
        uiHandler.sendEmptyMessage(1);
        try{mp.stop();}catch(Exception ex){}
        // A player replaced while it played is no longer the shared one; it is released here.
        if (mp != mediaPlayer) mp.release();
    }

    public void setMessage(SIXmppMessage message) {
        this.message = message;
        try {
            // 设置上行下行图片
            if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                ((LinearLayout) contentView).setGravity(Gravity.LEFT);
                // 播放图片
                playImage.setImageResource(R.drawable.media_play_l);
                animation = (AnimationDrawable) (getResources()
                        .getDrawable(R.drawable.audio_play_l));
                animation.setVisible(false, false);
                // 显示接收的时间
                receiveTimeView.setVisibility(View.VISIBLE);
                sendTimeView.setVisibility(View.GONE);
            } else if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                ((LinearLayout) contentView).setGravity(Gravity.RIGHT);
                // 发送图片
                playImage.setImageResource(R.drawable.media_play);
                animation = (AnimationDrawable) getResources().getDrawable(
                        R.drawable.audio_play);
                animation.setVisible(false, false);
                // 显示发送的时间
                receiveTimeView.setVisibility(View.GONE);
                sendTimeView.setVisibility(View.VISIBLE);
            }
            // An empty message path falls back to the temp directory plus the file id, and that
            // path is the one checked and downloaded below.
            if (StringUtils2.isEmpty(message.audioPath)) {
                audioPath = IMDataDB.FILE_TEMP_DIC + message.audioFileId;
            } else {
                audioPath = message.audioPath;
            }
            lowerPath = audioPath.toLowerCase();

            // 根据文件名确定类型
            if (isAmrOrCaf()) {
                // For .amr or .caf the helper reads the length; other files are opened once by
                // prepareMediaPlayer, which sets duration.
                duration = ChatMessageHelper.getAudioDuration(audioPath);
            } else {
                prepareMediaPlayer();
            }
            // A missing file shows the spinner and starts a download; the callback reads the
            // length again only on success, but sends code 3 in both cases.
            if (!FileUtil.exists(audioPath)) {
                showLoading();
                message.downloadFile(MyApplication.getApplicationInstance(),
                        SIXmppMessage.DownloadType.TYPE_AUDIO,
                        new SIXmppMessage.OnDownloadFileFinishListener() {
                            public void onDownloadFinish(SIXmppMessage message,
                                    boolean success) {
                                if (success && FileUtil.exists(audioPath)) {
                                    // 确认音频文件存在
                                    Handler handler = new Handler();
                                    handler.post(new Runnable() {
                                        public void run() {
                                            duration = ChatMessageHelper.getAudioDuration(audioPath);
                                            Message msg = new Message();
                                            msg.what = 4;
                                            msg.obj = duration;
                                            uiHandler.sendMessage(msg);
                                        }
                                    });
                                }
                                showReady();
                            }
                        });
            }
            // The label and width are drawn now with the length known so far; a finished download
            // redraws them through code 4.
            updateTimeLayout();
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    public void showReady() {
        uiHandler.sendEmptyMessage(3);
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.message_audio, null);
        playImage = (ImageView) contentView
                .findViewById(R.id.message_audio_image);
        progressBar = (ProgressBar) contentView
                .findViewById(R.id.message_audio_progressbar);
        receiveTimeView = (TextView) contentView
                .findViewById(R.id.message_audio_time_r);
        sendTimeView = (TextView) contentView
                .findViewById(R.id.message_audio_time_s);

        this.addView(contentView);

        // Each new view sets a listener that releases the shared player on completion;
        // prepareMediaPlayer later sets this view's onCompletion on the player it builds instead.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

    private boolean isAmrOrCaf() {
        return lowerPath.endsWith(".amr") || lowerPath.endsWith(".caf");
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Queues code 0 to start the animation and a message for PlayHandler to start the audio;
     * togglePlay calls it only when some path is set.
     */
    public void startPlaying() {
        uiHandler.sendEmptyMessage(0);
        playHandler.sendEmptyMessage(0);
    }

    /**
     * Synchronized on this view, so toggles on one bubble run one at a time; the playing flag
     * decides between stop and start.
     */
    public synchronized void togglePlay() {
        // 暂停
        if (isPlaying()) {
            stopPlaying();

        } else {
            // 开始播放
            if (audioPath == null && message.audioPath == null) {
                // 无语音文件
            } else {
                startPlaying();
            }

        }
    }

    /**
     * Each second from 3 to 10 adds one gap; above 10 the bubble adds 8 gaps plus one per full ten
     * seconds. For example 5 s gives 3 gaps, 10 s gives 8, 11 s gives 9 and 30 s gives 11.
     */
    private void updateTimeLayout() {
        // The label is chosen by direction, matching the one setMessage made visible.
        TextView textView = (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) ? receiveTimeView : sendTimeView;
        if (textView == null) return;

        textView.setText(StringUtils3.formatDuration(duration));

        int seconds = duration;
        int minWidth = this.minWidth;
        int gapLength = getResources().getDimensionPixelSize(
                R.dimen.im_audio_msg_w_gap);
        if (seconds > 2) {
            minWidth += ((seconds <= 10) ? (seconds - 2) : (8 + (seconds / 10)))
                    * gapLength;
        }
        contentView.setLayoutParams(new LayoutParams(minWidth, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Wraps a collection item as a received message, so a bubble given it through setMessage lies
     * to the left and uses the receive label; this method does not bind it to the view.
     */
    public SIXmppMessage createMessage(MyCollData coll){
        SIXmppMessage msg = new SIXmppMessage();
        msg.sourceType = SIXmppMessage.SourceType.RECEIVE_MESSAGE;
        msg.audioFileId = coll.voiceFileId;
        msg.audioPath = coll.voicePath;
        return msg;
    }

    /** Prepares mediaPlayer to play the given message data. */
    private void prepareMediaPlayer(){
        try {
            // A new player is made on every call and the old static one is released unless it is
            // still playing; a playing one finishes and its completion resets its bubble. The call
            // prepares it only to read the length in whole seconds (for example, 3500 ms gives 3),
            // then stops it.
            try {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) mediaPlayer.release();
            } catch (IllegalStateException e) {}
            mediaPlayer = new MediaPlayer();
            ownedPlayer = mediaPlayer;
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration()/1000;
            mediaPlayer.stop();
            // Setting the listener last makes the end of a later playback call onCompletion on
            // this view, which resets this bubble's icon.
            mediaPlayer.setOnCompletionListener(MiniIlbcPlayerView.this);
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }
}
