/*
 * Callback that receives an acted-on list item and its position.
 */
package unnamed;

public interface ItemActionListener {
    void onItemAction(ListItem item, int position);
}
