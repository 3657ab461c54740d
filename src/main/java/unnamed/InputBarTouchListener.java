/*
 * Handles touches on a view by collapsing the message input bar and hiding both of its panels. It
 * returns false so the touch is not consumed and the view's other handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.widget.TitleView;

public class InputBarTouchListener implements View.OnTouchListener {

    public IMMessageInputBar inputBar;

    public InputBarTouchListener(IMMessageInputBar inputBar) {
        this.inputBar = inputBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        inputBar.collapseInput();
        inputBar.panelView.setVisibility(View.GONE);
        inputBar.extraPanelView.setVisibility(View.GONE);
        return false;
    }

    /**
     * The title view argument is not stored, so this constructor sets up the same state as the
     * one-argument form.
     */
    public InputBarTouchListener(IMMessageInputBar inputBar, TitleView titleView) {
        this.inputBar = inputBar;
    }
}
