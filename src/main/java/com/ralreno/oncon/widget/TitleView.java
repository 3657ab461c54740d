package com.ralreno.oncon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 通用标题栏：左侧返回、中间标题（或两个页签）、右侧文字/图片按钮。
 * Clicks on its buttons go to the hosting screen when it is a View.OnClickListener, which
 * tells them apart by the common_title_* ids.
 */
public class TitleView extends RelativeLayout {

    public RelativeLayout leftLayout;
    public TextView leftView;
    public TextView left2View;
    public LinearLayout centerLayout;
    public TextView centerView;
    public ImageView centerImage;
    public TextView tab1View;
    public TextView tab2View;
    public TextView rightView;
    public TextView right2View;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // A layout can name the title and the right button's text (which shows the button).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        if (a.getString(R.styleable.TitleView_titleValue) != null) {
            setTitle(a.getString(R.styleable.TitleView_titleValue));
        }
        if (a.getString(R.styleable.TitleView_rightValue) != null) {
            rightView.setText(a.getString(R.styleable.TitleView_rightValue));
            rightView.setVisibility(VISIBLE);
        }
        a.recycle();
    }

    public void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.title_bg_color));
        setMinimumHeight(dp(48));
        leftLayout = new RelativeLayout(context);
        leftLayout.setId(R.id.common_title_TV_left_ll);
        leftLayout.setPadding(dp(6), 0, dp(6), 0);
        leftLayout.setOnClickListener(listener(context));
        leftView = button(context, R.id.common_title_TV_left, context.getString(R.string.title_back));
        leftLayout.addView(leftView, rule(CENTER_VERTICAL));
        addView(leftLayout, rule(ALIGN_PARENT_LEFT));
        left2View = button(context, R.id.common_title_TV_left2, context.getString(R.string.title_close));
        left2View.setVisibility(GONE);
        LayoutParams left2Params = rule(CENTER_VERTICAL);
        left2Params.addRule(RIGHT_OF, R.id.common_title_TV_left_ll);
        addView(left2View, left2Params);

        centerLayout = new LinearLayout(context);
        centerLayout.setId(R.id.common_title_TV_center_linear);
        centerLayout.setGravity(Gravity.CENTER);
        centerView = new TextView(context);
        centerView.setTextColor(getResources().getColor(R.color.title_center_text_color));
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerView.setSingleLine(true);
        centerImage = new ImageView(context);
        centerImage.setId(R.id.common_title_IV_center);
        centerImage.setVisibility(GONE);
        tab1View = button(context, R.id.common_title_Tex_1, "");
        tab2View = button(context, R.id.common_title_Tex_2, "");
        tab1View.setVisibility(GONE);
        tab2View.setVisibility(GONE);
        centerLayout.addView(centerView);
        centerLayout.addView(centerImage);
        centerLayout.addView(tab1View);
        centerLayout.addView(tab2View);
        centerLayout.setOnClickListener(listener(context));
        addView(centerLayout, rule(CENTER_IN_PARENT));

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        right2View = button(context, R.id.common_title_TV_right2, "");
        right2View.setVisibility(GONE);
        rightView = button(context, R.id.common_title_TV_right, "");
        rightView.setVisibility(GONE);
        rightLayout.addView(right2View);
        rightLayout.addView(rightView);
        addView(rightLayout, rule(ALIGN_PARENT_RIGHT));
    }

    public TextView button(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.title_center_text_color));
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(10), dp(8), dp(10), dp(8));
        view.setOnClickListener(listener(context));
        return view;
    }

    public OnClickListener listener(Context context) {
        return context instanceof OnClickListener ? (OnClickListener) context : null;
    }

    public LayoutParams rule(int verb) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(verb);
        params.addRule(CENTER_VERTICAL);
        return params;
    }

    public int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        centerView.setText(title);
    }

    public String getCenterValue() {
        return centerView.getText().toString();
    }

    public void setTabTitles(String first, String second) {
        centerView.setVisibility(GONE);
        tab1View.setText(first);
        tab2View.setText(second);
        tab1View.setVisibility(VISIBLE);
        tab2View.setVisibility(VISIBLE);
        tab1View.setSelected(true);
    }

    public TextView getRightView() {
        return rightView;
    }

    public void setRightImg(int resId) {
        rightView.setText("");
        rightView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        rightView.setVisibility(VISIBLE);
    }

    public void setRight2Img(int resId) {
        right2View.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        right2View.setVisibility(VISIBLE);
    }

    public void setRightImgVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightValueVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 网页可以后退时，返回键退回上一页，另显示关闭键直接关闭页面 */
    public void showBackButton() {
        leftView.setVisibility(VISIBLE);
        left2View.setVisibility(VISIBLE);
    }

    public void setLeftImgVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightImageOnClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setBG(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setTextShadow(float radius, float dx, float dy, int colorRes) {
        centerView.setShadowLayer(radius, dx, dy, getResources().getColor(colorRes));
    }

    public void setTitleShadow(float radius, float dx, float dy, int colorRes) {
        setTextShadow(radius, dx, dy, colorRes);
    }
}
