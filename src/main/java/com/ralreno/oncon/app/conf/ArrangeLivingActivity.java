/*
 * Shows a form for scheduling a live broadcast (title, anchor, intro, start and end date and time,
 * a save toggle and an agreement checkbox) and sends it to the server as a new reservation or as
 * an edit of an existing one. onCreate opens the agreement preferences, builds the views, then
 * reads the intent: create mode fills defaults from the clock and a nickname lookup, edit mode
 * fills the fields from a LiveInfoData. Pressing the arrange button with the agreement ticked
 * saves the agreement flag, copies the fields into string fields, validates them and calls the API
 * client on a worker thread. ResultHandler brings the result back to the main thread, then either
 * closes the screen and notifies "LIVE_LIST_UPDATE" listeners, or shows the server message. The
 * views and the LiveInfoData sit in static fields, so each onCreate overwrites them, and the
 * static fillLiveInfo reads whatever instance set them last.
 */
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LiveInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.ToggleButton;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.QuietHours;
import unnamed.OnconApiClient;
import unnamed.ApiResult;
import unnamed.LiveManager;
import unnamed.StringUtils3;

/**
 * 预约直播
 */
public class ArrangeLivingActivity extends BaseActivity {

    // 标题
    private static EditText titleEdit;
    // 主播
    private static EditText anchorEdit;
    // 直播简介
    private static EditText introEdit;

    /**
     * Date and time are kept in separate labels; collectInputs and the picker code join them with
     * a space.
     */
    private static TextView startDateView;

    private static TextView startTimeView;

    private static TextView endDateView;

    private static TextView endTimeView;

    /**
     * Its checked state becomes liveSave, "1" when on and "0" when off.
     */
    private static ToggleButton saveToggle;

    /**
     * Its background and text colour switch between the normal and gray styles whenever agreed
     * changes.
     */
    private static TextView arrangeButton;

    /**
     * This and the next four strings are filled by collectInputs (and liveAnchor possibly by
     * validateInput), then read by the worker thread in submitArrange or submitModify.
     */
    private String liveTitle;

    private String liveAnchor;

    private String startDateTimeText;

    private String endDateTimeText;

    private String liveIntro;

    private String liveSave;

    /**
     * Set to "1" or "0" by the toggle listener; collectInputs reads the toggle itself instead.
     */
    private String saveState;

    // 接收是从哪个界面传递来的，用来判断是新建(ConfEnterFragment)还是修改(ArrangeLiveInfoActivity)
    private String fromActivity;
    // Live详情数据
    private static LiveInfoData liveInfo;
    // 从上个页面接过来的id
    private String intentReserveId;
    // 赋值id
    private String reserveId;

    /**
     * Created during field initialisation, so it is bound to the thread that constructs the
     * activity; message what 1 carries a create result and 2 an edit result.
     */
    private ResultHandler handler = new ResultHandler(this);

    /**
     * Built in onCreate for the logged-in user; its find result's first element is used as the
     * default anchor name.
     */
    private NickNameHelper nickNameHelper;

    /**
     * Both hold "date time" strings written by the picker callback, only for the colour
     * comparisons there.
     */
    private String startDateTime;
    private String endDateTime;

    /**
     * Captured when the activity object is constructed, so fillDefaults uses that moment as "now".
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    private SharedPreferences prefs = null;
    /**
     * Loaded from preferences in initView, flipped by tapping the agreement image, and written
     * back only when the arrange button is pressed while it is true.
     */
    private boolean agreed = false;

    private ImageView agreementView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: prefs must exist before initView reads the agreement flag,
        // nickNameHelper before readIntent may call fillDefaults, and initView before readIntent
        // because both fill methods write into the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_living);

        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());

        prefs = getSharedPreferences("ArrangeLivingAgreement", Context.MODE_PRIVATE);

        initView();
        readIntent();
        bindToggleListener();
    }

    /**
     * 向SharedPreferences中写数据
     */
    private void saveAgreement() {

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("isAgreement", agreed);

        // commit writes synchronously and its boolean result is not checked.
        editor.commit();

    }

    /**
     * Posts message what 1 with the result; when the client returns null no message is posted at
     * all.
     */
    private void submitArrange() {
        showProgressDialog(R.string.commit_wait, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The network call runs here, off the main thread; the views are touched only
                // later in ResultHandler.
                OnconApiClient client = new OnconApiClient(MyApplication.getApplicationInstance());
                ApiResult apiResult = client.addVideoLiveReservation(liveTitle, liveAnchor, startDateTimeText,
                        endDateTimeText, liveIntro, liveSave);

                if (apiResult != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = apiResult;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 保存用户输入信息
     */
    private void collectInputs() {
        liveTitle = titleEdit.getText().toString();
        liveAnchor = anchorEdit.getText().toString();

        // A time label of "15:30" becomes "... 15:30:00", adding seconds to the date-time sent to
        // the server.
        startDateTimeText = startDateView.getText().toString() + " " + startTimeView.getText().toString() + ":00";
        endDateTimeText = endDateView.getText().toString() + " " + endTimeView.getText().toString() + ":00";

        liveIntro = introEdit.getText().toString();

        // onClick runs this before validateInput, so the empty-anchor fallback set there is not
        // overwritten by the empty field text.
        if (saveToggle.isChecked()) {
            liveSave = "1";
        } else {
            liveSave = "0";
        }
    }

    /**
     * 读取Intent中的数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        // 接收是从哪个界面传递来的，用来判断是新建(ConfEnterFragment)还是修改(ArrangeLiveInfoActivity)
        fromActivity = (intent.hasExtra("fromActivity") ? intent.getStringExtra("fromActivity") : "");
        // LiveInfo数据
        liveInfo = (intent.hasExtra("LiveInfoData") ? (LiveInfoData) intent.getSerializableExtra("LiveInfoData")
                : new LiveInfoData());
        // 从上个页面传过来的reserveId，用于更新网络请求
        intentReserveId = (intent.hasExtra("reserveId") ? intent.getStringExtra("reserveId") : "");

        // 通过from不同来绑定不同操作和控件注入不同的值
        if ("ConfEnterFragment".equals(fromActivity)) {
            fillDefaults();
        } else if ("ArrangeLiveInfoActivity".equals(fromActivity)) {
            // reserveId is set only in edit mode and is the id submitModify sends.
            reserveId = intentReserveId;
            fillLiveInfo();
        }
    }

    /**
     * 初始化空间
     */
    private void initView() {
        titleEdit = (EditText) findViewById(R.id.ed_living_title);
        anchorEdit = (EditText) findViewById(R.id.ed_living_anchor);
        introEdit = (EditText) findViewById(R.id.ed_living_introduction);
        // The two row layouts are looked up only as locals; their clicks are handled by id in
        // onClick.
        LinearLayout lyLiveStart = (LinearLayout) findViewById(R.id.ly_live_start);
        LinearLayout lyLiveEnd = (LinearLayout) findViewById(R.id.ly_live_end);
        startDateView = (TextView) findViewById(R.id.tv_date_start);
        startTimeView = (TextView) findViewById(R.id.tv_time_start);
        endDateView = (TextView) findViewById(R.id.tv_date_end);
        endTimeView = (TextView) findViewById(R.id.tv_time_end);
        saveToggle = (ToggleButton) findViewById(R.id.togglebutton_live_save);
        arrangeButton = (TextView) findViewById(R.id.tv_arrange_live);
        agreementView = (ImageView) findViewById(R.id.iv_live_agreement);


        // 改变默认的单选框样式
        agreed = prefs.getBoolean("isAgreement", false);

        // Same styling as in the agreement-image branch of onClick, here applied to the stored
        // value.
        if (agreed) {
            agreementView.setSelected(true);
            arrangeButton.setBackground(getResources().getDrawable(R.drawable.bg_arrange_live_button));
            arrangeButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            agreementView.setSelected(false);
            arrangeButton.setBackground(getResources().getDrawable(R.drawable.bg_arrange_live_button_gray));
            arrangeButton.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * 检查用户输入是否有效
     */
    private boolean validateInput() {
        // Title then intro are required, checked in that order; the first empty one shows its
        // message and stops validation.
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            toastToMessage(R.string.live_title_msg);
            return false;
        }

        if (TextUtils.isEmpty(introEdit.getText().toString())) {
            toastToMessage(R.string.live_intro_msg);
            return false;
        }

        // An empty anchor is allowed: the first nickname found for the normalised bound phone
        // number is used instead.
        if (TextUtils.isEmpty(anchorEdit.getText().toString())) {
            liveAnchor = nickNameHelper.find(StringUtils3.normalizePhoneNumber(AccountData.getInstance().getBindphonenumber()))[0];
        }

        return true;
    }

    /**
     * 绑定点击监听
     */
    private void bindToggleListener() {
        saveToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(ToggleButton paramToggleButton, boolean paramBoolean) {
                // Echoes the new state back to the button and records it in saveState.
                if (paramBoolean) {
                    saveToggle.setChecked(true);
                    saveState = "1";
                } else {
                    saveToggle.setChecked(false);
                    saveState = "0";
                }
            }
        });
    }

    /**
     * 填充已有的直播详情信息 （针对修改直播信息页面）
     */
    private static void fillLiveInfo() {
        // Expects each time as a date, a space, then hours and minutes with optional seconds;
        // "09:05:00" shows as "09:05", dropping the seconds.
        if (liveInfo != null) {
            titleEdit.setText(liveInfo.getLiveName());
            anchorEdit.setText(liveInfo.getLiveAnchor());
            introEdit.setText(liveInfo.getLiveIntro());

            String startTime = liveInfo.getLiveStartTime();
            String endTime = liveInfo.getLiveEndTime();

            String[] dataTimeStartTempTemp = startTime.split(" ");
            startDateView.setText(dataTimeStartTempTemp[0]);
            String TimeStartTemp = startTime.split(" ")[1];
            startTimeView.setText(TimeStartTemp.split(":")[0] + ":" + TimeStartTemp.split(":")[1]);

            String[] dataTimeEndTempTemp = endTime.split(" ");
            endDateView.setText(dataTimeEndTempTemp[0]);

            String TimeEndTemp = endTime.split(" ")[1];
            endTimeView.setText(TimeEndTemp.split(":")[0] + ":" + TimeEndTemp.split(":")[1]);

            // No toggle listener is attached yet at this point, since onCreate calls
            // bindToggleListener after readIntent.
            if (liveInfo.getLiveSaved().equals("1")) {
                saveToggle.setChecked(true);
            } else {
                saveToggle.setChecked(false);
            }

        }
    }

    /**
     * 给出默认的anchor、startTime、endTime的数据
     */
    private void fillDefaults() {
        String[] nickNames = nickNameHelper.find(StringUtils3.normalizePhoneNumber(AccountData.getInstance()
                .getBindphonenumber()));

        // The first element of the lookup is used, as in validateInput.
        anchorEdit.setText(nickNames[0]);

        // The month is not zero-padded but the day is: month index 4 and day 8 give "...-5-08".
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            startDateView.setText(calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + "0" + calendar.get(Calendar.DAY_OF_MONTH));
            endDateView.setText(calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + "0" + calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            startDateView.setText(calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH));
            endDateView.setText(calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH));
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int hour_next;

        // Using -1 for hour 23 makes the start hour below wrap to 0.
        if (hour == 23) {
            hour_next = -1;
        } else {
            hour_next = hour;
        }

        // Rounds the minute up to the next quarter within the label. For example, at 14:20 the
        // start is "15:30" and the end "16:30", and at 14:50 the start is "15:00". At minute 0 the
        // minute part is "00", so 14:00 gives "15:00".
        String t = "";
        if (minute <= 15 && minute > 0) {
            t = "15";
        } else if (minute > 15 && minute <= 30) {
            t = "30";
        } else if (minute > 30 && minute <= 45) {
            t = "45";
        } else if ((minute > 45 && minute < 60) || minute == 0) {
            t = "00";
        }
        // Hours are not zero-padded: at 8:10 the start label is "9:15" and the end "10:15".
        startTimeView.setText((hour_next + 1) + ":" + t);
        endTimeView.setText(((hour_next + 2) % 24) + ":" + t);
        // From 22:00 on the end lands on the next day, and from 23:00 the start does too: 22:10
        // gives start "23:15" today and end "0:15" tomorrow, while 23:40 gives "0:45" and "1:45",
        // both tomorrow.
        if (hour >= 22) {
            // Cloned so the shared calendar stays at its original time.
            Calendar nextDay = (Calendar) calendar.clone();
            nextDay.add(Calendar.DAY_OF_MONTH, 1);
            endDateView.setText(formatDay(nextDay));
            if (hour == 23) {
                startDateView.setText(formatDay(nextDay));
            }
        }
    }

    /**
     * Matches the date labels above: unpadded month, day padded to two digits; Calendar.add has
     * already carried any month or year rollover.
     */
    private static String formatDay(Calendar day) {
        int d = day.get(Calendar.DAY_OF_MONTH);
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + (d < 10 ? "0" + d : "" + d);
    }

    /**
     * 提交修改到服务器
     */
    private void submitModify() {

        // Same flow as submitArrange, but updates reservation reserveId and posts message what 2.
        showProgressDialog(R.string.commit_wait, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                OnconApiClient client = new OnconApiClient(MyApplication.getApplicationInstance());
                ApiResult apiCrollback = client
                        .updateVideoLive(reserveId, liveTitle, liveAnchor, startDateTimeText, endDateTimeText,
                                liveIntro, liveSave);

                if (apiCrollback != null) {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = apiCrollback;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 服务器返回
     *
     */
    private class ResultHandler extends Handler {

        /**
         * The activity is referenced weakly, so a pending message alone does not keep it reachable
         * through this field.
         */
        private WeakReference<ArrangeLivingActivity> activityRef;

        public ResultHandler(ArrangeLivingActivity activity) {
            activityRef = new WeakReference<ArrangeLivingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ArrangeLivingActivity activity = activityRef.get();
            ApiResult apiResult = (ApiResult) msg.obj;

            switch (msg.what) {
                case 1:
                    // Status "0", compared case-insensitively, means success; the dialog is hidden
                    // before the screen is closed and listeners are notified.
                    if ("0".equalsIgnoreCase(apiResult.getStatus())) {
                        activity.hideProgressDialog();
                        notifyLiveListUpdate();
                        activity.finish();
                    } else {
                        // Shows the server message, or a fixed failure text when it is empty, and
                        // leaves the screen open for another try.
                        activity.toastToMessage(StringUtils3.isEmpty(apiResult.getMessage())
                                ? "预约直播失败"
                                : apiResult.getMessage());
                        activity.hideProgressDialog();
                    }
                    break;

                case 2:
                    if ("0".equalsIgnoreCase(apiResult.getStatus())) {
                        activity.hideProgressDialog();
                        notifyLiveListUpdate();
                        activity.finish();
                    } else {
                        activity.toastToMessage(StringUtils3.isEmpty(apiResult.getMessage())
                                ? "修改直播失败"
                                : apiResult.getMessage());
                        activity.hideProgressDialog();
                    }
                    break;
            }
        }
    }

    /**
     * 通知直播数据的改变
     */
    public static void notifyLiveListUpdate() {
        // Iterates over a copy of the registered list, skips null entries, and swallows any
        // exception, so a listener that throws stops the ones after it from being called.
        try {
            ArrayList<ListUpdateListener> listeners = new ArrayList<ListUpdateListener>();
            listeners.addAll(MyApplication.getApplicationInstance().getListeners("LIVE_LIST_UPDATE"));
            for (ListUpdateListener listener : listeners) {
                if (listener != null) {
                    listener.onListUpdate();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 直播列表更新监听接口
     *
     */
    public interface ListUpdateListener {
        /**
         * Called after every successful create or edit, from the main thread through
         * ResultHandler.
         */
        void onListUpdate();
    }

    @Override
    public void onClick(View v) {
        // The superclass gets the click first; only the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;

            case R.id.tv_live_agreement:
                LiveManager.getInstance().init();
                break;
            case R.id.tv_arrange_live:
                // 判断是否勾选注册协议
                if (agreed) {
                    saveAgreement();
                    collectInputs();
                    if (validateInput()) {
                        // fromActivity picks the request, so a screen opened without a known
                        // origin sends nothing.
                        if ("ConfEnterFragment".equals(fromActivity)) {
                            submitArrange();
                        } else if ("ArrangeLiveInfoActivity".equals(fromActivity)) {
                            submitModify();
                        }
                    }
                } else {
                    toastToMessage(R.string.app_live_agreement);
                }
                break;
            case R.id.iv_live_agreement:
                // Only the in-memory flag and the styling change here; the preference is written
                // on the next arrange press.
                if (agreed) {
                    agreementView.setSelected(false);
                    agreed = false;
                    arrangeButton.setBackground(getResources().getDrawable(R.drawable.bg_arrange_live_button_gray));
                    arrangeButton.setTextColor(getResources().getColor(R.color.black));
                } else {
                    agreementView.setSelected(true);
                    agreed = true;
                    arrangeButton.setBackground(getResources().getDrawable(R.drawable.bg_arrange_live_button));
                    arrangeButton.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.ly_live_start:
                // which 0 selects the start-time checks in the picker callback, 1 the end-time
                // checks.
                showDateTimePicker(this, startDateView, startTimeView, 0);
                break;

            case R.id.ly_live_end:
                showDateTimePicker(this, endDateView, endTimeView, 1);
                break;

            default:
                break;
        }
    }

    public void showDateTimePicker(final Activity activity, final TextView dateView,
                                    final TextView timeView, final int which) {

        // The picker is seeded with the current labels joined as "date time".
        String dateTime = "";
        if (which == 0) {
            dateTime = startDateView.getText().toString() + " " + startTimeView.getText().toString();
        } else {
            dateTime = endDateView.getText().toString() + " " + endTimeView.getText().toString();
        }

        QuietHours picker = new QuietHours(this, dateTime);
        picker.show();
        picker.setOnDateTimeSelectedListener(new QuietHours.OnDateTimeSelectedListener() {
            public void onDateTimeSelected(String dateTimeText) {
                if (dateTimeText != null) {
                    // The date part is copied as is, while hour and minute are re-padded, so "9:5"
                    // becomes "09:05".
                    String dateText = dateTimeText.split(" ")[0];
                    dateView.setText(dateText);
                    String timeText = dateTimeText.split(" ")[1];

                    int hour = Integer.parseInt(timeText.split(":")[0]);
                    int min = Integer.parseInt(timeText.split(":")[1]);
                    String hourStr = (hour < 10 ? ("0" + hour) : ("" + hour));
                    String minStr = (min < 10 ? ("0" + min) : ("" + min));
                    timeView.setText(hourStr + ":" + minStr);
                }

                // This colour check runs even when the picker returns null, using the labels as
                // they are.
                switch (which) {
                    case 0:
                        try {
                            // The default time zone is used, so the comparison is against local
                            // time.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            startDateTime = dateView.getText().toString() + " " + timeView.getText().toString();
                            Date dateA = new Date(System.currentTimeMillis());
                            Date dateB = sdf.parse(startDateTime);
                            // The start turns red when it is earlier than now; equal to or later
                            // than now stays black.
                            if (dateA.compareTo(dateB) <= 0) {
                                dateView.setTextColor(activity.getResources().getColor(R.color.black));
                                timeView.setTextColor(activity.getResources().getColor(R.color.black));
                            } else {
                                dateView.setTextColor(activity.getResources().getColor(R.color.red));
                                timeView.setTextColor(activity.getResources().getColor(R.color.red));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        startDateTime = startDateView.getText().toString() + " "
                                + startTimeView.getText().toString();
                        endDateTime = dateView.getText().toString() + " " + timeView.getText().toString();
                        int dateTimeValue = compareDates("yyyy-MM-dd HH:mm", startDateTime, endDateTime);
                        // The end stays black only when the start is strictly earlier; equal
                        // times, or text compareDates could not parse, show red.
                        if (dateTimeValue < 0) {
                            dateView.setTextColor(activity.getResources().getColor(R.color.black));
                            timeView.setTextColor(activity.getResources().getColor(R.color.black));
                        } else {
                            dateView.setTextColor(activity.getResources().getColor(R.color.red));
                            timeView.setTextColor(activity.getResources().getColor(R.color.red));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Returns Date.compareTo's sign for A against B; a parse failure returns 0, the same as equal
     * times. Lenient numeric parsing lets unpadded labels such as "...-5-08 9:15" still parse.
     */
    public int compareDates(String pattern, String dateStrA, String dateStrB) {
        int result = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);

            Date dateA = sdf.parse(dateStrA);
            Date dateB = sdf.parse(dateStrB);
            result = dateA.compareTo(dateB);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
