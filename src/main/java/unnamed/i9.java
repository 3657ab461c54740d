package unnamed;

import org.json.JSONException;

import java.util.TimerTask;

/**
 * Toast 显示完后应答请求
 */
public class i9 extends TimerTask {
    private final g9 owner;
    private final e9 request;

    public i9(g9 owner, e9 request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Runs on the Timer's thread and records state 0 under request.a; a JSONException is
            // only printed, never rethrown.
            owner.a(request.a, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
