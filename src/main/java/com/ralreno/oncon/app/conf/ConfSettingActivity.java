package com.ralreno.oncon.app.conf;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import unnamed.SettingsStore;

/**
 * 会议设置（action CONF_SETTING）：入会时是否打开摄像头、麦克风，控制面板创建时读取
 */
public class ConfSettingActivity extends AppListActivity {

	/**
	 * The order must match the rows: index 0 is the camera row and index 1 is the mic row, since
	 * clicks index this array by position.
	 */
	public static final String[] KEYS = {"video_enabled", "audio_enabled"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_conf_setting));
		rowAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows);
		listView.setAdapter(rowAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ArrayList<String> options = new ArrayList<String>();
		options.add(getString(R.string.app_conf_join_camera_on));
		options.add(getString(R.string.app_conf_join_mic_on));
		rows.addAll(options);
		rowAdapter.notifyDataSetChanged();
		SettingsStore preferences = MyApplication.getApplicationInstance().preferences;
		// Checks are set after the rows exist, because setItemChecked addresses rows by position.
		listView.setItemChecked(0, preferences.isVideoEnabled());
		listView.setItemChecked(1, preferences.isAudioEnabled());
		listView.setOnItemClickListener((parent, view, position, id) ->
				preferences.putBoolean(KEYS[position], listView.isItemChecked(position)));
	}
}
