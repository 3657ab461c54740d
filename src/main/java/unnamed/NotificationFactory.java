package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralreno.oncon.R;

/**
 * 通知工厂：创建通知渠道，生成带渠道的 Builder
 */
public class NotificationFactory {

    public static final String CHANNEL_ID = "oncon";
    /** 免打扰时段内用的渠道: 不响铃 */
    public static final String QUIET_CHANNEL_ID = "oncon_quiet";

    public static void init(Context context) {
        // Channels exist only from API 26; below that the channel id on the builder is ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating an existing channel keeps the user's settings for it, so init can run on
            // every start.
            manager.createNotificationChannel(channel);
            manager.createNotificationChannel(new NotificationChannel(QUIET_CHANNEL_ID,
                    context.getString(R.string.titles_do_not_disturb), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static NotificationCompat.Builder createBuilder(Context context) {
        // Always the default channel; quiet-hours notifications must switch to QUIET_CHANNEL_ID
        // themselves.
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }
}
