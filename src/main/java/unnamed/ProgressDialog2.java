package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 下载进度框：handler 收到 1000 时以 arg1 为百分比更新进度
 */
public class ProgressDialog2 extends ProgressDialog {

    /**
     * Bound to the main looper, so a download thread can post progress here as what 1000 with arg1
     * set to 0..100.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                setProgress(msg.arg1);
            }
        }
    };

    public ProgressDialog2(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        // Back cannot close it; it stays open until dismiss is called.
        setCancelable(false);
    }
}
