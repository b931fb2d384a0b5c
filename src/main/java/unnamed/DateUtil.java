/*
 * Time helpers covering a clock adjusted by a shared offset and whole-unit differences between
 * millisecond instants. They also format dates through SimpleDateFormat and android DateFormat,
 * and test whether the current time of day lies in a window given in seconds since midnight.
 * formatChatTime and formatChatTimeShort pick a pattern by testing the instant against the ranges
 * built by getTodayRange and getYesterdayRange, and by the default locale's language. The only
 * shared state is timeOffset, which other code must set for getServerTime to differ from the local
 * clock.
 */
package unnamed;

import android.text.format.DateFormat;

import com.hyphenate.util.TimeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public final class DateUtil {

    /**
     * Milliseconds added to the local clock; it is 0 until assigned, so getServerTime then equals
     * System.currentTimeMillis.
     */
    public static long timeOffset;

    public static long getServerTime() {
        return System.currentTimeMillis() + DateUtil.timeOffset;
    }

    public static long getServerTimeSeconds() {
        // Integer division rounds down for positive times; e.g. 1 699 ms gives 1 s.
        return DateUtil.getServerTime() / 1000;
    }

    public static boolean isCloseEnough(long dateTime, long dateTime2) {
        final long diff = dateTime - dateTime2;
        final long now = Math.abs(diff);
        final int threshold = 50000;
        // True when the instants differ by less than 50 000 ms in either direction; a gap of
        // exactly 50 000 ms gives false.
        return now < threshold;
    }

    /**
     * 获取两个日期之间的小时数.
     */
    public static int hoursBetween(long date1, long date2) {
        long hours = 0;
        try {
            long diff = Math.abs(date1 - date2);
            // Whole hours, rounded down; e.g. instants 5 400 000 ms apart give 1.
            hours = diff / (60 * 60 * 1000);
        } catch (Exception e) {
            Logger.error("Log", e);
        }
        return (int) hours;
    }

    /**
     * 获取两个日期之间的分钟数.
     */
    public static int minutesBetween(long date1, long date2) {
        long minute = 0;
        try {
            long diff = Math.abs(date1 - date2);
            // Whole minutes, rounded down; e.g. 150 000 ms apart gives 2.
            minute = diff / (60 * 1000);
        } catch (Exception e) {
            Logger.error("Log", e);
        }
        return (int) minute;
    }

    /**
     * 获取两个日期之间的秒数.
     */
    public static int secondsBetween(long date1, long date2) {
        long seconds = 0;
        try {
            long diff = Math.abs(date1 - date2);
            // Whole seconds, rounded down; e.g. 2 999 ms apart gives 2.
            seconds = diff / (1000);
        } catch (Exception e) {
            Logger.error("Log", e);
        }
        return (int) seconds;
    }

    public static String formatDate(long time) {
        // Month and day only, with Chinese month and day characters as literals, in the default
        // locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        return formatter.format(time);
    }

    /**
     * 格式化日期时间.
     *
     * @param date    日期
     * @param pattern 格式化表达式
     * @return 格式化后的字符串, date 为 null 时返回 null
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        CharSequence dateSequence = DateFormat.format(pattern, date);
        return dateSequence.toString();
    }

    public static String formatTime(long time, String pattern) {
        CharSequence dateSequence = DateFormat.format(pattern, time);
        return dateSequence.toString();
    }

    public static String getNowDateTime() {
        return formatTime(System.currentTimeMillis(), "yyyy-MM-dd kk:mm:ss");
    }

    public static String formatDateMinute(long time) {
        return formatTime(time, "yyyy-MM-dd kk:mm");
    }

    public static boolean isInTimeRange(final long beginSeconds, final long endSeconds, AtomicLong surplus) {
        Date now = new Date(System.currentTimeMillis());
        // Seconds since local midnight; e.g. 08:30:15 gives 30 615.
        long current = now.getHours() * 3600 + now.getMinutes() * 60 + now.getSeconds();
        boolean isToday = current >= beginSeconds && current <= endSeconds;
        if(!isToday) {
            // Lets a window whose end goes past 86 400 match after midnight. E.g. for 79 200 to 93
            // 600 (22:00 to 02:00), a time of 01:00 gives 3 600, which misses, then 90 000, which
            // matches.
            long tomorrowCurrent = 24 * 3600 + current;
            current = tomorrowCurrent;
            if(tomorrowCurrent >= beginSeconds && tomorrowCurrent <= endSeconds) {
                isToday = true;
            }
        }
        if(surplus != null){
            // Seconds left until endSeconds, measured from the shifted current if the first test
            // failed; negative when past the end.
            surplus.set(endSeconds - current);
        }
        return isToday;
    }

    public static boolean isInOvernightTimeRange(final long beginSeconds, final long endSeconds, AtomicLong surplus) {
        Date now = new Date(System.currentTimeMillis());
        long current = now.getHours() * 3600 + now.getMinutes() * 60 + now.getSeconds();
        long end = endSeconds;
        // An overnight window is given with end before begin. E.g. for begin 79 200 and end 7 200,
        // end becomes 93 600, and 01:00 (3 600) is moved to 90 000 so it falls inside.
        if(endSeconds < beginSeconds){
            end += 24 * 3600;
            if(current < beginSeconds){
                current += 24 * 3600;
            }
        }
        // For a window with end at or after begin, this is a plain inclusive range test on the
        // unshifted time.
        boolean isToday = current >= beginSeconds && current <= end;
        if(surplus != null){
            surplus.set(end - current);
        }
        return isToday;
    }

    public static Date parseDate(String source, String pattern) {
        Date date = null;
        // Uses the given pattern in the default locale. A null source gives null without parsing,
        // and a parse failure is logged and also gives null.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            if (source != null) {
                date = sdf.parse(source);
            }
        } catch (ParseException e) {
            Logger.error("Log", "ParseException");
            Logger.error("Log", e);
        }
        return date;
    }

    public static int daysBetween(long date1, long date2) {

        long days = 0;

        // Formatting and then parsing yyyy-MM-dd cuts each instant to local midnight, so only
        // calendar dates count; e.g. 23:59 one day and 00:01 the next are 1 day apart.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String strDate1 = sdf.format(new Date(date1));

        String strDate2 = sdf.format(new Date(date2));

        try {
            long from = sdf.parse(strDate1).getTime();

            long to = sdf.parse(strDate2).getTime();

            // Rounding absorbs a 23- or 25-hour day at a daylight-saving change. The sign follows
            // date1 minus date2, and a parse failure returns -1.
            days = Math.round((from - to) / (double) (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            Logger.error("Log", e);
            days = -1;
        }
        return (int) days;
    }

    public static boolean isSameDay(long date1, long date2) {
        // Starting at -1 makes a parse failure return false; the result is true only when both
        // instants fall on the same local date.
        long days = -1;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String strDate1 = sdf.format(new Date(date1));

        String strDate2 = sdf.format(new Date(date2));

        try {
            long from = sdf.parse(strDate1).getTime();

            long to = sdf.parse(strDate2).getTime();

            days = (from - to);
        } catch (Exception e) {
            Logger.error("Log", e);
        }
        return days == 0;
    }

    public static String formatChatTime(Date date) {
        SimpleDateFormat dateFormat;
        // Chinese patterns are used when the default language code starts with zh; every other
        // language gets English patterns.
        boolean isCn = Locale.getDefault().getLanguage().startsWith("zh");
        long _durTime = date.getTime();
        if (isToday(_durTime)) {
            if (isCn) {
                String _durFormat = "HH:mm";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.CHINESE);
            } else {
                String _durFormat = "HH:mm";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.ENGLISH);
            }
        } else if (isYesterday(_durTime)) {
            if (isCn) {
                String _durFormat = "昨天 HH:mm";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.CHINESE);
            } else {
                // The English yesterday label is built by string concatenation instead of a
                // pattern with a quoted literal.
                return "Yesterday " + new SimpleDateFormat("HH:mm ", Locale.ENGLISH).format(date);
            }
        } else {
            if (isCn) {
                String _durFormat = "yyyy-MM-dd HH:mm";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.CHINESE);
            } else {
                String _durFormat = "EEE MMM dd HH:mm ";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.ENGLISH);
            }
        }
        return dateFormat.format(date);
    }

    public static String formatChatTimeShort(Date date) {
        SimpleDateFormat dateFormat;
        boolean isCn = Locale.getDefault().getLanguage().startsWith("zh");
        String _durFormat;
        long _durTime = date.getTime();
        if (isToday(_durTime)) {
            if (isCn) {
                _durFormat = "HH:mm";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.CHINESE);
            } else {
                _durFormat = "HH:mm";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.ENGLISH);
            }
        } else if (isYesterday(_durTime)) {
            if (isCn) {
                _durFormat = "昨天 HH:mm";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.CHINESE);
            } else {
                return "Yesterday " + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
            }
        } else {
            if (isCn) {
                // The short form uses a two-digit year, unlike the four-digit year in
                // formatChatTime.
                _durFormat = "yy/MM/dd HH:mm";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.CHINESE);
            } else {
                _durFormat = "EEE MMM dd HH:mm";
                dateFormat = new SimpleDateFormat(_durFormat, Locale.ENGLISH);
            }
        }
        return dateFormat.format(date);
    }

    private static boolean isToday(long time) {
        TimeInfo timeInfo = getTodayRange();
        // Both bounds are exclusive, so an instant exactly at local midnight or at 23:59:59.999
        // does not count as today.
        return timeInfo.getStartTime() < time && time < timeInfo.getEndTime();
    }

    public static TimeInfo getTodayRange() {
        Calendar cal = Calendar.getInstance();
        // Today's date at 00:00:00.000; the second Calendar below gives 23:59:59.999 of the same
        // day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long _beginTime = cal.getTime().getTime();
        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        long _endTime = cal.getTime().getTime();
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(_beginTime);
        timeInfo.setEndTime(_endTime);
        return timeInfo;
    }

    private static boolean isYesterday(long time) {
        TimeInfo timeInfo = getYesterdayRange();
        return timeInfo.getStartTime() < time && time < timeInfo.getEndTime();
    }

    public static TimeInfo getYesterdayRange() {
        Calendar cal = Calendar.getInstance();
        // Moves back one day before setting the time, so month and year ends roll over; e.g. month
        // 3 day 1 gives the last day of February.
        cal.add(Calendar.DATE, -1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long _beginTime = cal.getTime().getTime();

        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        long _endTime = cal.getTime().getTime();
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(_beginTime);
        timeInfo.setEndTime(_endTime);
        return timeInfo;
    }

    public static String formatDuration(int time) {
        // Input is in seconds, and only the largest unit is shown, rounded down; e.g. 59 gives 59
        // seconds, 125 gives 2 minutes, and 7 300 gives 2 hours, each with a Chinese unit
        // character.
        if (time < 60) {
            return time + "秒";
        } else if (time < 60 * 60) {
            return time / 60 + "分";
        } else {
            return time / 60 / 60 + "小时";
        }
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Month is 1-based, matching CalendarUtil.getMonth.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
