package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

public class MsgFileView extends MsgTextView {

    public MsgFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int label() {
        return R.string.msg_label_file;
    }

    /** 文件消息的正文是文件名：“[文件] 名字” */
    @Override
    public void setMessage(SIXmppMessage message) {
        // Shows the raw text content rather than the parsed title. An empty name still keeps the
        // label.
        setText("[" + getContext().getString(label()) + "] " + message.textContent);
    }
}
