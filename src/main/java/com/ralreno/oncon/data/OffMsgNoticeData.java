package com.ralreno.oncon.data;

/**
 * Plain holder of the two notice settings, kept as strings.
 */
public class OffMsgNoticeData {
    public String sms_notify;
    public String email_notify;
}
