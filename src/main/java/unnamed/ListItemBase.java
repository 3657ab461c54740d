/*
 * Contract for a list item that can refresh its content, report whether it is visible, expose its
 * View and release what it holds.
 */
package unnamed;

import android.view.View;

public abstract class ListItemBase {
    public abstract void   refresh();
    public abstract boolean isVisible();
    public abstract View getItemView();
    public abstract void release();
}
