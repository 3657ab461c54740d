package com.ralreno.oncon.app.live.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.app.live.LiveController;
import com.ralreno.oncon.app.live.LiveListAdapter;

import java.util.ArrayList;

import unnamed.LiveInfo;

/**
 * 群的直播列表（"groupId"），点击进入直播或回放
 */
public class LiveListActivity extends AppListActivity {

	public ArrayList<LiveInfo> lives = new ArrayList<LiveInfo>();
	public LiveListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_live_history));
		LiveController controller = new LiveController(this);
		RecyclerView recyclerView = new RecyclerView(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// A RecyclerView added to app_list_content takes the place of the inherited list view.
		listView.setVisibility(View.GONE);
		((android.widget.FrameLayout) findViewById(R.id.app_list_content)).addView(recyclerView);
		// The adapter holds the lives list, so the response is copied into it in place.
		adapter = new LiveListAdapter(this, controller, lives, false);
		recyclerView.setAdapter(adapter);
		// The response is applied on the UI thread. A null response leaves the list empty and
		// shows the empty view.
		controller.fetchHistory(getIntent().getStringExtra("groupId"), response -> runOnUiThread(() -> {
			lives.clear();
			if (response != null) {
				lives.addAll(response.lives);
			}
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(lives.isEmpty() ? View.VISIBLE : View.GONE);
		}));
	}
}
