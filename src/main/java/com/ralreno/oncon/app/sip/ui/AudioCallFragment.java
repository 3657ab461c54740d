package com.ralreno.oncon.app.sip.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * 语音通话时 fragmentContainer 中的占位（头像和控制条在 IncallActivity 自身布局中），挂到界面上时登记到 IncallActivity
 */
public class AudioCallFragment extends Fragment {

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registers only when hosted by IncallActivity; any other host gets nothing.
		if (context instanceof IncallActivity) {
			((IncallActivity) context).setAudioCallFragment(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty container; the avatar and controls come from the host layout.
		return new FrameLayout(inflater.getContext());
	}
}
