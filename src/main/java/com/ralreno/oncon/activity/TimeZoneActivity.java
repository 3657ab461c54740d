package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import java.util.Date;
import java.util.TimeZone;

/**
 * 选择时区：返回 RESULT_OK，extra "key_time_zone_gm" 为时区的短名（如 GMT+08:00）。
 */
public class TimeZoneActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public String[] ids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zone);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.time_zone_title));
        ids = TimeZone.getAvailableIDs();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (String id : ids) {
            adapter.add(id + "  " + shortName(id));
        }
        ListView listView = (ListView) findViewById(R.id.time_zone_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public static String shortName(String id) {
        TimeZone zone = TimeZone.getTimeZone(id);
        return zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("key_time_zone_gm", shortName(ids[position]));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
