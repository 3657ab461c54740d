/*
 * Info-style dialog built on the dialog_info layout, which holds one content TextView. Text can be
 * set from a resource or a string. Titles and buttons are added at runtime to the content's
 * parent, which must be a LinearLayout.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 信息提示dialog
 * 
 */
public class MessageDialog extends Dialog {
    public TextView contentView;

    public MessageDialog(Context context) {
        super(context, R.style.InfoDialog);
        initContentView();
    }

    public final void initContentView() {
        setContentView(R.layout.dialog_info);
        contentView = (TextView) findViewById(R.id.content);
    }

    public void setMessage(int msgResId) {
    	contentView.setText(msgResId);
    }

    /**
     * The layout holds only the content text, so the title goes above it in the same box.
     */
    public void setTitleText(String title) {
        LinearLayout box = (LinearLayout) contentView.getParent();
        box.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(contentView.getCurrentTextColor());
        // The content size is in pixels, so dividing by scaledDensity gives sp, and 2 is added.
        // Example: 42px at scaledDensity 3 gives a 16sp title.
        titleView.setTextSize(contentView.getTextSize() / getContext().getResources().getDisplayMetrics().scaledDensity + 2);
        // Index 0 puts the title above the content. Each call adds another title.
        box.addView(titleView, 0);
    }

    public void setMessageText(String message) {
        contentView.setText(message);
    }

    public void setButton(int textResId, final DialogInterface.OnClickListener listener) {
        LinearLayout box = (LinearLayout) contentView.getParent();
        box.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(getContext());
        button.setText(textResId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button reports BUTTON_POSITIVE, and the dialog is not dismissed here.
                listener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // The button is appended last, below the content and any earlier buttons.
        box.addView(button);
    }
}
