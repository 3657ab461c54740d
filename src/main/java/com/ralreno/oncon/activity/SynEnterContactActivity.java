package com.ralreno.oncon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AppSessionManager;
import unnamed.ContactSyncController;

/**
 * 同步企业通讯录：启动同步，ContactSyncController 完成后以广播 f 带回 "sync_result"（"0" 为成功）。
 */
public class SynEnterContactActivity extends BaseActivity {

    /**
     * Action of the local broadcast that ends a sync; the receiver below listens only for this
     * action.
     */
    public static final String f = "com.ralreno.oncon.SYNC_ENTER_CONTACT_RESULT";

    public TextView stateView;

    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "sync_result" of "0" shows success; a missing extra counts as failure.
            stateView.setText("0".equals(intent.getStringExtra("sync_result"))
                    ? R.string.syn_enter_contact_done : R.string.syn_enter_contact_failed);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syn_enter_contact);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.syn_enter_contact_start));
        stateView = (TextView) findViewById(R.id.syn_enter_contact_state);
        // Registered in onCreate and removed in onDestroy, so a result that arrives while the
        // screen is in the background still updates the label.
        AppSessionManager.registerLocalReceiver(this, resultReceiver, new IntentFilter(f));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.syn_enter_contact_start) {
            stateView.setText(R.string.syn_enter_contact_running);
            ContactSyncController.startSyncThread(true, true);
        }
    }

    @Override
    public void onDestroy() {
        AppSessionManager.unregisterLocalReceiver(this, resultReceiver);
        super.onDestroy();
    }
}
