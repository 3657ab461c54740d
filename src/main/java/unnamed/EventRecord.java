package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event; when dispatched it is appended as a JSON line to its module's log file
 * (files/analytics/&lt;module&gt;.log), from where the upload records send it.
 */
public class EventRecord implements Runnable {
    public final Context context;
    public final String eventCode;
    public final String eventValue;
    public final String eventId;
    public final Object module;
    public final long duration;
    /**
     * Taken when the record is created, so time spent waiting in the dispatcher queue does not
     * shift the timestamp.
     */
    public final long time = System.currentTimeMillis();

    public EventRecord(Context context, String eventCode, String eventValue, String eventId, Object module, long duration) {
        this.context = context;
        this.eventCode = eventCode;
        this.eventValue = eventValue;
        this.eventId = eventId;
        this.module = module;
        this.duration = duration;
    }

    public EventRecord(Context context, int eventCode, String eventValue, String eventId, Object module, long duration) {
        // Stored as its decimal string, for example 1016 becomes "1016".
        this(context, String.valueOf(eventCode), eventValue, eventId, module, duration);
    }

    /**
     * Lower-cased with Locale.ROOT, so "Login" and "LOGIN" share one file whatever the device
     * language; a null module gives "null.log".
     */
    public static File logFile(Context context, Object module) {
        File dir = new File(context.getFilesDir(), "analytics");
        // The result is ignored; if the folder cannot be made, opening the file throws an
        // IOException, which run() catches.
        dir.mkdirs();
        return new File(dir, String.valueOf(module).toLowerCase(Locale.ROOT) + ".log");
    }

    @Override
    public void run() {
        try {
            JSONObject line = new JSONObject();
            // New formatter per call because SimpleDateFormat is not thread-safe; it uses the
            // device's default time zone.
            line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.ROOT).format(new Date(time)));
            line.put("code", eventCode);
            line.put("value", eventValue == null ? "" : eventValue);
            // Null value and id are written as "", so every line has the same keys.
            line.put("id", eventId == null ? "" : eventId);
            line.put("duration", duration);
            // The page is read when the record runs, not when it is created.
            line.put("page", AgentConfig.currentPage);
            // Append mode: each event adds one line ending in "\n" and earlier lines stay.
            FileOutputStream out = new FileOutputStream(logFile(context, module), true);
            out.write((line.toString() + "\n").getBytes("UTF-8"));
            out.close();
        } catch (JSONException | IOException e) {
            com.ralreno.core.util.Log.e("EventRecord", "write failed", e);
        }
    }
}
