package com.ralreno.oncon.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端下发的指令：前 4 位为指令号，其后为若干 TLV 项（4 位标签、4 位十进制长度、值）。
 */
public class ResponseMessage {
    public String commandId;
    public List<TlvBean> list = new ArrayList<TlvBean>();

    public ResponseMessage(String code) {
        // Null or shorter than four characters: the whole input becomes commandId and no items are
        // read.
        if (code == null || code.length() < 4) {
            commandId = code;
            return;
        }
        commandId = code.substring(0, 4);
        int i = 4;
        // E.g. "1001A0010003abc" gives command "1001" and one item with tag "A001" and value
        // "abc".
        while (i + 8 <= code.length()) {
            int len;
            try {
                len = Integer.parseInt(code.substring(i + 4, i + 8));
            } catch (NumberFormatException e) {
                break;
            }
            // A bad length, or a value running past the end, stops parsing. Items read before it
            // are kept.
            if (len < 0 || i + 8 + len > code.length()) {
                break;
            }
            TlvBean bean = new TlvBean();
            bean.tag = code.substring(i, i + 4);
            bean.value = code.substring(i + 8, i + 8 + len);
            list.add(bean);
            i += 8 + len;
        }
    }
}
