package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.data.MenuData;

import java.util.ArrayList;

/**
 * 公众号底部菜单的子菜单弹框，点某项交给 PublicAccountManager.onSubMenuClick
 */
public class MenuPopupWindow extends PopupWindow {

    public MenuPopupWindow(Activity activity, ArrayList<MenuData> menus, final String pubAccId,
                           final PublicAccountManager manager) {
        super(activity);
        // Rows are 44dp high. The popup is three rows wide (132dp) and one row high per item, so
        // an empty menu has height 0.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                activity.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (final MenuData data : menus) {
            TextView item = new TextView(activity);
            item.setText(data.name);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over this popup along with the tapped item and the account id.
                    manager.onSubMenuClick(MenuPopupWindow.this, data, pubAccId);
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
        setContentView(layout);
        setWidth(rowHeight * 3);
        setHeight(rowHeight * menus.size());
        // Focusable plus outside touch plus a background drawable lets a tap outside, or Back,
        // dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
