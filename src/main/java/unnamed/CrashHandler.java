package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Date;

/**
 * Catches what no thread handles: writes it to the crash log of the hour (Logger.crashLogPath),
 * which CommonEngine uploads later, then hands it to the ThrowableHandler and, unless that one
 * dealt with it, to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";

	public interface ThrowableHandler {
		/** @return true when the throwable is dealt with and the default handling is skipped */
		boolean handleThrowable(Throwable ex);
	}

	private final Context context;
	private final ThrowableHandler handler;
	private final Thread.UncaughtExceptionHandler previous;

	private CrashHandler(Context context, ThrowableHandler handler) {
		this.context = context;
		this.handler = handler;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void install(Context context, ThrowableHandler handler) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, handler));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		writeLog(ex);
		if (handler != null && handler.handleThrowable(ex)) {
			return;
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	private void writeLog(Throwable ex) {
		String text = Logger.formatLogHeader(Logger.deviceInfo(context)) + "\n" + Log.getStackTraceString(ex) + "\n";
		try {
			File file = new File(Logger.crashLogPath(new Date()));
			FileUtils.appendBytes(file, text.getBytes("UTF-8"));
		} catch (Exception e) {
			Logger.error(TAG, "writeLog()", e);
		}
	}
}
