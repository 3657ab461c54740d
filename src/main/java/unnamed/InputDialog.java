package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 带一个输入框的对话框；确定按钮不自动关闭，由监听者决定
 */
public class InputDialog {
    public final Context context;
    public final EditText editText;
    public final AlertDialog dialog;
    public DialogInterface.OnClickListener positiveListener;

    public InputDialog(Context context) {
        this.context = context;
        editText = new EditText(context);
        editText.setSingleLine(true);
        dialog = new AlertDialog.Builder(context).setView(editText).create();
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor at the end of the new text.
        editText.setSelection(editText.getText().length());
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(textId), listener);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Stored for show(), which attaches it to the button.
        positiveListener = listener;
        // 先放一个空监听，显示后再接管点击，使点击不自动关闭对话框
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(textId), (DialogInterface.OnClickListener) null);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // AlertDialog creates its buttons in show(), so the click handler can only be replaced
        // after this call.
        dialog.show();
        // The button exists only if setPositiveButton was called before show.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (positiveListener != null) {
                    // The dialog stays open unless the listener dismisses it.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
    }
}
