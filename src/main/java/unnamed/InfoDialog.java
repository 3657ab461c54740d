package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 从底部弹出的信息面板：标题、说明文字和一个选项列表
 */
public class InfoDialog extends PopupWindow {
    public final TextView titleView;
    public final TextView messageView;
    public final ListView listView;

    public InfoDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 12dp of padding on all sides, e.g. 36px at density 3.
        int pad = ImageUtil.dip2px(context, 12);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        // Taken in sp, the default unit of setTextSize.
        titleView.setTextSize(17);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        listView = new ListView(context);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(listView);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input and the back key dismisses it.
        setFocusable(true);
        // A touch outside the popup dismisses it.
        setOutsideTouchable(true);
        // Older Android versions only handle outside touches and back when a background is set.
        // Transparent leaves the root's white as the only visible colour.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public ListView getListView() {
        return listView;
    }
}
