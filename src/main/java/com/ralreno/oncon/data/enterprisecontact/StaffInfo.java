package com.ralreno.oncon.data.enterprisecontact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工详情：可否聊天（Im，0 为不可）及要显示的字段
 */
public class StaffInfo {
    public int Im;
    public List<StaffInfoItem> fileds = new ArrayList<StaffInfoItem>();

    /** {"Im":1,"fileds":[{"filedTitle":..,"filedValue":..}]}，解析失败时为 null */
    public static StaffInfo parseFromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            StaffInfo info = new StaffInfo();
            // A missing Im defaults to 1, so chat is allowed.
            info.Im = o.optInt("Im", 1);
            JSONArray items = o.optJSONArray("fileds");
            // A missing fileds array leaves the list empty.
            for (int i = 0; items != null && i < items.length(); i++) {
                StaffInfoItem item = new StaffInfoItem();
                // An element that is not an object makes the whole parse return null, not a
                // partial list.
                item.filedTitle = items.getJSONObject(i).optString("filedTitle");
                item.filedValue = items.getJSONObject(i).optString("filedValue");
                info.fileds.add(item);
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
