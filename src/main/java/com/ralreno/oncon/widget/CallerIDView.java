package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 来电名片：来电时浮在屏幕上，显示对方头像、姓名、部门，带关闭按钮。
 */
public class CallerIDView extends LinearLayout {

    public HeadImageView headView;
    public TextView nameView;
    public TextView deptView;
    public Button closeButton;

    public CallerIDView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The alpha byte is EE, so the dark card lets only a little of the screen behind it show
        // through.
        setBackgroundColor(0xEE333333);
        // One padding unit is 10dp in pixels. The head is five units square, so at density 3 it is
        // 150px.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        headView = new HeadImageView(context);
        addView(headView, new LayoutParams(pad * 5, pad * 5));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(18);
        deptView = new TextView(context);
        deptView.setTextColor(Color.LTGRAY);
        texts.addView(nameView);
        texts.addView(deptView);
        // Zero width with weight 1 lets the text column take all the space between the head and
        // the close button, so the button stays on screen.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        closeButton = new Button(context);
        closeButton.setText(R.string.title_close);
        addView(closeButton);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setMobile(String mobile) {
        headView.setMobile(mobile);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setDept(String dept) {
        deptView.setText(dept);
    }
}
