package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;

/**
 * 网页的分享菜单：分享、分享屏幕、复制链接、浏览器打开、举报，点击项的 id 交给监听者
 */
public class ShareDialog extends PopupWindow implements View.OnClickListener {

    public interface ShareDialogListener {
        void onItemClick(int id);
    }

    private ShareDialogListener listener;

    /**
     * Focusable popup with a transparent background and outside touch on, so a tap outside closes
     * it.
     */
    public ShareDialog(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.share_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Every direct child of the layout root becomes an item, and its view id is what the
        // listener receives.
        ViewGroup items = (ViewGroup) getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setOnClickListener(this);
        }
    }

    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setListener are ignored, and the popup stays open either way.
        if (listener != null) {
            listener.onItemClick(v.getId());
        }
    }

    public void showAt(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void show(View parent) {
        showAt(parent);
    }
}
