package com.ralreno.oncon.api.core.sip.http;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 显示时在后台线程执行网络请求(runload)的等待框
 */
public abstract class HttpProgressDialog extends ProgressDialog {

	public HttpProgressDialog(Context context) {
		super(context);
		// Not cancellable, so the user cannot dismiss it while runload is still working.
		setCancelable(false);
	}

	public abstract void runload();

	@Override
	public void show() {
		// Every show() starts a new thread for runload, which runs off the UI thread. UI work
		// inside runload must be posted back.
		super.show();
		new Thread() {
			@Override
			public void run() {
				runload();
			}
		}.start();
	}
}
