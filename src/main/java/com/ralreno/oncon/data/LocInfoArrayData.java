package com.ralreno.oncon.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 省、市、区县列表，读自 assets/locinfo.json：
 * [{"ID":..,"locName":..,"children":[{"ID":..,"locName":..,"children":[..]}]}]
 */
public class LocInfoArrayData {
    private static final String[] TYPES = {"province", "city", "district"};
    private static LocInfoArrayData arrayData;

    private final ArrayList<LocInfoData> provinces = new ArrayList<LocInfoData>();
    private final HashMap<String, ArrayList<LocInfoData>> children = new HashMap<String, ArrayList<LocInfoData>>();

    /**
     * Built once per process. If the asset fails to load or parse, the empty or partly filled
     * instance is still cached and returned.
     */
    public static synchronized LocInfoArrayData getArrayData(Context context) {
        if (arrayData == null) {
            arrayData = new LocInfoArrayData();
            try {
                arrayData.read(new JSONArray(readAsset(context, "locinfo.json")), 0, arrayData.provinces);
            } catch (Exception e) {
                com.ralreno.core.util.Log.e(e);
            }
        }
        return arrayData;
    }

    /**
     * Reads the whole asset into memory and decodes it as UTF-8. ProfessionArrayData reuses it.
     */
    static String readAsset(Context context, String name) throws java.io.IOException {
        InputStream in = context.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void read(JSONArray array, int level, ArrayList<LocInfoData> into) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            LocInfoData data = new LocInfoData();
            // Depth 0 is province, 1 is city and 2 is district. Anything deeper is also labelled
            // district.
            data.type = TYPES[Math.min(level, TYPES.length - 1)];
            data.ID = json.getString("ID");
            data.locName = json.optString("locName");
            into.add(data);
            JSONArray sub = json.optJSONArray("children");
            if (sub != null) {
                ArrayList<LocInfoData> list = new ArrayList<LocInfoData>();
                read(sub, level + 1, list);
                // One map serves every level, keyed by ID. IDs must be unique across provinces,
                // cities and districts, or a later list replaces an earlier one.
                children.put(data.ID, list);
            }
        }
    }

    public ArrayList<LocInfoData> getProvince() {
        return provinces;
    }

    /**
     * Returns null for an unknown ID or for a node without children.
     */
    public ArrayList<LocInfoData> getCity(String provinceId) {
        return children.get(provinceId);
    }

    public ArrayList<LocInfoData> getDistrict(String cityId) {
        return children.get(cityId);
    }
}
