/*
 * Turns a yyyy-MM-dd HH:mm:ss timestamp into a short display label relative to today, using
 * getWeekDay for dates a few days back.
 */
package com.nordetro.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/**
	 * 根据时间判断该返回的字符串
	 */
	public static String dateToWeek(String time) {
		Calendar calendar = Calendar.getInstance();
		//得到当前的时间
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year1 = calendar.get(Calendar.YEAR);
		int day1 = calendar.get(Calendar.DAY_OF_YEAR);
		// Today's year and day of year are captured before the calendar is cleared and reused for
		// the parsed time.
		calendar.clear();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(time);
			calendar.setTime(date);
			// 计算时间是一年中的第几天
			int day2 = calendar.get(Calendar.DAY_OF_YEAR);
			// The year test runs first, so the day-of-year differences below are compared only
			// within one year. Example: if today is day 100, day 100 returns the HH:mm:ss part and
			// day 99 returns the word for yesterday. Days 96 to 98 return a weekday name, and
			// anything else, later days included, returns the yyyy-MM-dd part.
			if (year1 != calendar.get(Calendar.YEAR)) {
				time = time.split(" ")[0];
				return time;
			} else if (day1 == day2) {
				time = time.split(" ")[1];
				return time;
			} else if (day1 - day2 == 1) {
				return "昨天";
			} else if (day1 - day2 == 2) {
				// 默认一个星期的第一天是星期天
				int worday = calendar.get(Calendar.DAY_OF_WEEK);
				time = getWeekDay(worday);
				return time;
			} else if (day1 - day2 == 3) {
				// 默认一个星期的第一天是星期天
				int worday = calendar.get(Calendar.DAY_OF_WEEK);
				time = getWeekDay(worday);
				return time;
			} else if (day1 - day2 == 4) {
				// 默认一个星期的第一天是星期天
				int worday = calendar.get(Calendar.DAY_OF_WEEK);
				time = getWeekDay(worday);
				return time;
			} else {
				time = time.split(" ")[0];
				return time;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// An input that cannot be parsed is returned unchanged.
		return time;
	}

	// 根据星期的数字得到星期名称
	public static String  getWeekDay(int day){
		String week = null;
        // Expects Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday; any other
        // number returns null.
        switch(day){
            case 1:
                week = "星期天";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
        }
		return week;
	}
}
