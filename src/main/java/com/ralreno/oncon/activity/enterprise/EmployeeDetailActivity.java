/*
 * Shows one enterprise employee passed in the "employee_key" extra: the name, the normalized
 * mobile in a one-row list and the head picture. It also shows a button that reads either chat or
 * invite. The label comes from the contact's relation status, which ConfAuthenticator returns at
 * once from checkRelation and may deliver later through onRelationStatus. Both paths send message
 * 1, 2 or 3 to DetailHandler, which updates the button on the main thread, and a click then acts
 * by comparing the button's current text with those strings. Back, from either the key or the left
 * title button, reopens the enterprise edit tree rather than only closing.
 */
package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.HeadBigActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountRequest2;
import unnamed.ApiResult;
import unnamed.CallLauncher;
import unnamed.ChatMessageHelper;
import unnamed.ConfAuthenticator;
import unnamed.DeviceUtils;
import unnamed.MemberListAdapter;
import unnamed.NetworkUtil;
import unnamed.SipManager;
import unnamed.StringUtils3;

public class EmployeeDetailActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback, ConfAuthenticator.RelationListener {

    public HeadImageView headImage;
    public TextView nameText;
    public TextView chatOrInviteButton;
    public ListView mobileList;
    public TitleView titleView;


    public String name;
    public String mobile;
    public MemberListAdapter mobileAdapter;

    public CallLauncher sipManager;

    public AlertDialog.Builder alertBuilder;

    public EnterpriseEmployee employee;

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    public static class DetailHandler extends Handler {
        public WeakReference<EmployeeDetailActivity> activityRef;

        public DetailHandler(EmployeeDetailActivity detailActivity) {
            activityRef = new WeakReference<EmployeeDetailActivity>(detailActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final EmployeeDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.chatOrInviteButton.setText(R.string.chat);
                    activity.chatOrInviteButton.setBackgroundResource(R.drawable.btn_chat_or_invite);
                    activity.chatOrInviteButton.setClickable(true);
                    break;
                // Offline (2) and any other status (3), including a null result, both show invite.
                case 2:
                    activity.chatOrInviteButton.setText(R.string.invite);
                    activity.chatOrInviteButton.setBackgroundResource(R.drawable.btn_chat_or_invite);
                    activity.chatOrInviteButton.setClickable(true);
                    break;
                case 3:
                    activity.chatOrInviteButton.setText(R.string.invite);
                    activity.chatOrInviteButton.setBackgroundResource(R.drawable.btn_chat_or_invite);
                    activity.chatOrInviteButton.setClickable(true);
                    break;
                case 4:
                    // msg.obj must be a String with at least two parts split on "|". parts[0] and
                    // parts[1] feed the menu actions below.
                    final String[] parts = ((String) msg.obj).split("\\|");
                    // setItems on the shared builder replaces any earlier listener, so each
                    // message 4 shows a dialog bound to its own parts.
                    activity.alertBuilder.setItems(R.array.sip_not_online_menu,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int itemsIndex) {
                                    // Positions follow R.array.sip_not_online_menu. 0 updates the
                                    // SIP status for parts[1] and opens its chat, 1 calls callPstn
                                    // with both parts, 2 sends an SMS to parts[1], and 3 only
                                    // dismisses.
                                    switch (itemsIndex) {
                                        case 0:
                                            dialog.dismiss();
                                            SipManager.getInstance().updateStatus(parts[1], activity.getString(R.string.sip_status_invalid_msg));

                                            Intent intent1 = new Intent(activity, IMMessageListActivity.class);
                                            intent1.putExtra("data", parts[1]);
                                            activity.startActivity(intent1);

                                            break;
                                        case 1:
                                            dialog.dismiss();
                                            activity.sipManager.callPstn(parts[0], parts[1]);
                                            break;
                                        case 2:
                                            dialog.dismiss();
                                            DeviceUtils.sendSms(activity, parts[1]);
                                            break;
                                        case 3:
                                            dialog.dismiss();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    activity.alertBuilder.show();
                    break;
                case 0:
                    // Sent from headBitmapLoaded; re-applies the mobile to the head view once a
                    // picture has loaded.
                    activity.headImage.setMobile(activity.mobile);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * its handleMessage runs there.
     */
    public DetailHandler handler = new DetailHandler(this);

    @Override
    public void headBitmapLoaded(String username, Bitmap b) {
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);

    }

    public void initContentView() {

        setContentView(R.layout.employee_detail);
    }

    public void initController() {
        new NetworkUtil(this);
    }

    public void initViews() {
        headImage = (HeadImageView) findViewById(R.id.detail_headpic);
        nameText = (TextView) findViewById(R.id.detail_name);
        TextView labelText = (TextView) findViewById(R.id.labelDetail);
        chatOrInviteButton = (TextView) findViewById(R.id.friend_detail_TV_ChatOrInvite);
        LinearLayout labelLayout = (LinearLayout) findViewById(R.id.labelLayout);
        titleView = (TitleView) findViewById(R.id.edtail_title);
        mobileList = (ListView) findViewById(R.id.friend_detail_LV_mobile);

        // dialog
        alertBuilder = new AlertDialog.Builder(this);
        // Title and cancelability are set once here; the menu items are attached later, on each
        // message 4.
        alertBuilder.setTitle(R.string.sip_status_invalid);
        alertBuilder.setCancelable(true);

    }

    public void setValues() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // employee must come with the intent, because the lines below read its fields without
            // a null check.
            employee = (EnterpriseEmployee) bundle.getSerializable("employee_key");
            Log.a("jdoe", "emp is : " + employee);
        }

        mobile = employee.mobile;
        // Normalized once; this value is then used for the head image, the list, the relation
        // check, chat and invite.
        mobile = ChatMessageHelper.normalizeMobile(mobile);
        name = employee.name;
        nameText.setText(name);

        // With an empty mobile, no list row is added and no head picture is requested.
        if (!StringUtils3.isEmpty(mobile)) {
            List<String> dataList = new ArrayList<String>();
            dataList.add(mobile);
            headImage.setMobile(mobile);
            // Passes this activity as the LoadHeadBitmapCallback, whose headBitmapLoaded posts
            // message 0.
            HeadBitmapData.getInstance().loadHeadBitmap(mobile, true, this);

            mobileAdapter = new MemberListAdapter(EmployeeDetailActivity.this, dataList, name);
            mobileList.setAdapter(mobileAdapter);
        }

        // get friend status.
        ConfAuthenticator conf = new ConfAuthenticator(this, AccountData.getInstance().getUsername());
        // Registering the listener lets a later status arrive through onRelationStatus, which maps
        // it the same way as the direct result below.
        conf.setRelationListener(this);
        String status = null;
        // The number given to checkRelation depends on its prefix. "+86" or "0086" is stripped, so
        // "+86123" becomes "123". If the account's national number is "0086", the mobile is sent
        // unchanged. A number not starting with "00" gets the account's national number in front,
        // so "0044" and "123" give "0044123". Any other "00..." number is sent as is.
        if (mobile.startsWith("+86")) {
            status = conf.checkRelation(mobile.substring(3, mobile.length()));
        } else if (mobile.startsWith("0086")) {
            status = conf.checkRelation(mobile.substring(4, mobile.length()));
        } else if ("0086".equals(AccountData.getInstance().getNationalNumber())) {
            status = conf.checkRelation(mobile);
        } else if (!mobile.startsWith("00")) {
            status = conf.checkRelation(AccountData.getInstance().getNationalNumber() + mobile);
        } else {
            status = conf.checkRelation(mobile);
        }
        // Online maps to message 1 (chat), offline to 2, and anything else to 3; both 2 and 3 show
        // invite.
        if (ConfAuthenticator.STATUS_ONLINE.equals(status)) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (ConfAuthenticator.STATUS_OFFLINE.equals(status)) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    public void setListeners() {
        titleView.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with the same employee object under the same
                // "employee_key" extra.
                Intent intent = new Intent(EmployeeDetailActivity.this, EmployeeEditActivity.class);
                intent.putExtra("employee_key", employee);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            // Returns by starting EnterpriseEditTreeActivity with the tree screen's static
            // enter_info and then finishing.
            Intent intent = new Intent(EmployeeDetailActivity.this, EnterpriseEditTreeActivity.class);
            intent.putExtra("enter_info", EnterpriseEditTreeActivity.enterInfo);
            startActivity(intent);
            finish();
        } else if (id == R.id.friend_detail_TV_ChatOrInvite) {
            TextView button = (TextView) v;
            // The label set by DetailHandler decides the action, so these strings must stay in
            // step with the ones it sets.
            if (button.getText().equals(getString(R.string.chat))) {
                Intent intent = new Intent(EmployeeDetailActivity.this, IMMessageListActivity.class);
                intent.putExtra("data", mobile);
                intent.putExtra("key_contactinfo_name", name);
                startActivity(intent);
            } else if (button.getText().equals(getString(R.string.invite))) {

                // The invite result comes back through this callback and is posted to the handler
                // as message 5, with the ApiResult as obj.
                AccountRequest2 req = new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {
                    @Override
                    public void finish(ApiResult ret) {
                        handler.obtainMessage(5, ret).sendToTarget();
                    }
                });

                req.sendInvite(AccountData.getInstance().getBindphonenumber(), mobile, "1");
            }
        } else if (id == R.id.detail_headpic) {
            // Opens the full-size head picture for this mobile with a slide-in transition.
            Intent intent = new Intent(this, HeadBigActivity.class);
            intent.putExtra("data", mobile);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sipManager = new CallLauncher(this);
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back behaves like the left title button, and the event still goes on to
            // super.onKeyDown afterwards.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(EmployeeDetailActivity.this, EnterpriseEditTreeActivity.class);
                intent.putExtra("enter_info", EnterpriseEditTreeActivity.enterInfo);
                startActivity(intent);
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListLoaded(List<String[]> mobileList) {

    }

    @Override
    public void onRelationStatus(String mobile, String status) {
        if (ConfAuthenticator.STATUS_ONLINE.equals(status)) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (ConfAuthenticator.STATUS_OFFLINE.equals(status)) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }

    }
}
