package unnamed;

import android.view.View;

/**
 * 列表项点击
 */
public interface OnItemClickListener {

    /**
     * position is the row's index in the adapter.
     */
    void onItemClick(View view, int position);
}
