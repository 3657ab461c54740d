package com.ralreno.oncon.data;

import org.json.JSONObject;

/**
 * 登录保活时长及动作类型
 */
public class LoginLiveTime {
    public int liveTime;
    public String actionType;

    /**
     * Missing keys give liveTime 0 and an empty actionType, not an exception.
     */
    public void parse(JSONObject json) {
        liveTime = json.optInt("liveTime");
        actionType = json.optString("actionType");
    }
}
