package com.ralreno.business.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.OnconApiClient;

/**
 * 商户详情：按 enter_code 向服务器取企业详情并显示名称、地址、电话和简介。
 */
public class MerchantDetailsActivity extends BaseActivity {

    public String enterCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_details);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.merchant_details_title));
        // If the extra is missing, enterCode is null and is passed to the request as it is.
        enterCode = getIntent().getStringExtra("enter_code");
        showProgressDialog(R.string.wait, true);
        // The request runs off the main thread. The result is handled back on the UI thread, where
        // views may be touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResult res = new OnconApiClient(MerchantDetailsActivity.this).getCompanyDetail(enterCode, "", "", "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // Only status "0" with an EnterData payload counts as success. Any other
                        // status or payload type shows the failure toast.
                        if ("0".equals(res.getStatus()) && res.getData() instanceof EnterData) {
                            show((EnterData) res.getData());
                        } else {
                            toastToMessage(R.string.merchant_details_fail);
                        }
                    }
                });
            }
        }).start();
    }

    public void show(EnterData data) {
        ((TextView) findViewById(R.id.merchant_name)).setText(data.enter_name);
        ((TextView) findViewById(R.id.merchant_address)).setText(data.enter_address);
        ((TextView) findViewById(R.id.merchant_phone)).setText(data.enter_phone);
        ((TextView) findViewById(R.id.merchant_description)).setText(data.enter_description);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left title button closes the screen. Other clicks only get the base handling.
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
