package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.PersonAppData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 记录应用的打开 (在后台上报给应用中心)
 */
public class AppUsageRecorder {
    private static AppUsageRecorder instance;

    public final Context context;

    private AppUsageRecorder(Context context) {
        this.context = context;
    }

    /**
     * The first context is kept for the life of the process, and contexts passed later are
     * ignored.
     */
    public static synchronized AppUsageRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new AppUsageRecorder(context);
        }
        return instance;
    }

    public void record(final PersonAppData app, final long time) {
        new Thread() {
            @Override
            public void run() {
                // A new SimpleDateFormat on each call because instances are not thread-safe. Uses
                // the device locale and time zone.
                String clickTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
                new AppCenterApi(context).setAppUseRecord(clickTime, app.app_id);
            }
        }.start();
    }
}
