/*
 * Records a video through a record button, hands the saved file path to GetRecord on a worker
 * thread, and then closes. A finished recording is passed on only if its file exists; going back
 * passes an empty path instead. A progress dialog covers the hand-off and is hidden on the UI
 * thread just before finish.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import cn.zeffectn.view.recordbutton.view.RecordButton;

import com.ralreno.core.util.js.GetRecord;
import com.ralreno.oncon.R;

import java.io.File;

import unnamed.EmojiHelper;

public class RecordByJSActivity extends BaseActivity implements RecordButton.OnFinishedRecordListener {
	public RecordButton recordButton;
	/**
	 * As a static final field, the name is built once when the class is initialised, so every
	 * instance in the same process records to the same file name.
	 */
	public static final String recordFilePath = EmojiHelper.SAVE_DIR + System.currentTimeMillis() + ".mp4";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initView();
		setValue();
	}

	public void initContentView() {
		this.setContentView(R.layout.activity_record_byjs);
	}

	public void initView() {
		recordButton = (RecordButton) findViewById(R.id.record_btn);
	}

	public void setValue() {
		recordButton.setSavePath(recordFilePath);
		recordButton.setOnFinishedRecordListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_title_TV_left:
				// 返回
				onBackPressed();
				break;
		}
	}

	@Override
	public void onFinishedRecord(String audioPath) {
		if (null != audioPath) {
			// A reported path whose file is missing is treated as no recording, and nothing is
			// returned.
			if (!(new File(audioPath).exists())) {
				audioPath = null;
			}
			if (null != audioPath) {
				showResult(audioPath);
			}
		}
	}

	public final void showResult(final String path) {
		showProgressDialog(R.string.dealing_record, false);
		// returnRecord runs off the UI thread, so hiding the dialog and finishing go back through
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetRecord.getInstance(RecordByJSActivity.this, null).returnRecord(path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						finish();
					}
				});

			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// returnRecord still runs, with an empty path, when the user leaves without recording; the
		// worker's finish runs after super has already begun closing the screen.
		showResult("");
		super.onBackPressed();
	}
}
