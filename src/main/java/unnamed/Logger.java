package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger. Every call takes a tag and any number of values; the values are joined with
 * spaces (a Throwable adds its stack trace) and written to android.util.Log. Messages below the
 * level set by setLevel, in android.util.Log priorities, are dropped. Also names the crash log
 * files that CommonEngine uploads.
 */
public final class Logger {

    private static volatile int level = Log.VERBOSE;

    private Logger() {
    }

    public static void setLevel(int priority) {
        level = priority;
    }

    public static String format(String tag, Object... args) {
        return tag + ": " + join(args);
    }

    public static void verbose(String tag, Object... args) {
        write(Log.VERBOSE, tag, args);
    }

    public static void trace(String tag, Object... args) {
        write(Log.VERBOSE, tag, args);
    }

    public static void d(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void debug(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void log(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void logDebug(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void logEvent(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void logValues(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void logValue(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void logWithArgs(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void logMessage(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void print(String tag, Object... args) {
        write(Log.DEBUG, tag, args);
    }

    public static void i(String tag, Object... args) {
        write(Log.INFO, tag, args);
    }

    public static void info(String tag, Object... args) {
        write(Log.INFO, tag, args);
    }

    public static void logInfo(String tag, Object... args) {
        write(Log.INFO, tag, args);
    }

    public static void w(String tag, Object... args) {
        write(Log.WARN, tag, args);
    }

    public static void warn(String tag, Object... args) {
        write(Log.WARN, tag, args);
    }

    public static void e(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void error(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void logError(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void logException(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void logThrowable(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    public static void exception(String tag, Object... args) {
        write(Log.ERROR, tag, args);
    }

    /** Path of the crash log kept for the hour of date: getRootDir() + "crash/" + crashLogName(date). */
    public static String crashLogPath(Date date) {
        return AppConfig.getRootDir() + "crash/" + crashLogName(date);
    }

    /** One file per hour, e.g. "crash_2019060415.log". */
    public static String crashLogName(Date date) {
        return "crash_" + new SimpleDateFormat("yyyyMMddHH", Locale.US).format(date) + ".log";
    }

    /** Name under which one crash report is uploaded, to the second. */
    public static String crashLogFileName(Date date) {
        return "crash_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date) + ".log";
    }

    public static String deviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("app:").append(BuildConfig.VERSION_NAME).append('_').append(BuildConfig.VERSION_CODE);
        if (context != null) {
            sb.append("\npackage:").append(context.getPackageName());
        }
        sb.append("\nmodel:").append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
        sb.append("\nandroid:").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(')');
        return sb.toString();
    }

    public static String formatLogHeader(String deviceInfo) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return "time:" + time + "\n" + deviceInfo;
    }

    private static void write(int priority, String tag, Object[] args) {
        if (priority < level) {
            return;
        }
        Log.println(priority, tag == null ? "Logger" : tag, join(args));
    }

    private static String join(Object[] args) {
        if (args == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (arg instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) arg));
            } else {
                sb.append(arg);
            }
        }
        return sb.toString();
    }
}
