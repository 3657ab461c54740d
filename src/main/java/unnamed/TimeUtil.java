package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与解析。dateSep、timeSep 为日期、时间的分隔符，如 "-"、":" 得 "yyyy-MM-dd HH:mm:ss"
 */
public class TimeUtil {

    private static String pattern(String dateSep, String timeSep) {
        return "yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm" + timeSep + "ss";
    }

    public static String format(String dateSep, String timeSep, Calendar calendar) {
        // A new SimpleDateFormat is made per call because that class is not thread-safe; the
        // English locale keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat(pattern(dateSep, timeSep), Locale.ENGLISH).format(calendar.getTime());
    }

    public static String getCurrentTime(String dateSep, String timeSep) {
        return format(dateSep, timeSep, Calendar.getInstance());
    }

    public static String getNowTime(String dateSep, String timeSep) {
        return getCurrentTime(dateSep, timeSep);
    }

    public static String currentTimeString(String dateSep, String timeSep) {
        return getCurrentTime(dateSep, timeSep);
    }

    public static String now() {
        return getCurrentTime("-", ":");
    }

    /** 到毫秒的紧凑时间，如 "20240101120000000" */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(new Date());
    }

    public static String getCurrentTime() {
        return getTimestamp();
    }

    /** 当天日期，如 sep 为 "" 得 "20240101" */
    public static String getCurrentDate(String sep) {
        return new SimpleDateFormat("yyyy" + sep + "MM" + sep + "dd", Locale.ENGLISH).format(new Date());
    }

    /** 无法解析时返回 null */
    public static Date parseTime(String time, String dateSep, String timeSep) {
        if (time == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so a value such as month 13 rolls over
            // instead of failing; the device time zone applies.
            return new SimpleDateFormat(pattern(dateSep, timeSep), Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String time, String dateSep, String timeSep) {
        return parseTime(time, dateSep, timeSep);
    }

    /** "yyyy-MM-dd HH:mm:ss"，无法解析时为 1970 年 */
    public static Date parseTime(String time) {
        Date date = parseTime(time, "-", ":");
        // Returns the epoch instead of null, so callers can compare the result without a null
        // check.
        return date == null ? new Date(0) : date;
    }

    /** 秒数写成 "mm:ss" */
    public static String formatTime(int seconds) {
        // Example: 125 gives "02:05"; minutes are not capped, so 3600 gives "60:00".
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
