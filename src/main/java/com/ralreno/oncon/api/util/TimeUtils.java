package com.ralreno.oncon.api.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

	/**
	 * "yyyy-MM-dd HH:mm:ss"或毫秒数转为毫秒, 无法解析时返回0
	 */
	public static long getTimeMillis(String time) {
		if (time == null || time.length() == 0) {
			return 0;
		}
		try {
			// A plain number is taken as milliseconds as-is, so "20" gives 20.
			return Long.parseLong(time);
		} catch (NumberFormatException e) {
		}
		try {
			// The pattern is parsed in the device's default time zone. Input that is neither a
			// number nor this pattern gives 0.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
