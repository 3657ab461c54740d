package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 聊天“更多”面板一页的按钮；内置按钮的 id 为其图标资源
 */
public class MoreBtnAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<MoreBtnItem> items;
    public boolean isApp;

    public MoreBtnAdapter(Context context, ArrayList<MoreBtnItem> items, boolean isApp) {
        this.context = context;
        this.items = items;
        this.isApp = isApp;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A built-in button's id is its icon resource. An app button, with no icon, falls back to
        // its position.
        Integer icon = items.get(position).iconRes;
        return icon == null ? position : icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        ImageView icon;
        TextView label;
        // Child 0 is the icon, child 1 the label. Recycled views are read back by that order.
        if (convertView == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            icon = new ImageView(context);
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
            label = new TextView(context);
            label.setTextColor(Color.DKGRAY);
            label.setGravity(Gravity.CENTER);
            layout.addView(label);
        } else {
            layout = (LinearLayout) convertView;
            icon = (ImageView) layout.getChildAt(0);
            label = (TextView) layout.getChildAt(1);
        }
        MoreBtnItem item = items.get(position);
        // App buttons load their logo address with Glide. Built-in ones need iconRes and textRes
        // set, or unboxing fails.
        if (isApp) {
            Glide.with(context).load(item.logo).into(icon);
            label.setText(item.text);
        } else {
            icon.setImageResource(item.iconRes);
            label.setText(item.textRes);
        }
        return layout;
    }
}
