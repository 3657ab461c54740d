/*
 * Shows an ongoing vehicle-use session (driver, car number, mileage and time) from stored
 * parameters, and keeps CwtKeepLocationService started and bound so that its location callbacks
 * update the mileage and time views. onCreate saves any initData extra, parses the parameters,
 * builds the views and registers a home/recent-apps receiver, then starts the service once
 * location permissions are granted. Leaving by back, by the right title button, by home or by
 * recents builds and shows a floating icon tagged "CwtKeepLocation" that reopens this screen, and
 * onResume destroys that icon when it is showing. Ending the session sends endCarUse on a worker
 * thread and, on success, stops the service and clears the stored init data.
 */
package com.ralreno.oncon.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.ralreno.core.util.Log;
import com.ralreno.cwt.CwtKeepLocationService;
import com.ralreno.cwt.CwtLocationData;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiResult;
import unnamed.AppToast;
import unnamed.ConfirmListener;
import unnamed.CwtRequest;
import unnamed.DialogUtil;
import unnamed.FloatViewManager;
import unnamed.FloatViewStateListener;
import unnamed.ICwtLocationCallback;
import unnamed.ICwtLocationService;
import unnamed.MessageDialog;
import unnamed.ResultListener;

public class CwtKeepLocationActivity extends BaseActivity {

    /**
     * Assigned only in startLocationService; the end-session path passes it to stopService, so it
     * stays null if the service was never started.
     */
    public Intent serviceIntent;
    /**
     * AIDL proxy set when the binding connects and cleared when it disconnects; onDestroy checks
     * it for null before unregistering the callback.
     */
    public ICwtLocationService locationService;
    public TextView carIdView, mileageView, timeView, closeView, driverView;
    /**
     * Non-null once startLocationService has run; onCreate and onAllGranted both use it as the
     * "already started" flag so the service is not started and bound twice, and onDestroy unbinds
     * only when it is set.
     */
    public ServiceConnection serviceConnection;
    public BroadcastReceiver closeDialogReceiver;
    /**
     * Filled by parseExtras; the keys read in this class are carId, useId, return_url, name,
     * carNo, total_mileage and total_time.
     */
    public Map<String,String> params = new HashMap<>();
    /**
     * Becomes true only in onAllGranted and goes back to false when the denial dialog is
     * confirmed.
     */
    public boolean permissionGranted = false;

    /**
     * The floating icon is built and shown before finishing so the running session stays reachable
     * after this activity is gone.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showFloatingIcon();

        if (!FloatViewManager.get("CwtKeepLocation").isShowing()) {
            FloatViewManager.get("CwtKeepLocation").show();
        }
        finish();
    }

    /**
     * Handles three ids: the close view asks for confirmation and then ends the session, the left
     * title button acts like back, and the right title button shows the floating icon and finishes
     * without calling super.onBackPressed.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.close) {
            DialogUtil.showConfirmDialog(this, "确定结束用车？", R.string.dialog_bak, R.string.ok, false, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    // endCarUse is a blocking request, so it runs on a new thread and every UI
                    // step afterwards is posted back with runOnUiThread.
                    new Thread() {
                        public void run() {
                            super.run();
                            CwtRequest cwtRequest = new CwtRequest(CwtKeepLocationActivity.this);
                            // Sends the bound phone number, the stored init data and the carId and
                            // useId parsed from the stored parameters; a missing key is passed as
                            // null.
                            ApiResult result = cwtRequest.endCarUse(AccountData.getInstance().getBindphonenumber(), MyApplication.getApplicationInstance().preferences.getCwtInitData(), params.get("carId"), params.get("useId"));
                            // A status of "0" counts as success; any other status shows the
                            // returned description as a toast, and the service keeps running.
                            if(TextUtils.equals(result.getStatus(), "0")){
                                runOnUiThread(() -> {
                                    stopService(serviceIntent);
                                    // Clearing the stored init data after stopping the service
                                    // removes the persisted session.
                                    MyApplication.getApplicationInstance().preferences.setCwtInitData("");

                                    // return_url opens in WebViewActivity only when it is
                                    // non-empty and not a single space; in every case the activity
                                    // then finishes.
                                    if (!TextUtils.isEmpty(params.get("return_url")) && !TextUtils.equals(params.get("return_url")," ")){
                                        Intent intent = new Intent(CwtKeepLocationActivity.this, WebViewActivity.class);
                                        intent.putExtra("url", params.get("return_url"));
                                        startActivity(intent);
                                    }
                                    finish();
                                });
                            }else {
                                runOnUiThread(() -> AppToast.makeText(CwtKeepLocationActivity.this, result.getDesc(), 0).show());
                            }
                        }
                    }.start();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (v.getId() == R.id.common_title_TV_left) {
            onBackPressed();
        } else if (v.getId() == R.id.common_title_TV_right) {
            showFloatingIcon();

            if (!FloatViewManager.get("CwtKeepLocation").isShowing()) {
                FloatViewManager.get("CwtKeepLocation").show();
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cwt_keep_location);
        // An initData extra, when present, replaces the stored init data that endCarUse later
        // sends; without the extra the previously stored value is kept.
        if(getIntent().getStringExtra("initData")!=null){
            MyApplication.getApplicationInstance().preferences.setCwtInitData(getIntent().getStringExtra("initData"));
        }
        // parseExtras must run before initViews, because initViews fills the text views from
        // params.
        parseExtras();
        initViews();

        // The service is started here only when checkLocationPermissions returns true and it was
        // not started yet. When the permission result arrives asynchronously, onAllGranted starts
        // the service instead.
        if (checkLocationPermissions() && serviceConnection == null) {
            try {
                startLocationService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Teardown unregisters the callback through the binder, then unbinds, then unregisters the
     * receiver, and skips any step whose object was never created; unbinding alone does not stop
     * the started service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (locationService != null) {
                locationService.unregisterCallback();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if(closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Coming back to this screen removes the floating icon when it is showing, so the icon and the
     * screen are not shown together.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FloatViewManager.get("CwtKeepLocation") != null && FloatViewManager.get("CwtKeepLocation").isShowing()) {
            FloatViewManager.destroy("CwtKeepLocation");
        }
    }

    /**
     * Starts the service (startForegroundService on API 26 and above) and also binds it with
     * BIND_AUTO_CREATE; because it is started as well as bound, it keeps running after onDestroy
     * unbinds, until stopService runs in the end-session path.
     */
    public final void startLocationService() throws Exception{
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Registering locationListener on the proxy lets the service push CwtLocationData
                // into onLocationChanged.
                locationService = ICwtLocationService.Stub.asInterface(service);
                try {
                    locationService.registerCallback(locationListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                locationService = null;
            }
        };
        serviceIntent = new Intent(this, CwtKeepLocationService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getApplicationContext().startForegroundService(serviceIntent);
        } else {
            getApplicationContext().startService(serviceIntent);
        }

        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // 检测定位相关权限
    public final boolean checkLocationPermissions() {
        // Requests the permissions in R.array.app_permissions_cwt against the application's top
        // activity and returns the current flag right away; the listener may change that flag
        // later.
        String[] permissions = getResources().getStringArray(R.array.app_permissions_cwt);
        new RTPermission.Builder()
                .permissions(permissions)
                .start(MyApplication.getApplicationInstance().appConfig.getTopActivity(), new OnPermissionResultListener() {
                    @Override
                    public void onAllGranted(String[] permissionsGranted) {
                        permissionGranted = true;
                        if (serviceConnection == null) {
                            try {
                                startLocationService();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDeined(String[] permissionsDeined) {
                        // A null or empty denial list shows no dialog.
                        if (permissionsDeined == null || permissionsDeined.length == 0) {
                            return;
                        }
                        StringBuffer buffer = new StringBuffer();
                        int index = 1;
                        // On API 29 and below, both fine and background location denials are
                        // listed; above 29 only fine location is named. index grows for every
                        // denied permission, named or not, so with denials [COARSE, FINE] the
                        // single line reads "2.".
                        if (Build.VERSION.SDK_INT <= 29) {
                            for (String permission : permissionsDeined) {
                                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                                    buffer.append(index + "." + MyApplication.getApplicationInstance().getString(R.string.permission_location) + "\n");
                                } else if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                                    buffer.append(index + "." + MyApplication.getApplicationInstance().getString(R.string.permission_background) + "\n");
                                }
                                index++;
                            }
                        } else {
                            for (String permission : permissionsDeined) {
                                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                                    buffer.append(index + "." + MyApplication.getApplicationInstance().getString(R.string.permission_location) + "\n");
                                }
                                index++;
                            }
                        }
                        MessageDialog dialog = new MessageDialog(CwtKeepLocationActivity.this);
                        dialog.setTitleText(MyApplication.getApplicationInstance().getString(R.string.permission_deined));
                        dialog.setMessageText(buffer.toString());
                        dialog.setButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                permissionGranted = false;
                            }
                        });
                        dialog.show();
                    }
                });
        return permissionGranted;
    }


    /**
     * Stored parameters are entries split on "@", each split on "#" into key and value;
     * "carNo#A1@total_time#2" gives carNo=A1 and total_time=2, only the first two "#" parts are
     * used, and a repeated key keeps its last value.
     */
    public final void parseExtras(){
        String extras = MyApplication.getApplicationInstance().preferences.getCwtParams();
        String[] extrasArray = extras.split("@");
        for(int i=0; i<extrasArray.length; i++) {
            String[] extrasItem = extrasArray[i].split("#");
            params.put(extrasItem[0], extrasItem[1]);
        }
    }

    public final void initViews() {
        TitleView titleView = (TitleView) findViewById(R.id.contact_title);
        carIdView = (TextView)findViewById(R.id.car_id);
        mileageView = (TextView)findViewById(R.id.mile);
        timeView = (TextView)findViewById(R.id.time);
        closeView = (TextView)findViewById(R.id.close);
        driverView = (TextView)findViewById(R.id.driver);

        closeView.setOnClickListener(this::onClick);
        findViewById(R.id.common_title_TV_left).setOnClickListener(this::onClick);
        findViewById(R.id.common_title_TV_right).setOnClickListener(this::onClick);


        // Shows the parsed values, with km and h appended to mileage and time.
        driverView.setText(params.get("name"));
        carIdView.setText(params.get("carNo"));
        mileageView.setText(params.get("total_mileage") + "km");
        timeView.setText(params.get("total_time") + "h");

        // Reacts only to ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" or "recentapps"; in
        // both cases it shows the floating icon without finishing, since the user has left the
        // screen.
        closeDialogReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null) {
                        if (reason.equals("homekey")) {
                            Log.info("拦截到home");
                            showFloatingIcon();
                            if (!FloatViewManager.get("CwtKeepLocation").isShowing()) {
                                FloatViewManager.get("CwtKeepLocation").show();
                            }
                        } else if(reason.equals("recentapps")) {
                            Log.info("拦截到多任务");
                            showFloatingIcon();
                            if (!FloatViewManager.get("CwtKeepLocation").isShowing()) {
                                FloatViewManager.get("CwtKeepLocation").show();
                            }
                        }
                    }
                }
            }
        };
        IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered here and unregistered in onDestroy.
        registerReceiver(closeDialogReceiver,closeDialogFilter);
    }

    /**
     * The service invokes this callback, which may run off the main thread, so the view updates
     * are posted to the UI thread.
     */
    public ICwtLocationCallback.Stub locationListener = new ICwtLocationCallback.Stub() {
        @Override
        public void onLocationChanged(CwtLocationData locationData) {
            CwtKeepLocationActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty totalTime clears the view, otherwise "h" is appended; mileage is
                    // shown as received, without the "km" that initViews adds.
                    timeView.setText(TextUtils.isEmpty(locationData.totalTime) ? "" : (locationData.totalTime + "h"));
                    mileageView.setText(TextUtils.isEmpty(locationData.totalMile) ? "" : (locationData.totalMile));
                }
            });
        }
    };

    public void showFloatingIcon() {
        // The icon is built only when no view is registered under the tag; callers call show()
        // themselves afterwards.
        if(FloatViewManager.get("CwtKeepLocation") == null ) {
            ImageView itemView = new ImageView(getApplicationContext());
            itemView.setImageResource(R.drawable.cwt_floaticon);
            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Tapping the icon starts CwtKeepLocationActivity again, whose onResume then destroys
            // the icon.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), CwtKeepLocationActivity.class);
                startActivity(intent);
            });
            FloatViewManager.Builder builder = FloatViewManager.with(getApplicationContext());
            builder.setView(itemView);
            builder.setWidth(getResources().getDimensionPixelSize(R.dimen.app_cwt_floaticon_w));
            builder.setHeight(getResources().getDimensionPixelSize(R.dimen.app_cwt_floaticon_h));
            // X is measured back from the right edge: screenWidth minus the x-offset dimension.
            builder.setX(screenWidth - getResources().getDimensionPixelSize(R.dimen.app_cwt_floaticon_x));
            builder.setY(getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_y));
            builder.setDesktopShow(true);
            builder.setMoveType(3, getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_margin_h), getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_margin_h));

            // 设置动画
            builder.setMoveStyle(500L, new BounceInterpolator());
            builder.setResultListener(new ResultListener() {
                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess() {

                }
            });
            builder.setViewStateListener(new FloatViewStateListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onPositionUpdate(int x, int y) {

                }

                @Override
                public void onHide() {

                }

                @Override
                public void onMoveAnimStart() {

                }

                @Override
                public void onMoveAnimEnd() {

                }

                @Override
                public void onBackToDesktop() {

                }

                @Override
                public void onDismiss() {

                }
            });

            // The tag must match the "CwtKeepLocation" key used with get, show and destroy in this
            // class.
            builder.setTag("CwtKeepLocation");
            builder.build();
        }
    }
}
