package unnamed;

import java.util.ArrayList;

/**
 * 地图上的信息窗管理：显示与否，以及当前加入的标记动画信息窗
 */
public class InfoWindowHelper {
    public boolean visible;
    public final ArrayList<Object> windows = new ArrayList<Object>();

    public void setVisible(boolean visible) {
        // Only stores the flag; the list of windows is not touched.
        this.visible = visible;
    }

    /**
     * 加入一个信息窗；animated 为 false 时立即替换已有的信息窗
     */
    public void add(Object window, boolean animated) {
        // A non-animated add leaves only the new window; an animated add appends to the list.
        if (!animated) {
            windows.clear();
        }
        windows.add(window);
    }
}
