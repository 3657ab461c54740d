package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 界面顶部的标题栏（左、右按钮和标题），加在界面内容之上
 */
public class TitleBarHelper {
    public View barLayout;
    public TextView titleView;
    public Button leftButton;
    public Button rightButton;

    public static TitleBarHelper create(Activity activity) {
        TitleBarHelper helper = new TitleBarHelper();
        helper.barLayout = addToTop(activity, R.layout.title_bar_helper);
        helper.titleView = (TextView) helper.barLayout.findViewById(R.id.title_bar_title);
        helper.leftButton = (Button) helper.barLayout.findViewById(R.id.title_bar_left);
        helper.rightButton = (Button) helper.barLayout.findViewById(R.id.title_bar_right);
        return helper;
    }

    /** 把一个栏目加到界面内容上方（已加过的栏目之下） */
    static View addToTop(Activity activity, int layoutId) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        LinearLayout column;
        // The tag marks a column this class made, so a second bar joins that column instead of
        // nesting another one.
        if (content.getChildCount() == 1 && content.getChildAt(0).getTag() == TitleBarHelper.class) {
            column = (LinearLayout) content.getChildAt(0);
        } else {
            column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setTag(TitleBarHelper.class);
            View page = content.getChildAt(0);
            if (page != null) {
                content.removeView(page);
                // Weight 1 with zero height lets the page take all the space left under the bars.
                column.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View bar = activity.getLayoutInflater().inflate(layoutId, column, false);
        // Inserted before the last child (the page), so bars stack in call order above it; with no
        // page, each new bar goes before the previous one.
        column.addView(bar, Math.max(0, column.getChildCount() - 1));
        return bar;
    }

    private static void setButton(Button button, String text, int iconRes, View.OnClickListener listener) {
        button.setText(text);
        // An iconRes of 0 leaves the button without a left icon.
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftButton(String text, int iconRes, View.OnClickListener listener) {
        setButton(leftButton, text, iconRes, listener);
    }

    public void setRightButton(String text, int iconRes, View.OnClickListener listener) {
        setButton(rightButton, text, iconRes, listener);
    }

    /** 搜索栏显示时收起标题栏 */
    public void enterSearchMode() {
        hide();
    }

    public void exitSearchMode() {
        barLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        barLayout.setVisibility(View.GONE);
    }
}
