/*
 * A LinearLayout holding one list of a province, city and district picker that shares its path
 * with LocOfflineActivity. setLocInfo supplies the rows and builds the adapter. Tapping a province
 * or a city swaps in its child list, and every tap adds the tapped name to the activity's
 * selectedPath. A district tap only adds the name and does not return a result.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LocInfoArrayData;
import com.ralreno.oncon.data.LocInfoData;

import java.util.ArrayList;

import unnamed.LocListAdapter;

/**
 * 地图功能描述:显示地址信息
 */
public class LocOfflinePageView extends LinearLayout implements AdapterView.OnItemClickListener {

    public ListView listView;

    public LocListAdapter adapter;
    public ArrayList<LocInfoData> locInfoList;
    public LocOfflineActivity activity;

    public LocOfflinePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated by a LocOfflineActivity; any other context makes this cast
        // throw ClassCastException.
        activity = (LocOfflineActivity) context;
        initView();
    }

    public final void initView() {
        // Inflates the layout into this view itself, so the list becomes a child of it.
        LayoutInflater.from(activity).inflate(R.layout.loc_offline_page, this);
        listView = (ListView) findViewById(R.id.locInfo_addrs_list);
    }

    /**
     * Needs locInfoList to be set first; setLocInfo sets it and then calls this.
     */
    public final void setupAdapter() {
        adapter = new LocListAdapter(activity, locInfoList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            LocInfoData data = (LocInfoData) adapter.getItem(position);
            String type = data.type;
            if ("province".equals(type)) {
                ArrayList<LocInfoData> list =
                        LocInfoArrayData.getArrayData(activity).getCity(data.ID);
                if (list != null) {
                    adapter.setItems(list);
                }
                activity.appendSelection(data.locName);
            } else if ("city".equals(type)) {
                // A city's district list replaces the rows in place, the same way a province's
                // city list does.
                ArrayList<LocInfoData> list =
                        LocInfoArrayData.getArrayData(activity).getDistrict(data.ID);
                if (list != null) {
                    adapter.setItems(list);
                }
                activity.appendSelection(data.locName);
            } else if ("district".equals(type)) {
                activity.appendSelection(data.locName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new adapter over the given list.
     */
    public void setLocInfo(ArrayList<LocInfoData> locInfo) {
        this.locInfoList = locInfo;
        setupAdapter();
    }
}
