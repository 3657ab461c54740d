/*
 * Lists the user's contact groups and returns the tapped group's id to the caller as a conference
 * id. onCreate builds the list view, attaches the item listener, then loads groups from IMManager
 * into the adapter. The listener indexes groups by row position, so rows map one to one onto that
 * list.
 */
package com.ralreno.oncon.app.conf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;

import java.util.ArrayList;

import unnamed.GroupIdAdapter;
import unnamed.IMManager;

public class UsePersonalConfIdActivity extends BaseActivity {
    public ListView listView;
    public GroupIdAdapter adapter;
    public ArrayList<SIXmppGroupInfo> groups;

    public final void initView() {
        listView = findViewById(R.id.listView);
        adapter = new GroupIdAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled; it closes the screen without setting a
        // result.
        int id = v.getId();
        int backId = R.id.common_title_TV_left;
        if (id == backId) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_personal_conf_id);
        initView();
        initListener();

        groups = IMManager.getInstance().getContactGroups();
        adapter.setData(groups);
    }

    public final void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen id is returned under "key_select_conf_id" with RESULT_OK, and the
                // screen then closes.
                String groupid = groups.get(position).groupid;
                Intent intent = new Intent();
                intent.putExtra("key_select_conf_id", groupid);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
