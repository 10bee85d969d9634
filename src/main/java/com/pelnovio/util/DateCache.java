/*
 * Records named timestamps in a private SharedPreferences file called "dateCache" and turns them
 * into relative labels taken from string resources, such as minutes, hours or days ago. touch
 * stores the current time under a key, and isExpired compares the stored time with a three-minute
 * window. getTimeAgo and formatIsoTime each turn their input into a millisecond time and pass it
 * to formatTimeAgo, which picks the label.
 */
package com.pelnovio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnovio.xhey.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 一个智能日期缓存，可以对要记录的时间进行格式化成可读风格。
 */
public class DateCache {
	// 记录的时间超过此时长则认为已过期
	private static final long TIMEOUT_MILLIS = 3 * 60 * 1000;
	private static final long MINUTE_MILLIS = 60 * 1000;
	private static final long HOUR_MILLIS = 60 * 60 * 1000;
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
	/**
	 * The long literal matters here: 30 days is 2,592,000,000 ms, which is above the int maximum
	 * of 2,147,483,647.
	 */
	private static final long MONTH_MILLIS = 30L * 24 * 60 * 60 * 1000;
	private static final long YEAR_MILLIS = 365L * 24 * 60 * 60 * 1000;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private SharedPreferences prefs;
	private Context context;

	public DateCache(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("dateCache", Context.MODE_PRIVATE);
	}

	public void clearCache() {
		// commit writes synchronously and removes every key, so each later isExpired call reports
		// expired until the key is touched again.
		prefs.edit().clear().commit();
	}

	public String touch(String dateKey) {
		if (!TextUtils.isEmpty(dateKey)) {
			// Locking on the class serialises these writes across every DateCache instance in the
			// process.
			synchronized (DateCache.class) {
				long timeMillis = System.currentTimeMillis();
				prefs.edit().putLong(dateKey, timeMillis).commit();
			}
		}
		// Returns the one-minute label whether or not a key was stored.
		return context.getString(R.string.date_minute_ago, 1);
	}

	/**
	 * 判断记录的时间是否已经过期，如果没有记录时间，也会认为已经过期
	 */
	public boolean isExpired(String dateKey) {
		long nowTimeMillis = System.currentTimeMillis();
		// A missing key reads as 0, so the gap equals the whole epoch time and is far above
		// 180,000 ms.
		long timeMillis = prefs.getLong(dateKey, 0); // 如果没有这个时间，则会认为超时
		return nowTimeMillis - timeMillis > TIMEOUT_MILLIS;
	}

	public String getTimeAgo(String dateKey) {
		String time = "";
		if (!TextUtils.isEmpty(dateKey)) {
			// -1 marks an absent key, so the result stays empty both for that and for an empty
			// key.
			long timeMillis = prefs.getLong(dateKey, -1);
			if (timeMillis != -1) {
				time = formatTimeAgo(timeMillis);
			}
		}
		return time;
	}

	/**
	 * 输入一个毫秒时间戳，输出一个XXX分钟，XXX小时，XXXX天，或更长的日期+时间的字符串
	 */
	public String formatTimeAgo(long beforTimeMillis) {
		String timeAgo = "";
		long nowTimeMillis = System.currentTimeMillis();

		// 如果要取得小时，日 等跟系统环境切合得好的时间信息，那么必须用Calendar类，而不是自己手动判断
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(nowTimeMillis);
		Calendar beforeTime = Calendar.getInstance();
		beforeTime.setTimeInMillis(beforTimeMillis);

		long interval = nowTimeMillis - beforTimeMillis;
		if (interval < 0) { // 有可能时间比设备当前时间晚，这样也是错误的
			interval = 0;
		}

		// Only the day-of-month fields are compared, so a nonzero value within 24 hours means the
		// two times fall on different calendar days.
		int dayInterval = calendar.get(Calendar.DAY_OF_MONTH)
				- beforeTime.get(Calendar.DAY_OF_MONTH);

		if (interval < HOUR_MILLIS) { // 低于1小时
			int minuteAgo = (int) (interval / MINUTE_MILLIS);
			// For example, an interval of 45,000 ms divides to 0 minutes and is shown as 1.
			if (minuteAgo == 0) { // 防止出现0分钟前的情况
				minuteAgo += 1;
			}
			timeAgo = context.getString(R.string.date_minute_ago, minuteAgo);
		} else if (interval < DAY_MILLIS) { // 低于24小时
			// For example, 23:00 compared with 02:00 the next morning is 3 hours apart, but the
			// days differ, so it is labelled yesterday.
			if (dayInterval != 0) { // 比较昨天
				timeAgo = context.getString(R.string.date_yestoday);
			} else {
				int hourAgo = (int) (interval / HOUR_MILLIS);
				timeAgo = context.getString(R.string.date_hour_ago, hourAgo);
			}
		} else if (interval < MONTH_MILLIS) { // 低于30天
			// Integer division truncates, so an interval of 100 hours gives 4 days.
			int daysAgo = (int) (interval / DAY_MILLIS);
			timeAgo = context.getString(R.string.date_day_ago, daysAgo);
		} else {
			// At 30 days or more, the absolute yyyy-MM-dd HH:mm form is used instead of a relative
			// label.
			timeAgo = dateFormat.format(new Date(beforTimeMillis));
		}
		return timeAgo;
	}

	public String formatIsoTime(String timeStr) {
		String formateTimeStr = "";
		if (TextUtils.isEmpty(timeStr)) {
			formateTimeStr = "";
		} else {
			// The ISO "T" separator becomes a space so the text fits the "yyyy-MM-dd HH:mm:ss"
			// pattern.
			formateTimeStr = timeStr.replace("T", " ");

			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date resultDate = null;
			try {
				resultDate = format.parse(formateTimeStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If parsing fails, the caller gets the input back with "T" replaced.
			if (resultDate != null) {
				formateTimeStr = formatTimeAgo(resultDate.getTime());
			}
		}
		return formateTimeStr;
	}
}
