/*
 * Lists the members of a group who have not installed the client and lets the user invite them all
 * by one SMS. The screen loads in two parts. A handler message asks the server for the member
 * names, and the reply is posted back as a second message that fills the list. Separately, the SMS
 * invitation text is loaded, either from preferences cached in the last 24 hours or by a template
 * request. Confirming the invite dialog joins the names in memberNames and passes them with
 * smsContent to ShareUtil.sendSms.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.SMSTemplateData;

import java.util.ArrayList;

import unnamed.AccountRequest2;
import unnamed.ApiResult;
import unnamed.MemberAdapter;
import unnamed.ShareUtil;

public class UnInstalledClientMemListActivity extends BaseActivity {
    public TextView emptyTip;

    public ListView memberList;

    /**
     * The adapter is built over this same list object, so adding names and then calling
     * notifyDataSetChanged updates the view without making a new adapter.
     */
    public ArrayList<String> memberNames = new ArrayList<String>();

    public MemberAdapter memberAdapter;

    public String groupId;

    /**
     * Queued work drives the whole load cycle: message 1 queries the server, message 0 shows the
     * result and message 2 shows a no-permission toast.
     */
    public MemberHandler handler = new MemberHandler();

    /**
     * Stays null until the cached text is read or the template request returns; the invite dialog
     * reads it when confirmed.
     */
    public String smsContent;

    public LinearLayout warningLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadInviteContent();
    }

    public final void initView() {
        this.setContentView(R.layout.app_im_uninstalled_client_mem_list);

        emptyTip = (TextView) findViewById(R.id.im_uninstalled_client_mem_TV);
        warningLayout = (LinearLayout) findViewById(R.id.warning);

        memberList = (ListView) findViewById(R.id.im_uninstalled_client_mem_list_LV);
        memberAdapter = new MemberAdapter(this, memberNames);
        memberList.setAdapter(memberAdapter);

        // groupId is read before message 1 is queued, so the query made in the handler has it.
        groupId = getIntent().getStringExtra("groupId");
        handler.sendEmptyMessage(1);
    }

    public class MemberHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the list returned by the server query; it is appended to memberNames
                // and not replaced, so every message 0 adds its names again.
                case 0:// 展示done
                    ArrayList<String> names=(ArrayList<String>)msg.obj;
                    if (null != names && names.size() != 0) {
                        memberNames.addAll(names);
                        memberAdapter.notifyDataSetChanged();
                    } else {
                        warningLayout.setVisibility(View.GONE);
                        emptyTip.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:// 去加载数据
                    AccountRequest2 accountRequest = new AccountRequest2(UnInstalledClientMemListActivity.this, new AccountRequest2.ApiResultCallback() {

                        @Override
                        public void finish(ApiResult result) {
                            // Only status "0" posts the result back; any other status leaves the
                            // list unchanged and shows no empty tip.
                            if ("0".equals(result.getStatus())) {
                                handler.obtainMessage(0, result.getData()).sendToTarget();
                            }
                        }
                    });
                    accountRequest.queryUninstalledMembers(groupId);
                    break;
                case 2://已被禁止发送短信
                    toastToMessage(R.string.no_right_sendsms);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The left title button closes the screen, and the invite button opens the confirmation
        // dialog with id 1.
        if (id == R.id.common_title_TV_left) {
            this.finish();
        } else if (id == R.id.invite) {
            showDialog(1);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Under the Activity's managed-dialog scheme this dialog is built once and reused, so the
        // recipient string is built on each confirm to use the current memberNames.
        if (id == 1) {
            return new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.will_send_sms_invite).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Names are joined with ";" and no trailing separator, so ["a","b","c"] gives
                    // "a;b;c".
                    StringBuffer sBuffer = new StringBuffer();
                    for (String temp : memberNames) {
                        if (sBuffer.length() > 0)
                            sBuffer.append(";");
                        sBuffer.append(temp);
                    }
                    dialog.dismiss();
                    ShareUtil.sendSms(UnInstalledClientMemListActivity.this, sBuffer.toString(), smsContent);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
        }
        // Any other id falls through to the default handling.
        return super.onCreateDialog(id);
    }

    public final void loadInviteContent() {
        long before = MyApplication.getApplicationInstance().preferences.getInviteSmsTime();
        // 24*60*60*1000 is 86,400,000 ms, one day; text saved 3 hours ago is reused, while a
        // missing timestamp (0) or one older than a day triggers a fresh request.
        if (before > 0 && System.currentTimeMillis() - before < 24 * 60 * 60 * 1000) {
            smsContent = MyApplication.getApplicationInstance().preferences.getInviteSms();
        } else {
            AccountRequest2 accountRequest = new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {

                @Override
                public void finish(ApiResult result) {
                    // A null result or status, or any status other than "0", falls back to the
                    // built-in invitation string and caches nothing, so the next visit asks the
                    // server again.
                    if (result != null && result.getStatus() != null) {
                        if (result.getStatus().equals("0")) {
                            SMSTemplateData sms = (SMSTemplateData) result.getData();
                            // The server text and link are joined with one space, then stored with
                            // the current time to start a new 24-hour cache window.
                            smsContent = sms.text + " " + sms.href;
                            MyApplication.getApplicationInstance().preferences.setInviteSms(smsContent);
                            MyApplication.getApplicationInstance().preferences.setInviteSmsTime(Long.valueOf(System.currentTimeMillis()));
                        } else
                            smsContent = getString(R.string.group_invite_sms_content);
                    } else {
                        smsContent = getString(R.string.group_invite_sms_content);
                    }
                }
            });
            // The template is requested for the logged-in account with the argument 1.
            accountRequest.querySmsTemplate(MyApplication.getApplicationInstance().preferences.getAccount(), 1);
        }
    }
}
