package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.PublicAccountClient;
import unnamed.PublicAccountManager;

/**
 * 已关注的公众号：进入会话或取消关注。
 * Extras: "publicAccountData" (PublicAccountData), or "id", which is looked up locally and else on
 * the server.
 */
public class PublicAccAttentionActivity extends BaseActivity {

    public PublicAccountData account;
    public String accountId;

    /** Whether this screen is for a followed account; PublicAccUnAttentionActivity clears it. */
    public boolean attended() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_acc_attention);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.public_acc_title));
        ((TextView) findViewById(R.id.public_acc_attend)).setText(attended() ? R.string.public_acc_unattend : R.string.public_acc_attend);
        findViewById(R.id.public_acc_enter).setVisibility(attended() ? View.VISIBLE : View.GONE);
        account = (PublicAccountData) getIntent().getSerializableExtra("publicAccountData");
        // The id comes from the passed account, else from the "id" extra.
        accountId = account != null ? account.id : getIntent().getStringExtra("id");
        if (account == null) {
            // Looked up locally first; the server is asked only if this finds nothing.
            account = new PublicAccountManager(this).findAccount(accountId);
        }
        if (account != null) {
            showAccount();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResult result = new PublicAccountClient(PublicAccAttentionActivity.this).getPublicAccountInfo(accountId);
                // Only status "0" counts; any other answer leaves the name unshown.
                if ("0".equals(result.getStatus())) {
                    account = (PublicAccountData) result.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAccount();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the account's id when it has no name.
     */
    public void showAccount() {
        ((TextView) findViewById(R.id.public_acc_name)).setText(TextUtils.isEmpty(account.name) ? account.id : account.name);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.public_acc_enter) {
            openChat();
        } else if (id == R.id.public_acc_attend) {
            showProgressDialog(R.string.wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // follow is true only on the unfollowed screen and sends "1"; unfollowing
                    // sends "0".
                    final boolean follow = !attended();
                    boolean ok = "0".equals(new PublicAccountClient(PublicAccAttentionActivity.this)
                            .attend(follow ? "1" : "0", accountId).getStatus());
                    hideProgressDialog();
                    if (!ok) {
                        toastToMessage(follow ? R.string.attention_add_fail : R.string.fail);
                        return;
                    }
                    // Without a loaded account only the server changes, not the local table.
                    if (account != null) {
                        account.is_attend = follow ? "1" : "0";
                        new AllPublicAccountHelper(AccountData.getInstance().getUsername()).upd(account);
                    }
                    toastToMessage(follow ? R.string.attention_add_suc : R.string.success);
                    // After following, the chat opens before this screen closes.
                    if (follow) {
                        openChat();
                    }
                    finish();
                }
            }).start();
        }
    }

    public void openChat() {
        Intent intent = new Intent(this, IMMessageListActivity.class);
        intent.putExtra("data", accountId);
        // The chat title falls back to the id when the account is unknown or has no name.
        intent.putExtra("key_contactinfo_name", account == null || TextUtils.isEmpty(account.name) ? accountId : account.name);
        startActivity(intent);
    }
}
