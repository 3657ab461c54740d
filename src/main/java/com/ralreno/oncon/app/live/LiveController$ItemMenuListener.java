/*
 * Click handler for the menu from LiveController.showItemMenu. Choice 0 shows a wait dialog and
 * fetches the live's info, and ItemMenuCallback continues from there. Choice 1 opens the rename
 * screen, and any other index does nothing.
 */
package com.ralreno.oncon.app.live;

import android.content.DialogInterface;

import com.ralreno.oncon.R;

import unnamed.LiveInfo;

public class LiveController$ItemMenuListener implements DialogInterface.OnClickListener {
	public final LiveController controller;
	public final LiveInfo liveData;

	public LiveController$ItemMenuListener(LiveController controller, LiveInfo info) {
		this.controller = controller;
		this.liveData = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				controller.showProgressDialog(R.string.wait, true);
				controller.loadLiveInfo(liveData, new LiveController$ItemMenuListener$ItemMenuCallback(this));
				break;

			case 1:
				controller.openRename(liveData);
				break;

			default:
				break;
		}
	}
}
