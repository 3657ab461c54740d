package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.io.File;

/**
 * 有声图片：给 extra "filePath" 的图片录一段语音（extras "oncon_id"、"type" 为会话 id 和类型），
 * 发送时返回 "imagepath" 和 "audiopath"。
 */
public class SpeakImageActivity extends BaseActivity {

    public String imagePath, audioPath;
    public MediaRecorder recorder;
    public TextView stateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak_image);
        imagePath = getIntent().getStringExtra("filePath");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and height for the preview, e.g. 4000x3000 becomes 2000x1500. The
        // full-size file path is what is returned.
        options.inSampleSize = 2;
        ((ImageView) findViewById(R.id.speak_image_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
        stateView = (TextView) findViewById(R.id.speak_image_state);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.speak_image_record) {
            // A non-null recorder means recording is in progress, so the same button starts and
            // stops.
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        } else if (id == R.id.speak_image_send) {
            // A running recording is stopped first, so the file is complete before its path is
            // returned.
            stopRecording();
            if (audioPath == null) {
                toastToMessage(R.string.speak_image_no_voice);
                return;
            }
            Intent data = new Intent();
            data.putExtra("imagepath", imagePath);
            data.putExtra("audiopath", audioPath);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void startRecording() {
        // Each recording gets a new file; audioPath names the last one that started and then
        // stopped without error.
        String path = new File(getCacheDir(), "speak_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            // audioPath is set only once recording has actually started.
            audioPath = path;
            stateView.setText(R.string.speak_image_recording);
        } catch (Exception e) {
            // With no recorder left after a failed prepare or start, the next tap tries again.
            recorder = null;
            toastToMessage(R.string.fail);
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                audioPath = null;
            }
            recorder.release();
            recorder = null;
            stateView.setText(audioPath == null ? "" : getString(R.string.speak_image_recorded));
        }
    }

    @Override
    public void onDestroy() {
        // Stops and releases the microphone if the screen closes mid-recording.
        stopRecording();
        super.onDestroy();
    }
}
