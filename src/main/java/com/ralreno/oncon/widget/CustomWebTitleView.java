package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 网页式标题栏：左、右两个可点击区域（yxTitle_Left_LL_RL、yxTitle_Right_LL_RLRight）和居中标题，
 * 点击由宿主界面按 id 处理。
 */
public class CustomWebTitleView extends RelativeLayout {

    public TextView leftView;
    public TextView centerView;
    public TextView rightView;

    public CustomWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.title_bg_color));
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        leftView = area(context, R.id.yxTitle_Left_LL_RL, ALIGN_PARENT_LEFT);
        leftView.setText(R.string.title_back);
        centerView = area(context, 0, CENTER_IN_PARENT);
        rightView = area(context, R.id.yxTitle_Right_LL_RLRight, ALIGN_PARENT_RIGHT);
    }

    public TextView area(Context context, int id, int verb) {
        TextView view = new TextView(context);
        if (id != 0) {
            view.setId(id);
        }
        view.setTextColor(getResources().getColor(R.color.title_center_text_color));
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(verb);
        params.addRule(CENTER_VERTICAL);
        addView(view, params);
        return view;
    }
}
