package com.ralreno.oncon.data.enterprisecontact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业通讯录中对当前用户隐藏的节点（部门或成员）
 */
public class HideNodes {
    public String id;
    public String type;

    /** {"id":..,"type":..}，解析失败时为 null */
    public static HideNodes parseFromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            HideNodes node = new HideNodes();
            // id is required: without it getString throws and the parse returns null. type is
            // optional and "" when absent.
            node.id = o.getString("id");
            node.type = o.optString("type");
            return node;
        } catch (JSONException e) {
            return null;
        }
    }
}
