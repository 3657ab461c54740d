/*
 * Hosts a MyWebView page inside an activity and connects it to native features. Results from the
 * photo and location screens are turned into JSON and passed to static callbacks. NFC foreground
 * dispatch is switched on in onResume and off in onPause, and accelerometer readings drive a
 * delayed screen-orientation change. setValues reads the launching Intent's extras, decides
 * whether the title is shown and loads the URL built by WebController; refreshLayout runs it again
 * through WebViewHandler. Back navigation tries the page's own handlers first, then web history,
 * then the activity named by the nextActivity extra, and finally finishes.
 */
package com.ralreno.oncon.activity;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.webview.MyWebView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.BoolCodec;
import unnamed.ClipboardUtil;
import unnamed.DeviceUtils;
import unnamed.FriendCircleData;
import unnamed.FriendCircleSender;
import unnamed.LocationCallback;
import unnamed.ShareDialog;
import unnamed.ShareManager;
import unnamed.StringUtils3;
import unnamed.WebController;
import unnamed.WebViewCallback;

/**
 * Implements WebViewCallback so page code can ask for a reload, a cache clear or a fresh run of
 * setValues; each of those calls only posts a message to handler.
 */
@SuppressWarnings("deprecation")
public class WebViewActivity extends BaseActivity implements WebViewCallback {
    //外部监听拍照和图库选择结果
    public static PhotoResultCallback photoCallback;

    /**
     * Static, so one callback is shared by every instance; onActivityResult calls it for request
     * code 10089 and skips the call while it is null.
     */
    public static void setPhotoCallback(PhotoResultCallback callback) {
        photoCallback = callback;
    }

    //获取定位结果
    public static LocationCallback locationCallback;

    /**
     * Also static and shared; it is read only for results with request code 10090.
     */
    public static void setLocationCallback(LocationCallback callback) {
        locationCallback = callback;
    }

    /**
     * Filled from Intent extras by setValues, or set to an empty string when the extra is absent;
     * showShareDialog later replaces the title with the title bar's text and uses a default string
     * for an empty title or content.
     */
    public String shareTitle = "";
    public String shareContent = "";
    public String shareIcon = "";
    public String manageEnterCode = "";
    /**
     * Holds the requested URL until setValues replaces it with the address built by
     * WebController.buildUrl; the report item sends this value, not the web view's current
     * address.
     */
    public String currentUrl = "";
    public String transactKey = "";
    public MyWebView webView;
    /**
     * Either a class name or the string main_activity; onBackPressed uses it only once web history
     * is exhausted.
     */
    public String nextActivity;
    public LinearLayout topLayout;
    public String hideTitle = "";
    public ShareDialog shareDialog = null;
    public TitleView titleView;
    /**
     * Set only by initNfc and used by the foreground-dispatch calls in onResume and onPause;
     * nfcAdapter stays null without NFC hardware, which those calls check for.
     */
    public NfcAdapter nfcAdapter;
    public PendingIntent nfcPendingIntent;
    public IntentFilter[] nfcFilters;
    public String[][] nfcTechLists;
    /**
     * Latest accelerometer axes, overwritten on every sensor event and read by rotateRunnable when
     * it finally runs.
     */
    public float accelX;
    public float accelY;
    public float accelZ;
    /**
     * Static time of the last orientation change, shared by all instances; rotateRunnable acts
     * only once at least 2000 ms have passed since it.
     */
    public static long lastMoveTime;
    /**
     * Created in a field initializer, so the no-argument Handler constructor binds it to the
     * looper of the thread that builds the activity.
     */
    public WebViewHandler handler = new WebViewHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        MyApplication.getApplicationInstance().addListener("LISTENER_WEBVIEW",
                this);

        // initView has to run before setValues, because setValues writes to titleView and webView.
        initView();

        setValues();
        // NFC setup needs both KITKAT or later and the config switch; onResume and onPause test
        // the same pair before touching nfcAdapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppConfig.nfcEnabled) {
            initNfc();
        }

        // The accelerometer is skipped for one specific package name; in that case sensor stays
        // null and the resume/pause registration is skipped too.
        if (!MyApplication.getApplicationInstance().getPackageName().equals("com.ralreno.zjsm")) {
            initSensor();
        }
    }

    public final void initView() {
        // Without rotation support the screen is locked to portrait; initSensor also starts in
        // portrait and changes it later.
        if (!AppConfig.rotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView = (MyWebView) findViewById(R.id.webview);
        titleView = (TitleView) findViewById(R.id.title);
        webView.setTitleV(titleView);
        // Pull-to-refresh from the top is allowed only in ALL_PAGE_REFRESH mode; every other mode
        // turns the gesture off.
        if (AppConfig.refreshMode == AppConfig.RefreshMode.ALL_PAGE_REFRESH) {
            webView.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            webView.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three request codes are handled here; every other result goes to
        // webView.onActivityResult, so choosers started by the page still get their data.
        if (RESULT_OK == resultCode
                && 10003 == requestCode) {
            // Code 10003 carries a saved bitmap path under BackgroundBitmapPath, which
            // ShareManager shows in an image share dialog.
            ShareManager.getInstance(this).setShowLastItem(false);
            ShareManager.getInstance(this).showImageDialog(
                    findViewById(R.id.topLayout),
                    data.getStringExtra("BackgroundBitmapPath"));
            ShareManager.getInstance(this).show4();
        } else if (resultCode == RESULT_OK && requestCode == 10089) {
            // Builds {status, images} for the page: status 1 with one entry per selected image, or
            // status 0 with an empty images array when nothing was selected; the images key is
            // added in both cases.
            List<FriendCircleData> datas = FriendCircleSender.getSelectedImages();
            JSONObject jsObj = new JSONObject();
            JSONArray photoList = new JSONArray();
            try {
                if (datas != null && datas.size() > 0) {
                    jsObj.put("status", "1");
                    for (int index = 0; index < datas.size(); index++) {
                        JSONObject json = new JSONObject();
                        String imagePath = datas.get(index).path;
                        json.put("image", imageToBase64(imagePath));
                        // The type is the last three characters of the path, so /sdcard/a/b.jpg
                        // gives jpg.
                        json.put("imageType", imagePath.substring(imagePath.length() - 3, imagePath.length()));
                        photoList.put(json);
                    }
                } else {
                    jsObj.put("status", "0");
                }
                jsObj.put("images", photoList);
            } catch (JSONException e) {
                Log.log("", e.toString());
            }
            // A JSON error is only logged, so the callback still receives whatever was built
            // before the failure.
            if (photoCallback != null) {
                photoCallback.photoResult(jsObj);
            }
        } else if (resultCode == RESULT_OK && requestCode == 10090) {
            try {
                // A missing longitude or latitude becomes an empty string; locAddrStr may be null,
                // and JSONObject.put with a null value removes the key, so the page then sees no
                // locAddrStr field.
                String longitude = data.getStringExtra("longitude");
                if (null == longitude) {
                    longitude = "";
                }

                String latitude = data.getStringExtra("latitude");

                if (null == latitude) {
                    latitude = "";
                }

                String locAddrStr = data.getStringExtra("locAddrStr");

                JSONObject jsObj = new JSONObject();

                jsObj.put("longitude", longitude);
                jsObj.put("latitude", latitude);
                jsObj.put("locAddrStr", locAddrStr);

                if (locationCallback != null) {
                    locationCallback.onLocationJsResult(jsObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the whole file into one buffer sized by available() and returns it as a single-line
     * Base64 string; returns null for an empty path or when opening or reading throws.
     */
    public final String imageToBase64(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(imagePath);
            //创建一个可读字节数大小的数组。
            data = new byte[is.available()];
            //读入数组
            is.read(data);
            //不换行编码为Base64
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not the read succeeded.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        // With custom back enabled, the web view handles every back press and this method never
        // finishes the activity.
        if(AppConfig.customBackEnabled){
            webView.customGoBack();
            return;
        }

        // Order of precedence: a back handler registered by the page wins over history navigation,
        // which wins over leaving the activity.
        if (webView.backHandler.handleBack()) {
            return;
        }
        if (webView.canNavigateBack()) {
            webView.navigateBack();
        } else {
            // 这里是返回首页
            if (!TextUtils.isEmpty(nextActivity)) {
                // Runs only when nextActivity is set. main_activity opens the main screen, the
                // gesture-lock class starts with first=true, and any other class name is replaced
                // by the launcher intent; all of them carry extras forward through
                // addExtrasToIntent.
                try {
                    if (nextActivity.equals("main_activity")) {
                        openMainActivity();
                    } else {
                        // Class.forName throws for an unknown name; the catch swallows the
                        // exception and the activity still finishes below without starting
                        // anything.
                        Intent intent = new Intent(this, Class.forName(nextActivity));
                        if (nextActivity
                                .equals("com.ralreno.oncon.activity.GestureLockSetActivity")) {
                            intent.putExtra("first", true);
                            addExtrasToIntent(intent);
                            startActivity(intent);
                        } else {
                            intent = AppSessionManager.createLauncherIntent(this);
                            addExtrasToIntent(intent);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Runs whether or not another activity was started, including after openMainActivity
            // has already called finish.
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        // The left button behaves like the back key, while left2 closes the page outright and
        // skips web history. The right buttons first use an action the page registered; without
        // one, right falls back to the share dialog and right2 does nothing.
        if (i == R.id.common_title_TV_left) {
            onBackPressed();
        } else if (i == R.id.common_title_TV_left2) {
            finish();
        } else if (i == R.id.common_title_TV_right) {
            //自定义
            if(webView.hasRightAction()){
                webView.performRightAction();
            }else {
                showShareDialog();
            }
        } else if (i == R.id.common_title_TV_right2) {
            if(webView.hasRight2Action()){
                webView.performRight2Action();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        // Foreground dispatch is enabled only while the activity is resumed, so it gets NDEF tags
        // of any MIME type and NfcA tags first while it is visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppConfig.nfcEnabled) {
            if (nfcAdapter != null) {
                nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcFilters, nfcTechLists);
            }
        }
        super.onResume();
        // sensor is null when initSensor was skipped or the device has no accelerometer.
        if (sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initNfc() {
        // getDefaultAdapter returns null when there is no NFC hardware; later calls check for
        // that.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Tags arrive as a new Intent for this same activity; SINGLE_TOP reuses the instance on
        // top instead of stacking another one.
        nfcPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, WebViewActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);

        // A MalformedMimeTypeException is only logged, which leaves the filter without a data
        // type.
        try {
            //data type 可以通配所有的ndef message
            ndef.addDataType("*/*");
            //使用最高优先级
            ndef.setPriority(Integer.MAX_VALUE);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Log.logError(AppConfig.logTag, "MalformedMimeTypeException", e);
        }

        nfcFilters = new IntentFilter[]{
                ndef,
        };
        // The tech list has a single entry that contains only NfcA.
        nfcTechLists = new String[][]{new String[]{NfcA.class.getName()}};
    }

    @Override
    public void onPause() {
        // Mirrors onResume: foreground dispatch must be disabled before the activity leaves the
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppConfig.nfcEnabled) {
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(this);
            }
        }
        super.onPause();
        if (sensor != null) {
            // Stops accelerometer delivery while the activity is paused.
            sensorManager.unregisterListener(sensorListener);
        }

    }

    @Override
    public void onDestroy() {
        // Any failure during teardown is caught and printed, so destroy never throws;
        // ShareManager.reset runs before the layout is emptied and the web view released.
        try {
            super.onDestroy();
            ShareManager.reset();
            topLayout.removeAllViews();
            webView.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by other code and passed to setPhotoCallback; it receives the JSON built for
     * request code 10089.
     */
    static public interface PhotoResultCallback {
        void photoResult(JSONObject photos);
    }

    // 这里是返回首页的
    public final void openMainActivity() {
        // Extras from this activity's Intent are copied onto the main-screen intent before it
        // starts; errors from finish are ignored.
        Intent main = AppSessionManager.createMainIntent(this);
        addExtrasToIntent(main);
        startActivity(main);
        try {
            finish();
        } catch (Exception e) {
        }
    }

    /* 方向 监听 s*/
    /**方向监听器 */
    public SensorManager sensorManager;

    /** 加速度传感器 */
    public Sensor sensor;

    /** 加速事件监听器 */
    public SensorEventListener sensorListener;

    /** 当前方向 */
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * The sensor listener uses this handler to delay rotateRunnable and to replace any check that
     * is still pending.
     */
    public Handler uiHandler = new Handler();

    /** 刷新屏幕方向的任务  */
    public Runnable rotateRunnable = new Runnable() {

        // Skips the update unless at least 2000 ms have passed since the last orientation change,
        // so the screen cannot flip again right after it turned.
        @Override
        public void run() {
            //判断上次刷新时间
            long lastMove=System.currentTimeMillis()-getLastMoveTime();
            if(lastMove>=2000){
                updateOrientation(accelX, accelY, accelZ);
            }
        }
    };

    public final void initSensor(){
        // Starts in portrait to match the initial value of orientation, so the first detected
        // change is compared against the real state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {

                // Each event stores the three axes. With auto-rotate on in the app preferences, it
                // cancels any pending rotateRunnable and posts a new one 2000 ms ahead, so the
                // runnable runs only after events stop arriving for that long.
                accelX = event.values[0];
                accelY = event.values[1];
                accelZ = event.values[2];
                if (MyApplication.getApplicationInstance().preferences.isAutoRotateEnabled()) {

                    uiHandler.removeCallbacks(rotateRunnable);
                    uiHandler.postDelayed(rotateRunnable, 2000);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // Registered here immediately and again in onResume, with the same listener and the GAME
        // delivery rate.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 更新屏幕方向
     *
     * @param accelX X轴加速度
     * @param accelY Y轴加速度
     * @param accelZ Z轴加速度
     */
    public void updateOrientation(float accelX, float accelY, float accelZ) {
        // -1 means no reliable angle; it falls through every range below and yields portrait.
        int orientation = -1;

        float X = accelX;
        float Y = accelY;
        float Z = accelZ;
        // Compares gravity in the screen plane (X²+Y²) with Z²; a device lying flat, for example
        // X=0, Y=0, Z=9.8, gives 0 < 96.04, so the angle is ignored.
        float magnitude = X * X + Y * Y;

        // Don't trust the angle if the magnitude is small compared to the z
        // value

        if (magnitude * 4 >= Z * Z) {
            float OneEightyOverPi = 57.29577957855f;
            // atan2 returns radians, which are scaled to degrees. Example: X=9.8, Y=0 gives angle
            // 0 and orientation 90; X=0, Y=9.8 gives angle -90 and orientation 180.
            float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
            orientation = 90 - Math.round(angle);

            // normalize to 0 - 359 range

            while (orientation >= 360) {
                // After both loops the value lies in 0..359; for example X=-9.8, Y=0 gives angle
                // 180, and 90-180=-90 becomes 270.
                orientation -= 360;
            }

            while (orientation < 0) {
                orientation += 360;
            }
        }

        // The ranges are open, so exactly 45, 135, 225 and 315, plus anything from 315 to 359 or 0
        // to 45, map to portrait; 90 gives LANDSCAPE, 180 REVERSE_PORTRAIT and 270
        // REVERSE_LANDSCAPE.
        int dOrientation =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (orientation > 45 && orientation < 135) {
            dOrientation =  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation > 135 && orientation < 225) {
            dOrientation =  ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (orientation > 225 && orientation < 315) {
            dOrientation =  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        // Only a real change requests the new orientation and stamps lastMoveTime, which starts
        // the 2000 ms lockout that rotateRunnable checks.
        if (dOrientation != this.orientation) {
            setRequestedOrientation(dOrientation);
            this.orientation = dOrientation;
            lastMoveTime = System.currentTimeMillis();
        }
    }

    public static long getLastMoveTime() {
        return lastMoveTime;
    }

    /* 方向 监听 e*/

    public final void setValues() {
        // Called from onCreate and again through handler message 1002, so each field is recomputed
        // from the current Intent every time; an exception is printed and leaves any fields after
        // it unchanged.
        try {
            nextActivity = getIntent().hasExtra("nextActivity") ? getIntent()
                    .getStringExtra("nextActivity") : "";
            shareTitle = getIntent().hasExtra("title") ? getIntent()
                    .getStringExtra("title") : "";
            shareContent = getIntent().hasExtra("share_content") ? getIntent()
                    .getStringExtra("share_content") : "";
            shareIcon = getIntent().hasExtra("share_icon") ? getIntent()
                    .getStringExtra("share_icon") : "";
            manageEnterCode = getIntent().hasExtra("manageentercode") ? getIntent()
                    .getStringExtra("manageentercode") : "";

            titleView.setTitle(shareTitle);
            webView.setAppid(getIntent().hasExtra("app_id") ? getIntent()
                    .getStringExtra("app_id") : "");

            // The scan icon is set whenever the Intent has extras, but the right image is hidden
            // just after in every case.
            if (getIntent().getExtras() != null) {
                titleView.setRightImg(R.drawable.ic_scan);
            }

            titleView.setRightImgVisible(false);

            // currUrl takes precedence over url; if neither is present the URL is an empty string.
            if (getIntent().hasExtra("currUrl")) {
                currentUrl = getIntent().getStringExtra("currUrl");
            } else {
                currentUrl = getIntent().hasExtra("url") ? getIntent()
                        .getStringExtra("url") : "";
            }
            transactKey = getIntent().hasExtra("transact_key") ? getIntent()
                    .getStringExtra("transact_key") : "";

            hideTitle = getIntent().hasExtra("hideTitle") ? getIntent()
                    .getStringExtra("hideTitle") : "";

            // Example: with showTitleByDefault false and no hideTitle extra, hideTitle is empty
            // and the title bar is hidden, and only the value 1 shows it; with showTitleByDefault
            // true, only 0 hides it.
            if (!AppConfig.showTitleByDefault) {
                //如果hideTitle没有传，那么默认隐藏，只有等于1时显示
                if (!TextUtils.isEmpty(hideTitle) && hideTitle.equals("1")) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            } else {
                //如果hideTitle没有传，那么默认显示，只有等于0时隐藏
                if (!TextUtils.isEmpty(hideTitle) && hideTitle.equals("0")) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                }
            }

            // A configured hideTitleUrl hides the title whenever it equals the current URL,
            // overriding the choice above; an empty config value is ignored.
            if (TextUtils.equals(currentUrl, AppConfig.hideTitleUrl) && !TextUtils.isEmpty(AppConfig.hideTitleUrl)) {
                titleView.setVisibility(View.GONE);
            }

            // The member is looked up in the current account's member store by normalised member
            // id and bound phone number; its enterid goes to buildUrl, or an empty string when no
            // member is found.
            String currentMemberId = StringUtils3.normalize(MyApplication.getApplicationInstance().preferences
                    .getCurrentMemberId());

            MemberHelper my = new MemberHelper(AccountData.getInstance().getUsername());

            MemberData currentMember = my.findMem(currentMemberId,
                    AccountData.getInstance().getBindphonenumber());

            if (currentMember != null) {
                currentUrl = WebController.buildUrl(currentUrl, transactKey, WebViewActivity.this, manageEnterCode, currentMember.enterid);
                WebController.loadPage(webView, currentUrl);
            } else {
                currentUrl = WebController.buildUrl(currentUrl, transactKey, WebViewActivity.this, manageEnterCode, "");
                WebController.loadPage(webView, currentUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog is created once and reused, but its listener is replaced on every call.
     */
    public final void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        // The share title comes from whatever the title bar currently shows, not from the extra
        // read in setValues.
        shareTitle = titleView.getCenterValue();

        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = getString(R.string.extra_share_deafult_text);
        }
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = getString(R.string.extra_share_deafult_text);
        }
        shareDialog.setListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onItemClick(int id) {
                if (id == R.id.shareScreen_TV) {
                    webView.shareScreen();
                    shareDialog.dismiss();
                } else if (id == R.id.share_TV) {
                    // Link sharing uses the web view's current address, while the title, content
                    // and icon come from this activity's fields.
                    if (!TextUtils.isEmpty(webView.getCurrUrl())) {
                        shareWebLink(getShareTitle(WebViewActivity.this),
                                getShareContent(WebViewActivity.this),
                                "", webView.getCurrUrl(),
                                getShareIcon(WebViewActivity.this));
                    } else {
                        Toast.makeText(WebViewActivity.this, getString(R.string.url_null), Toast.LENGTH_SHORT).show();
                    }
                    shareDialog.dismiss();
                } else if (id == R.id.copy_url_TV) {
                    // Copying and opening in a browser both require the current address to match
                    // Patterns.WEB_URL; otherwise a url_null toast is shown. Every branch
                    // dismisses the dialog.
                    boolean flag = Patterns.WEB_URL.matcher(webView.getCurrUrl()).matches();

                    if (!TextUtils.isEmpty(webView.getCurrUrl()) && flag) {
                        ClipboardUtil.copyText(WebViewActivity.this, webView.getCurrUrl());
                        Toast.makeText(WebViewActivity.this, getString(R.string.copy_url_success), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(WebViewActivity.this, getString(R.string.url_null), Toast.LENGTH_SHORT).show();
                    }
                    shareDialog.dismiss();
                } else if (id == R.id.open_in_browser_TV) {
                    boolean flag = Patterns.WEB_URL.matcher(webView.getCurrUrl()).matches();
                    if (!TextUtils.isEmpty(webView.getCurrUrl()) && flag) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(webView.getCurrUrl()));
                        startActivity(intent);
                    } else {
                        Toast.makeText(WebViewActivity.this, getString(R.string.url_null), Toast.LENGTH_SHORT).show();
                    }
                    shareDialog.dismiss();
                } else if (id == R.id.Report_TV) {
                    // Opens a new instance of this activity on a report page. The request is a
                    // JSON object holding type web, the URL from setValues, the package name and
                    // an account value, Base64-encoded into the query string.
                    final Intent reportIntent = new Intent();
                    reportIntent.setClass(WebViewActivity.this, WebViewActivity.class);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "web");
                        jsonObject.put("value", getCurrentUrl(WebViewActivity.this));
                        jsonObject.put("platform", getPackageName());
                        // The device id stands in as the account when no phone number is bound.
                        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                            jsonObject.put("account", DeviceUtils.getDeviceId(WebViewActivity.this));
                        } else {
                            jsonObject.put("account", AccountData.getInstance().getBindphonenumber());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String url = "http://report.example/nw/report?reportReq="
                            + com.ralreno.onloc.common.util.Base64.encodeBytes(jsonObject.toString().getBytes());
                    reportIntent.putExtra("url", url);
                    startActivity(reportIntent);
                    shareDialog.dismiss();
                }

            }
        });
        shareDialog.showAt(topLayout);
    }

    @Override
    public void reloadPage() {
        // The three WebViewCallback methods only post message codes; WebViewHandler does the work
        // on its looper thread: 1001 clears cache, 1002 runs setValues again, 1003 reloads.
        handler.sendEmptyMessage(1003);
    }

    @Override
    public void clearCache() {
        //清除缓存
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void refreshLayout() {
        handler.sendEmptyMessage(1002);
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity reachable.
     */
    public class WebViewHandler extends Handler {

        public WeakReference<WebViewActivity> activityRef;

        public WebViewHandler(WebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewActivity activity = this.activityRef.get();
            switch (msg.what) {
                // Deletes the two WebView database files and clears both history and cache; any
                // failure is ignored.
                case 1001:
                    try {
                        //清空浏览器的所有缓存
                        activity.deleteDatabase("webview.db");
                        activity.deleteDatabase("webviewCache.db");
                        activity.webView.browser.clearHistory();
                        activity.webView.browser.clearCache(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    break;
                case 1002:
                    // Recomputes the extras and reloads the built URL before calling the refresh
                    // view.
                    refreshValues(activity);
                    if (activity.webView != null && activity.webView.refreshView != null) {
                        activity.webView.refreshView.i();
                    }
                    break;
                case 1003:
                    if (activity.webView != null) {
                        activity.webView.browser.reload();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static entry point used by WebViewHandler for message 1002.
     */
    public static void refreshValues(WebViewActivity activity) {
        activity.setValues();
    }

    /**
     * 分享网页链接
     *
     * @param title   标题
     * @param content 内容
     * @param url     网页地址
     * @param icon    图标地址
     */
    public void shareWebLink(String title, String content, String linkThumb, String url, String icon) {
        // linkThumb is the third argument although the doc comment omits it; showShareDialog
        // passes an empty string for it.
        ShareManager.getInstance(this).setShowLastItem(false);
        ShareManager.getInstance(this).shareImage(
                findViewById(R.id.topLayout), "", title, content, linkThumb,
                "", url, icon, false, 18);
        ShareManager.getInstance(this).show4();
    }

    /**
     * Carries menu_tag and encryptInfo over from the current Intent, then passes the rest to
     * BoolCodec.copyExtras; every intent started during back navigation goes through here.
     */
    public final void addExtrasToIntent(Intent intent) {
        // 将旧的Intent的extras塞入新的intent吧
        if (getIntent().hasExtra("menu_tag")) {
            intent.putExtra("menu_tag", getIntent().getStringExtra("menu_tag"));
        }
        if (getIntent().hasExtra("encryptInfo")) {
            intent.putExtra("encryptInfo", getIntent().getStringExtra("encryptInfo"));
        }
        // 复制其余附加字段到新的Intent
        BoolCodec.copyExtras(getIntent(), intent);
    }

    /**
     * Static accessors that read the instance fields; the share listener calls them with
     * WebViewActivity.this.
     */
    public static ShareDialog getShareDialog(WebViewActivity activity) {
        return activity.shareDialog;
    }

    public static String getShareTitle(WebViewActivity activity) {
        return activity.shareTitle;
    }

    public static String getShareContent(WebViewActivity activity) {
        return activity.shareContent;
    }

    public static String getShareIcon(WebViewActivity activity) {
        return activity.shareIcon;
    }

    public static String getCurrentUrl(WebViewActivity activity) {
        return activity.currentUrl;
    }
}
