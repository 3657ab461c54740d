package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

/**
 * Stand-in for the push SDK's request channel: sync requests travel over the vendor push
 * connection, which this build does not have, so each request is logged and dropped.
 */
public class RequestDispatcher {

    public static RequestDispatcher instance;

    public final Context context;

    public RequestDispatcher(Context context) {
        // Keeps the application context, so the shared instance never holds an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is kept; later contexts are ignored.
     */
    public static synchronized RequestDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new RequestDispatcher(context);
        }
        return instance;
    }

    /**
     * Every argument is ignored: nothing is sent and the callback is never invoked.
     */
    public void send(SyncRequest request, DeliveryType type, boolean encrypt, Object callback) {
        Log.i("no push connection, " + type + " request dropped");
    }
}
