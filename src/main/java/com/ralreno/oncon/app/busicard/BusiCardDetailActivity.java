package com.ralreno.oncon.app.busicard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.widget.TitleView;

import unnamed.BusiCardManager;

/**
 * 名片详情（"data"，"mode" 为 add 时新增）：修改姓名、号码，保存或删除
 */
public class BusiCardDetailActivity extends BaseActivity {

	public BusiCard card;
	public EditText nameEdit, mobileEdit;
	public BusiCardManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_card_detail_activity);
		((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.app_busicard));
		// Without a "data" extra the screen starts from a blank card.
		card = (BusiCard) getIntent().getSerializableExtra("data");
		if (card == null) {
			card = new BusiCard();
		}
		manager = new BusiCardManager(this);
		manager.init();
		nameEdit = (EditText) findViewById(R.id.busicard_name);
		mobileEdit = (EditText) findViewById(R.id.busicard_mobile);
		nameEdit.setText(card.name);
		mobileEdit.setText(card.mobile);
		findViewById(R.id.busicard_save).setOnClickListener(this);
		View deleteButton = findViewById(R.id.busicard_delete);
		deleteButton.setOnClickListener(this);
		// Only "add" mode hides delete; any other or missing mode shows it.
		deleteButton.setVisibility("add".equals(getIntent().getStringExtra("mode")) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.busicard_save) {
			// Both values are trimmed, and empty values are passed on unchanged.
			card.name = nameEdit.getText().toString().trim();
			card.mobile = mobileEdit.getText().toString().trim();
			// An empty primarykey means the card has never been stored, so it is added; otherwise
			// the stored card is updated.
			if (TextUtils.isEmpty(card.primarykey)) {
				manager.addBusiCard(card, this::done);
			} else {
				manager.updateBusiCard(card, this::done);
			}
		} else if (id == R.id.busicard_delete) {
			manager.deleteBusiCard(card, this::done);
		}
	}

	public void done(boolean success) {
		// On failure the screen stays open with the user's input. RESULT_OK is set only on
		// success.
		if (success) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		manager.release();
		super.onDestroy();
	}
}
