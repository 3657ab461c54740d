package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 添加收藏的菜单: 文字、图片、录音、位置; 点击交给 listener (按 id 区分)
 */
public class CollectMenuPopup {
    public PopupWindow window;

    public CollectMenuPopup(Activity activity, View.OnClickListener listener) {
        // Padding is in dp. At density 2, pad is 24 px: 24 px top and bottom, 48 px left and
        // right.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Each pair is a view id and a label. The listener tells items apart by view id, so these
        // ids must stay unique and match its checks.
        int[][] items = {{R.id.mycoll_textmenu, R.string.collect_menu_text},
                {R.id.mycoll_picmenu, R.string.collect_menu_picture},
                {R.id.mycoll_voicemenu, R.string.collect_menu_voice},
                {R.id.mycoll_locmenu, R.string.collect_menu_location}};
        for (int[] item : items) {
            TextView text = new TextView(activity);
            text.setId(item[0]);
            text.setText(item[1]);
            text.setTextSize(16);
            text.setTextColor(Color.BLACK);
            text.setPadding(pad * 2, pad, pad * 2, pad);
            text.setOnClickListener(listener);
            root.addView(text);
        }
        // Focusable, so the popup takes key events and back presses while shown.
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it. A transparent
        // one keeps the white item layout as the only visible surface.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
