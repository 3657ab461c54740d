package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

/**
 * 部门成员：extras "dep_enter_code"、"parent"（上级部门 id）、"dep_name"；点击打开成员详情。
 */
public class MemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ArrayList<MemberData> members;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        Bundle extras = getIntent().getExtras();
        String name = extras.getString("dep_name");
        ((TitleView) findViewById(R.id.title)).setTitle(name == null ? "" : name);
        // "parent" names the department whose members are listed; "0" means the clicked one itself.
        String depId = "0".equals(extras.getString("parent")) ? extras.getString("dep_dep_id") : extras.getString("parent");
        // Read from this user's local member table, by enterprise code and department id.
        members = new MemberHelper(AccountData.getInstance().getUsername()).findAll(extras.getString("dep_enter_code"), depId);
        // A null result counts as no members, so the list and click handler still work.
        if (members == null) {
            members = new ArrayList<MemberData>();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (MemberData member : members) {
            // The row text is "name  mobile". Rows are added in list order, so a row's position is
            // its member's index.
            adapter.add(member.name + "  " + member.mobile);
        }
        ListView listView = (ListView) findViewById(R.id.member_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        // Relies on row position matching the index in members.
        intent.putExtra("memberToDetail", members.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
