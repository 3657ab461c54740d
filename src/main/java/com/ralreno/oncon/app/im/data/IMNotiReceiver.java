/*
 * Handles the heartbeat broadcast: it reloads the chat account if its username is empty, obtains
 * several manager singletons, then asks the chat connection to start its heartbeat with that
 * account.
 */
package com.ralreno.oncon.app.im.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppAccout;

import unnamed.ChatCleaner;
import unnamed.IMManager;
import unnamed.SipManager;
import unnamed.ChatNotifier;

public class IMNotiReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ONCON_IM_HEARTBEAT".equals(action)) {

            SIXmppAccout account = ChatCleaner.getInstance().getAccount();
            // Reloads only for an empty username; the heartbeat below is still passed the account
            // object fetched before this reload.
            if (TextUtils.isEmpty(account.getUsername())) {//账号为空时重新加载

                ChatCleaner.getInstance().reloadAccount();

            }
            ChatNotifier.getInstance();
            IMManager.getInstance();
            SipManager.getInstance();

            ChatCleaner.getInstance().getConnection().startHeartBeat(account);

        }
    }
}
