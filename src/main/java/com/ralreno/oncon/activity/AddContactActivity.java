/*
 * Lists the ways to add a contact and sends each tap to the matching flow. The flows are searching
 * for friends, the system's new-contact editor, creating or searching groups, a web page for
 * creating a company, scanning a business card, and starting a conference. AppConfig flags decide
 * which entry rows are shown. onCreate builds the BusiCardManager before the layout, because both
 * the click handler and onActivityResult use it. A scan result comes back as request code 1002,
 * and the scanned file is then parsed and opened.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.BusiCard;

import unnamed.AppConfig;
import unnamed.BoolCodec;
import unnamed.BusiCardManager;
import unnamed.PublicAccountManager;

public class AddContactActivity extends BaseActivity {

  /**
   * Card helper created in onCreate; it starts the scan on click and parses the returned file in
   * onActivityResult.
   */
  public BusiCardManager contactHelper;

  /**
   * Each flag sets its rows to VISIBLE or GONE. The conference row is only ever switched on here;
   * with its flag off, the row keeps whatever visibility the layout gives it.
   */
  public void initViews() {

    if (AppConfig.showCreateCompany == true) {
      findViewById(R.id.creat_my_company).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.creat_my_company).setVisibility(View.GONE);
    }

    if (AppConfig.showBusiCard) {
      findViewById(R.id.add_busi_card).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.add_busi_card).setVisibility(View.GONE);
    }

    if (AppConfig.showGroup) {
      findViewById(R.id.creat_my_group).setVisibility(View.VISIBLE);
      findViewById(R.id.search_add_my_group).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.creat_my_group).setVisibility(View.GONE);
      findViewById(R.id.search_add_my_group).setVisibility(View.GONE);
    }

    if (AppConfig.showSearchFriend) {
      findViewById(R.id.search_friend).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.search_friend).setVisibility(View.GONE);
    }

    if (AppConfig.showConference){
      findViewById(R.id.add_conf).setVisibility(View.VISIBLE);
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, so a cancelled scan leaves the screen unchanged.
    if (Activity.RESULT_OK == resultCode) {
      switch (requestCode) {
        case 1002:
          // Request code 1002 carries the scanned file in the "path" extra. The card is parsed
          // from it, and the detail screen opens only when the callback reports success.
          contactHelper.scanBusiCardFile(data.getStringExtra("path"), new BusiCardManager.ScanCallback() {
            @Override
            public void scanBusiCard(boolean success, BusiCard bc) {
              if (success) {
                contactHelper.openBusiCardDetail(AddContactActivity.this, bc, "1");
              }
            }
          });
          break;

        default:
          break;
      }
    }
  }

  @Override
  public void onClick(View v) {

    if (v.getId() == R.id.common_title_TV_left) {
      AddContactActivity.this.finish();

    } else if (v.getId() == R.id.search_friend) {// search friends
      startActivity(new Intent(AddContactActivity.this, SearchAddLinkmanActivity.class));
    } else if (v.getId() == R.id.add_mobile_contact) {// 添加手机联系人
      try {
        // ACTION_INSERT on the Contacts URI opens the system's new-contact editor. If no app can
        // handle it, the exception is swallowed and the tap does nothing.
        Intent addIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        startActivity(addIntent);
      } catch (Exception e) {
      }

    } else if (v.getId() == R.id.creat_my_group) {// 创建群组
      startActivity(new Intent(AddContactActivity.this, CreateGroupActivity.class));
    } else if (v.getId() == R.id.search_add_my_group) {
      startActivity(new Intent(AddContactActivity.this, SearchGroupActivity.class));
    } else if (v.getId() == R.id.creat_my_company) {// 创建我的公司

      // Opens the web page for creating a company, passing the URL and the page title as extras.
      Intent intent = new Intent(AddContactActivity.this, WebViewActivity.class);
      intent.putExtra("url", AppConfig.createTeamUrl);
      intent.putExtra("title", getResources().getString(R.string.now_create_team));
      startActivity(intent);

    } else if (v.getId() == R.id.add_busi_card) {// 扫描名片

      contactHelper.startBusiCardScan(AddContactActivity.this);

    } else if (v.getId() == R.id.add_conf) {
      // 会议
      BoolCodec.startConference(this);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new PublicAccountManager(AddContactActivity.this);
    // Must be built before initViews and before any click or activity result can arrive.
    contactHelper = new BusiCardManager(AddContactActivity.this);
    initContentView(R.layout.add_contact);
    initViews();
    setValues();
    setListeners();

  }

  /**
   * Empty hooks, called by onCreate after initViews.
   */
  public void setListeners() {
  }

  public void setValues() {
  }

}
