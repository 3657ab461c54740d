/*
 * A PopupWindow subclass that adds no members or behaviour of its own.
 */
package unnamed;

import android.widget.PopupWindow;

public class ActionDialog extends PopupWindow {

}
