package com.ralreno.oncon.widget;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralreno.oncon.activity.AgreementActivity;

/**
 * 协议链接：点击打开协议页，type 为协议名（服务协议或隐私政策），协议页据此选择内容。
 */
public class AgreementURLSpan extends ClickableSpan {

    public String type;

    public AgreementURLSpan(String type) {
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(widget.getContext(), AgreementActivity.class);
        // AgreementActivity chooses its content from this "type" extra.
        intent.putExtra("type", type);
        widget.getContext().startActivity(intent);
    }
}
