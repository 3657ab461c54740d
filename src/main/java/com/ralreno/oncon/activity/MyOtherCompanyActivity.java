package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.OrgHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的其他企业：列出所属的全部企业，点击进入该企业的组织架构。
 */
public class MyOtherCompanyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public List<Orgnization> orgnizations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_other_company);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.other_company_title));
        orgnizations = new OrgHelper(AccountData.getInstance().getUsername()).findAllnew();
        // An absent result becomes an empty list, so the adapter loop and onItemClick can use
        // orgnizations without null checks.
        if (orgnizations == null) {
            orgnizations = new ArrayList<Orgnization>();
        }
        // Names are added in list order and the list is never changed afterwards, so a row
        // position is also the index into orgnizations.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (Orgnization org : orgnizations) {
            adapter.add(org.real_name);
        }
        ListView listView = (ListView) findViewById(R.id.other_company_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DepartmentActivity.class);
        Bundle bundle = new Bundle();
        // The enter code and the shown name both come from the same entry at the tapped position.
        bundle.putString("org_enter_code", orgnizations.get(position).enter_code);
        bundle.putString("org_enter_name", orgnizations.get(position).real_name);
        intent.putExtras(bundle);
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
