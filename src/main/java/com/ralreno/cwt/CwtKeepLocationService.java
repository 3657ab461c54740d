/*
 * Keeps a foreground service collecting location fixes and uploading them in batches. On creation
 * it builds the notification and reads the key/value parameters. It then asks the server, on a
 * worker thread, for the report interval; the reply, routed through uiHandler, sets the scan span
 * and registers the service for fixes. Each valid fix passed to locFinish becomes a LocationPoint
 * appended to pendingPoints and restarts the fixed-rate upload task. That task sends a snapshot,
 * trims the sent points on success and stores the returned totals in locationData, which a client
 * bound through the binder then receives.
 */
package com.ralreno.cwt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.CwtKeepLocationActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.DistanceUtil;
import unnamed.LocationCallback;
import unnamed.LocationInfo2;
import unnamed.LocationListener;
import unnamed.LocationPoint;
import unnamed.LocationRequester;
import unnamed.MapConfig;
import unnamed.NetworkUtil;
import unnamed.RemoteLocationService;
import unnamed.ToastHelper;

public class CwtKeepLocationService extends Service implements unnamed.LocationListener {


    /**
     * Built once by initNotification in onCreate and shown by startForeground in onStartCommand.
     */
    public Notification notification;
    public Notification.Builder notificationBuilder;


    /**
     * The single bound client; registerListener replaces it, and message 2 delivers locationData
     * to it when it is set.
     */
    public LocationCallback listener;

    public LocationRequester locationRequester = new LocationRequester(this);
    /**
     * Upload period and scan span in seconds; it stays 15 until message 1 applies a positive
     * interval from the server.
     */
    public int intervalSeconds=15;
    /**
     * Previous valid fix, used to compute each new point's distance; null until the first fix
     * arrives.
     */
    public LocationInfo2 lastLocation = null;


    /**
     * Points not yet acknowledged by the server. Each copy, append and trim locks on the list
     * itself, because locFinish appends while the scheduler thread copies and trims.
     */
    public volatile List<LocationPoint> pendingPoints = new ArrayList<>();
    /**
     * With a single thread, a newly scheduled upload task waits for one that is still running to
     * finish before it starts.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> uploadTask;
    public Handler uiHandler;

    /**
     * Exposes listener registration to bound clients. A null argument is ignored, so
     * registerListener never clears an existing listener, and ping does nothing.
     */
    public final IBinder binder = new RemoteLocationService.Stub() {
        @Override
        public void registerListener(LocationCallback listener) throws RemoteException {
            if (listener != null) {
                CwtKeepLocationService.this.listener = listener;
            }
        }

        @Override
        public void unregisterListener() throws RemoteException {
            CwtKeepLocationService.this.listener = null;
        }

        @Override
        public void ping() throws RemoteException {

        }


    };

    /**
     * Filled by parseParams from the stored location parameters; the "msisdn" entry is sent with
     * every request.
     */
    public Map<String, String> params = new HashMap<>();

    public CwtLocationData locationData=new CwtLocationData();


    public CwtKeepLocationService() {
        // Dispatches by message code: 1 applies the server interval, 2 notifies the listener, 4
        // and 5 show msg.obj as a toast, and 4 also falls back to the default span.
        uiHandler = new Handler(Looper.getMainLooper()) {


            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        //1.设置上传时间和扫描频率
                        MapConfig.getInstance().registerLocationListener(null, CwtKeepLocationService.this);
                        // A non-positive arg1 falls back to 15: position_time 30 sets both the
                        // span and intervalSeconds to 30, while 0 sets both to 15.
                        MapConfig.getInstance().setScanSpan(msg.arg1 > 0 ? msg.arg1 : 15);
                        intervalSeconds = msg.arg1 > 0 ? msg.arg1 : 15;
                        break;
                    case 2:
                        //2.数据回调给其它activity
                        if (listener != null) {
                            try {
                                listener.locationChanged(locationData);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        // Callers invoke handleMessage directly from a worker thread, so the toast
                        // is posted to the main looper rather than shown here.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.make(CwtKeepLocationService.this, (String) msg.obj, Toast.LENGTH_SHORT).show();

                            }
                        });
                        //解析规则失败：不影响轨迹
                        MapConfig.getInstance().registerLocationListener(null, CwtKeepLocationService.this);
                        // The listener is registered just above, so fixes still arrive at the
                        // default span of 15; intervalSeconds is left unchanged.
                        MapConfig.getInstance().setScanSpan(15);
                        break;
                    // Only shows the message; when the interval request fails, this path does not
                    // register for fixes, so no points are collected.
                    case 5:
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.make(CwtKeepLocationService.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                }
            }
        };
    }


    /**
     * Splits the stored string into pairs on "@" and each pair into key and value on "#":
     * "a#1@b#2" gives a→1 and b→2. Each pair needs a "#", otherwise parts[1] throws, and a
     * repeated key keeps its last value. Must run before requestPositionTime, which reads msisdn
     * from params.
     */
    public final void parseParams() {
        String[] kvPairs = MyApplication.getApplicationInstance().preferences.getLocationParams().split("@");
        for (String kvPair : kvPairs) {
            String[] parts = kvPair.split("#");
            params.put(parts[0], parts[1]);
        }
    }

    /**
     * 请求定位上报间隔
     */
    public final void requestPositionTime() {
        // requestPosition returns its result synchronously, so the request runs on a thread of its
        // own.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ApiResult apiResult = locationRequester.requestPosition(
                        AccountData.getInstance().getBindphonenumber(),
                        MyApplication.getApplicationInstance().preferences.getSessionId(),
                        params.get("msisdn"));

                // Code "0" means success; the interval is read from data.position_time in the
                // payload, and bad JSON or a missing key leads to message 4 instead.
                if (TextUtils.equals(apiResult.getCode(), "0")) {
                    try {
                        JSONObject d = new JSONObject(apiResult.getData().toString());
                        JSONObject data = d.getJSONObject("data");
                        Message m = uiHandler.obtainMessage();
                        m.what = 1;
                        m.arg1 = data.getInt("position_time");
                        uiHandler.handleMessage(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message m = uiHandler.obtainMessage();
                        m.what = 4;
                        m.obj = "\u89e3\u6790\u89c4\u5219\u5931\u8d25";//给出提示
                        uiHandler.handleMessage(m);
                    }

                } else {
                    Message m = uiHandler.obtainMessage();
                    m.what = 5;
                    m.obj = apiResult.getMessage();
                    uiHandler.handleMessage(m);
                }
            }
        }.start();
    }

    /**
     * The period is read from intervalSeconds when this is called, so it uses whatever interval
     * has been applied by then. The first run starts immediately (delay 0). The previous task is
     * cancelled, so only one upload task is scheduled at a time.
     */
    public final void scheduleUpload() {
        // cancel(false) lets a run already in progress finish, and the single-thread scheduler
        // starts the new task after it.
        if (uploadTask != null) {
            uploadTask.cancel(false);
        }
        uploadTask = scheduler.scheduleAtFixedRate(
                () -> {

                    // Skips the run when nothing is pending or no network is available; the points
                    // stay queued for the next period.
                    if (pendingPoints.size() > 0 && NetworkUtil.isNetworkAvailable(CwtKeepLocationService.this)) {

                        List<LocationPoint> batch;
                        // Copies under the lock so the network call below runs without holding it,
                        // leaving locFinish free to append meanwhile.
                        synchronized (pendingPoints) {
                            batch = new ArrayList<>(pendingPoints);
                        }
                        ApiResult apiResult = locationRequester.uploadPoints(
                                AccountData.getInstance().getBindphonenumber(),
                                MyApplication.getApplicationInstance().preferences.getSessionId(),
                                params.get("msisdn"), batch);

                        if (TextUtils.equals(apiResult.getCode(), "0")) {
                            //数据上传成功则清除数据
                            synchronized (pendingPoints) {
                                // Removes only the first batch.size() points, which are the ones
                                // sent, so points appended during the upload remain. A batch of 3
                                // with the list now at 5 leaves 2.
                                pendingPoints.subList(0, batch.size()).clear();
                            }
                            // The sent points are already trimmed at this point, so a parse
                            // failure below reports an error but does not resend them.
                            try {
                                JSONObject d = new JSONObject(apiResult.getData().toString());
                                JSONObject data = d.getJSONObject("data");
                                if (data != null) {
                                    //接收处理 总时程和总里程
                                    locationData.totalMile = data.getString("total_mileage") + "km";
                                    locationData.totalTime = data.getString("total_time");

                                    //数据更新完毕，发消息给UI，进行UI切换以及更新
                                    Message m = uiHandler.obtainMessage();
                                    m.what = 2;
                                    uiHandler.handleMessage(m);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message m = uiHandler.obtainMessage();
                                m.what = 5;
                                m.obj = "\u4e0a\u4f20\u5931\u8d25";
                                uiHandler.handleMessage(m);
                            }
                        } else {
                            //上传失败
                            Message m = uiHandler.obtainMessage();
                            m.what = 5;
                            m.obj = apiResult.getMessage();
                            uiHandler.handleMessage(m);
                        }
                    }


                }, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    //监听位置信息
    @Override
    public void locFinish(LocationInfo2 loc) {
        // A failure (no provider on) carries no position.
        if (MapConfig.isNoLocationBasis(loc)) {
            return;
        }

        // Both branches build the same point. The first fix gets distance 0, and later fixes get
        // the distance from lastLocation, truncated by the int cast so that 37.8 becomes 37.
        if (lastLocation == null) {

            LocationPoint locationPoint = new LocationPoint();


            locationPoint.latitude = String.valueOf(loc.getLatitude());
            locationPoint.longitude = String.valueOf(loc.getLongitude());
            locationPoint.radius = (int) loc.getRadius();
            locationPoint.district = loc.getDistrict();
            locationPoint.distance = 0;

            synchronized (pendingPoints) {
                pendingPoints.add(locationPoint);
            }
            // Every fix restarts the upload task with delay 0, so each new point triggers an
            // immediate upload attempt and resets the period.
            scheduleUpload();
        } else {

            LocationPoint locationPoint = new LocationPoint();
            locationPoint.latitude = String.valueOf(loc.getLatitude());
            locationPoint.longitude = String.valueOf(loc.getLongitude());
            locationPoint.radius = (int) loc.getRadius();
            locationPoint.district = loc.getDistrict();

            // Arguments are passed longitude first, then latitude, for the new fix and then the
            // previous one.
            locationPoint.distance = (int) DistanceUtil.distance(loc.getLongitude(), loc.getLatitude(), lastLocation.getLongitude(), lastLocation.getLatitude());

            synchronized (pendingPoints) {
                pendingPoints.add(locationPoint);
            }
            scheduleUpload();
        }

        // Set only for fixes that pass the check above, so distances are always measured between
        // two valid positions.
        lastLocation = loc;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: the notification must exist before onStartCommand calls startForeground,
        // and params must be filled before requestPositionTime reads msisdn.
        initNotification();
        parseParams();
        requestPositionTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification and stops fixes; shutdownNow interrupts a running upload and
        // drops the scheduled one.
        stopForeground(true);
        MapConfig.getInstance().unregisterLocationListener(CwtKeepLocationService.this);
        scheduler.shutdownNow();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.c("\u53c8\u8fdb\u6765\u4e86\uff1f\uff1f\uff1f\uff1f\uff1f");
        // Notification id 1. START_NOT_STICKY means the system does not recreate the service after
        // killing it unless it is started again.
        startForeground(1, notification);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    //初始化notification 提升service优先级
    public final void initNotification() {
        this.notificationBuilder = new Notification.Builder(this.getApplicationContext());

        // Tapping the notification opens CwtKeepLocationActivity; the PendingIntent uses request
        // code 0 and no flags.
        Intent nfIntent = new Intent(this, CwtKeepLocationActivity.class);
        this.notificationBuilder
                .setContentIntent(PendingIntent.getActivity(this,
                        0,
                        nfIntent, 0))
                .setContentTitle("\u6613\u4fe1")
                .setSmallIcon(R.drawable.icon)
                .setContentText("\u6613\u4fe1-\u8f66\u52a1\u901a\u6b63\u5728\u5b9a\u4f4d\u4e2d")
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis());

        // From API 26 a notification needs a channel. Minimum importance keeps it quiet, the
        // channel is hidden on the lock screen, and creating an existing channel id again on a
        // later onCreate does not duplicate it.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "\u6613\u4fe1";
            String CHANNEL_ONE_NAME = "\u6613\u4fe1";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setBypassDnd(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            this.notificationBuilder.setChannelId(CHANNEL_ONE_ID);
        }
        notification = this.notificationBuilder.build();

        //默认系统声音
        notification.defaults = Notification.DEFAULT_SOUND;
    }
}
