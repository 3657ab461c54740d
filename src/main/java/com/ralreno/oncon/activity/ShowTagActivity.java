package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AccountManager;

/**
 * 我的标签：列出账号的标签（换行分隔），点击删除，标题右侧添加。
 * AccountManager calls setValue() after a removal.
 */
public class ShowTagActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public AccountManager accountManager;
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_tag);
        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(getString(R.string.show_tag_title));
        titleView.setRightImg(android.R.drawable.ic_input_add);
        accountManager = new AccountManager(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.show_tag_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up tags added in AddTagActivity.
        setValue();
    }

    /**
     * Rebuilds the list from the account's tag string, one tag per line. Blank lines are skipped,
     * and an empty or null string leaves the list empty.
     */
    public void setValue() {
        adapter.clear();
        String tags = AccountData.getInstance().getTag();
        if (!TextUtils.isEmpty(tags)) {
            for (String tag : tags.split("\n")) {
                if (!TextUtils.isEmpty(tag)) {
                    adapter.add(tag);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the stored tags change here; the adapter keeps the row until setValue() runs again.
        accountManager.removeTag(adapter.getItem(position));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            startActivity(new Intent(this, AddTagActivity.class));
        }
    }
}
