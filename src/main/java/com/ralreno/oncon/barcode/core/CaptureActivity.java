package com.ralreno.oncon.barcode.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.EnumMap;
import java.util.Map;

import unnamed.BarcodeDecodeHandler;
import unnamed.DeviceUtils;
import unnamed.ScanResultHandler;
import unnamed.ViewfinderPointCallback;

/**
 * 扫码界面：相机预览帧交给解码线程，解出后按 ScanResultHandler 处理（回调网页、打开链接、加好友等）。
 * extras: hasCallback（默认 true）、scanCallback（结果回传网页，默认 false）、app_id。
 * 以 startActivityForResult 打开时，网址结果以 "result" 返回给调用者。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /** 重新开始取帧解码 */
    public static final int MSG_RESTART = 16;

    public CameraManager cameraManager = new CameraManager();
    public ViewfinderView viewfinderView;
    public ScanResultHandler scanResultHandler;
    public Handler decodeHandler;
    public boolean hasCallback;
    public boolean scanCallback;
    public String appId;

    /**
     * Created on the UI thread, so this handler runs there. A failed decode or a restart asks the
     * camera for exactly one more preview frame, which keeps decoding going one frame at a time.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode_succeeded) {
                scanResultHandler.handleScanResultFull((Result) msg.obj, hasCallback, appId, scanCallback);
            } else if (msg.what == R.id.decode_failed || msg.what == MSG_RESTART) {
                // decodeHandler is set on the decode thread and can still be null here. That
                // thread sends its own MSG_RESTART once it is ready, so the first frame request is
                // not lost.
                if (decodeHandler != null) {
                    cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        hasCallback = getIntent().getBooleanExtra("hasCallback", true);
        scanCallback = getIntent().getBooleanExtra("scanCallback", false);
        // A missing app_id becomes "" instead of null.
        appId = getIntent().hasExtra("app_id") ? getIntent().getStringExtra("app_id") : "";
        viewfinderView = (ViewfinderView) findViewById(R.id.capture_viewfinder);
        scanResultHandler = new ScanResultHandler(this);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Lets the decode thread report candidate points to the viewfinder while it decodes.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderPointCallback(viewfinderView));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The looper must exist before the decode handler is built on this thread. loop()
                // blocks until that looper quits.
                Looper.prepare();
                decodeHandler = new BarcodeDecodeHandler(CaptureActivity.this, hints);
                // MSG_RESTART is also sent once the camera opens. Either side may be ready first,
                // so the later message finds both the camera and the decode handler in place.
                handler.sendEmptyMessage(MSG_RESTART);
                Looper.loop();
            }
        }, "barcode-decode").start();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getCaptureHandler() {
        return handler;
    }

    /** 被其他界面以 startActivityForResult 打开时，结果交回调用者 */
    public boolean canHandleResult(String text) {
        // The text is ignored. This is true only when the screen was opened with
        // startActivityForResult.
        return getCallingActivity() != null;
    }

    public void handleResult(String text) {
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview is set up for portrait unless the device is in landscape.
            cameraManager.open(holder, !DeviceUtils.isLandscape(this));
            handler.sendEmptyMessage(MSG_RESTART);
        } catch (Exception e) {
            Log.error(e);
            toastToMessage(R.string.capture_camera_fail);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.close();
    }

    @Override
    public void onDestroy() {
        // Pending frame requests and results are dropped so none run after destroy. The decode
        // thread is then told to quit.
        handler.removeCallbacksAndMessages(null);
        if (decodeHandler != null) {
            decodeHandler.sendEmptyMessage(R.id.quit);
        }
        super.onDestroy();
    }
}
