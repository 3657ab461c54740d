package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载等待框
 */
public class LoadingDialog2 extends ProgressDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }

    /**
     * The text is resolved once, so a later locale change does not update it.
     */
    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setLoadingText(CharSequence text) {
        setMessage(text);
    }
}
