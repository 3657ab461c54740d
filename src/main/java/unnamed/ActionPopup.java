package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部弹出的操作菜单: 可选的标题和说明, 一列操作项, 最下面是取消
 */
public class ActionPopup {
    public Activity activity;
    public PopupWindow window;
    public LinearLayout root;
    public LinearLayout items;
    public TextView titleView;
    public TextView messageView;

    public ActionPopup(Activity activity) {
        this.activity = activity;
        // 12dp in pixels; for example, density 2.0 gives 24 px.
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));

        titleView = text(16, Color.DKGRAY);
        titleView.setPadding(pad, pad, pad, 0);
        // Title and message stay hidden until setTitle or setMessage makes them visible.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = text(14, Color.GRAY);
        messageView.setPadding(pad, pad, pad, 0);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        // Half padding above and below the item list.
        items.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(items);

        // Cancel only dismisses the popup. Callers learn about it only through
        // setOnDismissListener.
        TextView cancel = text(17, Color.BLACK);
        cancel.setText(android.R.string.cancel);
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        // Focusable, so the popup receives back presses and touches. The transparent background
        // lets outside touches dismiss it while root's own color stays visible.
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    /**
     * The size is in sp. All text is centered.
     */
    private TextView text(int sizeSp, int color) {
        TextView view = new TextView(activity);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setTitle(int resId) {
        setTitle(activity.getString(resId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes only a resource id, unlike setTitle, which also has a String overload.
     */
    public void setMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
    }

    /** 加一项; warn 为 true 时用红字 (删除/解散一类操作) */
    public void addItem(int resId, View.OnClickListener listener, boolean warn) {
        addRow(activity.getString(resId), null, listener, warn);
    }

    public void addItem(int resId, View.OnClickListener listener) {
        addItem(resId, listener, false);
    }

    public void addItem(int resId, int memoResId, View.OnClickListener listener) {
        addItem(resId, memoResId, listener, false);
    }

    public void addItem(int resId, int memoResId, View.OnClickListener listener, boolean warn) {
        addRow(activity.getString(resId), activity.getString(memoResId), listener, warn);
    }

    /**
     * addButton and addAction are aliases of addItem.
     */
    public void addButton(int resId, View.OnClickListener listener, boolean warn) {
        addItem(resId, listener, warn);
    }

    public void addButton(int resId, View.OnClickListener listener) {
        addItem(resId, listener, false);
    }

    public void addAction(int resId, View.OnClickListener listener, boolean warn) {
        addItem(resId, listener, warn);
    }

    public void addAction(int resId, View.OnClickListener listener) {
        addItem(resId, listener, false);
    }

    private void addRow(String label, String memo, View.OnClickListener listener, boolean warn) {
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(pad, pad, pad, pad);
        TextView labelView = text(17, warn ? Color.RED : Color.BLACK);
        labelView.setText(label);
        row.addView(labelView);
        // The memo line is added only when memo is non-null. The memoResId overloads always pass
        // one.
        if (memo != null) {
            TextView memoView = text(12, Color.GRAY);
            memoView.setText(memo);
            row.addView(memoView);
        }
        // A row tap does not dismiss the popup, so the listener must call dismiss itself.
        row.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1px gap between the white rows lets root's #F2F2F2 background show through as a
        // divider.
        params.bottomMargin = 1;
        items.addView(row, params);
    }
}
