package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 确认对话框: 标题、内容、可选的勾选框, 确定和取消按钮
 */
public class ConfirmDialog extends Dialog {
    public TextView titleView;
    public TextView messageView;
    public CheckBox checkBox;
    public LinearLayout buttons;
    public Button positiveButton;
    public Button negativeButton;

    public ConfirmDialog(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        // Default title, shown until setTitle replaces it.
        titleView.setText(R.string.memo);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(messageView);

        checkBox = new CheckBox(context);
        checkBox.setText(R.string.confirm_dialog_keep_running);
        // Hidden by default, so isCheckBoxChecked stays false until the box is shown.
        checkBox.setVisibility(View.GONE);
        root.addView(checkBox);

        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Negative is added before positive. With END gravity, both sit right-aligned with
        // negative on the left.
        negativeButton = button(context);
        positiveButton = button(context);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);

        // Must come before setContentView. Android rejects window features requested after content
        // is set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(root);
    }

    private Button button(Context context) {
        Button button = new Button(context);
        // Buttons stay hidden until bind gives them text, so an unset button never appears.
        button.setVisibility(View.GONE);
        return button;
    }

    private void bind(final Button button, int textId, final DialogInterface.OnClickListener listener,
            final int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the listener may show another dialog
                // without this one on top.
                dismiss();
                if (listener != null) {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, matching the standard
                    // DialogInterface codes.
                    listener.onClick(ConfirmDialog.this, which);
                }
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageRes(int messageId) {
        setMessage(messageId);
    }

    /** 附加视图 (勾选框) 的显示与隐藏 */
    public void setViewVisibility(int visibility) {
        checkBox.setVisibility(visibility);
    }

    public void setCheckBoxVisibility(int visibility) {
        checkBox.setVisibility(visibility);
    }

    public boolean isCheckBoxChecked() {
        // A ticked box that is hidden counts as unchecked.
        return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        bind(positiveButton, textId, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        bind(negativeButton, textId, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
    }

    public void setCancelButton(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(textId, listener);
    }

    public void setConfirmVisibility(int visibility) {
        positiveButton.setVisibility(visibility);
    }
}
