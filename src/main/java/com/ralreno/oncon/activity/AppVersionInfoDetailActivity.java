/*
 * Lists the version history of one app, given its "app_id" extra. With a non-empty id,
 * AccountRequest2 fetches the versions and its callback posts code 1 on status "0" and code 2
 * otherwise; an empty id posts code 2 directly. The handler fills the list with an
 * AppVersionAdapter for a non-empty result, and in every other case shows a "no version info"
 * toast.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppVersionData;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.AccountRequest2;
import unnamed.AppVersionAdapter;
import unnamed.StringUtils3;

public class AppVersionInfoDetailActivity extends BaseActivity implements View.OnClickListener {

  public ListView listView;

  public AppVersionAdapter adapter;

  public String appId = "";

  public ArrayList<PersonAppVersionData> versionList = null;

  public void initContentView() {
    this.setContentView(R.layout.activity_appversion_detail);
  }

  public void initViews() {
    TitleView titleView = (TitleView) findViewById(R.id.title);
    LinearLayout versionListBackLL = (LinearLayout) findViewById(R.id.appversion_list_ll);
    listView = (ListView) findViewById(R.id.appversion_listview);
    LinearLayout desBackLL = (LinearLayout) findViewById(R.id.appversion_des_ll);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initContentView();
    initViews();
    setValues();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes the screen. Other keys return false without calling super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      AppVersionInfoDetailActivity.this.finish();
      return true;
    }
    return false;
  }

  public void setValues() {
    Bundle bundle = getIntent().getExtras();
    bundle.getString("titlename");
    appId = bundle.getString("app_id");
    if (!StringUtils3.isEmpty(appId)) {
      requestVersionInfo(appId);
    } else {
      // The message carries no obj; case 2 never reads it.
      handler.obtainMessage(2).sendToTarget();
    }

  }

  public final void requestVersionInfo(String id) {
    AccountRequest2 request = new AccountRequest2(AppVersionInfoDetailActivity.this,
            new AccountRequest2.ApiResultCallback() {

              @Override
              public void finish(ApiResult results) {
                if ("0".equals(results.getStatus())) {
                  Message msg = Message.obtain();
                  msg.obj = results;
                  msg.what = 1;
                  handler.sendMessage(msg);
                } else {
                  Message msg = Message.obtain();
                  msg.obj = results;
                  msg.what = 2;
                  handler.sendMessage(msg);
                }
              }
            });
    // The request shows its own progress dialog while loading.
    request.setShowDialog(true);
    request.requestAppVersions(id);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.common_title_TV_left) {
      AppVersionInfoDetailActivity.this.finish();
    }
  }

  @SuppressLint("HandlerLeak")
  public AppVersionHandler handler = new AppVersionHandler();

  public class AppVersionHandler extends Handler {
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      // Null for the message posted when the app id is empty; only case 1 reads it.
      ApiResult results = (ApiResult) msg.obj;
      switch (msg.what) {
        case 1:
          // Unchecked cast: on success the result data is the list of version records. A null or
          // empty list gets the same toast as a failure.
          versionList = (ArrayList<PersonAppVersionData>) results.getData();
          if (versionList != null && versionList.size() > 0) {
            adapter = new AppVersionAdapter(AppVersionInfoDetailActivity.this, versionList);
            listView.setAdapter(adapter);
          } else {
            toastToMessage(getResources().getString(R.string.app_no_versioninfo));
          }
          break;
        case 2:
          toastToMessage(getResources().getString(R.string.app_no_versioninfo));
          break;
        default:
          break;
      }

    }
  }

}
