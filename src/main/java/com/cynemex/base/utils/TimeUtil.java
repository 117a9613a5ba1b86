/*
 * Turns epoch milliseconds and date strings into display text in several fixed patterns, mostly
 * Chinese-labelled ones such as "yyyy年MM月dd日 HH:mm:ss", and turns such strings back into
 * milliseconds, all in the default time zone. Relative labels like 今天 or 昨天 come from comparing a
 * target's calendar date with the current one: format compares unpadded y-M-d strings from
 * getJudge, while getDateDetail counts day differences after zeroing the time of day. Several span
 * helpers parse two strings in one pattern and split the millisecond difference into days, hours,
 * minutes and seconds. Every method is static and builds its own formatter and Calendar, so calls
 * share no state.
 */
package com.cynemex.base.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换工具类
 * 
 */
@SuppressWarnings("deprecation")
public class TimeUtil {

	/** 毫秒数转换 今天 昨天 日期... */
	public static String format(long time) {
		// The today/yesterday pair is recomputed on each call; a caller formatting many values can
		// call getJudge once and pass the result to the two-argument overload.
		String[] str = getJudge();
		return format(time, str);
	}

	public static String format(long time, String[] str) {
		// str must hold today at index 0 and yesterday at index 1, both in the unpadded form from
		// getDate(int, int, int), because they are compared with equals against a string built the
		// same way; padded values would never match.
		StringBuilder display = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int year = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to get 1 to 12.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		// 是否 今天 或 昨天
		String date = getDate(year, month, day);
		if (date.equals(str[0])) {
			display.append("今天");
		} else if (date.equals(str[1])) {
			display.append("昨天");
		} else {
			// Any other date, including a future one, shows as zero-padded MM-dd, so a time of
			// 9:05 yesterday gives "昨天 09:05" and an older one gives something like "03-07 09:05".
			display.append(getDate(month, day));
		}

		display.append(" ");
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		display.append(getTime(hour, min));
		return display.toString();
	}

	/** 今天 / 昨天 */
	public static String[] getJudge() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		String today = getDate(year, month, day);

		// Adding -1 day lets Calendar roll back across month and year ends, so the first of a
		// month yields the last day of the month before.
		cal.add(Calendar.DATE, -1);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DATE);
		String yesterday = getDate(year, month, day);
		LogUtil.v("今天:" + today + " | 昨天:" + yesterday);
		return new String[] { today, yesterday };
	}

	/** 获取日期 */
	public static String getDate(int year, int month, int day) {
		// No zero padding: month 3 and day 7 give "year-3-7", the exact form format relies on when
		// matching getJudge's strings.
		return year + "-" + month + "-" + day;
	}

	/** 获取日期 */
	public static String getDate(int month, int day) {
		StringBuilder str = new StringBuilder();
		// Pads month and day to two digits, so 3 and 7 give "03-07"; values are not range-checked.
		if (month < 10)
			str.append("0");
		str.append(month);
		str.append("-");
		if (day < 10)
			str.append("0");
		str.append(day);
		return str.toString();
	}

	/** 获取时间 */
	public static String getTime(int hour, int min) {
		StringBuilder str = new StringBuilder();
		// Pads both parts to two digits, so hour 9 and minute 5 give "09:05".
		if (hour < 10)
			str.append("0");
		str.append(hour);
		str.append(":");
		if (min < 10)
			str.append("0");
		str.append(min);
		return str.toString();
	}

	/** 获取日期 2月2日 */
	public static String getDate(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		return getDate2(month, day);
	}

	/** 获取日期 2月2日 */
	public static String getDate2(int month, int day) {
		return month + "月" + day + "日";
	}

	/** 获取日期 yyyy-MM-dd */
	public static String formatDate(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		// Reads the same fields as format but pads them through getDate3, giving yyyy-MM-dd.
		return getDate3(year, month, day);
	}

	/**
	 * Returns a word from 前天 to 后天 plus HH:mm when date, in "yyyy年MM月dd日 HH:mm:ss" form, falls
	 * within two calendar days of today, and "yyyy.MM.dd HH:mm" otherwise; returns null when
	 * either string fails to parse. Both calendars are moved to midnight so the difference counts
	 * calendar days rather than 24-hour spans from now.
	 */
	@SuppressWarnings("deprecation")
	public static String getDateDetail(String date) {
		Calendar today = Calendar.getInstance();// 当前时间
		Calendar target = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		try {
			// 今天
			today.setTime(df.parse(getCurrentTime7()));
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			// 目标时间
			target.setTime(df.parse(date));
			target.set(Calendar.HOUR_OF_DAY, 0);
			target.set(Calendar.MINUTE, 0);
			target.set(Calendar.SECOND, 0);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		// 相差天数
		int xcts = (int) ((target.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		return showDateDetail(xcts, date);
	}

	private static String showDateDetail(int xcts, String target) {
		String timeStr = resetTimeStr(target);
		String s;
		// Only -2 to 2 get a relative word; any other day count falls to the full date format.
		switch (xcts) {
		case -2:
			s = "前天 " + timeStr;
			break;
		case -1:
			s = "昨天 " + timeStr;
			break;
		case 0:
			s = "今天 " + timeStr;
			break;
		case 1:
			s = "明天 " + timeStr;
			break;
		case 2:
			s = "后天 " + timeStr;
			break;

		default:
			s = resetTimeStr2(target);
			break;
		}
		return s;
	}

	private static String resetTimeStr(String target) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// Keeps only hours and minutes of the parsed value, so a time of 14:05:30 becomes "14:05".
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		Date d = null;
		try {
			d = sdf1.parse(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String timeStr = sdf2.format(d);
		return timeStr;

	}

	private static String resetTimeStr2(String target) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// Re-renders the full value with dots as separators and no seconds.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		Date d = null;
		try {
			d = sdf1.parse(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String timeStr = sdf2.format(d);
		return timeStr;

	}

	/** 获取日期 2014-02-02 */
	private static String getDate3(int year, int month, int day) {
		StringBuilder str = new StringBuilder();
		str.append(year);
		str.append("-");
		if (month < 10)
			str.append("0");
		str.append(month);
		str.append("-");
		if (day < 10)
			str.append("0");
		str.append(day);
		return str.toString();
	}

	// ---------------------------------------------------

	public static int getDateType(long time) {
		// Classifies time as 0 for anything up to the end of today, including the past, 1 for
		// tomorrow and 2 for any later day.
		Calendar cal = Calendar.getInstance();
		long currentTime = cal.getTimeInMillis();
		if (time <= currentTime) {
			return 0;
		}
		// 当天24点
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		// Setting the hour to 24 relies on Calendar's lenient mode rolling over to 00:00 of the
		// next day, so time0 is the start of tomorrow.
		cal.set(Calendar.HOUR_OF_DAY, 24);
		long time0 = cal.getTimeInMillis();
		if (time < time0) {
			return 0;
		}
		// 次日24点
		cal.add(Calendar.DATE, +1);
		long time1 = cal.getTimeInMillis();
		if (time < time1) {
			return 1;
		} else {
			return 2;
		}
	}

	public static String getStrTime(long cc_time) {
		String re_StrTime = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日 HH:mm");
		// java.sql.Date is a subclass of java.util.Date, so the formatter prints the full time of
		// day from its milliseconds, not just the date.
		re_StrTime = sdf.format(new java.sql.Date(cc_time));
		return re_StrTime;
	}

	public static String getStrTime2(long cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		re_StrTime = sdf.format(new java.sql.Date(cc_time));
		return re_StrTime;
	}

	public static String getStrTime3(long cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		re_StrTime = sdf.format(new java.sql.Date(cc_time));
		return re_StrTime;
	}

	public static String getStrTime5(long cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		re_StrTime = sdf.format(new java.sql.Date(cc_time));
		return re_StrTime;
	}

	public static int getStrTimeYear2(long cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		// Formats the year field and parses it back to an int; the month and day variants do the
		// same, so "03" yields 3.
		return Integer.parseInt(sdf.format(new java.sql.Date(cc_time)));
	}

	public static int getStrTimeMonth2(long cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		return Integer.parseInt(sdf.format(new java.sql.Date(cc_time)));
	}

	public static int getCurrentTimeAddOne() {
		// The hour comes from the time rounded up to the next ten minutes, so at 14:55 it is 15.
		Calendar calendar = TimeUtil.getTimeRoundedUpToTenMin();
		String nextHour = new SimpleDateFormat("HH").format(calendar.getTime());
		// This is the hour, 0 to 23, of the rounded time from getTimeRoundedUpToTenMin.
		return Integer.parseInt(nextHour);
	}

	public static String getCurrentTimeAddOne2() {
		Calendar calendar = TimeUtil.getTimeRoundedUpToTenMin();
		// Date part of the rounded time; at 23:55 rounding passes midnight and this gives the next
		// day.
		String nextHour = new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
		return nextHour;
	}
	
	public static String getCurrentTimeAddOne3() {
		Calendar calendar = TimeUtil.getTimeRoundedUpToTenMin();
		// Time part of the rounded time, with seconds always 00.
		String nextHour = new SimpleDateFormat("HH:mm:ss").format(calendar.getTime());
		return nextHour;
	}

	/**
	 * 校验 time是否大于当前时间
	 * 
	 * @param time2
	 * @return true:通过 false:不通过
	 */
	public static boolean validTime(String time2) {
		Calendar calendar = Calendar.getInstance();
		String nextHour = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(calendar.getTime());
		// True only when time2 is strictly later than now; an equal time or a string that fails to
		// parse gives a difference of 0 and so false.
		return getTimeSpace3(nextHour, time2) > 0;
	}

	public static int getStrTimeDay2(long cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		return Integer.parseInt(sdf.format(new java.sql.Date(cc_time)));
	}

	public static String getStrTime4(long cc_time) {
		String re_StrTime = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		re_StrTime = sdf.format(new java.sql.Date(cc_time));
		return re_StrTime;
	}

	public static String getStrTime6(long cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		re_StrTime = sdf.format(new java.sql.Date(cc_time));
		return re_StrTime;
	}

	public static String getStrTime7(long cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		re_StrTime = sdf.format(new java.sql.Date(cc_time));
		return re_StrTime;
	}

	public static int getTimeSpace(String time1, String time2) {
		int d = 0;
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
			// Whole days between two "yyyy年MM月dd日" strings, positive when time2 is later; a parse
			// failure is swallowed and yields 0, the same as for one day.
			Long c = sf.parse(time2).getTime() - sf.parse(time1).getTime();
			d = (int) (c / 1000 / 60 / 60 / 24);
		} catch (Exception e) {
		}
		return d;
	}

	@SuppressWarnings("unused")
	public static long getTimeSpace3(String time1, String time2) {
		long diff = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		try {
			Date fd = df.parse(time1);
			Date td = df.parse(time2);
			// Milliseconds from time1 to time2, negative when time2 is earlier, and 0 when either
			// string fails to parse.
			diff = td.getTime() - fd.getTime();

		} catch (Exception e) {

		}
		return diff;
	}

	public static long getLongTime(String time) {
		long time1;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			time1 = sdf.parse(time).getTime();
		} catch (Exception e) {
			// 0 tells callers the string could not be parsed.
			time1 = 0l;
			e.printStackTrace();
		}

		return time1;
	}

	public static String getTimeformat(String time) {

		String pat1 = "yyyy年MM月dd日 HH:mm:ss";
		String pat2 = "MM月dd日 HH:mm";

		SimpleDateFormat sdf1 = new SimpleDateFormat(pat1);
		SimpleDateFormat sdf2 = new SimpleDateFormat(pat2);
		Date d;
		String s;
		try {
			d = sdf1.parse(time);
			s = sdf2.format(d);
		} catch (Exception e) {
			// An unparseable input yields an empty string.
			s = "";
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Returns the current time with seconds zeroed and minutes rounded up to a multiple of ten,
	 * built by formatting the fields into a string and parsing it back.
	 */
	public static Calendar getTimeRoundedUpToTenMin() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日 HH");
		SimpleDateFormat df = new SimpleDateFormat("mm");
		String minStr = "";
		int min2 = Integer.parseInt(df.format(calendar.getTime()));
		int min;
		// 分钟向上取整到10的倍数
		if (min2 % 10 == 0) {
			min = min2;
		} else {
			min = min2 / 10 * 10 + 10;
			// At 14:55 the minutes reach 60, so they wrap to 00 and an hour is added before the
			// hour is formatted, giving 15:00:00; at 23:55 Calendar carries this into the next
			// day.
			if (min == 60) {
				min = 0;
				calendar.add(Calendar.HOUR_OF_DAY, 1);
			}
		}
		// Only 0 needs padding, since every other value here is 10 to 50.
		if (min == 0) {
			minStr = "00";
		} else {
			minStr = min + "";
		}

		String newTime = df2.format(calendar.getTime()) + ":" + minStr + ":00";

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date date;
		// If parsing fails, the returned calendar still holds the unrounded current time.
		Calendar newcalendar = Calendar.getInstance();
		try {
			date = dateFormat.parse(newTime);
			newcalendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newcalendar;

	}

	public static String getNextHourTime2(long time) {
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			// Formatting and reparsing at second precision drops the milliseconds before the hour
			// is added.
			date = dateFormat.parse(getEndTime(time));
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Setting HOUR_OF_DAY one past its value relies on lenient rollover, so 23:10:00 becomes
		// 00:10:00 of the next day.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(calendar.getTime());

	}

	public static String getEndTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new java.sql.Date(time));
	}

	public static String getCurrentDate() {
		String re_StrTime = null;
		long l = System.currentTimeMillis();
		java.sql.Date date = new java.sql.Date(l);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String timeStr = dateFormat.format(date);
		re_StrTime = timeStr;
		return re_StrTime;
	}

	public static String getCurrentTime() {
		String re_StrTime = null;
		long l = System.currentTimeMillis();
		java.sql.Date date = new java.sql.Date(l);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String timeStr = dateFormat.format(date);
		re_StrTime = timeStr;
		return re_StrTime;
	}

	public static String getCurrentTime7() {
		String re_StrTime = null;
		long l = System.currentTimeMillis();
		java.sql.Date date = new java.sql.Date(l);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss");
		String timeStr = dateFormat.format(date);
		re_StrTime = timeStr;
		return re_StrTime;
	}

	public static String getCurrentTime2() {
		String re_StrTime = null;
		long l = System.currentTimeMillis();
		java.sql.Date date = new java.sql.Date(l);
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String timeStr = dateFormat.format(date);
		re_StrTime = timeStr;
		return re_StrTime;
	}

	public static String getCurrentTime3() {
		String re_StrTime = null;
		long l = System.currentTimeMillis();
		java.sql.Date date = new java.sql.Date(l);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
		String timeStr = dateFormat.format(date);
		re_StrTime = timeStr;
		return re_StrTime;
	}

	public static String getTimeSpace2(String t1, String t2) {
		String spaceTime = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date fd = df.parse(t1);
			Date td = df.parse(t2);
			// A span of 90061000 ms gives day 1, hour 1, min 1 and seconds 1, so "1天 1时1分1秒";
			// 61000 ms gives "1分1秒".
			long diff = td.getTime() - fd.getTime();
			// An end at or before the start yields an empty string, as does a parse failure.
			if (diff <= 0) {
				spaceTime = "";
			} else {
				// Each unit is the whole span in that unit minus the larger units already counted.
				long day = diff / (24 * 60 * 60 * 1000);
				long hour = (diff / (60 * 60 * 1000) - day * 24);
				long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
				long seconds = (diff
						/ 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

				if (day == 0) {
					if (hour == 0) {
						if (min == 0) {
							spaceTime = seconds + "秒";
						} else {
							spaceTime = min + "分" + seconds + "秒";
						}
					} else {
						spaceTime = hour + "时" + min + "分" + seconds + "秒";
					}
				} else {
					spaceTime = day + "天 " + hour + "时" + min + "分" + seconds
							+ "秒";
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return spaceTime;
	}

	/**
	 * Same breakdown as getTimeSpace2, but for strings in "yyyy年MM月dd日 HH:mm:ss" form.
	 */
	public static String getTimeSpace4(String t1, String t2) {
		String spaceTime = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		try {
			Date fd = df.parse(t1);
			Date td = df.parse(t2);
			long diff = td.getTime() - fd.getTime();
			if (diff <= 0) {
				spaceTime = "";
			} else {
				long day = diff / (24 * 60 * 60 * 1000);
				long hour = (diff / (60 * 60 * 1000) - day * 24);
				long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
				long seconds = (diff
						/ 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

				if (day == 0) {
					if (hour == 0) {
						if (min == 0) {
							spaceTime = seconds + "秒";
						} else {
							spaceTime = min + "分" + seconds + "秒";
						}
					} else {
						spaceTime = hour + "时" + min + "分" + seconds + "秒";
					}
				} else {
					spaceTime = day + "天 " + hour + "时" + min + "分" + seconds
							+ "秒";
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return spaceTime;
	}

	public static boolean isThirtyMinLater(String t1, String t2) {
		boolean isThirtyMinLater = false;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date fd = df.parse(t1);
			Date td = df.parse(t2);
			long diff = td.getTime() - fd.getTime();
			// True only when t2 is at least 30 whole minutes after t1; 1799999 ms counts as 29
			// minutes and gives false, as does a parse failure.
			if (diff <= 0) {
				isThirtyMinLater = false;
			} else {
				long day = diff / (24 * 60 * 60 * 1000);
				long hour = (diff / (60 * 60 * 1000) - day * 24);
				long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
				long seconds = (diff
						/ 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
				// The whole span in minutes is compared, not only the minute part left after whole
				// hours are removed.
				if (diff / (60 * 1000) >= 30) {
					isThirtyMinLater = true;
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isThirtyMinLater;

	}

	/** 当前n天之后的日期 */
	public static String afterNDay(int n) {
		long l = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		c.setTime(new java.sql.Date(l));
		// Calendar rolls across month and year ends, and a negative n gives an earlier date.
		c.add(Calendar.DATE, n);
		Date d2 = c.getTime();
		String s = df.format(d2);
		return s;
	}

	/** 某天之后N天的日期 */
	public static String afterNDay(long l, int n) {
		Calendar c = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		c.setTime(new java.sql.Date(l));
		// l is a millisecond instant; only its calendar date after adding n days is returned, as
		// yyyy-MM-dd.
		c.add(Calendar.DATE, n);
		Date d2 = c.getTime();
		String s = df.format(d2);
		return s;
	}

	/**
	 * 校验是否不晚于当前时间
	 * 
	 * @param time
	 * @return true:通过 false:不通过(比当前时间大)
	 */
	public static boolean validCurrentTime(long time) {
		long l = System.currentTimeMillis();
		// A time equal to now still passes.
		return time <= l;
	}

	public static long getLongTime2(String time) {
		long time1;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time1 = sdf.parse(time).getTime();
		} catch (Exception e) {
			// 0 signals a parse failure, as in getLongTime.
			time1 = 0l;
			e.printStackTrace();
		}
		return time1;
	}

	public static String getLastTenMin(long time) {
		java.sql.Date date = new java.sql.Date(time);
		// Returns time plus ten minutes, to the second.
		java.sql.Date now_10 = new java.sql.Date(date.getTime() + 10 * 60
				* 1000);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String nowTime_10 = dateFormat.format(now_10);
		return nowTime_10;
	}

	public static String getNextThirtyMin(long time) {
		java.sql.Date date = new java.sql.Date(time);
		// Returns time plus thirty minutes, in the same format.
		java.sql.Date now_30 = new java.sql.Date(date.getTime() + 30 * 60
				* 1000);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String nowTime_30 = dateFormat.format(now_30);
		return nowTime_30;
	}
}
