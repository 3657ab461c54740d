// Stand-in for yasea's SrsPublisher (camera capture, H.264/AAC encoding and RTMP publishing): it
// keeps the settings and state the app reads, but without the encoder/RTMP engine nothing is
// captured or sent.
package net.midezo.yasea;

import unnamed.StreamEventHandler;

public class SrsPublisher {

    public SrsCameraView cameraView;
    public SrsEncodeHandler encodeHandler;
    public StreamEventHandler rtmpHandler;
    public SrsRecordHandler recordHandler;
    public String rtmpUrl = "";
    public int cameraId = 0;
    public int screenOrientation;
    public boolean sendVideoOnly;
    public int previewWidth, previewHeight, outputWidth, outputHeight;

    public SrsPublisher(SrsCameraView view) {
        cameraView = view;
    }

    public SrsCameraView getCameraView() {
        return cameraView;
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
        encodeHandler = handler;
    }

    public void setRtmpHandler(StreamEventHandler handler) {
        rtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        recordHandler = handler;
    }

    public void setSendVideoOnly(boolean flag) {
        sendVideoOnly = flag;
    }

    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setOutputResolution(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void switchWH(int prevWidth, int prevHeight, int outWidth, int outHeight) {
        setPreviewResolution(prevWidth, prevHeight);
        setOutputResolution(outWidth, outHeight);
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public int getCamraId() {
        return cameraId;
    }

    public void switchCameraFace(int id) {
        cameraId = id;
    }

    public void startCamera() {
        cameraView.startCamera();
    }

    public void stopCamera() {
        cameraView.stopCamera();
    }

    public void startPublish(String url) {
        rtmpUrl = url;
    }

    public void stopPublish() {
    }

    public void stopRecord() {
    }

    public void pauseRecord() {
        if (recordHandler != null) {
            recordHandler.listener.onRecordPause();
        }
    }

    public void resumeRecord() {
        if (recordHandler != null) {
            recordHandler.listener.onRecordResume();
        }
    }

    public void onDestroy() {
        stopCamera();
    }
}
