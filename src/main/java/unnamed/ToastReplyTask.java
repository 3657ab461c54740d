package unnamed;

import org.json.JSONException;

import java.util.TimerTask;

/**
 * Toast 显示完后应答请求
 */
public class ToastReplyTask extends TimerTask {
    private final WebRequestHandler owner;
    private final WebRequest request;

    public ToastReplyTask(WebRequestHandler owner, WebRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            owner.recordResult(request.id, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
