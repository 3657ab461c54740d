/*
 * Shows a list of provinces and lets the user drill down to a city, building a path such as
 * "province-city". Tapping a province swaps the list to its cities and adds the province name to
 * selectedPath. Tapping a city adds its name and finishes with that path under "locInfo" and
 * result code 10087. selectedPath builds up across taps, so it always reflects the names tapped so
 * far.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LocInfoArrayData;
import com.ralreno.oncon.data.LocInfoData;

import java.util.ArrayList;

import unnamed.LocListAdapter;

/**
 * 地图功能描述:显示地址信息
 */
public class LocOfflineActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ListView listView;

    /**
     * Null until the first tap; each name is joined on with "-".
     */
    public String selectedPath;

    public LocListAdapter adapter;
    public ArrayList<LocInfoData> provinces;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loc_offline);
        initView();
        loadProvinces();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initView() {
        listView = (ListView) findViewById(R.id.loc_offline_list);
    }

    public final void loadProvinces() {
        // The top level of the list comes from LocInfoArrayData.
        provinces = LocInfoArrayData.getArrayData(LocOfflineActivity.this).getProvince();
        adapter = new LocListAdapter(LocOfflineActivity.this, provinces);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base activity handles the click first; the left title button then closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            LocInfoData data = (LocInfoData) adapter
                    .getItem(position);
            String type = data.type;
            if ("province".equals(type)) {
                ArrayList<LocInfoData> list = LocInfoArrayData
                        .getArrayData(LocOfflineActivity.this).getCity(data.ID);
                // When a province has no city list, the old list stays in place, but the province
                // name is still added to the path.
                if (list != null) {
                    adapter.setItems(list);
                }
                appendSelection(data.locName);
            } else if ("city".equals(type)) {
                appendSelection(data.locName);
                returnResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, "A" followed by "B" gives "A-B". An empty string counts as no path yet.
     */
    public void appendSelection(String name) {
        if (TextUtils.isEmpty(selectedPath)) {
            selectedPath = name;
        } else {
            selectedPath = selectedPath + "-" + name;
        }
    }

    public final void returnResult() {
        Intent i = new Intent();
        // Code 10087 is the result that LocInfoActivity passes on when it started this screen with
        // 10086.
        i.putExtra("locInfo", selectedPath);
        LocOfflineActivity.this.setResult(10087, i);
        LocOfflineActivity.this.finish();
    }

}
