package com.ralreno.oncon.activity.connections;

import android.os.Bundle;

/**
 * 二度人脉：ConnectionsListActivity 的 "from" 2 列表。
 */
public class ConnectionsDistTwoActivity extends ConnectionsListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the list reads "from" 2 when it starts.
        getIntent().putExtra("from", 2);
        super.onCreate(savedInstanceState);
    }
}
