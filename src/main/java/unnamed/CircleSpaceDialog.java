package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 部门/群空间的提示框: 提示文字和确定按钮 (type 0 无空间, 1 无圈子)
 */
public class CircleSpaceDialog extends Dialog {
    public int type;
    public String spaceId;
    public String mobile;

    public CircleSpaceDialog(Context context, String message, int type, int theme, String spaceId, String mobile) {
        super(context, theme);
        this.type = type;
        this.spaceId = spaceId;
        this.mobile = mobile;
        // 16dp converted to pixels; at density 2.0 that is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextSize(16);
        root.addView(text);
        Button ok = new Button(context);
        // Uses the system's localized OK text.
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses; it takes no other action.
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
