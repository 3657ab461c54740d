/*
 * Join request form for a group reached from a department. Only the group id comes from the intent
 * and nothing about the group is displayed. The right title button sends the typed reason on a
 * worker thread. ResultHandler, running on the main thread, hides the progress dialog, shows a
 * toast for any code except 3, and always finishes the activity.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.data.AccountData;

import unnamed.ToastHelper;

public class JoinGroupFromDepartmentActivity extends BaseActivity {
    public EditText messageEdit;

    public String groupId;

    /**
     * Built in loadGroupId on the main thread, so the worker's result message is handled on the UI
     * thread.
     */
    public ResultHandler resultHandler;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            this.finish();
        } else if (id == R.id.common_title_TV_right) {
            submitJoin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_form_department);
        initView();
        loadGroupId();
    }

    public final void initView() {
        this.messageEdit = (EditText) findViewById(R.id.join_group_msg);
    }

    public final void loadGroupId() {
        resultHandler = new ResultHandler();

        Bundle bundle = getIntent().getExtras();
        // This id is what submitJoin sends; if the extra is absent it stays null.
        this.groupId = bundle.getString("groupID");
    }

    public final void submitJoin() {
        showProgressDialog(R.string.submiting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SIXmppGroupJoinInfo info = new SIXmppGroupJoinInfo();
                info.groupId = groupId;
                info.joiner = AccountData.getInstance().getBindphonenumber();
                info.joinReason = messageEdit.getText().toString();

                // Blocking network call, which is why it runs off the main thread; its code
                // travels as arg1.
                int flag = info.group_join();

                Message message = new Message();
                message.what = 0;
                message.arg1 = flag;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    public final void showJoinResult(int code) {
        String tips = "";

        // Codes 0 and 2 show the success text, 1 the failure text, and any other code produces an
        // empty toast.
        switch (code) {
            case 0:
                tips = getString(R.string.join_group_tips_succ);
                break;
            case 1:
                tips = getString(R.string.join_group_tips_fail);
                break;
            case 2:
                tips = getString(R.string.join_group_tips_succ);
                break;
            default:
                break;
        }
        ToastHelper.makeToast(
                getApplicationContext(), tips, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, 0).show();
    }

    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideProgressDialog();

                    int code = msg.arg1;
                    // Code 3 finishes the activity without a toast.
                    if (code != 3) {
                        showJoinResult(code);
                    }

                    JoinGroupFromDepartmentActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
