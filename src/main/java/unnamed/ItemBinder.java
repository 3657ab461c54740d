package unnamed;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Each item bind to a subview which supply data to it.
 *
 * @param <Item> item bean.
 */
public abstract class ItemBinder<Item, VH extends BaseViewHolder> {
    /**
     * Public field that is not assigned in this class, so it must be set before bind code uses it.
     */
    public Context context;

    /**
     * bind item data.
     *
     * @param holder The instance of holder
     * @param item   The instance of item.
     */
    public abstract void bind(VH holder, Item item, int position);

    /**
     * Optional hook, empty by default.
     */
    public void onItemBound(VH holder, Item item, int position) {
    }

    /**
     * Called when an item in the list has been long clicked.
     *
     * @param holder The ViewHolder for the clicked item.
     * @param item   The item that was long clicked.
     * @return Returns {@code true} if the callback consumed the long click, otherwise {@code
     * false}.
     */
    public boolean onItemLongClick(VH holder, Item item, int position) {
        // By default the long click is not consumed.
        return false;
    }
}
