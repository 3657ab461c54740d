package com.ralreno.oncon.app.busicard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.data.BusiCard;

import java.util.ArrayList;
import java.util.List;

import unnamed.BusiCardManager;

/**
 * 名片夹：名片列表（可搜索），扫描名片新增，点击查看/修改
 */
public class BusiCardActivity extends AppListActivity {

	public BusiCardManager manager;
	public List<BusiCard> cards = new ArrayList<BusiCard>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.card_holder));
		manager = new BusiCardManager(this);
		manager.init();
		// The load callback may arrive off the UI thread, so the list rebuild is posted back to
		// it.
		manager.loadListener = success -> runOnUiThread(this::showCards);
		searchEdit.setVisibility(View.VISIBLE);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-filters through manager.findCards using the full current text.
				showCards();
			}
		});
		// position indexes cards. This matches the visible row because both come from the same
		// showCards call.
		listView.setOnItemClickListener((parent, view, position, id) ->
				BusiCardManager.openBusiCardDetail(this, cards.get(position), "edit"));
		showButton(R.string.app_busicard_scan);
		manager.refreshCards(false);
	}

	public void showCards() {
		// cards is replaced with each search result, so item clicks always use the latest filter.
		cards = manager.findCards(searchEdit.getText().toString());
		ArrayList<String> names = new ArrayList<String>();
		for (BusiCard card : cards) {
			names.add(card.name + "  " + card.mobile);
		}
		showRows(names);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.app_list_button) {
			BusiCardManager.startBusiCardScan(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// 1002 carries the captured photo under "path". A successful scan opens the detail screen
		// in add mode.
		if (requestCode == 1002 && data != null) {
			manager.scanBusiCardFile(data.getStringExtra("path"), (success, card) -> {
				if (success) {
					BusiCardManager.openBusiCardDetail(this, card, "add");
				}
			});
		} else if (requestCode == 1001) {
			// 1001 reloads the list from the manager.
			manager.refreshCards(false);
		}
	}

	@Override
	public void onDestroy() {
		// The manager is released before the activity is torn down.
		manager.release();
		super.onDestroy();
	}
}
