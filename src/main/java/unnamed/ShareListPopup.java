package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 底部弹出的分享方式列表
 */
public class ShareListPopup extends PopupWindow {
    private final ListView listView;

    /**
     * Focusable and outside-touchable with a transparent background, so a back press or outside
     * tap closes it, while the list itself is drawn white.
     */
    public ShareListPopup(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        setContentView(listView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public ListView getListView() {
        return listView;
    }
}
