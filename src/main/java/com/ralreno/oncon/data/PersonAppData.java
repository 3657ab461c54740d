package com.ralreno.oncon.data;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用（应用中心/个人应用）
 */
public class PersonAppData implements Serializable {
    public String categoryId;
    public String categoryName;
    public String app_id;
    public String app_name;
    public String app_type;
    public String app_version;
    public String app_logo_url;
    public String app_rel_time;
    public String app_author;
    public String app_remarks;
    public String app_desc_url;
    public String app_install_url;
    public String app_load_url;
    public String app_packagename;
    public String app_transact_key;
    public String enter_code;
    public String param;
    public String app_class1_name;
    public String app_class1_priority;
    public String app_class1_code;
    public String app_class2_name;
    public String app_class2_priority;
    public String app_class2_code;
    public String priority;
    public String comm_param;
    public ArrayList<PersonAppData> subApps;
    public String update_time;
    public String install_status;
    public String platform;
    public String isNeedUpdate;
    public String download_times;
    public String grade;
    public String app_size;
    public String appNotiNum;
    public String package_type;
    public String openid;
    public String required;
    public String copyright;
    public String app_desc;
    public String app_level;
    public String recommend;
    public String lang;
    public String fee_type;
    public String remark;
    public String startDate;
    public String endDate;
    public String price;
    public String price_suf;
    public String pricetype;
    public String orderNum;
    public String region;
    public String developer;
    public String developername;
    public String app_class;
    public String age_limit;
    public String compatibility;
    public String family_share;
    public String developer_url;
    public String duration;
    /**
     * Starts empty rather than null, unlike subApps.
     */
    public ArrayList<String[]> screenImgs = new ArrayList<String[]>();
    public int maxSize;
    /**
     * Atomic, so threads can test and set the flag without extra locking.
     */
    public AtomicBoolean isDownloading = new AtomicBoolean(false);
    public int downloadedSize;
    public String upd_time;
    public boolean localInstalled;
    public String groupId;
    public String open_url;
    public String browser;
    public int location;

    /** 从网页传来的 JSON 读取应用信息：同名的字符串字段取 JSON 里对应的值 */
    public void parseFromJsonString(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        // getFields sees only public fields. int, boolean and list fields are skipped, so maxSize,
        // location and localInstalled never come from this JSON.
        for (java.lang.reflect.Field field : PersonAppData.class.getFields()) {
            if (field.getType() == String.class && json.has(field.getName())) {
                try {
                    // getString turns numbers and booleans into text, so {"priority":3} stores
                    // "3". Keys absent from the JSON keep their current value.
                    field.set(this, json.getString(field.getName()));
                } catch (IllegalAccessException e) {
                    com.ralreno.core.util.Log.e(e);
                }
            }
        }
    }

    /** 把自定义参数 param（JSON 对象）的各项放进 intent 的 extra */
    public void putCustJsonParamInIntentExtra(Intent intent) {
        // A null or empty param leaves the intent unchanged.
        if (param == null || param.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(param);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value goes in as a string, and nested objects go in as their JSON text. A
                // malformed param adds nothing.
                intent.putExtra(key, json.optString(key));
            }
        } catch (JSONException e) {
            com.ralreno.core.util.Log.e(e);
        }
    }
}
