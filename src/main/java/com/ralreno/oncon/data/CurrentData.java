package com.ralreno.oncon.data;

import unnamed.ChatMessageType;

public class CurrentData {
    public String last_time;
    public String enter_code;
    public String empid;
    public String mobile;
    /**
     * mType is a ChatKind enum, while the other fields are plain strings.
     */
    public ChatMessageType.ChatKind mType;
}
