/*
 * Shows one work-experience record, received as the "experience" Parcelable extra, on a read-only
 * form. onCreate inflates the layout and reads the extra, then initViews fills two section
 * headers, company, position and time rows, and a description box. Each content view is disabled,
 * and the description cannot take touch focus or clicks, so the screen is display-only.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.JobInfo;

import unnamed.TitleBarHelper;

/**
 * 人脉工作经历.
 */
public class JobDetailActivity extends BaseActivity {

	public TitleBarHelper titleBar;
	/**
	 * Must be set before initViews, which reads its company, jobtitle, time and jobdesc fields.
	 */
	public JobInfo job;
	public EditText descriptionView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_detail);
		job = getIntent().getParcelableExtra("experience");
		getIntent().getStringExtra("username");
		getIntent().getBooleanExtra("editable", false);
		getIntent().getBooleanExtra("showtips", false);
		initViews();
	}

	public void initViews() {
    	titleBar = TitleBarHelper.create(this);
    	titleBar.setTitle(getString(R.string.job_experience));
        titleBar.setLeftButton("", R.drawable.ic_back, new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			onBackPressed();
    		}
    	});
		
		// The lookup goes through each section include's id because both sections contain a view
		// with the same section_flag_txt id.
		TextView sectionTxt = (TextView) findViewById(R.id.experience_detail_section_1).findViewById(R.id.section_flag_txt);
		sectionTxt.setText(R.string.job_experience);
		sectionTxt = (TextView) findViewById(R.id.experience_detail_section_2).findViewById(R.id.section_flag_txt);
		sectionTxt.setText(R.string.job_experience_desc);
		
		TextView tv_item;
		TextView tv_content;
		
		// Each row's label and content share ids across includes, so they are found through the
		// row's outer id. Content views are disabled so they cannot be edited.
		tv_item = (TextView) findViewById(R.id.experience_detail_company_item).findViewById(R.id.form_item_view_label);
		tv_item.setText(R.string.company);
		tv_content = (TextView) findViewById(R.id.experience_detail_company_item).findViewById(R.id.form_item_view_content);
		tv_content.setText(job.company);
		tv_content.setEnabled(false);
		
		tv_item = (TextView) findViewById(R.id.experience_detail_position_item).findViewById(R.id.form_item_view_label);
		tv_item.setText(R.string.job_position);
		tv_content = (TextView) findViewById(R.id.experience_detail_position_item).findViewById(R.id.form_item_view_content);
		tv_content.setText(job.jobtitle);
		tv_content.setEnabled(false);
		
		tv_item = (TextView) findViewById(R.id.experience_detail_duration_item).findViewById(R.id.form_item_view_label);
		tv_item.setText(R.string.job_time);
		tv_content = (TextView) findViewById(R.id.experience_detail_duration_item).findViewById(R.id.form_item_view_content);
		tv_content.setText(job.time);
		tv_content.setEnabled(false);
		
        // The description EditText is made non-interactive: no long-click, no click, no touch
        // focus. The hint is cleared so a missing description shows blank.
        descriptionView = (EditText) findViewById(R.id.experience_detail_description_txt);
        descriptionView.setLongClickable(false);
        descriptionView.setClickable(false);
        descriptionView.setFocusableInTouchMode(false);
        descriptionView.setHint("");
        descriptionView.setText(job.jobdesc);
	}

}
