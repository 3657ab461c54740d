package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps the search key from closing a dialog; other keys behave as usual.
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Returning true consumes the search key so it never reaches the dialog; returning false lets
     * every other key through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
