package com.ralreno.oncon.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行业及其方向，读自 assets/profession.json：
 * [{"professionID":..,"professionName":..,"directions":[{"directionID":..,"directionName":..}]}]
 */
public class ProfessionArrayData {
    private static ProfessionArrayData arrayData;

    public ArrayList<ProfessionData> professionDatas = new ArrayList<ProfessionData>();
    private final HashMap<String, ArrayList<ProfessionData>> directions = new HashMap<String, ArrayList<ProfessionData>>();

    /**
     * Built once per process. A load or parse failure is logged, and the partial result stays
     * cached.
     */
    public static synchronized ProfessionArrayData getArrayData(Context context) {
        if (arrayData == null) {
            arrayData = new ProfessionArrayData();
            try {
                JSONArray array = new JSONArray(LocInfoArrayData.readAsset(context, "profession.json"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    ProfessionData p = new ProfessionData();
                    // A missing professionID throws and stops the whole load, so later professions
                    // are absent.
                    p.professionID = json.getString("professionID");
                    p.professionName = json.optString("professionName");
                    arrayData.professionDatas.add(p);
                    // Every fully read profession gets a list, empty when it has no directions.
                    // Its lookup then returns an empty list, not null.
                    ArrayList<ProfessionData> list = new ArrayList<ProfessionData>();
                    JSONArray sub = json.optJSONArray("directions");
                    for (int j = 0; sub != null && j < sub.length(); j++) {
                        ProfessionData d = new ProfessionData();
                        // Each direction copies its parent's ID and name, so one object carries
                        // both levels.
                        d.professionID = p.professionID;
                        d.professionName = p.professionName;
                        d.directionID = sub.getJSONObject(j).getString("directionID");
                        d.directionName = sub.getJSONObject(j).optString("directionName");
                        list.add(d);
                    }
                    arrayData.directions.put(p.professionID, list);
                }
            } catch (Exception e) {
                com.ralreno.core.util.Log.e(e);
            }
        }
        return arrayData;
    }

    public ArrayList<ProfessionData> getProfessionDatas() {
        return professionDatas;
    }

    /**
     * Returns null for an unknown profession ID.
     */
    public ArrayList<ProfessionData> getdirectionDataByProfession(String professionID) {
        return directions.get(professionID);
    }
}
