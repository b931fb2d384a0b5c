/*
 * Static helpers that resolve an optional context through orApp and then delegate to
 * LayoutInflater, Resources or the view itself; several public methods are other names for one
 * another. Screen size is read once from the system display metrics, and background work goes to
 * one shared thread pool whose threads are renamed for each task.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static helpers for views and resources: inflating layouts, reading colours, drawables and
 * strings, applying text styles, and running work off the main thread. A null context means the
 * application context.
 */
public class ViewInflater {

	private static final String TAG = "ViewInflater";

	/**
	 * Read once when the class loads, in pixels; they are public and not final, so writes by
	 * callers replace them for everyone.
	 */
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

	/**
	 * A cached pool makes threads as tasks arrive and reuses idle ones, so tasks don't wait for
	 * one another.
	 */
	private static final ExecutorService ASYNC = Executors.newCachedThreadPool();

	public static Context getContext() {
		return AppConfig.APP_CONTEXT;
	}

	public static Context getAppContext() {
		return AppConfig.APP_CONTEXT;
	}

	private static Context orApp(Context context) {
		return context != null ? context : AppConfig.APP_CONTEXT;
	}

	public static View inflate(int layoutId, ViewGroup root) {
		// With a non-null root, LayoutInflater attaches the new view to root and returns root, not
		// the inflated view; with a null root it returns the inflated view.
		return inflate(null, layoutId, root);
	}

	public static View inflate(Context context, int layoutId, ViewGroup root) {
		return LayoutInflater.from(orApp(context)).inflate(layoutId, root);
	}

	public static View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
		return LayoutInflater.from(orApp(context)).inflate(layoutId, root, attachToRoot);
	}

	public static View inflateLayout(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
		return inflate(context, layoutId, root, attachToRoot);
	}

	public static Resources getResources(Context context) {
		return orApp(context).getResources();
	}

	public static Resources from(Context context) {
		return getResources(context);
	}

	@SuppressWarnings("deprecation")
	public static int getColor(Context context, int colorId) {
		return getResources(context).getColor(colorId);
	}

	@SuppressWarnings("deprecation")
	public static ColorStateList getColorStateList(Context context, int colorId) {
		return getResources(context).getColorStateList(colorId);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, int drawableId) {
		return getResources(context).getDrawable(drawableId);
	}

	public static Drawable loadDrawable(Context context, int drawableId) {
		return getDrawable(context, drawableId);
	}

	/**
	 * A fresh copy, so that a selector's state is not shared with other views.
	 */
	public static Drawable getSelectorDrawable(Context context, int drawableId) {
		return getDrawable(context, drawableId).mutate();
	}

	public static String getString(Context context, int stringId) {
		return getResources(context).getString(stringId);
	}

	public static CharSequence getText(Context context, int stringId) {
		return getResources(context).getText(stringId);
	}

	@SuppressWarnings("deprecation")
	public static void applyTextStyle(Context context, TextView textView, int styleId) {
		// Sets text colour, size and style from the style resource; attributes the style lacks are
		// left as they are.
		textView.setTextAppearance(orApp(context), styleId);
	}

	public static void applyStyle(Context context, TextView textView, int styleId) {
		applyTextStyle(context, textView, styleId);
	}

	@SuppressWarnings("deprecation")
	public static void applyBackground(View view, int drawableId) {
		// The drawable is resolved through the view's own context, not the application context.
		view.setBackgroundDrawable(getDrawable(view.getContext(), drawableId));
	}

	public static void setBackground(View view, int drawableId) {
		applyBackground(view, drawableId);
	}

	public static void setButtonDrawable(CompoundButton button, int drawableId) {
		button.setButtonDrawable(getDrawable(button.getContext(), drawableId));
	}

	public static void applyDrawable(CompoundButton button, int drawableId) {
		setButtonDrawable(button, drawableId);
	}

	public static boolean isDebug() {
		Context context = AppConfig.APP_CONTEXT;
		// False when the application context is not yet set; otherwise reads the debuggable flag
		// from the installed app's info.
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Runs the task on a worker thread named after it.
	 */
	public static void runOnAsyncThread(final Runnable task, final String name) {
		ASYNC.execute(new Runnable() {
			@Override
			public void run() {
				Thread thread = Thread.currentThread();
				String old = thread.getName();
				// Pool threads are reused, so the name is put back in finally; otherwise a later
				// task would run under this task's name.
				thread.setName(name);
				try {
					task.run();
				} catch (RuntimeException e) {
					// A RuntimeException is logged and swallowed, so the pool thread goes on to
					// serve other tasks; an Error still propagates.
					Logger.error(TAG, "task " + name + " failed: " + e.getMessage(), e);
				} finally {
					thread.setName(old);
				}
			}
		});
	}

	public static void execute(Runnable task, String name) {
		// Same as runOnAsyncThread; the name labels the thread and the log line on failure.
		runOnAsyncThread(task, name);
	}

	/**
	 * Logs how long a page took from creation to its first draw.
	 */
	public static void recordDuration(String name, long durationMs) {
		Logger.d(TAG, "page ready", name, durationMs);
	}
}
