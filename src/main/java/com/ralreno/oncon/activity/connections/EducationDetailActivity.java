/*
 * Shows one education record, received as the "education" Parcelable extra, on a read-only form.
 * onCreate inflates the layout and reads the extra, then initViews fills section headers, four
 * label/content rows and a description box. Each content view is disabled, and the description box
 * is kept from taking touch focus or clicks, so nothing on the screen can be edited.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.EducationInfo;

import unnamed.TitleBarHelper;

/**
 * 人脉教育背景.
 */
public class EducationDetailActivity extends BaseActivity {

	public TitleBarHelper titleBar;
	/**
	 * Must be non-null before initViews runs, because every row reads one of its fields.
	 */
	public EducationInfo education = null;
	public EditText descriptionView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_education_detail);
		education = getIntent().getParcelableExtra("education");
		getIntent().getStringExtra("username");
		getIntent().getBooleanExtra("editable", false);
		getIntent().getBooleanExtra("showtips", false);
		initViews();
	}

	public void initViews() {
    	titleBar = TitleBarHelper.create(this);
    	titleBar.setTitle(getString(R.string.education_experience));
        titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			onBackPressed();
    		}
    	});
		
		// Each section include has its own section_flag_txt, so the lookup goes through the outer
		// include's id to reach the right one.
		TextView sectionTxt = (TextView) findViewById(R.id.education_detail_section_1).findViewById(R.id.section_flag_txt);
		sectionTxt.setText(getString(R.string.education_experience));
		sectionTxt = (TextView) findViewById(R.id.education_detail_section_2).findViewById(R.id.section_flag_txt);
		sectionTxt.setText(getString(R.string.education_experience_desc));
		
		TextView tv_item;
		TextView tv_content;
		
		// Each row is an include with a label and a content view found the same way; the content
		// is disabled to keep it read-only.
		tv_item = (TextView) findViewById(R.id.education_detail_school_item).findViewById(R.id.form_item_view_label);
		tv_item.setText(R.string.school);
		tv_content = (TextView) findViewById(R.id.education_detail_school_item).findViewById(R.id.form_item_view_content);
		tv_content.setText(education.school);
		tv_content.setEnabled(false);
		
		tv_item = (TextView) findViewById(R.id.education_detail_major_item).findViewById(R.id.form_item_view_label);
		tv_item.setText(R.string.major);
		tv_content = (TextView) findViewById(R.id.education_detail_major_item).findViewById(R.id.form_item_view_content);
		tv_content.setText(education.major);
		tv_content.setEnabled(false);
		
		tv_item = (TextView) findViewById(R.id.education_detail_degree_item).findViewById(R.id.form_item_view_label);
		tv_item.setText(R.string.degree);
		tv_content = (TextView) findViewById(R.id.education_detail_degree_item).findViewById(R.id.form_item_view_content);
		// The degree is stored as an index string into the school_record array: "2" shows the
		// third entry and an empty value shows nothing.
		String[] degreeArry = getResources().getStringArray(R.array.school_record);
		tv_content.setText(TextUtils.isEmpty(education.degree) ? "" : degreeArry[Integer.parseInt(education.degree)]);
		tv_content.setEnabled(false);
		
		tv_item = (TextView) findViewById(R.id.education_detail_duration_item).findViewById(R.id.form_item_view_label);
		tv_item.setText(R.string.school_duration);
		tv_content = (TextView) findViewById(R.id.education_detail_duration_item).findViewById(R.id.form_item_view_content);
		tv_content.setText(education.edutime);
		tv_content.setEnabled(false);
		
        // An EditText is used but made inert: no long-click, no click, no touch focus. The hint is
        // cleared so an empty description shows a blank box.
        descriptionView = (EditText) findViewById(R.id.education_detail_description_txt);
        descriptionView.setLongClickable(false);
        descriptionView.setClickable(false);
        descriptionView.setFocusableInTouchMode(false);
        descriptionView.setHint("");
        descriptionView.setText(education.edudesc);
	}

}
