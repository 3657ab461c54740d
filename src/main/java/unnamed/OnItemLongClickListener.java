package unnamed;

import android.view.View;

/**
 * 列表项长按
 */
public interface OnItemLongClickListener {

    /**
     * position is the row's index in the adapter.
     */
    void onItemLongClick(View view, int position);
}
