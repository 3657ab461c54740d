// Stand-in for zeffectn's RecordButton: hold to record audio to the save path with android.media.MediaRecorder; release to finish.
package cn.zeffectn.view.recordbutton.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

public class RecordButton extends Button {

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }

    private String savePath;
    private OnFinishedRecordListener listener;
    private MediaRecorder recorder;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                finishRecording(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                finishRecording(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecording() {
        try {
            new File(savePath).getParentFile().mkdirs();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder = null;
        }
    }

    /** Stops the recorder; a kept recording is reported by its path, a failed or cancelled one by null. */
    private void finishRecording(boolean keep) {
        boolean ok = recorder != null;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                ok = false;
            }
            recorder.release();
            recorder = null;
        }
        if (listener != null) {
            listener.onFinishedRecord(ok && keep ? savePath : null);
        }
    }
}
