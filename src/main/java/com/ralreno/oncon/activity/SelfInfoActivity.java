package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AccountManager;
import unnamed.ApiResult;
import unnamed.OnconApiClient;

/**
 * 个人资料：头像（点击从相册换头像，由 AccountManager 上传）、姓名、手机号、单位和标签。
 * AccountManager calls setValues() again once an upload is done.
 */
public class SelfInfoActivity extends BaseActivity {

    public AccountManager accountManager;
    public UserBaseInfoData baseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_info);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.more_self_info));
        accountManager = new AccountManager(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = new OnconApiClient(SelfInfoActivity.this).getAccountBaseInfo();
                if ("0".equals(result.getStatus())) {
                    baseInfo = (UserBaseInfoData) result.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setValues();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        setValues();
    }

    public void setValues() {
        AccountData account = AccountData.getInstance();
        Bitmap head = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(account.getBindphonenumber());
        if (head != null) {
            ((ImageView) findViewById(R.id.self_info_head)).setImageBitmap(head);
        }
        ((TextView) findViewById(R.id.self_info_name)).setText(baseInfo != null ? baseInfo.name : account.getUsername());
        ((TextView) findViewById(R.id.self_info_mobile)).setText(account.getBindphonenumber());
        ((TextView) findViewById(R.id.self_info_company)).setText(baseInfo != null ? baseInfo.company : "");
        ((TextView) findViewById(R.id.self_info_tags)).setText(getString(R.string.self_info_tags, account.getTag() == null ? "" : account.getTag().replace("\n", " ")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.self_info_head) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 20011);
        } else if (id == R.id.self_info_tags) {
            startActivity(new Intent(this, ShowTagActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20011 && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap picked = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                accountManager.uploadHeadBitmap(Bitmap.createScaledBitmap(picked, 200, 200, true));
            } catch (Exception e) {
                toastToMessage(R.string.fail);
            }
        }
    }
}
