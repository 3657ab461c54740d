/*
 * Implements the screen for booking a new video conference or editing an existing one, and submits
 * the form to the server through OnconApiClient. readIntent picks the mode: it fills defaults,
 * fetches the booking from the server, or shows the ConfInfoData passed in. The picker and toggle
 * listeners fill the views and color a value red when it is invalid. On submit, collectFormData
 * copies the views into instance fields, and a worker thread sends them. ResultHandler gets the
 * ApiResult back on the main thread, tells registered ConfListListener instances on success, and
 * closes the screen. The views live in static fields that each onCreate reassigns.
 */
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.TimeZoneActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConfInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.ToggleButton;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import unnamed.StringUtils2;
import unnamed.QuietHours;
import unnamed.BoolCodec;
import unnamed.OnconApiClient;
import unnamed.ApiResult;
import unnamed.RepeatTypeDialog;
import unnamed.StringUtils3;

/*=====================================================
 * 概    述： 预约会议界面
 *====================================================*/
public class ArrangeMeetingActivity extends BaseActivity implements RepeatTypeDialog.OnRepeatTypeSelectedListener {


    /**
     * These static view fields are assigned in initView on every onCreate, so they point at the
     * views of the most recently created instance, and the static getters below return those same
     * views.
     */
    public static EditText confNameEdit;                                     //会议名称输入框
    public static TextView dateText;                                         //在日期选择Text显示日期
    public static TextView startTimeText;                                    //显示会议开始时间
    public static TextView endTimeText;                                      //显示会议结束时间
    public static TextView timezoneText;//显示时区时间
    public static EditText passwordEdit;                                     //设置密码输入框
    public static RelativeLayout repetitionFinishLayout;                     // 重复结束日期选择条目
    public static TextView repetitionFinishText;                             //选择日期后显示在此
    public static TextView repetitionText;                                   // 显示重复类型
    public static RelativeLayout passwordLayout;                             //设置密码布局条目

    public static TextView personalIdText;                                   //个人id
    public static RelativeLayout selectConfIdLayout;                         //选择ID布局
        public static TextView selectConfIdText;                             //选择ID显示
    /**
     * Captured when the activity is constructed. It is used as "today" for the default date and
     * time in fillDefaults and as the lower bound in the date-picker check.
     */
    public Calendar calendar = Calendar.getInstance(Locale.CHINA);
    public RepeatTypeDialog repetitionDialog;
    /**
     * Holds the server repeat code "0" to "5" as a string. onCreate resets it to "0", showConfInfo
     * copies it from loaded data, and setRepeatType maps dialog indexes onto it.
     */
    public static String repeatType;
    /**
     * Set by the query reply (what == 2) before the data is shown, and replaceable through
     * setConfInfo.
     */
    public static ConfInfoData confInfoCache;

    /**
     * Both hold "date HH:mm" strings that showTimePicker builds only for its validity checks. They
     * are not what gets submitted.
     */
    public String startDateTime;                                             //开始时间(日期加上时分)
    public String endDateTime;                                               //结束时间(日期加上时分)

    public String fromActivity;                                              //判断来自哪一个activity
    public String activityFlag;

    public String confName;
    public String confId;
    public String confType;
    public String timeZone;
    public String confPassword;
    public String startTime;
    public String endTime;

    public String repeatStartTime;                                           //提交给后台接口的重复开始时间
    public String repeatEndTime;                                             //提交给后台接口的重复结束时间
    public String reservationId;
    public ConfInfoData confInfo;
    public NickNameHelper nickNameHelper;
    /**
     * Starts at 0. The password toggle listener sets it to 1 when both toggles are on. In this
     * class it is read only by that listener.
     */
    public int repeatCheckState = 0;                                         //checkboxState的状态  0未选中 1选中
    /**
     * Stored as the raw account conference password. The personal-ID text shows the
     * BoolCodec.decode form of it instead.
     */
    public String accountPassword;                                           //账户会议密码

    public static ToggleButton personalIdToggle;
    public static ToggleButton passwordToggle;
    /**
     * Built during construction on the main thread, so the no-argument Handler constructor binds
     * it to the main looper, and handleMessage runs there, where touching views is allowed.
     */
    public ResultHandler resultHandler = new ResultHandler(this);


    /**
     * Receives the ApiResult that a worker thread posts. Its codes are what 1 (booking added),
     * what 2 (booking queried) and what 3 (booking updated). A status of "0" counts as success.
     */
    public class ResultHandler extends Handler {
        /**
         * Holds the activity weakly, so a pending message does not keep a finished activity
         * reachable.
         */
        public WeakReference<ArrangeMeetingActivity> activityRef;

        public ResultHandler(ArrangeMeetingActivity actitity) {
            activityRef = new WeakReference<ArrangeMeetingActivity>(actitity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // All three cases read the result as ApiResult, and the worker threads post a message
            // only for a non-null result.
            BaseActivity activity = activityRef.get();
            ApiResult result = (ApiResult) msg.obj;
            switch (msg.what) {
                case 1: { //预约会议
                    JSONObject object = (JSONObject) result.getData(); //预约返回的会议id
                    // On success the progress dialog shown by onClick is hidden, listeners refresh
                    // their lists, and the screen closes. On failure the screen stays open with
                    // the server message, or a fixed fallback text if that message is empty.
                    if ("0".equalsIgnoreCase(result.getStatus())) {
                        activity.hideProgressDialog();
                        notifyConfListUpdate();
                        activity.finish();
                    } else {
                        String errorMessage = StringUtils3.isEmpty(result.getMessage()) ?
                                "预约会议失败" :
                                result.getMessage();
                        activity.toastToMessage(errorMessage);
                        activity.hideProgressDialog();
                    }
                    break;
                }

                case 2: {//获取会议信息
                    activityRef.get().hideProgressDialog();
                    if ("0".equalsIgnoreCase(result.getStatus())) {
                        // Caches the loaded data statically and then fills the form through
                        // showConfInfo on the outer instance.
                        confInfoCache = (ConfInfoData) result.getData();
                        applyConfInfo(ArrangeMeetingActivity.this, confInfoCache);
                    } else {
                        String error = StringUtils3.isEmpty(result.getMessage()) ?
                                activityRef.get().getString(R.string.conf_info_fail) :
                                result.getMessage();
                        activityRef.get().toastToMessage(error);
                    }

                    break;
                }

                case 3: {//修改会议
                    JSONObject object = (JSONObject) result.getData(); //修改返回的confid
                    if ("0".equalsIgnoreCase(result.getStatus())) {
                        activity.hideProgressDialog();
                        notifyConfListUpdate();
                        activity.finish();
                    } else {
                        String errorMessage = StringUtils3.isEmpty(result.getMessage()) ?
                                "修改会议失败" :
                                result.getMessage();
                        activity.toastToMessage(errorMessage);
                        activity.hideProgressDialog();
                    }
                    break;
                }
            }
        }

    }

    /**
     * Tells every listener registered under "CONF_LIST_UPDATE" that bookings changed. Null entries
     * are skipped, and any exception is swallowed, so a listener failure never reaches the caller.
     */
    public static void notifyConfListUpdate() {
        try {
            // Iterates over a new ArrayList filled by addAll, so listeners can register or
            // unregister during a callback without affecting this loop.
            ArrayList<ConfListListener> errorlist = new ArrayList<ConfListListener>();
            errorlist.addAll(MyApplication.getApplicationInstance().getListeners("CONF_LIST_UPDATE"));
            for (ConfListListener l : errorlist) {
                if (l != null) {
                    l.onConfListUpdate();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Handles replies from the two screens opened in onClick: 3030 is the time zone picker and
     * 3031 is the conference ID picker. Any other code, or a result other than RESULT_OK, is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3030: { //返回时区显示在  时区条目上
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b.containsKey("key_time_zone_gm")) {
                        timezoneText.setText(b.getString("key_time_zone_gm"));
                    }
                }
                break;
            }

            case 3031: { //返回选择id
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    // A chosen ID replaces the shown ID and confId and clears the personal-ID
                    // text. The personal toggle itself is not changed, so collectFormData still
                    // decides the submitted confId from the toggle.
                    if (b.containsKey("key_select_conf_id")) {
                        selectConfIdText.setText(b.getString("key_select_conf_id")); //id显示在选择id条目
                        confId=b.getString("key_select_conf_id");
                        personalIdText.setText("");  //个人id显示置空
                    }
                }
                break;
            }
        }

    }

    /**
     * Dispatches by view ID. The submit path needs collectFormData to run first on the UI thread,
     * because the worker thread started next reads only the fields it sets.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left://返回按钮
                finish();
                break;
            case R.id.common_title_TV_right://提交
                collectFormData();
                // The dialog is non-cancelable and is hidden only in ResultHandler, so it stays
                // open until the server answers.
                this.showProgressDialog(R.string.commit_wait, false);
                //区分是预约还是修改
                if (("ConfEnterFragment".equals(fromActivity) && "1".equals(activityFlag)) || "ConfInfoActivity".equals(fromActivity)) {
                    //修改会议（从首页跳转或者从会议室跳转）
                    submitModifiedConf();

                } else {
                    //预约会议
                    submitNewConf();
                }
                break;
            // The pickers check input by color only, so red values can still be submitted.
            case R.id.arrange_conf_date: {//选择开始日期
                showDatePicker(this, 1, dateText, calendar);
                break;
            }
            case R.id.arrange_conf_start: {//选择开始时间
                showTimePicker(this, 1, startTimeText, calendar,0);
                break;
            }
            case R.id.arrange_conf_finish: {//选择结束时间
                showTimePicker(this, 1, endTimeText, calendar,1);
                break;
            }
            case R.id.arrange_conf_timezone: { //选择时区
                startActivityForResult(new Intent(this, TimeZoneActivity.class), 3030);
                break;
            }
            case R.id.arrange_conf_repetition: { //重复类型
                // The dialog opens with the current server repeat code and reports the chosen
                // index back through onRepeatTypeSelected.
                repetitionDialog = new RepeatTypeDialog(this, repeatType);
                repetitionDialog.setListener(this);
                repetitionDialog.show();
                break;
            }
            case R.id.conf_repetition_finish: { //选择重复结束日期
                showRepeatEndPicker();
                break;
            }
            case R.id.select_confid: { //选择id
                startActivityForResult(new Intent(this, UsePersonalConfIdActivity.class), 3031);
                break;
            }
        }
    }

    /**
     * The order matters: initView must bind the views before readIntent fills them, and the toggle
     * listeners are attached last, after readIntent has set the starting toggle states.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.activity_arrange_meeting);
        nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
        repeatType = "0"; //默认不重复
        initView();
        readIntent();
        setupToggleListeners();
    }



    /**
     * Binds every static view field. Each later method relies on these being non-null, so this
     * must run before readIntent and before any click.
     */
    public final void initView() {

        confNameEdit = (EditText) findViewById(R.id.confName);
        dateText = (TextView) findViewById(R.id.date_conf);
        startTimeText = (TextView) findViewById(R.id.start_conf);
        endTimeText = (TextView) findViewById(R.id.finish_conf);
        timezoneText = (TextView) findViewById(R.id.timezone_conf);
        passwordEdit = (EditText) findViewById(R.id.ed_set_pwd);
        repetitionFinishLayout = (RelativeLayout) findViewById(R.id.conf_repetition_finish);
        repetitionFinishText = (TextView) findViewById(R.id.repetition_finish_conf);
        repetitionText = (TextView) findViewById(R.id.repetition_conf);
        passwordToggle= (ToggleButton) findViewById(R.id.togglebutton_conf_pwd);
        personalIdToggle= (ToggleButton) findViewById(R.id.togglebutton_use_personal_id);
        passwordLayout= (RelativeLayout) findViewById(R.id.set_pwd);
        personalIdText= (TextView) findViewById(R.id.tv_user_personal_id);
        selectConfIdLayout= (RelativeLayout) findViewById(R.id.select_confid);
        selectConfIdText= (TextView) findViewById(R.id.tv_select_confid);

    }

    /**
     * 收集界面信息,用于向接口提交
     */
    public final void collectFormData() {

        // An empty name falls back to the first entry that NickNameHelper finds for the normalized
        // bound phone number, followed by a fixed suffix. This is the same text fillDefaults shows
        // as the hint.
        if(confNameEdit.getText().toString().equals("")){
             confName=nickNameHelper.find(StringUtils3.normalize(AccountData.getInstance().getBindphonenumber()))[0]+"的易信会议";
        }else{
             confName=confNameEdit.getText().toString();
        }

        // With the personal toggle on, the account's own conference ID is sent and confType is
        // "1". Otherwise the text of the select-ID row is sent and confType is "2".
        if(personalIdToggle.isChecked()){
           confId =AccountData.getInstance().getConfId();
        }else {
            confId=selectConfIdText.getText().toString();
        }
        //设置会议id  1->个人id   2->选择id
        if (personalIdToggle.isChecked()) {
            confType="1";
        } else {
            confType="2";
        }
        timeZone=timezoneText.getText().toString();
        confPassword=passwordEdit.getText().toString();


        // Joins the date text and the clock text into the server format and adds zero seconds. For
        // example, a date text D and a start of "09:30" give "D 09:30:00". The end time uses the
        // same date, so a meeting never spans two dates.
        startTime=dateText.getText().toString() + " " + startTimeText.getText().toString() + ":00";
        endTime=dateText.getText().toString() + " " + endTimeText.getText().toString() + ":00";
        // The repeat start is always sent empty. Only the repeat end is taken from the form.
        repeatStartTime = "";

        // The "never" label and its cancel reset both lead to an empty repeat end. A picked date
        // gets a midnight time part added.
        if (repetitionFinishText.getText().toString().equals(getResources().getString(R.string.conf_never))) { //如设置“永不”，结束时间为空
            repeatEndTime = "";
        } else {//补全时分秒
            repeatEndTime= repetitionFinishText.getText().toString() + " 00:00:00";
        }

    }

    /**
     * 读入传进来的会议信息
     */
    public final void readIntent() {
        Intent intent = getIntent();
        // A missing extra becomes "" or an empty ConfInfoData, so the comparisons below never see
        // null.
        fromActivity = intent.hasExtra("fromActivity") ? intent.getStringExtra("fromActivity") : "";
        activityFlag = intent.hasExtra("ActivityFlag") ? intent.getStringExtra("ActivityFlag") : "";
        reservationId = intent.hasExtra("reservationid") ? intent.getStringExtra("reservationid") : "";
        confInfo = intent.hasExtra("ConfInfoData") ? (ConfInfoData) intent.getSerializableExtra("ConfInfoData") : new ConfInfoData();

        // A fromActivity or ActivityFlag value that matches no branch leaves every view as the
        // layout defines it. The submit then still goes through collectFormData with those
        // contents.
        if ("ConfEnterFragment".equals(fromActivity)) {
            if ("0".equals(activityFlag)) {  //点击+  预约会议
                fillDefaults();
            } else if ("1".equals(activityFlag)) {  //点击修改  修改会议
                loadReservation();
            }
        } else if ("ConfInfoActivity".equals(fromActivity)) { //点击会议列表条目跳转过来
            showConfInfo(confInfo);
        }
    }

    /**
     * 监听着两个togglebutton ，使其显示正确
     */
    public final void setupToggleListeners() {

        // Turning this toggle on hides the select-ID row and shows the decoded account value.
        // Turning it off clears that text and shows the row again. The listener also calls
        // setChecked with the new state, so the button matches the value it reports.
        personalIdToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleButton toggleButton, boolean isOpen) {
                if (isOpen) {
                    getPersonalIdToggle().setChecked(true);//个人id打开
                    getSelectConfIdLayout().setVisibility(View.GONE);//选择id消失
                    String selectedPwd=BoolCodec.decode(AccountData.getInstance().getConfPass());
                    getPersonalIdText().setText(selectedPwd);
                } else {
                    getPersonalIdToggle().setChecked(false);
                    getPersonalIdText().setText("");
                    getSelectConfIdLayout().setVisibility(View.VISIBLE);//选择id显示
                }
            }
        });

        // Turning this toggle on shows the password row, and turning it off hides it. The typed
        // password is kept while the row is hidden, and collectFormData still sends it.
        passwordToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleButton toggleButton, boolean isOpen) {
                if (isOpen) {
                    getPasswordToggle().setChecked(true);
                    passwordLayout.setVisibility(View.VISIBLE);
                    // Raises repeatCheckState to 1 only the first time the password is turned on
                    // while the personal ID is in use, because the state is never set back to 0
                    // here.
                    if (getPersonalIdToggle().isChecked() && getRepeatCheckState(ArrangeMeetingActivity.this) == 0) {  //如果上面的toggle选中，则该选项有一定限制
                        setRepeatCheckState(ArrangeMeetingActivity.this,1);
                    }
                } else {
                    getPasswordToggle().setChecked(false);
                    passwordLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取会议信息的接口请求，申请成功在resultHandle中调用
     */
    public final void loadReservation() {
        // The progress dialog is hidden only by the what == 2 reply. If the client returns null,
        // no message is posted and the dialog stays open.
        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnconApiClient client=new OnconApiClient(MyApplication.getApplicationInstance());
                ApiResult result=client.queryVideoConfReservation(reservationId);
                // The network call runs off the main thread, and its result reaches the views only
                // through the handler.
                if(result != null){
                    Message msg=resultHandler.obtainMessage();
                    msg.what=2;
                    msg.obj=result;
                    resultHandler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * 初始化日期、时间
     */

    public final void fillDefaults() {
        // 会议名字
        String [] res=nickNameHelper.find(StringUtils3.normalize(AccountData.getInstance().getBindphonenumber()));
        confNameEdit.setHint(res[0]+"的易信会议");

        //开始时间
        String year, month, day;
        // Builds the date without zero padding. Calendar months count from 0, hence the +1, so a
        // MONTH of 0 becomes "1".
        year = calendar.get(Calendar.YEAR) + "";
        month = (calendar.get(Calendar.MONTH) + 1) + "";
        day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        dateText.setText(year + "-" + month + "-" + day);

        int hour;
        int timesMinu;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        timesMinu = calendar.get(Calendar.MINUTE);
        // From 22:xx the meeting would run past midnight, so it moves to the next day: the start
        // becomes hour 0 and the end hour 1 of tomorrow.
        hour = hour >= 22 ? -1 : hour;
        if (hour == -1) {
            Calendar next = (Calendar) calendar.clone();
            next.add(Calendar.DAY_OF_MONTH, 1);
            dateText.setText(next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-" + next.get(Calendar.DAY_OF_MONTH));
        }
        String startMin;
        // Minutes round up to the next quarter hour. Minutes 46 to 59 give ":00" of the same
        // displayed hour, and so does minute 0. E.g. 14:07 shows start "15:15" and end "16:15";
        // 14:50 and 14:00 show "15:00" and "16:00".
        if (timesMinu > 0 && timesMinu <= 15) {
            startMin = "15";
        } else if (timesMinu > 15 && timesMinu <= 30) {
            startMin = "30";
        } else if (timesMinu > 30 && timesMinu <= 45) {
            startMin = "45";
        } else if (timesMinu > 45 && timesMinu < 60) {
            startMin = "00";
        } else {
            startMin = "00";
        }

        // Hours are not zero-padded here. For example, hour 8 with minute 7 shows "9:15" and
        // "10:15". The start and end always share the same minutes and are one hour apart.
        startTimeText.setText(hour + 1 + ":" + startMin);
        endTimeText.setText(hour + 2 + ":" + startMin);
        //设置时区
        timezoneText.setText(TimeZoneActivity.shortName(TimeZone.getDefault().getID()));

        //重复选项
        repetitionText.setText(getResources().getString(R.string.conf_never));

        // 重复结束
         repetitionFinishText.setText(getResources().getString(R.string.conf_never));

        // New bookings default to the personal ID and to a password. The account's conference ID
        // is stored in confId right away.
        personalIdToggle.setChecked(true);
        passwordToggle.setChecked(true);
        confId=AccountData.getInstance().getConfId();
        accountPassword=AccountData.getInstance().getConfPass();
        //个人id显示
        personalIdText.setText(BoolCodec.decode(accountPassword));

    }

    /**
     * Opens a date-only QuietHours dialog for the repeat end date. Confirming shows the date and
     * checks it against the meeting date, and canceling resets the row to "never".
     */
    public final void showRepeatEndPicker() {
        QuietHours hFunction = new QuietHours(this, "");
        hFunction.initDateMode();

        hFunction.initDefaultDate();
        hFunction.showDateDialog(new QuietHours.OnPickedListener() {

            @Override
            public void onPicked(String str) {
                // The normalized text is displayed, but the raw picked string is what gets parsed
                // for the color check below.
                repetitionFinishText.setText(StringUtils3.normalize(str));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // A repeat end on or after the meeting date is shown in the normal color, and
                    // one before it in red. If either string fails to parse, the exception is
                    // printed and the color stays as it was.
                    if (format.parse(getDateText().getText().toString()).compareTo(format.parse(str)) <= 0)
                        repetitionFinishText.setTextColor(getResources().getColor(R.color.black54));
                    else
                        repetitionFinishText.setTextColor(getResources().getColor(R.color.red));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, new QuietHours.OnCancelListener() {

            @Override
            public void onCancel() {
                // Canceling resets the row to the "never" label, which collectFormData turns into
                // an empty repeat end.
                repetitionFinishText.setText(getResources().getString(R.string.conf_never));
                repetitionFinishText.setTextColor(getResources().getColor(R.color.black54));
            }
        }, R.string.conf_ok, R.string.conf_repeated, R.string.conf_end_repeated);
    }

    /**
     * 修改会议信息的接口请求，申请成功触发resultHandle
     */
    public final void submitModifiedConf() {
        // Sends the fields set by collectFormData together with reservationId, which readIntent
        // took from the intent. The reply is posted as what == 3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnconApiClient client=new OnconApiClient(MyApplication.getApplicationInstance());
                ApiResult result=client.updateVideoReservation(reservationId,
                        confName,
                        confId,
                        confType,
                        confPassword,
                        timeZone,
                        startTime,
                        endTime,
                        repeatType,
                        repeatStartTime,
                        repeatEndTime);
                // A null result posts nothing, so the progress dialog from onClick stays open.
                if(result != null){
                    Message msg=resultHandler.obtainMessage();
                    msg.what=3;
                    msg.obj=result;
                    resultHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 预约会议的接口请求，申请成功触发resultHandle
     */
    public final void submitNewConf() {

        // Same field set as the update call but without a reservation ID. The reply is posted as
        // what == 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnconApiClient client=new OnconApiClient(MyApplication.getApplicationInstance());
                ApiResult result=client.addVideoReservation(confName,
                        confId,
                        confType,
                        confPassword,
                        timeZone,
                        startTime,
                        endTime,
                        repeatType,
                        repeatStartTime,
                        repeatEndTime);

                if(result != null){
                    Message msg=resultHandler.obtainMessage();
                    msg.what=1;
                    msg.obj=result;
                    resultHandler.sendMessage(msg);
                }

            }
        }).start();

    }


    /**
     * 用会议信息填充界面各项
     */
    public final void showConfInfo(ConfInfoData info) {
        // Expects the start and end times as "date time" with a space and "HH:mm" at the front of
        // the time. For example, "D 09:30:00" shows date "D" and start "09:30". Extra seconds are
        // dropped.
        confNameEdit.setText(info.getConfName());
        dateText.setText(info.getStartTime().split(" ")[0]); //以空格分隔  取前半部分
        String startTime = info.getStartTime().split(" ")[1].split(":")[0] + ":" + info.getStartTime().split(" ")[1].split(":")[1];//开始时  分
        startTimeText.setText(startTime);
        String endTime = info.getEndTime().split(" ")[1].split(":")[0] + ":" + info.getEndTime().split(" ")[1].split(":")[1];//结束时  分
        endTimeText.setText(endTime);
        //设置时区
        timezoneText.setText(info.getTimeZone());
        //是否选择重复选项以及重复类型
        switch (info.getRepeatType()) {
            // The cases use the server repeat codes directly. Any code that is not handled leaves
            // repeatType and the repeat views unchanged.
            case "0": { //不重复
                repetitionFinishLayout.setVisibility(View.GONE);
                repetitionText.setText(getResources().getString(R.string.conf_never));
                repeatType = "0";
                break;
            }
            case "1": { //每日重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_everyday));
                repeatType = "1";
                break;
            }
            case "2": { //每周重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_week));
                repeatType = "2";
                break;
            }
            case "3": { //每月重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_month));
                repeatType = "3";
                break;
            }
            case "4": { //每年重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_year));
                repeatType = "4";
                break;
            }
            case "5": { //每两周重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_fortnightly));
                repeatType = "5";
                break;
            }
        }
        // An empty stop time shows "never". Otherwise only the date part before the first space is
        // shown.
        if (StringUtils2.isEmpty(info.getRepeatStopTime())) { //重复结束的时间，如果为空，显示“永不”
            repetitionFinishText.setText(getResources().getString(R.string.conf_never));
        } else {
            repetitionFinishText.setText(info.getRepeatStopTime().split(" ")[0]);
        }
        //会议id类型
        if (info.getConfType().equals("1")) {
            // Type "1" shows the account's decoded value and hides the select-ID row. Type "2"
            // clears it and shows the row. Any other type leaves both toggles and rows unchanged.
            personalIdToggle.setChecked(true);
            selectConfIdLayout.setVisibility(View.GONE);
            String selectedPwd=BoolCodec.decode(AccountData.getInstance().getConfPass());
            personalIdText.setText(selectedPwd);

        }
        else if(info.getConfType().equals("2")) {
            //会议的id选择类型，直接填入
            personalIdToggle.setChecked(false);
            personalIdText.setText("");
            selectConfIdLayout.setVisibility(View.VISIBLE);
        }

        // Set for every type, so the select-ID row already holds the booking's ID if the user
        // later turns the personal toggle off.
        selectConfIdText.setText(info.getConfId());
    }

    /**
     * Opens the platform date dialog at the date currently shown in dateText. That text must be
     * "Y-M-D", and its month is lowered by one because DatePicker months count from 0. The chosen
     * date is written to dateTextView and checked against the activity's creation day.
     */
    public void showDatePicker(final Activity activity,int theme, final TextView dateTextView, final Calendar calendar){
        new DatePickerDialog(activity, theme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker arg0, int year, int month, int day) {
                dateTextView.setText(year + "-" + (month + 1) + "-" + day);
                // Rebuilds "today" from the Calendar captured at construction. It is not the real
                // current day if the screen has stayed open past midnight.
                String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                // A date on or after that day keeps the normal color, and an earlier one turns
                // red. A parse failure returns 0 and so counts as valid.
                if (compareDates("yyyy-MM-dd", date, dateTextView.getText().toString()) <= 0) {//前者早于后者则合法
                    dateTextView.setTextColor(activity.getResources().getColor(R.color.black54));
                } else {
                    dateTextView.setTextColor(activity.getResources().getColor(R.color.red));
                }
            }
        }, Integer.parseInt(dateText.getText().toString().split("-")[0]), Integer.parseInt(dateText.getText().toString().split("-")[1]) - 1, Integer.parseInt(dateText.getText().toString().split("-")[2])).show();
    }

    /**
     * Opens a QuietHours time dialog. Flag 0 edits the start time and flag 1 edits the end time.
     * The dialog starts at the current text of that field, which must contain a ":".
     */
    public void showTimePicker(final Activity activity, int theme, final TextView timeTextView, final Calendar calendar, int flag){
        String hour,min;
        if (flag==0){
            hour = startTimeText.getText().toString().split(":")[0];
            min = startTimeText.getText().toString().split(":")[1];
        }else{
            hour = endTimeText.getText().toString().split(":")[0];
            min = endTimeText.getText().toString().split(":")[1];
        }
         final int tag=flag;
                // tag copies flag into a final local so the anonymous listener below can read it.
                QuietHours hf = new QuietHours(this, hour + ":" + min);
                hf.showTimeDialog(new QuietHours.OnPickedListener() {

                    @Override
                    public void onPicked(String startTime) {
                        String startH = "";
                        String startM = "";
                        // Pads both parts to two digits, so a pick of "9:5" is shown as "09:05". A
                        // null pick skips the update, but the checks below still run on the old
                        // text.
                        if (null != startTime) {
                            String times[] = startTime.split(":");
                            int timeH = Integer.parseInt(times[0]);
                            int timeM = Integer.parseInt(times[1]);
                            if (timeH < 10) {
                                startH = "0" + timeH;
                            } else {
                                startH = "" + timeH;
                            }
                            if (timeM < 10) {
                                startM = "0" + timeM;
                            } else {
                                startM = "" + timeM;
                            }
                            timeTextView.setText(startH + ":" + startM);
                        }

                        // The start is valid only if it is not earlier than now. The check uses
                        // the date row plus the chosen time, so a past date also turns the start
                        // red.
                        if (tag == 0) {//开始时间比较，如果晚于当前时间则为合法，如果会议已经开始则不合法
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            try {
                                setStartDateTime(ArrangeMeetingActivity.this,getDateText().getText().toString() + " " + timeTextView.getText().toString());
                                Date currentDate = new Date(System.currentTimeMillis());
                                if (currentDate.compareTo(format.parse(getStartDateTime(ArrangeMeetingActivity.this))) <= 0) {
                                    timeTextView.setTextColor(activity.getResources().getColor(R.color.black54));
                                } else {
                                    timeTextView.setTextColor(activity.getResources().getColor(R.color.red));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (tag == 1) {//结束时间比较，如果晚于开始时间则为合法
                            // The end is valid only if it is strictly later than the start on the
                            // same date. An equal time, or a parse failure that returns 0, turns
                            // it red. The start field's color is not checked again here.
                            setStartDateTime(ArrangeMeetingActivity.this,getDateText().getText().toString() + " " + getStartTimeText().getText().toString());
                            setEndDateTime(ArrangeMeetingActivity.this,getDateText().getText().toString() + " " + timeTextView.getText().toString());
                            if (compareDates(ArrangeMeetingActivity.this,"yyyy-MM-dd HH:mm", getStartDateTime(ArrangeMeetingActivity.this), getEndDateTime(ArrangeMeetingActivity.this)) < 0) {//前者早于后者则合法
                                timeTextView.setTextColor(activity.getResources().getColor(R.color.black54));
                            } else {
                                timeTextView.setTextColor(activity.getResources().getColor(R.color.red));
                            }
                        }

                    }
                });
            }

    //比较时间，前者-后者 时间早则小于0，时间晚则大于0
    public final int compareDates(String format, String date1String, String date2String){
        // Returns the sign of Date.compareTo: negative if the first date is earlier, zero if they
        // are equal, positive if it is later. A string that does not match the pattern is logged,
        // and the method returns 0.
        int compareValue = 0;
        try {
            SimpleDateFormat format2 = new SimpleDateFormat(format);
            compareValue = format2.parse(date1String).compareTo(format2.parse(date2String));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compareValue;
    }

    /**
     * Implemented by screens that show booking lists. notifyConfListUpdate calls it after a
     * successful add or update.
     */
    public interface ConfListListener {
        void onConfListUpdate();
    }


    /**
     * Receives the index chosen in RepeatTypeDialog, which is not the server code, and passes it
     * on to setRepeatType.
     */
    @Override
    public void onRepeatTypeSelected(int type) {
        setRepeatType(type);
    }


    //设置重复类型，控制界面不同内容
    public final void setRepeatType(int type) {
        // Turns a dialog index into a server repeat code. Indexes 0 to 2 keep their number, 3
        // becomes "5" (fortnightly), 4 becomes "3" (monthly) and 5 becomes "4" (yearly). The
        // repeat-end row is hidden only for "no repeat", and an unknown index changes nothing.
        switch (type) {
            case 0: { //不重复
                repetitionFinishLayout.setVisibility(View.INVISIBLE);
                repetitionFinishLayout.setVisibility(View.GONE);
                repetitionText.setText(getResources().getString(R.string.conf_never));
                repeatType = "0";
                break;
            }
            case 1: { //每日重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_everyday));
                repeatType = "1";
                break;
            }
            case 2: { //每周重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_week));
                repeatType = "2";
                break;
            }
            // The dialog lists fortnightly fourth, while the server stores it as "5". This is the
            // reverse of the mapping in showConfInfo.
            case 3: { //每两周重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_fortnightly));
                repeatType = "5";
                break;
            }
            case 4: { //每月重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_month));
                repeatType = "3";
                break;
            }
            case 5: { //每年重复
                repetitionFinishLayout.setVisibility(View.VISIBLE);
                repetitionText.setText(getResources().getString(R.string.conf_year));
                repeatType = "4";
                break;
            }

        }
    }

    /**
     * The static getters return the shared view fields, which lets anonymous listeners and other
     * classes reach the views of the latest instance.
     */
    public static RelativeLayout getSelectConfIdLayout() {
        return selectConfIdLayout;
    }

    public static TextView getPersonalIdText() {
        return personalIdText;
    }

    public static ToggleButton getPasswordToggle() {
        return passwordToggle;
    }

    public static TextView getDateText() {
        return dateText;
    }

    public static TextView getStartTimeText() {
        return startTimeText;
    }

    /**
     * Replaces the static cache and returns the new value. Nothing on the form changes until
     * applyConfInfo is called.
     */
    public static ConfInfoData setConfInfo(ConfInfoData confInfoData) {
        confInfoCache = confInfoData;
        return confInfoCache;
    }

    /**
     * Fills the given activity's form from the data, using the same path as the what == 2 reply.
     */
    public static void applyConfInfo(ArrangeMeetingActivity arrangeMeetingActivity, ConfInfoData confInfoData) {
        arrangeMeetingActivity.showConfInfo(confInfoData);
    }

    public static ToggleButton getPersonalIdToggle() {
        return personalIdToggle;
    }

    public static String getRepeatType() {
        return repeatType;
    }

    /**
     * The per-instance getters return whatever collectFormData or readIntent last set, so before
     * the first submit, most of them return null.
     */
    public static String getConfName(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.confName;
    }

    public static String getConfId2(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.confId;
    }

    public static String getConfType(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.confType;
    }

    public static String getTimeZone(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.timeZone;
    }

    public static String getConfPassword(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.confPassword;
    }

    public static String getRepeatEndTime(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.repeatEndTime;
    }

    public static String getStartTime(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.startTime;
    }

    public static String getEndTime(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.endTime;
    }

    public static String getRepeatStartTime(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.repeatStartTime;
    }

    /**
     * This setter pair stores the "date HH:mm" strings built in showTimePicker and returns the
     * stored value, so a caller can set and read in one call.
     */
    public static String getStartDateTime(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.startDateTime;
    }

    public static String setStartDateTime(ArrangeMeetingActivity arrangeMeetingActivity,String s) {
        arrangeMeetingActivity.startDateTime=s;
        return arrangeMeetingActivity.startDateTime;
    }

    public static String getEndDateTime(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.endDateTime;
    }

    public static String setEndDateTime(ArrangeMeetingActivity arrangeMeetingActivity,String s) {
        arrangeMeetingActivity.endDateTime=s;
        return arrangeMeetingActivity.endDateTime;
    }

    /**
     * Static form of compareDates with the same sign convention and the same 0 result on a parse
     * failure.
     */
    public static int compareDates (ArrangeMeetingActivity arrangeMeetingActivity, String format, String date1String, String date2String) {
        return arrangeMeetingActivity.compareDates(format,date1String,date2String);
    }

    /**
     * Stores the value and returns it. Only the password toggle listener calls it, always with 1.
     */
    public static int setRepeatCheckState(ArrangeMeetingActivity arrangeMeetingActivity, int i) {
        arrangeMeetingActivity.repeatCheckState=i;
        return arrangeMeetingActivity.repeatCheckState;
    }

    public static int getRepeatCheckState(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.repeatCheckState;
    }

    public static String getReservationId(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.reservationId;
    }

    /**
     * Returns the instance's handler, so other code can post the same what codes and get the same
     * reply handling.
     */
    public static ResultHandler getResultHandler(ArrangeMeetingActivity arrangeMeetingActivity) {
        return arrangeMeetingActivity.resultHandler;
    }



}
