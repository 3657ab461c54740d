package com.ralreno.oncon.data;

import unnamed.PinyinUtil2;

import java.io.Serializable;

/**
 * 好友（联系人）
 */
public class LinkManFriend implements Serializable {
    public String id;
    public String mobile;
    public String remark;
    public String pinyin;

    /** 由备注（无备注时用号码）生成拼音 */
    public void genPinyin() {
        // An empty remark counts as missing. When both remark and mobile are null, pinyin becomes
        // "".
        String name = remark == null || remark.length() == 0 ? mobile : remark;
        pinyin = name == null ? "" : PinyinUtil2.toPinyin(name);
    }

    /** 索引字母：拼音首字母，非字母时为 "#" */
    public String getSection() {
        // For example, pinyin "zhang" gives "Z", while a leading digit or an empty pinyin gives
        // "#".
        char c = pinyin == null || pinyin.length() == 0 ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
