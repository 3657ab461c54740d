package com.ralreno.oncon.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公众号/企业菜单项，子菜单在 sonMenus 中
 */
public class MenuData implements Serializable {
    public ArrayList<MenuData> sonMenus = new ArrayList<MenuData>();
    public String type;
    public String url;
    public String name;
    public String key;
    public String transact_key;

    /** 解析菜单数组：[{"name","type","url","key","transact_key","sub_button":[...]}] */
    public static ArrayList<MenuData> parseMenus(String json) {
        ArrayList<MenuData> menus = new ArrayList<MenuData>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MenuData m = new MenuData();
                m.name = o.optString("name");
                m.type = o.optString("type");
                m.url = o.optString("url");
                m.key = o.optString("key");
                m.transact_key = o.optString("transact_key");
                if (o.has("sub_button")) {
                    m.sonMenus.addAll(parseMenus(o.getString("sub_button")));
                }
                menus.add(m);
            }
        } catch (JSONException e) {
            com.ralreno.core.util.Log.e(e);
        }
        return menus;
    }
}
