package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播
 */
public class BroadcastHelper {
    public static void sendLocalBroadcast(Context context, Intent intent) {
        AppSessionManager.sendLocalBroadcast(context, intent);
    }

    public static void broadcastIntent(Intent intent) {
        AppSessionManager.broadcastIntent(intent);
    }
}
