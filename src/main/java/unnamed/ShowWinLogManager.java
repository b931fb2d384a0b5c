/*
 * Toggles the floating log window and fills it with the five most recent network session log
 * lines. showLogWindow shows the window over the current activity and registers a session listener
 * that posts each line to a main-looper handler; the handler shifts the five-line buffer and sends
 * the joined text to the window. Calling showLogWindow again while the window is up hides it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ShowWinLogManager {

    /**
     * Created on the first getInstance call from whichever activity is current then; that context
     * is used only for its main Looper.
     */
    public static ShowWinLogManager instance;

    public static ShowWinLogManager getInstance() {
        if (instance == null) {
            synchronized (ShowWinLogManager.class) {
                instance = new ShowWinLogManager(AppConfig.ActivityState.currentActivity);
            }
        }
        return instance;
    }

    private String TAG = "ShowWinLog";

    /**
     * Static, so every manager instance shares one window.
     */
    private static FloatLogWindow floatWindow;

    private String line1 = "";
    private String line2 = "";
    private String line3 = "";
    private String line4 = "";
    private String line5 = "";
    private static final int MSG_SHOW_LOG = 0x01;
    private Handler handler;
    public ShowWinLogManager(Context context) {
        // Bound to the main Looper, so buffer changes and window updates run on the UI thread no
        // matter which thread logs.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Shifts the buffer up by one; for example, lines A to E plus new F become B to F.
                // Empty lines are skipped, and lines two to five are each written with a newline
                // before them.
                if (msg.what == MSG_SHOW_LOG) {
                    line1 = line2;
                    line2 = line3;
                    line3 = line4;
                    line4 = line5;
                    line5 = (String) msg.obj;
                    Logger.d(TAG, "show_win", "log1", line1, "log2", line2,
                            "log3", line3, "log4", line4, "log5", line5, "log",
                            msg.obj);
                    StringBuilder sb = new StringBuilder();

                    if (!StringUtils.isEmpty(line1)) {
                        sb.append(line1);
                    }
                    if (!StringUtils.isEmpty(line2)) {
                        sb.append("\n");
                        sb.append(line2);
                    }
                    if (!StringUtils.isEmpty(line3)) {
                        sb.append("\n");
                        sb.append(line3);
                    }
                    if (!StringUtils.isEmpty(line4)) {
                        sb.append("\n");
                        sb.append(line4);
                    }
                    if (!StringUtils.isEmpty(line5)) {
                        sb.append("\n");
                        sb.append(line5);
                        Logger.d(TAG, "show_win", "tag");
                    }
                    String text = sb.toString();
                    Logger.d(TAG, "show_win", "text", text);
                    floatWindow.updateText(text);
                }
            }
        };
    }

    /**
     * The window is 300 by 180 dp, anchored to the current activity. The session listener is
     * registered each time the window is shown.
     */
    public void showLogWindow() {
        if (floatWindow == null) {
            floatWindow = new FloatLogWindow();
        }
        Logger.d(TAG, "doShowWinLog", floatWindow.isShowing());

        if (!floatWindow.isShowing()) {
            floatWindow.show(AppConfig.ActivityState.currentActivity, 300, 180);
            NetworkEngine.getInstance().setSessionListener(
                    new KingNetworkClient.SessionListener() {

                        @Override
                        public void onLog(String log) {
                            Message msg = handler.obtainMessage(MSG_SHOW_LOG,
                                    log);
                            handler.sendMessage(msg);

                        }
                    });

        } else {
            floatWindow.hide();
        }

    }

}
