package com.ralreno.oncon.activity.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import unnamed.BankCardInfo;
import unnamed.LuckyPacketManager;

/**
 * 转账给个人：extra "data" 为对方号码；金额和留言交给 LuckyPacketManager 走转账流程。
 */
public class TransferPersonActivity extends BaseActivity {

    public EditText amountEdit, noteEdit;
    public LuckyPacketManager packetManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_person);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.transfer_title));
        amountEdit = (EditText) findViewById(R.id.transfer_amount);
        noteEdit = (EditText) findViewById(R.id.transfer_note);
        packetManager = new LuckyPacketManager(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.transfer_submit) {
            String amount = amountEdit.getText().toString().trim();
            // Only an empty amount is rejected here; the trimmed string goes on unparsed.
            if (TextUtils.isEmpty(amount)) {
                toastToMessage(R.string.transfer_amount);
                return;
            }
            BankCardInfo packet = new BankCardInfo();
            packet.platCode = BankCardInfo.PLAT_TRANSFER;
            packet.amount = amount;
            // The recipient is the "data" extra and is null when that extra is missing.
            packet.notifyRecv = getIntent().getStringExtra("data");
            // The note is passed untrimmed, unlike the amount.
            packet.alertMsg = noteEdit.getText().toString();
            packetManager.startTransfer(packet);
        }
    }
}
