package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.StorageData;
import com.ralreno.oncon.data.StorageSubData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.OnconApiClient;
import unnamed.StorageInfoParser;

/**
 * 存储空间：从服务器查询后显示可用、总量及各项用量。
 */
public class RetainMsgActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retain_msg);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.retain_msg_title));
        showStorage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query stores the answer in the preferences, where the parser reads it.
                new OnconApiClient(RetainMsgActivity.this).queryStorageStatus();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStorage();
                    }
                });
            }
        }).start();
    }

    public void showStorage() {
        StorageData data = new StorageInfoParser().loadStorageData();
        ((TextView) findViewById(R.id.retain_msg_total)).setText(getString(R.string.retain_msg_total,
                String.valueOf(data.space_unused), String.valueOf(data.space_total)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (StorageSubData sub : data.subs) {
            adapter.add(sub.name + "  " + sub.space_used);
        }
        ((ListView) findViewById(R.id.retain_msg_list)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
