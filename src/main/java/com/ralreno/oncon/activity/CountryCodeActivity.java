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
 * 选择国家码：返回 RESULT_OK，extra "key_country_code" 为 "+86" 这样的国家码。
 */
public class CountryCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public String[] countries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.country_code_title));
        // The list shows the array in order, so position indexes countries directly.
        countries = getResources().getStringArray(R.array.country_codes);
        ListView listView = (ListView) findViewById(R.id.country_code_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countries));
        listView.setOnItemClickListener(this);
    }

    /** Each entry is "name +code"; the part from the last space on is returned. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String entry = countries[position];
        Intent data = new Intent();
        // For example, "China +86" gives "+86"; an entry with no space is returned whole, since
        // lastIndexOf gives -1.
        data.putExtra("key_country_code", entry.substring(entry.lastIndexOf(' ') + 1));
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
