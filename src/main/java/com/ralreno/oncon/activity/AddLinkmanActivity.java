/*
 * Form for adding a linkman friend with a remark, or for changing the remark of an existing
 * friend. onCreate reads the friend from the "data" extra and the mode from "mode" (default "add")
 * before building the view. The add button then calls either addFriend or updateRemark on
 * LinkManManager. On success it returns RESULT_OK to the caller and finishes; on failure the
 * screen stays open.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.TitleView;

import unnamed.AppConfig;
import unnamed.DeviceUtils;
import unnamed.LinkManManager;
import unnamed.StringResolver;
import unnamed.StringUtils2;

public class AddLinkmanActivity extends BaseActivity {



  public TitleView titleView;

  public TextView addButton;

  public EditText remarkEdit;

  public LinkManFriend friend;
  public LinkManManager linkmanController;
  /**
   * "add", compared case-insensitively, adds a friend; any other value updates the remark.
   */
  public String mode;

  public final void initView() {

    setContentView(R.layout.activity_linkman_add);

    // Sizes the fake status bar to the real status bar height when that height is positive;
    // otherwise the layout's own height is kept.
    if (AppConfig.fakeStatusBarEnabled) {
      View status_bar_layout = findViewById(R.id.fake_status_bar);
      status_bar_layout.setVisibility(View.VISIBLE);
      // 获取statusbar高
      int statusbar_height = DeviceUtils.getStatusBarHeight(AddLinkmanActivity.this);
      if (statusbar_height > 0) {
        ViewGroup.LayoutParams params = status_bar_layout.getLayoutParams();
        params.height = statusbar_height;
      }
      status_bar_layout.setBackground(StringResolver.getInstance().getDrawable(R.drawable.common_title_bg));
    }

    // 标题
    titleView = (TitleView) findViewById(R.id.title);
    // The title is the same in either mode.
    if ("add".equalsIgnoreCase(mode)) {
      titleView.setTitle(getString(R.string.lm_add_friend));
    } else {
      titleView.setTitle(getString(R.string.lm_add_friend));
    }

    remarkEdit = (EditText) findViewById(R.id.lm_mask);

    addButton = (TextView) findViewById(R.id.lm_Add);
    addButton.setOnClickListener(AddLinkmanActivity.this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    final int id = v.getId();
    if (v.getId() == R.id.common_title_TV_left) {
      AddLinkmanActivity.this.finish();
    } else if (id == R.id.lm_Add) {
      String remark = remarkEdit.getText().toString();
      // A blank field falls back to the friend's current remark. For example, updating with an
      // empty box resends the old remark instead of clearing it.
      if (StringUtils2.isEmpty(remark)) {
        remark = friend.remark;
      }
      if ("add".equalsIgnoreCase(mode)) {
        // New friends are added by mobile number; only a successful result closes the screen.
        linkmanController.addFriend(friend.mobile, remark,
                new LinkManManager.AddListener() {

                  @Override
                  public void onResult(boolean success) {
                    if (success) {
                      setResult(Activity.RESULT_OK);
                      AddLinkmanActivity.this.finish();
                    }
                  }
                });
      } else {
        // Final copy so the anonymous listener can capture the remark.
        final String finalRemark = remark;
        // Updates by the friend's id and puts the new remark in the result intent, so the caller
        // can show it without reloading.
        linkmanController.updateRemark(friend.id, finalRemark,
                new LinkManManager.UpdateListener() {

                  @Override
                  public void onResult(boolean success) {
                    if (success) {
                      Intent intent = new Intent();
                      intent.putExtra("remark", finalRemark);
                      setResult(Activity.RESULT_OK, intent);
                      AddLinkmanActivity.this.finish();
                    }
                  }
                });
      }

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    linkmanController = new LinkManManager(AddLinkmanActivity.this);
    // The friend is read in onClick, so callers must always pass it in "data".
    friend = (LinkManFriend) getIntent().getSerializableExtra("data");
    mode = getIntent().hasExtra("mode") ? getIntent().getStringExtra("mode") : "add";
    initView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

}
