/*
 * Shows short text toasts, long ones and toasts with a caller's view, restyled to the app's look.
 * The text methods lead to make, which resolves the context, drops empty text and hands the toast
 * to runOnMain; the view toast takes the same path without the styling. Many public methods are
 * other names for show, showLoading or showLong with the same effect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts in the app's style. Every call may come from any thread: the toast is shown on the main
 * thread. A null context falls back to the application context.
 */
public final class ToastUtil {

    /**
     * Bound to the main looper once, at class load, so posts from any thread run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(Context context, CharSequence text) {
        make(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // The string is looked up on the calling thread; only the toast itself moves to the main
        // thread. When orApp gives null, nothing is shown.
        Context ctx = orApp(context);
        if (ctx != null) {
            show(ctx, ctx.getString(resId));
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showSafely(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showSuccessToast(Context context, CharSequence text) {
        show(context, text);
    }

    /** Tells the user that something is being prepared ("正在准备分享..."). */
    public static void showLoading(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTip(Context context, CharSequence text) {
        showLoading(context, text);
    }

    public static void showProgressToast(Context context, CharSequence text) {
        showLoading(context, text);
    }

    public static void showWaiting(Context context, CharSequence text) {
        showLoading(context, text);
    }

    public static void showLong(Context context, CharSequence text) {
        make(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, CharSequence text) {
        showLong(context, text);
    }

    public static void showToastLong(Context context, CharSequence text) {
        showLong(context, text);
    }

    /** Shows a custom view (e.g. the "+points" view) in the middle of the screen. */
    public static void showViewToast(final Context context, final View view) {
        final Context ctx = orApp(context);
        if (ctx == null || view == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(ctx);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                // Centred with no offset, unlike the text toasts, which keep the default gravity.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /** Gives a toast made with Toast.makeText the app's look: white text on a dark rounded box. */
    public static void applyStyle(Context context, Toast toast) {
        if (toast == null || toast.getView() == null) {
            return;
        }
        Context ctx = orApp(context);
        // Sizes are in dp scaled by density: at density 2.0 the corners are 12 px, the sides
        // padded 24 px and top and bottom 12 px. Without any context, one pixel per dp is used.
        float density = ctx != null ? ctx.getResources().getDisplayMetrics().density : 1f;
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour: a partly transparent dark grey.
        bg.setColor(0xCC333333);
        bg.setCornerRadius(6 * density);
        View view = toast.getView();
        view.setBackgroundDrawable(bg);
        int pad = (int) (12 * density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        // The default toast view keeps its text in android.R.id.message; a view without it keeps
        // its own text colour.
        TextView text = (TextView) view.findViewById(android.R.id.message);
        if (text != null) {
            text.setTextColor(Color.WHITE);
        }
    }

    private static void make(Context context, final CharSequence text, final int duration) {
        final Context ctx = orApp(context);
        // Null or empty text is dropped before any toast is made, as is a call with no context and
        // no application context.
        if (ctx == null || text == null || text.length() == 0) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ctx, text, duration);
                applyStyle(ctx, toast);
                toast.show();
            }
        });
    }

    private static Context orApp(Context context) {
        return context != null ? context : AppConfig.APP_CONTEXT;
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the toast is shown at once, inside the call; from other threads it
        // waits in the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
