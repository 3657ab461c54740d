package unnamed;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks for swiped RecyclerView rows: drawing a child at an offset, and a row being selected,
 * released or moved.
 */
public interface SwipeCallback {

    void drawChild(Canvas c, RecyclerView.ViewHolder viewHolder, float dx, float dy, boolean isCurrentlyActive);
    void onItemSelected(RecyclerView.ViewHolder viewHolder, int xVelocity);
    void onItemReleased(RecyclerView.ViewHolder viewHolder, int xVelocity);
    void onItemMoved(RecyclerView.ViewHolder viewHolder, int direction);
}
