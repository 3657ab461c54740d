package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 朋友圈的时间显示
 */
public class DateFormatter {

    /** 相对时间，如"5分钟前" */
    public static CharSequence formatTime(Context context, long time) {
        // Resolution is one minute, so seconds are never shown; context is not used.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /** 按天分组用的日期 yyyy-MM-dd */
    public static String formatDate(Context context, long time) {
        // Locale.ROOT keeps ASCII digits whatever the device locale; the time zone is the device
        // default.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time));
    }

    public static String format(Context context, long time) {
        return formatDate(context, time);
    }
}
