package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {

    public static String format(long time, String pattern) {
        // A new SimpleDateFormat per call avoids sharing one non-thread-safe formatter.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
