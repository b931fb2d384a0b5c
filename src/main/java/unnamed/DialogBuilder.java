/*
 * Wraps one Dialog in the myinputpwd_dialog style and offers chainable setters for content,
 * gravity, width, height and animations, plus show and dismiss. The dialog's Window is fetched the
 * first time a window setter runs and then reused.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belnora.zyj.R;

public class DialogBuilder {
  private Dialog dialog;
  private Window window;

  public DialogBuilder(Context context) {
    dialog = new Dialog(context, R.style.myinputpwd_dialog);
  }

  /**
   * Passing false stops the back key from cancelling the dialog.
   */
  public DialogBuilder(Context context, boolean cancelable) {
    dialog = new Dialog(context, R.style.myinputpwd_dialog);
    dialog.setCancelable(cancelable);
  }
  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    dialog.setOnDismissListener(listener);
  }
  /**
   * 设置对话框内容视图
   */
  public DialogBuilder setContentView(View view) {
    dialog.setContentView(view);
    return this;
  }

  /**
   * 设置对话框对齐模式，例如 Gravity.CENTER 或者其他 Gravity 常量
   */
  public DialogBuilder setGravity(int gravity) {
    // The cached window is shared by setGravity, setFullWidth, setFullHeight and
    // setWindowAnimations.
    if (window == null) {
      window = dialog.getWindow();
    }
    window.setGravity(gravity);
    return this;
  }

  /**
   * 对话框宽度为父视图(全屏)
   */
  public DialogBuilder setFullWidth() {
    if (window == null) {
      window = dialog.getWindow();
    }
    // Sets the width in the attributes object that the window returned.
    WindowManager.LayoutParams attr = window.getAttributes();
    attr.width = WindowManager.LayoutParams.MATCH_PARENT;
    return this;
  }

  /**
   * 对话框高度为父视图(全屏)
   */
  public DialogBuilder setFullHeight() {
    if (window == null) {
      window = dialog.getWindow();
    }
    WindowManager.LayoutParams attr = window.getAttributes();
    attr.height = WindowManager.LayoutParams.MATCH_PARENT;
    return this;
  }
  public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
    dialog.setOnKeyListener(listener);
  }

  /**
   * 对话框显示和消失所使用动画资源id
   */
  public DialogBuilder setWindowAnimations(int resid) {
    if (window == null) {
      window = dialog.getWindow();
    }
    window.setWindowAnimations(resid);
    return this;
  }

  public void show() {
    dialog.show();
  }
  public void dismiss() {
    dialog.dismiss();
  }
}
