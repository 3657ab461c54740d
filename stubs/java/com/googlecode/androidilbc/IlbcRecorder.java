// Stand-in for android-ilbc's IlbcRecorder: records the voice message through android.media.MediaRecorder (AMR narrow-band) instead of the iLBC codec.
package com.googlecode.androidilbc;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.IOException;

public class IlbcRecorder {

    public interface OnRecordCompleteListener {
        void complete();
    }

    private String savePath;
    private OnRecordCompleteListener listener;
    private MediaRecorder recorder;
    private long startTime;
    private long stopTime;
    private int lastAmplitude;

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setOnRecordCompleteListener(OnRecordCompleteListener listener) {
        this.listener = listener;
    }

    public void startRecord() throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(savePath);
        recorder.prepare();
        recorder.start();
        startTime = SystemClock.elapsedRealtime();
        stopTime = 0;
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        stopTime = SystemClock.elapsedRealtime();
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
            if (listener != null) {
                listener.complete();
            }
        }
    }

    /** Milliseconds recorded so far, or in all once stopped. */
    public long getRecordDuration() {
        if (startTime == 0) {
            return 0;
        }
        return (stopTime != 0 ? stopTime : SystemClock.elapsedRealtime()) - startTime;
    }

    /** Loudest sample since the last call, from 0 to 1. */
    public float getRecordAmplitude() {
        lastAmplitude = recorder == null ? 0 : recorder.getMaxAmplitude();
        return lastAmplitude / 32767f;
    }

    /** Loudness in decibels of the sample getRecordAmplitude last read. */
    public double getVolume() {
        return lastAmplitude > 1 ? 20 * Math.log10(lastAmplitude) : 0;
    }
}
