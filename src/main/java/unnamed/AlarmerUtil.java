/*
 * Schedules and cancels one-shot wake-up broadcasts whose intent action is the given path name.
 * Both methods build the PendingIntent with request code 0 and the same flags, so cancelAlarm
 * matches an alarm that addAlarm2 set for the same name.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class AlarmerUtil
{
    private final static String TAG = "AlarmerUtil";
    /** From Android 12 a PendingIntent must say whether it is mutable; these are not. */
    private static final int PENDING_FLAGS = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;

    /**
     * 设置一个闹钟，指定时长后，给pathName发广播
     */
    public static PendingIntent addAlarm2(Context context, String pathName, int timeType, int timeValue)
    {
        Logger.logDebug(TAG, "addAlarm()", pathName, timeType, timeValue);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(pathName), PENDING_FLAGS);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // timeType is a Calendar field; for example, Calendar.MINUTE with 5 fires about five
        // minutes from now.
        calendar.add(timeType, timeValue);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device, and newer Android versions may defer an alarm set this way.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

        return pi;
    }

    /**
     * 闹钟到之后，就不给pathName发广播
     */
    public static void cancelAlarm(Context context, String pathName)
    {
        Logger.logDebug(TAG, "addAlarm()", pathName);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(pathName), PENDING_FLAGS);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }
}
