package com.ralreno.oncon.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤包信息
 */
public class SkinRejectData {
    public String reqTime;
    public String isFullData;
    public String skin_url;
    public String skin_version;

    /** datas 为皮肤数组 [{"model_url","model_version"}]，取第一项 */
    public void parseDatas(String datas) {
        // Null or empty input leaves skin_url and skin_version unchanged.
        if (datas == null || datas.length() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray(datas);
            // Only the first entry is read. An empty array keeps the old values.
            if (array.length() > 0) {
                JSONObject skin = array.getJSONObject(0);
                skin_url = skin.optString("model_url");
                skin_version = skin.optString("model_version");
            }
        } catch (JSONException e) {
            com.ralreno.core.util.Log.e(e);
        }
    }
}
