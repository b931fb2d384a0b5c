/*
 * Shows a draggable overlay window with a text area and a centred button, and changes its text
 * through a Handler. show creates the layout params and views only once and adds the same root
 * view on each later show; hide and the button remove it and clear isShowing. updateText drops any
 * text still queued, so only the latest one is drawn. Touch events move the window by rewriting
 * layoutParams.x and y.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class FloatLogWindow implements View.OnTouchListener {

  public static final int MSG_UPDATE_TEXT = 0;

  /**
   * Stops show from adding the root view while it is already in the window.
   */
  boolean isShowing = false;
  Context context = null;
  WindowManager windowManager=null;
  WindowManager.LayoutParams layoutParams=null;
  private TextView logText=null;
  private Button closeButton=null;
  private RelativeLayout rootLayout = null;

  /**
   * new Handler() binds to the calling thread's Looper, so the object must be built on a thread
   * that has one, and text updates run on that thread.
   */
  public FloatLogWindow() {
    initHandler();
  }

  Handler handler;
  private void initHandler() {
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // The view is updated only once all three objects exist, that is, after the first show;
        // text that arrives earlier is ignored. Any exception is logged instead of being thrown.
        if (msg.what == MSG_UPDATE_TEXT) {
          try {
            String logMsg = (String) msg.obj;
            Logger.d("TAG", "UPDATEMEMORY", "MSG_LOG_TEXT", logMsg);
            Logger.d("TAG", "UPDATEMEMORY", "", logText != null);
            Logger.d("TAG", "UPDATEMEMORY", "mWindowManager?", windowManager != null);
            Logger.d("TAG", "UPDATEMEMORY", "", rootLayout != null);
            if (logText != null && windowManager != null
                    && rootLayout != null) {
              logText.setText(logMsg);
              rootLayout.invalidate();
              windowManager.updateViewLayout(rootLayout, layoutParams); // 刷新 view
              Logger.d("TAG", "mWindowManager", "MSG_LOG_TEXT", logMsg);
            }
          } catch (Exception e) {
            Logger.d("TAG", "mWindowManager", "MSG_LOG_TEXT", e.toString());
            e.printStackTrace();
          }
        }
      }
    };
  }

  /**
   * Queued updates are removed before sending, so rapid calls coalesce; three calls before the
   * handler runs show only the third text.
   */
  public void updateText(String text) {
    Message msg = new Message();
    msg.obj = text;
    msg.what = MSG_UPDATE_TEXT;
    if (handler.hasMessages(MSG_UPDATE_TEXT)) {
      handler.removeMessages(MSG_UPDATE_TEXT);
    }
    handler.sendMessage(msg);
  }

  /**
   * width and height are in dp and go through dpToPx, but because layoutParams is built only once,
   * only the first call's size is used. TYPE_PHONE places the view above applications, and
   * FLAG_NOT_FOCUSABLE lets key input reach the window below. TOP|LEFT gravity makes x and y
   * offsets from the top-left corner.
   */
  public void show(Context context, float width, float height) {
    if (isShowing) {
      return;
    }
    this.context = context;

    if (windowManager==null) {
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
    if (layoutParams == null) {
      layoutParams = new WindowManager.LayoutParams();
      layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
      layoutParams.format = PixelFormat.RGBA_8888;
      layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      layoutParams.width = ImageUtils2
              .dpToPx(context, width);
      layoutParams.height = ImageUtils2.dpToPx(context,
              height);
      layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
      layoutParams.token = null;
      layoutParams.x = 0;
      layoutParams.y = ImageUtils2.dpToPx(context,0);

    }

    if (logText == null) {
      logText = new TextView(context);
      LayoutParams params = new LayoutParams(
              LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      logText.setLayoutParams(params);
      logText.setTextColor(Color.BLACK);
      logText.setHint("我是一个打印网络请求日志的悬浮框,点击关闭后可以在设置页面打开再次打开");
    }

    if (closeButton == null) {
      closeButton = new Button(context);
      closeButton.setText("");
      closeButton.setTextColor(Color.BLACK);
      // isShowing is cleared even if removeView throws, so a later show can add the view again.
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            if (windowManager != null) {
              windowManager.removeView(rootLayout); // 尝试删除
            }
            isShowing = false;
          } catch (Exception e) {
            isShowing = false;
            e.printStackTrace();
          }
        }
      });
    }

    if (rootLayout == null) {
      rootLayout = new RelativeLayout(context);
      LayoutParams rootLayoutParams = new LayoutParams(
              LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      rootLayout.setLayoutParams(rootLayoutParams);
      // White with alpha 0xaa, so whatever is behind stays partly visible.
      rootLayout.setBackgroundColor(0xaaffffff);
      RelativeLayout.LayoutParams logParams = new RelativeLayout.LayoutParams(
              LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      logParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      rootLayout.addView(closeButton, logParams);
      rootLayout.addView(logText);
      rootLayout.setOnTouchListener(this);
    }
    // The view is added on every show; isShowing is the guard against adding it twice.
    windowManager.addView(rootLayout, layoutParams);
    isShowing = true;
  }

  public boolean isShowing() {
    return isShowing;
  }

  public void hide() {
    if (windowManager != null) {
      windowManager.removeView(rootLayout);
    }
    isShowing = false;
  }

  /**
   * The last raw screen coordinates of the pointer, and the offset subtracted from them to get the
   * window origin.
   */
  private float rawX, rawY;
  private float touchOffsetX, touchOffsetY;

  /**
   * ACTION_DOWN records where the finger touched inside the view, plus 25dp on y; DOWN and MOVE
   * then set the window origin to the raw pointer minus that offset, so the window follows the
   * finger. For example, with raw (400, 600), a touch at (50, 30) and 25dp equal to 75px, the
   * origin becomes (350, 495). Returning true consumes every event.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    final int action = event.getAction();
    rawX = event.getRawX();
    rawY = event.getRawY();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        touchOffsetX = event.getX();
        touchOffsetY = event.getY()+ ImageUtils2.dpToPx(context, 25);
        updatePosition();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        updatePosition();
        break;
      }
    }
    return true;
  }

  private void updatePosition() {
    int x = (int) (rawX - touchOffsetX);
    int y = (int) (rawY - touchOffsetY);
    layoutParams.x = x;
    layoutParams.y = y;
    windowManager.updateViewLayout(rootLayout, layoutParams); // 刷新显示
  }

}
