package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.business.activity.MerchantDetailsActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.OnconApiClient;

/**
 * 我关注的商家：从服务器取关注的企业（第一页 50 条），点击打开商家详情。
 */
public class MyBusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ArrayList<EnterData> enters = new ArrayList<EnterData>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_business);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.my_business_title));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.my_business_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showProgressDialog(R.string.wait, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because the network call blocks.
                final ApiResult result = new OnconApiClient(MyBusinessActivity.this)
                        .getCompanyList("1", "", "", "", "", "", "", "50", "1");
                hideProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only status "0" with data adds companies. Anything else leaves the list
                        // empty and shows the no-business toast.
                        if ("0".equals(result.getStatus()) && result.getData() != null) {
                            // The data has to be a list of EnterData. The cast is unchecked.
                            enters.addAll((ArrayList<EnterData>) result.getData());
                        }
                        // Added in the same order as enters, so onItemClick can use the row
                        // position as the index.
                        for (EnterData enter : enters) {
                            adapter.add(enter.enter_name);
                        }
                        if (enters.isEmpty()) {
                            toastToMessage(R.string.no_busi);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MerchantDetailsActivity.class);
        intent.putExtra("enter_code", enters.get(position).enter_code);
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
