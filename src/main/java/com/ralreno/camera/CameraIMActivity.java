package com.ralreno.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjt2325.cameralibrary.JCameraView;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetVideo;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.api.core.util.fastdfs.FastData;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.LocationInfo2;
import unnamed.FriendCircleData;
import unnamed.MediaFileHelper;
import unnamed.AppConfig;
import unnamed.StoragePaths;
import unnamed.TimeUtil;
import unnamed.CameraRequest;
import unnamed.SelectedImages;
import unnamed.AppCleanup;
import unnamed.DoodlingListener;
import unnamed.ProgressListener;
import unnamed.ErrorListener;
import unnamed.MapConfig;
import unnamed.LocationListener;
import unnamed.ApiClient2;
import unnamed.StringUtils3;
import unnamed.MediaListener;
import unnamed.ConfirmCallback;
import unnamed.FriendCircleSender;

public class CameraIMActivity extends BaseActivity {
    public JCameraView cameraView;
    public CameraRequest request;
    public Timer timer;
    public TimerTask timerTask;
    public TextView titleView;//拍摄标题
    public TextView timerView;
    public View lineView;
    public ImageView imageView;//标题图片
    public int timerCount = 0;
    public CameraHandler handler=new CameraHandler(CameraIMActivity.this);
    public boolean needDoodling = false;
    public LocationListener locationListener;
    public String videoPath;

    public static class CameraHandler extends Handler {

        public WeakReference<CameraIMActivity> activityRef;

        public CameraHandler(CameraIMActivity activity){
            activityRef=new WeakReference<CameraIMActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                // The reference is weak so that pending messages do not keep a finished activity
                // alive. If the activity is gone, the resulting exception is caught below and only
                // logged.
                CameraIMActivity activity=activityRef.get();
                if(msg.what==8){
                    // arg1 is zero-based. Timer ticks send 0, 1, 2… and display 1, 2, 3… seconds.
                    // The -1 sent on cancel or reset displays 0.
                    int recordTime = msg.arg1+1;
                    activity.timerView.setText(TimeUtil.formatTime(recordTime));
                }
            }catch (Throwable t){
                Log.d(AppConfig.LOG_TAG,t.getMessage());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 998 matches the request code used when launching the photo editor for doodling. The
        // edited image replaces the selection as the only entry.
        if (requestCode == 998 && resultCode == RESULT_OK) {
            String localPath = data.getStringExtra("BackgroundBitmapPath");
            Log.d("devuser",localPath+"         ");
            Set<String> set = new HashSet<String>();
            set.add(localPath);
            SelectedImages.paths = set;
            Intent i = new Intent();
            i.putExtra("fromViewName",request.fromViewName);
            setResult(RESULT_OK,i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // A JS caller always gets a reply, with an empty path meaning nothing was recorded. Upload
        // mode and local mode report through different methods.
        if(request.isJs) {
            if(request.willUpload) {
                GetVideo.getInstance(CameraIMActivity.this,null).returnVideo("");
            }else{
                GetVideo.getInstance(CameraIMActivity.this, null).returnVideoLocal("");
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_im);
        // Without a "callCameraReq" extra, a default request is used. The individual extras below
        // then override its fields only when they are present.
        request = getIntent().hasExtra("callCameraReq") ?
                (CameraRequest) getIntent().getSerializableExtra("callCameraReq") : new CameraRequest();
        if (getIntent().hasExtra("type")) {
            request.type = getIntent().getIntExtra("type", 259);
        }
        if (getIntent().hasExtra("isJs")) {
            request.isJs = getIntent().getBooleanExtra("isJs", false);
        }
        if (getIntent().hasExtra("willUpload")) {
            request.willUpload = getIntent().getBooleanExtra("willUpload", true);
        }
        if (getIntent().hasExtra("isFC")) {
            request.isFC = getIntent().getBooleanExtra("isFC", false);
        }
        if (getIntent().hasExtra("fromViewName")) {
            request.fromViewName = getIntent().getStringExtra("fromViewName");
        }
        if (getIntent().hasExtra("NeedDoodling")) {
            needDoodling = getIntent().getBooleanExtra("NeedDoodling", false);
        }
        // The single "NeedWatermark" extra turns on the watermark, the time stamp and the location
        // stamp together.
        if(getIntent().hasExtra("NeedWatermark")) {
            request.needWatermark = getIntent().getBooleanExtra("NeedWatermark", false);
            request.needWatermarkTime = getIntent().getBooleanExtra("NeedWatermark", false);
            request.needWatermarkLocation = getIntent().getBooleanExtra("NeedWatermark", false);
        }
        RelativeLayout rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        titleView = (TextView) findViewById(R.id.title);
        lineView = findViewById(R.id.line);
        timerView = (TextView) findViewById(R.id.timer);
        imageView = (ImageView) findViewById(R.id.imageView);
        cameraView = (JCameraView) findViewById(R.id.jcameraview);
        cameraView.setSaveVideoPath(MediaFileHelper.getDirPath(CameraIMActivity.this,3));
        cameraView.setNeedJumpDoodling(needDoodling);
        cameraView.setCaptureLisenter(new ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSeek(long seek) {
                cancelTimer();
            }

            @Override
            public void onSpeedChanged(float speed) {

            }

            @Override
            public void onPositionChanged(long position) {
                handler.obtainMessage(8,-1,0).sendToTarget();
                cancelTimer();
            }

            @Override
            public void onStop() {
                scheduleTimer();
            }

            @Override
            public void onComplete() {
            }
        });
        cameraView.setTypeLisenter(new ConfirmCallback() {
            @Override
            public void cancel() {
                handler.obtainMessage(8,-1,0).sendToTarget();
                cancelTimer();
            }

            @Override
            public void confirm() {
            }

        });
        // Only in this one host package, and only for "getVideoScreenshots", recording is fixed at
        // exactly 4000 ms, video-only type 258 is forced, and the title and timer views are shown.
        if (MyApplication.getApplicationInstance().getPackageName().equals("com.ralreno.cqyiqi")
                &&"getVideoScreenshots".equals(getIntent().hasExtra("paramsfunc") ?
                getIntent().getStringExtra("paramsfunc") : "")) {
            cameraView.setMinRecordTime(4000);
            cameraView.setDuration(4000);
            request.type = 258;
            titleView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }else {
            titleView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            timerView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        // The type is applied after any override above. 257 selects tip2, 258 selects tip3, and
        // any other value uses the default tip.
        cameraView.setFeatures(request.type);
        cameraView.setTip(getString(request.type == 257 ? R.string.camera_tip2
                : request.type == 258 ? R.string.camera_tip3 : R.string.camera_tip));
        // 1600 * 1000 = 1,600,000, passed as the media quality value.
        cameraView.setMediaQuality(1600 * 1000);
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                // Same empty-path reply as for back and quit, so the JS side is not left waiting
                // after a camera error.
                if(request.isJs) {
                    if(request.willUpload) {
                        GetVideo.getInstance(CameraIMActivity.this,null).returnVideo("");
                    }else{
                        GetVideo.getInstance(CameraIMActivity.this, null).returnVideoLocal("");
                    }
                }
                // The error path and the quit path report RESULT_OK with no data and no
                // fromViewName, unlike the capture paths.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAudioPermissionError() {
                Toast.makeText(CameraIMActivity.this, getString(R.string.luyinquanxian)
                        , Toast.LENGTH_SHORT).show();
            }
        });
        cameraView.setJCameraLisenter(new MediaListener() {
            @Override
            public void onRecordSuccess(final String url, Bitmap firstFrame,long videoTime) {
                File file = new File(url);
                String thumbFilePath = MediaFileHelper.saveThumbnail(CameraIMActivity.this,file.getName(),firstFrame);
                // A friend-circle request hands the media to the compose screen and returns no
                // result. Other requests publish the path through SelectedImages and return
                // fromViewName.
                if (request.isFC) {
                    Intent i = new Intent(CameraIMActivity.this, FriendCircleNewSendImgTxtActivity.class);
                    FriendCircleData data = new FriendCircleData();
                    data.fromCamera = true;
                    // Derives the video path from the thumbnail path by swapping "Thumbnail" for
                    // "Video" and ".jpg" for ".mp4", e.g. ".../Thumbnail/abc.jpg" becomes
                    // ".../Video/abc.mp4". This depends on the video and its thumbnail sharing a
                    // base name.
                    String videoPath = thumbFilePath.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
                    data.videoPath = videoPath;
                    data.thumbPath = thumbFilePath;
                    data.videoTime = videoTime;
                    FriendCircleSender.setData(data);
                    i.putExtra("isRecord",true);
                    startActivity(i);
                    finish();
                } else {
                    Set<String> set = new HashSet<String>();
                    set.add(thumbFilePath);
                    SelectedImages.paths = set;
                    if(request.isJs) {
                        String picPath = "";
                        // The set holds exactly one path here, so the loop only picks up that
                        // entry.
                        for (String key:SelectedImages.paths) {
                            picPath = key;
                            Log.d(AppConfig.LOG_TAG,"set--"+key);
                        }

                        // The shared selection is cleared once its single entry has been read, so
                        // a later screen does not see this capture.
                        SelectedImages.paths = null;
                        if(request.willUpload){
                            showProgressDialog(R.string.wait,false);
                            // sendOK == true returns the video; a failed upload returns "", as
                            // quitting does. Either way the screen closes.
                            uploadFileAsync(picPath, new SIXmppMessage.OnSendFileFinishListener() {
                                @Override
                                public void onSendFileFinish(boolean sendOK) {
                                    // videoPath here is the activity field, which
                                    // uploadFileAsync sets from the upload URL. This callback
                                    // runs on the upload thread, not the UI thread.
                                    GetVideo.getInstance(CameraIMActivity.this, null).returnVideo(sendOK ? videoPath : "");
                                    hideProgressDialog();
                                    finish();
                                }
                            });
                        }else {
                            String videoPath = picPath;

                            // Only a thumbnail-style path is mapped to its .mp4. Any other path is
                            // returned as is.
                            if (!TextUtils.isEmpty(videoPath) && videoPath.indexOf("Thumbnail") != -1
                                    && videoPath.indexOf(".jpg") != -1) {
                                videoPath = videoPath.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
                            }
                            GetVideo.getInstance(CameraIMActivity.this, null).returnVideoLocal(videoPath);
                            finish();
                        }
                    } else {
                        Intent i = new Intent();
                        i.putExtra("fromViewName",request.fromViewName);
                        setResult(RESULT_OK,i);
                        finish();
                    }
                }
            }

            @Override
            public void onCaptureSuccess(Bitmap bitmap) {
                String localPath = MediaFileHelper.saveImage(CameraIMActivity.this,bitmap);
                if (request.isFC) {
                    Intent i = new Intent(CameraIMActivity.this, FriendCircleNewSendImgTxtActivity.class);
                    FriendCircleData data = new FriendCircleData();
                    data.fromCamera = true;
                    data.imagePath = localPath;
                    FriendCircleSender.setData(data);
                    i.putExtra("isRecord",false);
                    startActivity(i);
                    finish();
                } else {
                    Set<String> set = new HashSet<String>();
                    set.add(localPath);
                    SelectedImages.paths = set;
                    Intent i = new Intent();
                    i.putExtra("fromViewName",request.fromViewName);
                    setResult(RESULT_OK,i);
                    finish();
                }
            }

            @Override
            public void onQuit() {
                if(request.isJs) {
                    if(request.willUpload) {
                        GetVideo.getInstance(CameraIMActivity.this,null).returnVideo("");
                    }else {
                        GetVideo.getInstance(CameraIMActivity.this, null).returnVideoLocal("");
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        cameraView.setNeedDoodlingInterFacelistener(new DoodlingListener() {
            @Override
            public void onNeedDoodling(Bitmap bitmap) {
                String localPath = MediaFileHelper.saveImage(CameraIMActivity.this, bitmap);
                Intent i = new Intent();
                try {
                    // The editor is looked up by name. If the class is absent, nothing is started.
                    i.setClass(CameraIMActivity.this, Class.forName("com.ralreno.photoedit.activity.PhotoEditActivity"));
                    Log.d("devuser", "路径" + localPath);
                    i.putExtra("BackgroundBitmapPath", localPath);
                    startActivityForResult(i, 998);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        cameraView.a(request.needWatermark,request.needWatermarkTime,request.needWatermarkLocation);
        cameraView.setWaterMark(R.drawable.ic_camera_watermark);
        // Registration and the unregister in onDestroy are both keyed on needWatermarkLocation, so
        // they always pair up.
        if (request.needWatermarkLocation) {
            locationListener = new LocationListener() {
                @Override
                public void locFinish(LocationInfo2 locationInfo) {
                    String curLoc = StringUtils3.nullToEmpty(locationInfo.getAddrStr());
                    String oldLoc = StringUtils3.nullToEmpty(cameraView.k_2.getLocation());
                    // The location is written only when the address text changes. Null addresses
                    // are compared as empty strings.
                    if (!curLoc.equals(oldLoc)) {
                        cameraView.k_2.setLocation(curLoc);
                    }
                }
            };
            MapConfig.getInstance().registerListener(null, locationListener);
        }

    }

    public final void scheduleTimer() {
        // Any earlier timer is replaced without being cancelled, so a second onStop before a
        // cancel leaves the old timer running.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the text update is posted to the UI thread through
                // the handler.
                handler.obtainMessage(8, timerCount, 0).sendToTarget();
                timerCount++;
            }
        };
        if (timer != null) {
            // The first tick comes 500 ms after recording stops, then one tick every 1000 ms.
            timer.schedule(timerTask, 500, 1000);
        }
    }

    public final void cancelTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, which is why scheduleTimer always builds a
            // new Timer and task.
            timer.cancel();
            timerCount = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera view and stops the recording timer when the screen is destroyed.
        // onPause and onResume below forward to the view's own pause and resume handling.
        cameraView.d();
        cancelTimer();
        if(request.needWatermarkLocation){
            MapConfig.getInstance().unregisterListener(locationListener);
        }
        AppCleanup.release();

    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.e();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.f();
    }

    @Override
    public void onStart() {
        super.onStart();
        // API 19 and above get the immersive flag set. Older versions only hide the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            // immersive sticky full screen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(5894);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void uploadFileAsync(final String localPath, final SIXmppMessage.OnSendFileFinishListener listener) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FastData> dataList = new ArrayList<>();
                FastData data = null;
                if(!TextUtils.isEmpty(localPath)) {

                    String videoPath = localPath;

                    // A thumbnail path stands for a recorded video, so the matching .mp4 is
                    // uploaded as a video. Any other path is uploaded as an image.
                    if(!TextUtils.isEmpty(videoPath) && videoPath.indexOf("Thumbnail") != -1
                            &&videoPath.indexOf(".jpg") !=-1){
                        data = new FastData();
                        videoPath = videoPath.replace("Thumbnail","Video").replace(".jpg",".mp4");
                        data.localfilePath = videoPath;
                        data.fileType = FastData.VODIO_TYPE;

                    }else{
                        data = new FastData();
                        data.localfilePath = localPath;
                        data.fileType = FastData.IMAGE_TYPE;
                    }
                }
                // When localPath is empty, data is still null and is added to the list. The loop
                // then dereferences it.
                dataList.add(data);
                if (dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (!TextUtils.isEmpty(dataList.get(i).localfilePath)) {
                            Fastdfs fastdfs;
                            FastData fastData = dataList.get(i);


                            fastdfs = FastdfsFactory.create(CameraIMActivity.this, FastdfsFactory.NetworkType.HTTP);


                            File miniFile = null;
                            if (fastData.fileType == FastData.IMAGE_TYPE || fastData.fileType == FastData.SCAN_TYPE) {
                                //发送图片
                                String path = StoragePaths.tempDir;
                                // Flattens the full path into a single file name so that distinct
                                // sources get distinct cache entries, e.g. "/sd/a.jpg" becomes
                                // "@@@sd@@@a.jpg", cached as "mini_@@@sd@@@a.jpg".
                                String saveFileName = fastData.localfilePath.replace("/", "@@@");
                                String handledFilePath = path + "mini_" + saveFileName;
                                // A scaled copy already in the cache is reused instead of being
                                // regenerated.
                                if (!new File(handledFilePath).exists()) {
                                    ThumbnailUtils.createImageThumbnail(handledFilePath,
                                            fastData.localfilePath, 1, false);
                                }
                                miniFile = new File(handledFilePath);
                                if (miniFile.exists()) {
                                    // The scaled copy is uploaded only if it was actually
                                    // produced. Otherwise the original file is sent.
                                    fastData.localfilePath = handledFilePath;
                                }

                            }


                            String filedataUrl = fastdfs.uploadFile(fastData.localfilePath);

                            // Any result of 12 characters or fewer is treated as a failed upload.
                            // No URL is kept, and the scaled copy is left on disk.
                            if (!TextUtils.isEmpty(filedataUrl) && filedataUrl.length() > 12) {
                                //上传文件成功，保存URL到满足格式的字段中
                                if (fastData.fileType == FastData.VODIO_TYPE) {
                                    // Only a video upload writes the activity's videoPath field.
                                    // An image upload leaves it unchanged, so the result check
                                    // below reflects whatever that field already held.
                                    videoPath = ApiClient2.getFileUrl(filedataUrl);
                                }
                                if (miniFile != null && miniFile.exists()) {
                                    miniFile.delete();
                                }
                            }
                        }
                    }
                }

                // Success is judged by the activity-level videoPath, not by whether this upload
                // call returned a URL.
                if (!TextUtils.isEmpty(videoPath)) {
                    if (listener != null) {
                        listener.onSendFileFinish(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onSendFileFinish(false);
                    }
                }
            }
        });


        thread.start();

    }
}
