package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 信息提示dialog
 * 
 */
public class MessageDialog extends Dialog {
    /**
     * Set by initContentView during construction, so setMessage is usable right after the
     * constructor.
     */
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
}
