/*
 * Sizes a ListView so that every row shows at once. It measures each adapter view and writes the
 * sum of their heights, plus dividers and vertical padding, into the list's layout params.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 根据ListView子项的多少计算其Height
 *
 */
public class ListViewHeightUtil {
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A fresh view is built for each position without recycling, so the cost grows with
            // the item count.
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
                // natural height without regard to the list's width.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows need 2 dividers, and an empty adapter gives 0
        // rather than -1.
        int size = listAdapter.getCount() - 1 < 0 ? 0 : listAdapter.getCount() - 1;
        // Example: rows of 40, 40 and 40, a divider of 2, and padding of 8 at top and bottom give
        // 120 + 4 + 16 = 140.
        params.height = totalHeight + listView.getDividerHeight() * size +listView.getPaddingTop()+listView.getPaddingBottom(); // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
