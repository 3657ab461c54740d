/*
 * Shows a caller-ID overlay when a call involves a number that belongs to a stored member. The
 * window manager, telephony manager, layout parameters and one CallerIDView are held in static
 * fields, created on first use and shared by every receiver instance. An outgoing-call broadcast,
 * or the custom PHONE_STATE action together with the current call state, passes a number to
 * showMemberInfo. showMemberInfo finds the member, organisation and department, fills the view and
 * posts message 1. The handler then adds the overlay, while message 2 removes it. callActive keeps
 * an incoming overlay until the call is answered or ends, and an outgoing overlay is removed after
 * eight seconds.
 */
package com.ralreno.oncon.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.widget.CallerIDView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.PermissionCallback;
import unnamed.DeviceUtils;
import unnamed.StringUtils3;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Stored by each onReceive; the handler and handleCallState read it, so they only work after
     * onReceive has run on this instance.
     */
    public Context context;
    public static TelephonyManager telephonyManager;
    public static WindowManager.LayoutParams layoutParams;
    public static CallerIDView callerIdView;
    public static WindowManager windowManager;
    /**
     * True while an incoming call is ringing. showCallerView skips the timed removal when it is
     * set, and off-hook removes the view only when it is set.
     */
    public static boolean callActive = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppConfig.callerIdEnabled) return;

        this.context = context;

        // Runs before either branch, because both handleCallState and showMemberInfo use the
        // static objects it creates.
        initViews(context);

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            showMemberInfo(context, false, phoneNumber);
            // Cleared after showMemberInfo but before the posted message is handled on this
            // thread, so showCallerView sees false and schedules the eight-second removal.
            callActive = false;
        } else if ("com.ralreno.oncon.PHONE_STATE".equals(intent.getAction())) {
            // On Android M and later, the call state is read only after READ_CALL_LOG is granted;
            // if it is denied, nothing is shown or removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String[] permissions) {
                        handleCallState(incomingNumber);
                    }

                    @Override
                    public void onDenied(String[] permissions) {

                    }
                };
                DeviceUtils.requestPermissions(permissionCallback, Manifest.permission.READ_CALL_LOG);
            } else {
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                handleCallState(incomingNumber);
            }
        }
    }

    public final void handleCallState(String incomingNumber) {
        // Uses the call state at the moment of handling, not a state carried by the intent.
        switch (telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:// 电话呼入
                callActive = true;
                showMemberInfo(context, true, incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_IDLE:// 无通话
                removeCallerView();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中，包括呼入和呼出
                // When an outgoing call goes off-hook, callActive is false and the overlay is left
                // to the eight-second timer.
                if (callActive) removeCallerView();
                break;
        }
    }

    /**
     * 初始化成员变量
     *
     * @param context
     */
    public final void initViews(Context context) {
        int height;
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Half the screen height plus 100 pixels; for example, 1920 gives 1060. It only matters
        // when layoutParams is first built, because later calls reuse the existing object.
        height = (outMetrics.heightPixels / 2) + 100;


        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();

            // Overlays from ordinary apps must use TYPE_APPLICATION_OVERLAY on Android O and
            // later; older releases use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // Touches outside the overlay pass to the windows below and the overlay never takes
            // focus, so the call screen keeps its input.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;

            layoutParams.format = PixelFormat.RGBA_8888;

        }

        // The view is created once and reused for every call. Its close button removes it from the
        // window.
        if (callerIdView == null) {
            callerIdView = new CallerIDView(context);
            callerIdView.setCloseClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeCallerView();
                }
            });
        }
    }

    /**
     * 搜索来电号码
     *
     * @param mobile
     */
    public final void showMemberInfo(Context context, boolean incomingCall, String mobile) {
        // No logged-in user means no member database to search, so nothing is shown.
        if (TextUtils.isEmpty(AccountData.getInstance().getUsername()))
            return;

        MemberData memberData = null;
        MemberHelper memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        ArrayList<MemberData> memberDatas = memberHelper.getMembersByMobile(mobile);
        // A null or empty result stops here before the number is formatted.
        if (memberDatas == null || memberDatas.size() == 0) return;

        //如果存在多个联系人拥有相同的电话号码，先寻找当前企业中的联系人，如果找不到则取第一个号码相同的联系人
        String theInputMobile = StringUtils3.formatMobile(mobile);

        // First pass: match both the number and the current enterprise code. For example, with
        // rows for enterprises A and B and current code B, the row for B is chosen even if A comes
        // first.
        for (MemberData memberData1 : memberDatas) {
            if (theInputMobile.equals(memberData1.mobile)
                    && MyApplication.getApplicationInstance().preferences.getEnterCode().equals(memberData1.enter_code)) {
                memberData = memberData1;
                break;
            }
        }

        if (memberData == null) {
            // Second pass: the first row whose number matches, from any enterprise.
            for (MemberData memberData1 : memberDatas) {
                if (theInputMobile.equals(memberData1.mobile)) {
                    memberData = memberData1;
                    break;
                }
            }
        }

        // The query can return rows whose stored mobile differs from the formatted input; then
        // nothing is shown.
        if (memberData == null) return;

        OrgHelper orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        Orgnization org = orgHelper.findRealOrg(memberData.enter_code);
        if (org == null) return;

        DepartmentHelper departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());

        StringBuffer sb = new StringBuffer();
        // Department text reads as organisation name, a slash, then the full department path for
        // the member's enterprise and department.
        sb.append(org.real_name).append("/").append(departmentHelper.getWholeDeptNameById(memberData.enter_code, memberData.deptid));

        if (incomingCall) {
            callerIdView.setMobile(mobile);
            callerIdView.setName(memberData.name);
            callerIdView.setDept(sb.toString());
        } else {
            callerIdView.setMobile(mobile);
            callerIdView.setName(memberData.name);
            callerIdView.setDept(sb.toString());
        }
        // Showing is deferred to the handler, which checks the overlay permission before adding
        // the view.
        handler.sendEmptyMessage(1);
    }


    //移除来电信息block
    public final void removeCallerView() {
        // removeView throws when the view is not attached. That error is ignored, so repeated
        // removals, such as idle after off-hook or the timer after the close button, have no
        // effect.
        if (windowManager != null && callerIdView != null) {
            try {
                windowManager.removeView(callerIdView);
            } catch (Exception e) {
            }
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Without overlay permission, the settings page for this package is
                            // opened instead, and this call shows no overlay.
                            if (Settings.canDrawOverlays(context.getApplicationContext())) {
                                showCallerView();
                            } else {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + context.getPackageName()));
                                // 从非Activity的上下文启动设置页需要新任务
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else {
                            showCallerView();
                        }
                    } catch (Exception e) {
                        Log.exception(e);
                    }
                    break;
                case 2:
                    removeCallerView();
                    break;
                default:
                    break;
            }
        }
    };



    public final void showCallerView() {
        // Adding the view while it is still attached from an earlier call throws; the exception
        // reaches the catch in handler, which logs it.
        windowManager.addView(callerIdView, layoutParams);
        // Outgoing calls only: a background thread waits 8000 ms and then posts message 2 to
        // remove the overlay.
        if (!callActive) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(8000);
                    } catch (Exception e) {
                    }
                    try {
                        // The handler belongs to the thread that created the receiver, so the
                        // removal runs there and not on this background thread.
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        Log.exception(e);
                    }
                }
            }.start();
        }
    }
}
