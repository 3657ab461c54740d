package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

/**
 * 群分类：组织、商务、社区三类（room type 1 至 3），选中后以结果码 999 返回
 * "groupTypeName"、"groupTpyeId" 和 "groupRoomType"。
 */
public class GroupTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public String[] typeNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_type_list);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.group_type_title));
        typeNames = getResources().getStringArray(R.array.group_type_names);
        ListView listView = (ListView) findViewById(R.id.group_type_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, typeNames));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 2 become type "1" to "3", e.g. the second row gives "2". The same string
        // is sent as both id and room type.
        String type = String.valueOf(position + 1);
        Intent data = new Intent();
        data.putExtra("groupTypeName", typeNames[position]);
        data.putExtra("groupTpyeId", type);
        data.putExtra("groupRoomType", type);
        // The result code is 999, not RESULT_OK, so the caller has to test for 999.
        setResult(999, data);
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
