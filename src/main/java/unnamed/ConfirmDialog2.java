package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带顶部图片和副标题的确认框
 */
public class ConfirmDialog2 extends ConfirmDialog {
    public ImageView topImage;
    public TextView subTitleView;

    public ConfirmDialog2(Context context) {
        super(context);
        // Relies on titleView being a direct child of the root LinearLayout built by
        // ConfirmDialog.
        LinearLayout root = (LinearLayout) titleView.getParent();
        topImage = new ImageView(context);
        // Inserted first, so the image sits above the title.
        root.addView(topImage, 0);
        subTitleView = new TextView(context);
        // The index is read after the image was inserted, so the subtitle lands right below the
        // title.
        root.addView(subTitleView, root.indexOfChild(titleView) + 1);
    }

    public void setTopImage(int resId) {
        topImage.setImageResource(resId);
    }

    public void setSubTitle(int resId) {
        subTitleView.setText(resId);
    }
}
