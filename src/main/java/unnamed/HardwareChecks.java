package unnamed;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class HardwareChecks {

    /**
     * Checks if the camera is available.
     *
     * @return true if the camera is available
     */
    public static synchronized boolean isCameraAvailable(int cameraId) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * Check if the microphone works.
     *
     * @return 1 means successful acquisition, -1 means not recording, -2 means start or read failed
     */
    public static int checkMicrophone() {
        // The buffer is 100 times the minimum so creating the recorder does not fail on size.
        // Reading one minimum-sized block is enough to prove that audio arrives.
        final int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Creates a record so we can test if we have permission to use it
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize * 100);
        short[] buffer = new short[minBufferSize];

        // Note: It is important to test the return values of all of these operations.
        try {
            // Each exit path stops and releases the recorder so the microphone is freed.
            audioRecord.startRecording();
        } catch (Exception e) {
            audioRecord.release();
            return -2;
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            return -1;
        }

        if (audioRecord.read(buffer, 0, buffer.length) <= 0) {
            audioRecord.stop();
            audioRecord.release();
            return -2;
        }

        audioRecord.stop();
        audioRecord.release();
        return 1;
    }
}
