package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.activity.WebViewActivity;

/**
 * 系统通知弹框：图片、标题、内容，“详情”打开链接，“关闭”关掉弹框
 */
public class NoticeDialog extends Dialog {

    public Activity activity;
    public String imgUrl;
    public String title;
    public String content;
    public String detailText;
    public String detailUrl;
    public String closeText;

    public NoticeDialog(Activity activity, int theme, String imgUrl, String title, String content,
                        String detailText, String detailUrl, String closeText) {
        super(activity, theme);
        this.activity = activity;
        this.imgUrl = imgUrl;
        this.title = title;
        this.content = content;
        this.detailText = detailText;
        this.detailUrl = detailUrl;
        this.closeText = closeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);
        // With no imgUrl no image view is added, so the title comes first.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            layout.addView(image);
            Glide.with(activity).load(imgUrl).into(image);
        }
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        layout.addView(contentView);
        LinearLayout buttons = new LinearLayout(activity);
        // The detail button needs detailText; without detailUrl it only closes the dialog.
        if (!TextUtils.isEmpty(detailText)) {
            Button detail = new Button(activity);
            detail.setText(detailText);
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the page starts, so the dialog is gone on return.
                    dismiss();
                    if (!TextUtils.isEmpty(detailUrl)) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", detailUrl);
                        // The notice title doubles as the page title.
                        intent.putExtra("title", title);
                        activity.startActivity(intent);
                    }
                }
            });
            // Zero width with weight 1 makes the buttons share the row equally; alone, close fills
            // it.
            buttons.addView(detail, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        Button close = new Button(activity);
        close.setText(closeText);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(close, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        // The layout is built in code on each create, so the fields must be set before the dialog
        // is shown.
        setContentView(layout);
    }
}
