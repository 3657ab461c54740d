/*
 * Request form for joining a group. It shows the group name and id from the intent extras, plus
 * the group's cached head image or the app icon. The right title button sends the typed reason as
 * a join request on a background thread. The result code returns through ResultHandler on the main
 * thread, which hides the progress dialog, shows a toast unless the code is 3, and closes the
 * screen.
 */
package com.ralreno.oncon.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;

import unnamed.ToastHelper;

public class JoinGroupActivity extends BaseActivity {
    public EditText messageEdit;
    public ImageView iconView;
    public TextView nameView;
    public TextView idView;

    public String groupId;

    /**
     * Created in loadGroupInfo during onCreate, so the no-argument Handler binds to the main
     * thread's looper, and the background join thread can post its result back to the UI.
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
        setContentView(R.layout.activity_join_group_form);
        initView();
        loadGroupInfo();
    }

    public final void initView() {
        this.messageEdit = (EditText) findViewById(R.id.join_group_msg);
        this.iconView = (ImageView) findViewById(R.id.join_group_icon);
        this.nameView = (TextView) findViewById(R.id.join_group_name);
        this.idView = (TextView) findViewById(R.id.join_group_groudID);
    }

    public final void loadGroupInfo() {
        resultHandler = new ResultHandler();

        Bundle bundle = getIntent().getExtras();
        this.nameView.setText(bundle.getString("groupName"));
        this.groupId = bundle.getString("groupID");
        this.idView.setText(this.groupId);

        // A null bitmap falls back to the app icon drawable.
        Bitmap bitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(this.groupId);
        if (bitmap != null) {
            this.iconView.setImageBitmap(bitmap);
        } else {
            this.iconView.setImageResource(R.drawable.icon);
        }

    }

    public final void submitJoin() {
        // The dialog stays up until ResultHandler receives the result message and hides it.
        showProgressDialog(R.string.submiting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread because group_join blocks. The reason text is read from
                // the EditText at send time.
                SIXmppGroupJoinInfo info = new SIXmppGroupJoinInfo();
                info.groupId = groupId;
                info.joiner = AccountData.getInstance().getBindphonenumber();
                info.joinReason = messageEdit.getText().toString();

                // The returned code is forwarded unchanged as arg1 and interpreted only in
                // showJoinResult and the handler.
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

        // Codes 0 and 2 both show the success text and 1 shows the failure text. Any other code
        // leaves tips empty, so an empty toast appears.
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
                    // Code 3 closes the form without any toast.
                    if (code != 3) {
                        showJoinResult(code);
                    }

                    // The form closes after every result, whether it succeeded or failed.
                    JoinGroupActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
