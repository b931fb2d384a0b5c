/*
 * Reads the current date from the default Calendar and tests whether a given year, month and day
 * is today, tomorrow or the day after. Months are 1-based throughout, so callers must pass months
 * as 1 to 12.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
	public static final String TAG = "CalendarUtil";
	
	public static Calendar getCalendar(){
		return Calendar.getInstance();
	}
	
	public static int getYear(){
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	public static int getMonth(){
		// Calendar.MONTH counts from 0, so adding 1 gives 1 for January through 12 for December.
		return Calendar.getInstance().get(Calendar.MONTH)+1;
	}
	
	public static int getDayOfMonth(){
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
	
	public static int getHourOfDay() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int[] getTodayDate(long millis){
		// Builds a new three-element array {year, month, day} for the current moment, with month
		// 1-based as in getMonth.
		Calendar calendar = CalendarUtil.getCalendar();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int[] date = new int[3];
		date[0] = year;
		date[1] = month;
		date[2] = day;
		Logger.debug(TAG,year,month,day);
		return date;
	}
	
	/**
	 * 判断传入日期是否为当前日期
	 */
	public static boolean isToday(int year,int month,int day){
		int todayYear = CalendarUtil.getYear();
		int todayMonth = CalendarUtil.getMonth();
		int todayDay = CalendarUtil.getDayOfMonth();
		// True only when all three fields match; e.g. with today as month 3 day 7, only the
		// current year with month 3 and day 7 passes, and a 0-based month 2 would fail.
		return year==todayYear?(month==todayMonth?(day==todayDay):false):false;
	}
	
	/**
	 * 判断是否是明天
	 */
	public static boolean isTomorrow(int year,int month,int day){
		Calendar nextCalendar = CalendarUtil.getCalendar();
		nextCalendar.setTime(new Date());
		// add rolls over month and year ends; e.g. on month 12 day 31, tomorrow is next year,
		// month 1, day 1.
		nextCalendar.add(Calendar.DATE, 1);
		int nextYear = nextCalendar.get(Calendar.YEAR);
		int nextMonth = nextCalendar.get(Calendar.MONTH)+1;
		int nextDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
		return year==nextYear?(month==nextMonth?(day==nextDay):false):false;
	}
	
	/**
	 * 判断是否是后天
	 */
	public static boolean isDayAfterTomorrow(int year,int month,int day){
		Calendar nextCalendar = CalendarUtil.getCalendar();
		nextCalendar.setTime(new Date());
		// Two days ahead rolls over the same way; e.g. month 2 day 28 in a non-leap year gives
		// month 3 day 2.
		nextCalendar.add(Calendar.DATE, 2);
		int nextYear = nextCalendar.get(Calendar.YEAR);
		int nextMonth = nextCalendar.get(Calendar.MONTH)+1;
		int nextDay = nextCalendar.get(Calendar.DAY_OF_MONTH);
		return year==nextYear?(month==nextMonth?(day==nextDay):false):false;
	}
	
}
