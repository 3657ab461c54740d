/*
 * Shows the multi-image screen: onCreate inflates app_im_multiimgs, looks up its scrolling views
 * and registers the activity itself as the ScrollLayout's page listener. The hardware back key is
 * swallowed in onKeyDown, so the title bar's left button, handled in onClick, is the way to close
 * the screen.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.ScrollLayout;

import java.util.ArrayList;

public class IMMultiImgsActivity extends BaseActivity implements
		ScrollLayout.OnPageChangeListener {

	/** 相册滚动view */
	public ScrollLayout scrollLayout;

	public IMMultiImgsActivity() {
		new ArrayList<>();
		new MultiImgsHandler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// These four steps must keep this order, because initViews assigns scrollLayout and
		// setListeners then dereferences it; swapping them would throw a NullPointerException.
		initContentView();

		initViews();

		setValues();

		setListeners();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so pressing it leaves the activity open; every
		// other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void initContentView() {

		setContentView(R.layout.app_im_multiimgs);
	}

	public void initViews() {

		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.app_im_multiimgs_HSV);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.app_im_multiimgs_LL);
		scrollLayout = (ScrollLayout) findViewById(R.id.scrolayout);
	}

	public void setValues() {

	}

	public void setListeners() {

		scrollLayout.setPageListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.common_title_TV_left) {
			finish();
		}
	}

	public class MultiImgsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onPageSelected(View view, int id) {

	}

}
