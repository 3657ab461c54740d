/*
 * A single text field for a new tag. The right title button passes the typed text to
 * AccountManager.addTag, and the left button closes the screen. The controller is created before
 * the layout and views.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;

import unnamed.AccountManager;
import unnamed.BaseController;

public class AddTagActivity extends BaseActivity {

  public EditText tagEdit;

  /**
   * Typed as BaseController but always built as an AccountManager in initController; onClick casts
   * it back to call addTag.
   */
  public BaseController controller;

  public void initController() {
    controller = new AccountManager(this);
  }

  public void initViews() {

    tagEdit = (EditText) findViewById(R.id.addtag_ET_tag);

  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.common_title_TV_left) {
      AddTagActivity.this.finish();
    } else if (v.getId() == R.id.common_title_TV_right) {
      ((AccountManager) controller).addTag(tagEdit.getText().toString());
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initController();
    initContentView(R.layout.addtag);
    initViews();
    setValues();
    setListeners();

  }

  public void setListeners() {
  }

  public void setValues() {
  }

}
