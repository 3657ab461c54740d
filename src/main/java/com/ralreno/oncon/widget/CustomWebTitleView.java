package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 网页式标题栏：左、右两个可点击区域（yxTitle_Left_LL_RL、yxTitle_Right_LL_RLRight），各含一个
 * 文字/图标，和居中标题；点击由宿主界面按 id 处理。左侧的“返回”只在网页能后退时显示，右侧默认
 * 为空：宿主界面给有作用的区域一个说明其作用的词。
 */
public class CustomWebTitleView extends RelativeLayout {

    public TextView leftView;
    public TextView centerView;
    public TextView rightView;

    public CustomWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.title_bg_color));
        setMinimumHeight(dp(48));
        leftView = text(context);
        leftView.setText(R.string.title_back);
        leftView.setVisibility(GONE);
        // The host screen handles clicks by these area ids, so they must not change. The left text
        // starts hidden.
        area(context, R.id.yxTitle_Left_LL_RL, ALIGN_PARENT_LEFT).addView(leftView);
        centerView = text(context);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(centerView, center);
        rightView = text(context);
        // The right area has no text or icon until the host sets one, but it still takes at least
        // 48dp of width.
        area(context, R.id.yxTitle_Right_LL_RLRight, ALIGN_PARENT_RIGHT).addView(rightView);
    }

    /**
     * Truncates toward zero, so 48 at density 2.75 gives 132.
     */
    public int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(getResources().getColor(R.color.title_center_text_color));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * verb is a RelativeLayout rule such as ALIGN_PARENT_LEFT. Each area is 48dp tall and at least
     * 48dp wide, with 10dp side padding.
     */
    public LinearLayout area(Context context, int id, int verb) {
        LinearLayout area = new LinearLayout(context);
        area.setId(id);
        area.setGravity(Gravity.CENTER);
        area.setMinimumWidth(dp(48));
        area.setPadding(dp(10), 0, dp(10), 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        params.addRule(verb);
        addView(area, params);
        return area;
    }

    public void setLeftViewTVOfLeftLLVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightViewOfRightLLVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightViewOfRightLL(int resId) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        // Setting an icon also shows the view, and the icon goes left of any text. Passing 0
        // removes the icon but leaves the view visible.
        rightView.setVisibility(VISIBLE);
    }
}
