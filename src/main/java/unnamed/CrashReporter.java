/*
 * Crash handler that, for a non-null throwable, sends its toString text through CommonEngine only
 * when the "open_debug" flag in the "settings" preferences is set; it returns true for null and
 * false otherwise.
 */
package unnamed;

import android.content.Context;

/**
 * 崩溃处理类
 */
public class CrashReporter implements CrashHandler.ThrowableHandler {
	/**
	 * 上下文
	 */
	private Context context;

	public CrashReporter(Context context) {
		this.context = context;
	}

	/**
	 * 处理异常，开启调试时上报异常信息
	 */
	@Override
	public boolean handleThrowable(Throwable ex) {
		if(null == ex) {
			return true;
		}
		boolean isOpenDebug = PrefsManager.getInstance().getPrefs("settings").getBoolean("open_debug", false);
		if(isOpenDebug) {
			CommonEngine.getInstance().reportCrashLog2(ex.toString());
		}
		return false;
	}
}
