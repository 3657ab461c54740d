package com.ralreno.oncon.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.CustomWebTitleView;

/**
 * Base of the app's fragments: click and broadcast notice hooks, and the title bar that follows
 * the skin.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, OnNotiReceiver.NotiListener {

    /**
     * Set by subclasses that have a title bar; it stays null otherwise.
     */
    public CustomWebTitleView mTitleView;

    /** Subclasses handle their own views and call this first. */
    @Override
    public void onClick(View v) {
    }

    /** Receivers registered with this fragment report here; subclasses react to their actions. */
    @Override
    public void finishNoti(String action) {
    }

    /** Gives the title bar the skin's title background. */
    public void setTitleSkinEnable() {
        // Without a title view this does nothing.
        if (mTitleView != null) {
            mTitleView.setBackgroundResource(R.drawable.common_title_bg);
        }
    }
}
