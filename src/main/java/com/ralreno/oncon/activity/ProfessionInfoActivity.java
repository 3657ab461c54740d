/*
 * Two-step picker: the list first shows professions, and tapping one swaps the same adapter to
 * that profession's directions; tapping a direction returns both choices to the caller. Selected
 * ids and display names build up in selectedIds and selectedInfo, and adapter.showingDirections
 * tells which step the list is in. The title back button steps from directions back to professions
 * and clears what was picked, or leaves the screen from the first step.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.ProfessionArrayData;
import com.ralreno.oncon.data.ProfessionData;

import java.util.ArrayList;

import unnamed.ProfessionAdapter;

public class ProfessionInfoActivity extends BaseActivity {
	public ListView listView;
	public ProfessionArrayData arrayData;
	public ProfessionAdapter adapter;
	public String selectedIds;
	public String selectedInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initContentView();
		this.initView();
		this.setValue();
		this.setListener();
	}

	public void initContentView() {
		this.setContentView(R.layout.activity_professioninfo);
	}

	public final void initView() {
		this.listView = (ListView) findViewById(R.id.professionLV);
	}

	public final ArrayList<ProfessionData> getProfessionList() {
		return arrayData.getProfessionDatas();
	}

	public final ArrayList<ProfessionData> getDirectionsByProfession(String professionID) {
		return arrayData.getdirectionDataByProfession(professionID);
	}

	public final void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The item is read from the list's current adapter, so it is a direction or a
				// profession depending on the step.
				ProfessionData data = (ProfessionData) listView.getAdapter().getItem(arg2);
				if (adapter.showingDirections) {
					// 是方向
					appendSelectedId(data.directionID);
					appendSelectedInfo(data.directionName);
					Intent intent = new Intent();
					// If profession id P1 named IT is picked, then direction D3 named Dev, the
					// caller gets ID "P1,D3" and Info "IT Dev" with result code 10003.
					intent.putExtra("ID", selectedIds);
					intent.putExtra("Info", selectedInfo);
					setResult(10003, intent);
					finish();
				} else {
					// 是行业
					appendSelectedId(data.professionID);
					appendSelectedInfo(data.professionName);
					ArrayList<ProfessionData> list = getDirectionsByProfession(data.professionID);
					adapter.setData(list, true);
				}
			}
		});
	}

	public final void setValue() {
		arrayData = ProfessionArrayData.getArrayData(this);
		adapter = new ProfessionAdapter(this, getProfessionList());
		listView.setAdapter(adapter);
	}

	/**
	 * Joins ids with commas; a null or empty value starts a fresh list, so the "" set by the back
	 * button behaves like nothing selected.
	 */
	public void appendSelectedId(String id) {
		if (TextUtils.isEmpty(selectedIds)) {
			selectedIds = id;
		} else {
			selectedIds += "," + id;
		}
	}

	/**
	 * Works like appendSelectedId but joins names with a space.
	 */
	public void appendSelectedInfo(String info) {
		if (TextUtils.isEmpty(selectedInfo)) {
			selectedInfo = info;
		} else {
			selectedInfo += " " + info;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_title_TV_left:
				if (adapter.showingDirections) {
					// Clearing both strings drops the profession chosen in the first step, so a
					// new choice does not append to it.
					selectedIds = "";
					selectedInfo = "";
					ArrayList<ProfessionData> list = getProfessionList();
					adapter.setData(list, false);
				} else {
					this.finish();
				}
				break;
		}
	}
}
