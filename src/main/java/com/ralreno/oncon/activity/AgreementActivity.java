/*
 * Shows either the service agreement or the privacy policy. The "type" extra is compared with the
 * localized names of the two documents, and the matching HTML asset is rendered with Html.fromHtml
 * into a scrollable TextView with linkified text; the title is set to match.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import unnamed.FileUtil;

/**
 * 协议页面
 */
public class AgreementActivity extends BaseActivity {



  public TitleView titleView;
  public TextView contentView;

  public void initContentView() {
    setContentView(R.layout.agreement);
  }

  public void initViews() {
    titleView = (TitleView) findViewById(R.id.agreement_title);
    contentView = (TextView) findViewById(R.id.help_TV_1);
    // Scrolling movement lets the long text scroll inside the TextView itself, without a
    // ScrollView.
    contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    Linkify.addLinks(contentView, Linkify.ALL);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.common_title_TV_left) {
      AgreementActivity.this.finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initController();
    initContentView();
    initViews();
    setValues();
    setListeners();
  }

  public void setValues() {
	  // "type" must be present; a value matching neither name leaves the title and text as the
	  // layout defines them.
	  String type = getIntent().getStringExtra("type");
	  if(type.equals(getString(R.string.service_protocol))){
		  titleView.setTitle(getString(R.string.service_protocol));
		  contentView.setText(Html.fromHtml(FileUtil.readAsset("service_agreement.htm")));
	  }else if(type.equals(getString(R.string.privacy_policy))){
		  titleView.setTitle(getString(R.string.privacy_policy));
		  contentView.setText(Html.fromHtml(FileUtil.readAsset("privacy_policy.htm")));
	  }
  }

  public void setListeners() {
  }

  public void initController() {
  }
}
