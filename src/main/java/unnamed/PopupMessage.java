package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;

import java.util.HashMap;

/**
 * 弹框消息：在当前界面弹出消息的标题和（HTML）内容
 */
public class PopupMessage {

    public final SIXmppMessage message;

    public PopupMessage(SIXmppMessage message) {
        this.message = message;
    }

    public void show() {
        final Activity activity = MyApplication.getApplicationInstance().appConfig.getCurrentActivity();
        // With no current activity the message is dropped without being shown.
        if (activity == null) {
            return;
        }
        HashMap<String, String> params = OnconIMMessage.parseExtMsg(message.textContent);
        final String title = params.get("title");
        // Text without a "content" entry is shown whole as the body.
        final String content = params.containsKey("content") ? params.get("content") : message.textContent;
        // show() may be called from any thread; the dialog is built on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(Html.fromHtml(content == null ? "" : content))
                        .setPositiveButton(R.string.ok, null);
                // A missing or empty title shows no title line.
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                builder.show();
            }
        });
    }
}
