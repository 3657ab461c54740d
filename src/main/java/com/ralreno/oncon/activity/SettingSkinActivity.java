package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.SkinRejectData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.OnconApiClient;
import unnamed.SkinHelper;

/**
 * 皮肤设置：查询服务器上的皮肤版本，有新皮肤时刷新。
 */
public class SettingSkinActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_skin);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.setting_skin_title));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.setting_skin_update) {
            showProgressDialog(R.string.wait, true);
            // The server query runs off the main thread; only the version label is set back on the
            // UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ApiResult result = new OnconApiClient(SettingSkinActivity.this).getSkinModel();
                    hideProgressDialog();
                    final SkinRejectData skin = (SkinRejectData) result.getData();
                    // Only status "0" with data and a non-empty skin_url counts as a new skin. Any
                    // other answer, including missing data, is reported as already up to date.
                    if (!"0".equals(result.getStatus()) || skin == null || TextUtils.isEmpty(skin.skin_url)) {
                        toastToMessage(R.string.setting_skin_latest);
                        return;
                    }
                    SkinHelper.refresh(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) findViewById(R.id.setting_skin_version)).setText(skin.skin_version);
                        }
                    });
                }
            }).start();
        }
    }
}
