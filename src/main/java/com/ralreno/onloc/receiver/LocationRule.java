package com.ralreno.onloc.receiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的定位规则：locationRuleStr 为全部规则，rule 为第一条
 */
public class LocationRule {
    public String locationRuleStr = "";
    public JSONObject rule = new JSONObject();

    public void setLocationRuleStr(String locationRuleStr) {
        this.locationRuleStr = locationRuleStr;
    }

    public void parseFromJsonStr(String json) throws JSONException {
        rule = new JSONObject(json);
    }
}
