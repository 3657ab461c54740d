/*
 * Drives screen capture streamed over RTMP. The constructor builds a shared video config, sender
 * and callbacks and registers a network callback. startCapture then obtains a media projection and
 * starts an encoder whose callback forwards each item to the sender, which connects to the URL.
 * The sender reports back through onOpen, onWriteError and onClose, which retry up to a limit and
 * then notify the caller's listeners. Encoder, sender, config and URL are static, so every
 * instance shares them, and a per-instance lock serializes starting, stopping, disconnecting and
 * releasing.
 */
package net.brivora.screenrecorder.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import net.brivora.screenrecorder.service.ScreenChangeService;
import net.brivora.screenrecorder.service.ScreenRecordListenerService;

import unnamed.ConnectListener;
import unnamed.ItemActionListener;
import unnamed.ListItem;
import unnamed.MainThreadExecutor;
import unnamed.OrientationListener;
import unnamed.RtmpSender;
import unnamed.ScreenEncoder;
import unnamed.VideoConfig;

public class screenTools implements ConnectListener{

    // 音视频采集编码封装
    public static ScreenEncoder encoder;
    // 推流
    public static RtmpSender rtmpSender;
    // 配置
    public static VideoConfig videoConfig;
    // 投影
    public static MediaProjection mediaProjection;
    // 屏幕方向改变监听
    public static OrientationListener orientationListener;

    /**
     * openCount and writeErrorCount count reconnect attempts per capture and are reset by
     * startCapture. Once either passes maxErrorCount, the matching listener is told once and
     * further events are ignored.
     */
    public static int openCount = 0;
    public static int writeErrorCount = 0;
    public static int maxErrorCount = 5;
    public Object lock;
    public boolean running=true;
    /**
     * Keeps a successful open (code 0) from being reported more than once per capture.
     */
    private boolean openReported = false;

    public Context context;

    public static String rtmpUrl;

    public static ListItem setScreenSize(ListItem screenSize) {
        screenTools.screenSize = screenSize;
        return screenSize;
    }

    public static ListItem screenSize;

    static {
        // The native library is loaded when the class is first used, before any instance exists.
        System.loadLibrary("screenrecorderrtmp");
    }


    public static RtmpSender getRtmpSender() {
        return rtmpSender;
    }

    public static OrientationListener getOrientationListener() {
        return orientationListener;
    }

    public static ScreenEncoder getEncoder() {
        return encoder;
    }

    public static ListItem getScreenSize() {
        return screenSize;
    }

    // 录制事件监听
    public static ItemActionListener encoderCallback;

    /**
     * screenTools
     *
     * @param context 上下文
     */
    public screenTools(Context context) {
        this.context = context;
        lock = new Object();
        // Config, sender and callbacks are set up before the network callback is registered,
        // because that callback's handlers use the sender made in initConfig.
        MainThreadExecutor.getInstance();
        initConfig();
        registerNetworkCallback();
    }

    /**
     * 初始化设置
     */
    public void initConfig() {
        // 创建videoConfig  配置管理： 设置分辨率、比特率、帧率
        videoConfig = new VideoConfig();
        // 设置采用录制比特率
        videoConfig.bitrate = 8 * 1024;
        // 采样率
        videoConfig.sampleRate = 44100;
        // fps录制帧率
        videoConfig.fps = 15;
        // The size comes from static fields on ListItem as they stand at this call; later size
        // changes travel through the listeners below instead.
        videoConfig.width = ListItem.width;
        videoConfig.height = ListItem.height;

        rtmpSender = new RtmpSender();
        rtmpSender.setConfig(videoConfig);

        encoderCallback = new ItemActionListener() {
            @Override
            public void onItemAction(ListItem listItem, int ret) {
                // Each encoded item becomes the shared screenSize before it is sent, so the
                // orientation listener below edits and re-sends the last item sent.
                setScreenSize(listItem);
                getRtmpSender().send(getScreenSize(), ret);
            }
        };

        // 屏幕方向改变时更新分辨率
        orientationListener = new OrientationListener() {
            @Override
            public void onSizeChanged(int listItemWidth, int listItemHeight) {
                getScreenSize().width = listItemWidth;
                getScreenSize().height = listItemHeight;
                getRtmpSender().send(getScreenSize(), 9);
            }
        };
        //是否开启双码流
        videoConfig.dualStream = true;
        // Registering this instance routes the sender's open, write-error and close events to the
        // methods at the end of this class.
        rtmpSender.setConnectListener(this);

    }
    public NetworkCallback networkCallback;
    public ConnectivityManager connectivityManager;
    public void registerNetworkCallback(){
        // Registers at most once per instance and only on API 21 or later, where NetworkCallback
        // exists; the same null checks gate unregistering.
        if (networkCallback == null && connectivityManager == null && Build.VERSION.SDK_INT >= 21) {
            networkCallback = new NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);

                    // With no URL set, before capture or after stopStreaming, a new network
                    // triggers nothing; otherwise the old connection is dropped and the sender
                    // reconnects.
                    if (TextUtils.isEmpty(rtmpUrl))
                        return;

                    disconnectRtmp();
                    Log.a("WhhScreenTools  ", "RTMP==========onAvailable: " + rtmpUrl);
                    getRtmpSender().connect(rtmpUrl);

                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)){
                        /**
                         * 检查当前网络所用移动网络还是wifi网络
                         * TRANSPORT_CELLULAR = 0;
                         * TRANSPORT_WIFI = 1;
                         */
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                            Log.a("ContentValues", "onCapabilitiesChanged: 网络类型为wifi");
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                            Log.a("ContentValues", "onCapabilitiesChanged: 蜂窝网络");
                        } else {
                            Log.a("ContentValues", "onCapabilitiesChanged: 其他网络");
                        }
                    }
                }
            };

            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }


    public void unregisterNetworkCallback() {
        if (networkCallback != null && connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    public void startScreenChangeService() {
        if (encoder != null && encoder.isRecording()) {
            Intent intent = new Intent(context, ScreenChangeService.class);
            context.startService(intent);
        }
    }

    public void stopScreenChangeService() {
        Intent intent = new Intent(context, ScreenChangeService.class);
        context.stopService(intent);
    }

    /**
     * 开始获取录屏服务
     *
     * @param mediaManager MediaProjectionManager
     * @param resultCode   ret code
     * @param data         intent
     * @param url          rtmp URL
     */
    public void startCapture(MediaProjectionManager mediaManager, int resultCode, Intent data, String url) {
        openCount = 0;
        writeErrorCount = 0;
        openReported = false;
        running = true;
        rtmpUrl = url;
        // With no URL or no projection grant (the user refused), capture aborts before any encoder
        // is created, and the open listener hears of the failure.
        mediaProjection = TextUtils.isEmpty(rtmpUrl) ? null : mediaManager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            openListener.onOpen(-1);
            return;
        }

        // startStreaming must run first, because startListenerService starts the service only once
        // the new encoder reports that it is recording.
        startStreaming();
        startListenerService(context);
    }

    public void startStreaming() {
        synchronized (lock) {
            // Each call builds a new encoder on the current projection and ListItem size and
            // connects the sender to rtmpUrl, all under this instance's lock, which stopStreaming,
            // disconnectRtmp and release also take.
            encoder = new ScreenEncoder(encoderCallback, ListItem.width, ListItem.height, 800 * 1024, 1, mediaProjection);
            encoder.start();
            Log.a("WhhScreenTools  ", "RTMP=========startStreaming: " + rtmpUrl);
            rtmpSender.connect(rtmpUrl);
        }
    }

    public void stopStreaming() {
        // running is cleared before the disconnect so that an onClose it triggers calls release
        // instead of being ignored.
        running = false;
        synchronized (lock) {
            if (encoder != null) {
                encoder.quit();
                encoder = null;
            }

            // Clearing the URL also stops the network callback from reconnecting when a network
            // becomes available.
            if (!TextUtils.isEmpty(rtmpUrl))
                rtmpUrl = "";
            disconnectRtmp();

            stopListenerService(context);

        }
    }
    public void disconnectRtmp() {
        synchronized (lock) {
            rtmpSender.disconnect();
        }
    }
    public void release() {
        synchronized (lock) {
            // Each part is checked first, so release can follow stopStreaming, which has already
            // quit and cleared the encoder.
            if (rtmpSender != null) {
                rtmpSender.release();
            }
            if (encoder != null){
                encoder.quit();
                encoder = null;
            }
            unregisterNetworkCallback();
        }
    }

    public void stopListenerService(Context context) {
        Intent intent = new Intent(context, ScreenRecordListenerService.class);
        context.stopService(intent);

    }

    public void startListenerService(Context context) {
        if(encoder != null && encoder.isRecording()){
            Intent intent = new Intent(context, ScreenRecordListenerService.class);
            context.startService(intent);
        }
    }

    // 屏幕方向改变时调整编码分辨率
    public static class ScreenChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which is neither landscape nor portrait, so nothing
            // changes. Landscape asks the encoder for 960x540 and portrait for 540x960, handing it
            // the shared orientation listener.
            int tmpValue = intent.getIntExtra("orientation", 0);
            if (tmpValue == Configuration.ORIENTATION_LANDSCAPE){
                //横屏
                getEncoder().changeSize(getOrientationListener(), 960, 540);
            }else if (tmpValue == Configuration.ORIENTATION_PORTRAIT){
                //竖屏
                getEncoder().changeSize(getOrientationListener(), 540, 960);
            }
        }
    }

    public OpenListener openListener;
    public WriteErrorListener writeErrorListener;

    public interface WriteErrorListener {
        void write(int code);
    }

    public interface OpenListener {
        void onOpen(int code);
    }

    public void setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }

    public void setWriteErrorListener(WriteErrorListener writeErrorListener) {
        this.writeErrorListener = writeErrorListener;
    }

    // 会议共享屏幕用的简写
    public interface d {
        void a(int code);
    }

    public interface e extends WriteErrorListener {
    }

    /**
     * Adapts the single-method listener into the OpenListener by method reference, replacing any
     * listener set before.
     */
    public void a(d listener) {
        setOpenListener(listener::a);
    }

    //0 正常
    @Override
    public void onOpen(int param) {
        Log.a("WhhScreenTools  ", "onOpen======   " + param + "  " + openCount);
        // Once more than maxErrorCount attempts are counted, the next event is passed on once and
        // later ones are dropped. With the limit 5, six failed opens each reconnect and raise
        // openCount to 6; the seventh event reaches openListener with its code and lifts the count
        // to 7.
        if (openCount > maxErrorCount) {
            if (openCount == maxErrorCount + 1) {
                openListener.onOpen(param);
                openCount++;
            }
            return;
        }
        // Code 0 is a successful open: it is reported once per capture and counted as an attempt,
        // and no reconnect follows.
        if (param == 0) {
            if (!openReported) {
                openListener.onOpen(param);
                openReported = true;
                openCount++;
            }
            return;
        }
        // While the sender is stopped, a failed open is ignored; otherwise it counts as one
        // attempt and the connection is rebuilt to the same URL.
        if (RtmpSender.stopped) {
            return;
        }
        openCount++;
        disconnectRtmp();
        rtmpSender.connect(rtmpUrl);
    }

    //9 error
    @Override
    public void onWriteError(int param) {
        Log.a("WhhScreenTools  ", "onWriteError=====" + param +" "+ writeErrorCount);
        // Uses the same limit as onOpen, but only code 9 is counted and retried, so it takes six
        // code 9 errors before the next event of any code reaches writeErrorListener.
        if (writeErrorCount > maxErrorCount) {
            if (writeErrorCount == maxErrorCount + 1) {
                writeErrorListener.write(param);
                writeErrorCount++;
            }
            return;
        }
        if (param == 9) {
            if (RtmpSender.stopped) {
                return;
            }
            writeErrorCount++;
            disconnectRtmp();
            rtmpSender.connect(rtmpUrl);
        }
    }

    @Override
    public void onClose(int param) {
        // A close is acted on only after stopStreaming has cleared running; running is then set
        // back so a repeated close does not release again.
        if (!running) {
            Log.a("WhhScreenTools  ", "Close =====");
            release();
            running = true;
        }
    }

}
