/*
 * Shows one contact passed in the intent as a serialized Employee, with its head image, name and
 * phone list, and decides whether the action button offers chat or invite. setValues normalizes
 * the mobile, asks ConfAuthenticator for the friend relation, and posts a code to DetailHandler. A
 * later onRelationResult posts the same codes, and a loaded head bitmap posts code 0.
 * DetailHandler holds the activity weakly and updates the views on the main thread. The title's
 * right button opens CustomerEditActivity for a result; a result of 1 reloads and redisplays the
 * employee, and makes back or the title's left button finish with result 1.
 */
package com.ralreno.oncon.app.contact.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.AccountRequest2;
import unnamed.AppConfig;
import unnamed.CallLauncher;
import unnamed.ChatMessageHelper;
import unnamed.ConfAuthenticator;
import unnamed.ContactService;
import unnamed.Employee;
import unnamed.MemberListAdapter;
import unnamed.NetworkUtil;
import unnamed.SipManager;
import unnamed.StringUtils3;

public class CustomerDetailActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback, ConfAuthenticator.RelationListener {
    public HeadImageView headImage;
    public TextView nameText, chatOrInviteButton;


    public ListView mobileList;
    /**
     * Filled from employee by setValues; mobile holds the formatted number used for chat, invite,
     * the head image and relation queries.
     */
    public String name, mobile, deptId, enterCode, deptName;
    public Employee employee;

    public MemberListAdapter friendsAdapter;
    public AlertDialog.Builder dialogBuilder;
    public CallLauncher callController;
    /**
     * Set once an edit returns result 1, so finishWithResult can pass the change on to this
     * screen's caller.
     */
    public boolean employeeChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initContentView(R.layout.app_contact_customer_detail);
        this.initController();
        this.initViews();
        this.setValues();
        this.setListeners();
    }

    /**
     * Intent extras take priority over stored preferences. Both the enter code and the dept id
     * fall back to the stored enterprise code, and the dept name falls back to the stored
     * enterprise name.
     */
    public void initController(){
        this.callController = new CallLauncher(this);
        new NetworkUtil(this);
        new ContactService(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            employee = (Employee) bundle.getSerializable("employee_key");
            enterCode = getIntent().hasExtra("enter_code")?getIntent().getStringExtra("enter_code"):
                MyApplication.getApplicationInstance().preferences.getEnterCode();
            deptId = getIntent().hasExtra("dept_id")?getIntent().getStringExtra("dept_id"):MyApplication.getApplicationInstance().preferences.getEnterCode();
            deptName = getIntent().hasExtra("dept_name")?getIntent().getStringExtra("dept_name"):MyApplication.getApplicationInstance().preferences.getEnterName();
        }
    }

    public void initViews() {
        headImage = (HeadImageView) this.findViewById(R.id.detail_headpic);
        nameText = (TextView) this.findViewById(R.id.detail_name);
        TextView labelText = (TextView) this.findViewById(R.id.labelDetail);
        chatOrInviteButton = (TextView) this.findViewById(R.id.friend_detail_TV_ChatOrInvite);
        LinearLayout labelLayout = (LinearLayout) this.findViewById(R.id.labelLayout);
        mobileList = (ListView) this.findViewById(R.id.friend_detail_LV_mobile);

        // One builder is kept for the activity; handler code 4 fills it with the
        // sip_not_online_menu options and shows it.
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.sip_status_invalid);
        dialogBuilder.setCancelable(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CustomerEditActivity sets 1 on a saved edit, with the updated employee under
        // "employee_key". If reading it fails, the error is logged and the current employee is
        // displayed again.
        if(resultCode == 1){
            employeeChanged = true;
            try{
                Bundle bundle = data.getExtras();
                employee = (Employee) bundle.getSerializable("employee_key");
            }catch (Exception e){
                Log.error(AppConfig.LOG_TAG,e.getMessage(),e);
            }
            this.setValues();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int vid = v.getId();
        if (vid == R.id.common_title_TV_left) {
            finishWithResult();
        } else if (vid == R.id.common_title_TV_right) {//跳转到修改页面
            Intent intent = new Intent(this,CustomerEditActivity.class);
            intent.putExtra("employee_key", employee);
            intent.putExtra("enter_code", enterCode);
            intent.putExtra("dept_id", deptId);
            intent.putExtra("dept_name", deptName);
            // onActivityResult ignores request code 100 and checks only the result code.
            this.startActivityForResult(intent, 100);
        } else if (vid == R.id.friend_detail_TV_ChatOrInvite) {
            TextView btn = (TextView)v;
            // The action follows the button's current label, which DetailHandler sets from the
            // relation codes: "chat" opens the IM list for this mobile, and "invite" sends an
            // invite request.
            if (btn.getText().equals(this.getString(R.string.chat))){
                Intent iChat = new Intent(this, IMMessageListActivity.class);
                iChat.putExtra("data", mobile);
                iChat.putExtra("key_contactinfo_name", name);
                this.startActivity(iChat);

            }else if(btn.getText().equals(this.getString(R.string.invite))){
                AccountRequest2 pr = new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {
                    @Override
                    public void finish(ApiResult pf) {
                        // The ApiResult is posted to the handler as what 5, with the result as
                        // obj.
                        getHandler(CustomerDetailActivity.this).obtainMessage(5, pf).sendToTarget();
                    }
                });
                String phone = AccountData.getInstance().getBindphonenumber();
                // The invite goes from the account's bound phone number to this contact's mobile.
                pr.invite(phone, mobile, "1");
            }
        }
        else if (vid == R.id.detail_headpic) {//打开大头像
            Intent intent = new Intent(this,HeadBigActivity.class);
            intent.putExtra("data", mobile);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_top,R.anim.slide_out_left);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishWithResult, so a saved edit is reported the same way as with the
        // title's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }else {

            return super.onKeyDown(keyCode, event);
        }
    }

    public final void finishWithResult(){
        if(employeeChanged){
            setResult(1);
        }
        finish();
    }

    public void setListeners() {
    }

    public void setValues() {
        // The formatted mobile drives everything below; the single number is wrapped in a list
        // because MemberListAdapter takes a list.
        mobile = employee.mobile;
        mobile = ChatMessageHelper.formatMobile(mobile);
        name = employee.name;

        nameText.setText(name);

        // Type "M", in any case, switches the title's right image to the group chat icon.
        if("M".equalsIgnoreCase(employee.type)){
            TitleView tv = (TitleView) this.findViewById(R.id.title); //设置群组图标
            tv.setRightImg(R.drawable.groupchat);
        }

        if (!StringUtils3.isEmpty(mobile)) {
            String[] mobiles = { mobile };
            List<String> mobileNumbers = new ArrayList<String>();
            for (String mobile : mobiles) {
                mobileNumbers.add(mobile);
            }
            headImage.setMobile(mobile);
            // The load runs asynchronously; headBitmapLoaded later posts code 0.
            HeadBitmapData.getInstance().loadHeadBitmap(mobile, true, this);
            friendsAdapter = new MemberListAdapter(this, mobileNumbers,name);
            mobileList.setAdapter(friendsAdapter);
        }

        // The number is converted to the form queryRelation expects before the call. The returned
        // status is mapped to a handler code right away, and onRelationResult maps later results
        // through the listener.
        ConfAuthenticator confAuth = new ConfAuthenticator(this,AccountData.getInstance().getUsername());
        confAuth.setRelationListener(this);
        String status;
        // "+86" is three characters, so "+8613800138000" becomes "13800138000".
        if (mobile.startsWith("+86")) {
            status = confAuth.queryRelation(mobile.substring(3, mobile.length()));
        } else if (mobile.startsWith("0086")) {
            // "0086" is four characters, so four are cut and the number is kept whole.
            status = confAuth.queryRelation(mobile.substring(4, mobile.length()));
        } else if ("0086".equals(AccountData.getInstance().getNationalNumber())){
            // When the account's own national number is "0086", any other number is queried
            // unchanged.
            status = confAuth.queryRelation(mobile);
        } else if (!mobile.startsWith("00")) {
            // Other accounts prepend their national number: "0044" with "7700900123" gives
            // "00447700900123". Numbers that already start with "00" fall to the last branch and
            // keep their own prefix.
            String nationCode = AccountData.getInstance().getNationalNumber();
            status = confAuth.queryRelation(nationCode + mobile);
        } else {
            status = confAuth.queryRelation(mobile);
        }
        // Friend maps to code 1, not-friend to 2, and anything else, including null, to 3; only
        // code 1 turns the button into chat.
        if (ConfAuthenticator.RELATION_FRIEND.equals(status)) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else  if (ConfAuthenticator.RELATION_NOT_FRIEND.equals(status)) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onRelationResult(String key, String relation) {
        if (ConfAuthenticator.RELATION_FRIEND.equals(relation)) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);

        } else if (ConfAuthenticator.RELATION_NOT_FRIEND.equals(relation)) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);

        } else {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);

        }

    }

    @Override
    public void onRelationListResult(List<String[]> arg0) {
    }

    @Override
    public void headBitmapLoaded(String mobile, Bitmap bitmap) {
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * A static class with a WeakReference, so a pending message does not keep a finished activity
     * alive; if the activity is gone, the message is dropped.
     */
    public static class DetailHandler extends Handler{
        public WeakReference<CustomerDetailActivity> activityRef;

        public DetailHandler(CustomerDetailActivity activity){
            activityRef = new WeakReference<CustomerDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CustomerDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // Code 0: sets the mobile on the head view again once its bitmap has loaded.
                    getHeadImage(activity).setMobile(activity.mobile);
                    break;
                }
                case 1:
                    getChatOrInviteButton(activity).setText(R.string.chat);
                    getChatOrInviteButton(activity).setBackgroundResource(
                            R.drawable.btn_chat_or_invite);
                    getChatOrInviteButton(activity).setClickable(true);
                    break;
                case 2:
                    getChatOrInviteButton(activity).setText(R.string.invite);
                    getChatOrInviteButton(activity).setBackgroundResource(
                            R.drawable.btn_chat_or_invite);
                    getChatOrInviteButton(activity).setClickable(true);
                    break;
                // Codes 2 and 3 look the same, so an unknown relation is treated like not-friend.
                case 3:
                    getChatOrInviteButton(activity).setText(R.string.invite);
                    getChatOrInviteButton(activity).setBackgroundResource(
                            R.drawable.btn_chat_or_invite);
                    getChatOrInviteButton(activity).setClickable(true);
                    break;
                case 4: {
                    // obj must be a String containing "|". The pipe is escaped because split takes
                    // a regex. parts[0] goes to callPstn; parts[1] is the number used for the text
                    // message, chat and tel: URI.
                    String obj = (String) msg.obj;
                    final String[] parts = obj.split("\\|");
                    activity.dialogBuilder.setItems(R.array.sip_not_online_menu,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Indices follow the order of R.array.sip_not_online_menu: 0
                                    // sends an offline notice and opens chat, 1 calls through
                                    // callPstn, 2 dials directly, and 3 only closes the dialog.
                                    switch (which) {
                                        case 0:
                                            dialog.dismiss();
                                            SipManager.getInstance().sendTextMessage(parts[1], activity
                                                    .getString(R.string.sip_status_invalid_msg));
                                            Intent intent = new Intent(activity, IMMessageListActivity.class);
                                            intent.putExtra("data", parts[1]);
                                            activity.startActivity(intent);
                                            break;
                                        case 1:
                                            dialog.dismiss();
                                            activity.callController.callPstn(parts[0], parts[1]);
                                            break;
                                        case 2:
                                            dialog.dismiss();
                                            try {
                                                Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + parts[1]));
                                                activity.startActivity(intent1);

                                            } catch (SecurityException e) {
                                                // ACTION_CALL needs the call permission; without it,
                                                // the SecurityException is turned into the
                                                // no-permission toast.
                                                activity.toastToMessage(R.string.no_right_tel);
                                            } catch (Exception e) {
                                                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                                            }
                                            break;
                                        case 3:
                                            dialog.dismiss();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    // Because the builder is shared, each code 4 replaces its items, and show()
                    // creates a new dialog.
                    activity.dialogBuilder.show();
                    break;
                }
            }
        }
    }

    /**
     * Created during construction, before onCreate runs, so setValues can already post to it.
     */
    public DetailHandler handler = new DetailHandler(this);

    /**
     * These static accessors let the static handler and anonymous callbacks reach the activity's
     * fields.
     */
    public static TextView getChatOrInviteButton(CustomerDetailActivity activity){
        return activity.chatOrInviteButton;
    }
    public static HeadImageView getHeadImage(CustomerDetailActivity activity){
        return activity.headImage;
    }
    public static DetailHandler getHandler(CustomerDetailActivity activity){
        return activity.handler;
    }
}
