package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播
 */
public class BroadcastUtil {
    public static void sendBroadcast(Context context, Intent intent) {
        AppSessionManager.sendLocalBroadcast(context, intent);
    }
}
