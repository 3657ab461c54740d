package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

/**
 * 聊天气泡里的文字内容。子类是各种特殊消息（文件、链接、红包、直播……），
 * 显示为“[类型] 标题”，标题取自消息扩展字段 title（没有时只显示类型）。
 */
public class MsgTextView extends TextView {

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 类型名的字符串资源，0 表示直接显示消息文字 */
    public int label() {
        return 0;
    }

    public void setMessage(SIXmppMessage message) {
        // Subclasses returning 0 show the raw text. For the others, the text content is parsed as
        // extension fields.
        if (label() == 0) {
            setText(message.textContent);
            return;
        }
        String title = OnconIMMessage.parseExtMsg(message.textContent).get("title");
        String text = "[" + getContext().getString(label()) + "]";
        // A missing or empty title leaves just "[label]", with no trailing space.
        setText(TextUtils.isEmpty(title) ? text : text + " " + title);
    }
}
