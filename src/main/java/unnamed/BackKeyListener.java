/*
 * Dialog key listener that consumes the back key, so a dialog using it does not react to back,
 * while all other keys pass through.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public BackKeyListener() {
    }

    /**
     * It returns true for both the down and the up event of the back key, because only the key
     * code is checked.
     */
    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // consume the back key
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
