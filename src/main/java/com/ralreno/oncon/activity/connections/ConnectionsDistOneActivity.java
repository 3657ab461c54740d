package com.ralreno.oncon.activity.connections;

import android.os.Bundle;

/**
 * 一度人脉：ConnectionsListActivity 的 "from" 1 列表。
 */
public class ConnectionsDistOneActivity extends ConnectionsListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the list reads "from" 1 when it starts.
        getIntent().putExtra("from", 1);
        super.onCreate(savedInstanceState);
    }
}
