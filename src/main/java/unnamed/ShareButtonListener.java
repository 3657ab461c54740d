package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ControlPannelBase;

/**
 * 会议中别人正在共享屏幕时，确认改由自己共享
 */
public class ShareButtonListener implements View.OnClickListener {
    /**
     * Holds the panel whose share popup this button confirms.
     */
    public final ControlPannelBase panel;

    public ShareButtonListener(ControlPannelBase panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // Closes the confirmation popup first, then switches screen sharing to this device.
        panel.sharePopup.dismiss();
        panel.toggleShare();
    }
}
