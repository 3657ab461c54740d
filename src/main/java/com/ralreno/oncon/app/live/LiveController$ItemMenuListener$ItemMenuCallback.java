/*
 * Callback that finishes ItemMenuListener's fetch: it always hides the progress dialog, then opens
 * the detail screen only if the live's status is "0" or "1", whatever isOk says.
 */
package com.ralreno.oncon.app.live;

import unnamed.ActionCallback;

public class LiveController$ItemMenuListener$ItemMenuCallback implements ActionCallback {
	public final LiveController$ItemMenuListener listener;

	public LiveController$ItemMenuListener$ItemMenuCallback(LiveController$ItemMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(boolean isOk) {
		listener.controller.hideProgressDialog();
		if (listener.controller.isLiveValid(listener.liveData)) {
			listener.controller.openLiveDetail(listener.liveData);
		}
	}
}
