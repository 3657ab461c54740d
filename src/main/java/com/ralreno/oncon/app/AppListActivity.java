package com.ralreno.oncon.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * app 包内简单页面的共用外壳：标题栏、说明文字、列表（空时提示）和底部按钮
 */
public class AppListActivity extends BaseActivity {

	public TitleView titleView;
	public TextView infoView, emptyView;
	public EditText searchEdit;
	public ListView listView;
	public Button actionButton;
	/**
	 * Backing list of rowAdapter. Change it only on the UI thread, through showRows.
	 */
	public ArrayList<String> rows = new ArrayList<String>();
	public ArrayAdapter<String> rowAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list_activity);
		titleView = (TitleView) findViewById(R.id.title);
		infoView = (TextView) findViewById(R.id.app_list_info);
		emptyView = (TextView) findViewById(R.id.app_list_empty);
		searchEdit = (EditText) findViewById(R.id.app_list_search);
		listView = (ListView) findViewById(R.id.app_list_view);
		actionButton = (Button) findViewById(R.id.app_list_button);
		// The shared listener handles clicks for every subclass. Subclasses call super.onClick to
		// keep the title's back action.
		actionButton.setOnClickListener(this);
		rowAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(rowAdapter);
	}

	public void showInfo(String text) {
		infoView.setText(text);
		infoView.setVisibility(View.VISIBLE);
	}

	public void showButton(int resId) {
		actionButton.setText(resId);
		actionButton.setVisibility(View.VISIBLE);
	}

	/** 在界面线程中换上新的行 */
	public void showRows(final List<String> list) {
		// list is read when the Runnable runs, not when showRows is called. Passing rows itself
		// would clear it before the copy and leave the list empty.
		runOnUiThread(() -> {
			rows.clear();
			rows.addAll(list);
			rowAdapter.notifyDataSetChanged();
			// The empty hint is shown only when there are no rows.
			emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		}
	}
}
