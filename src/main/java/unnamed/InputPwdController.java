/*
 * Puts an InputPwdView into a full-width, full-height, centred DialogBuilder dialog and forwards
 * each of the view's callbacks, plus the dialog's dismissal, to one listener set from outside.
 * setListener must run before show and before any callback fires, because applyKeyListener and
 * every forwarder read that listener. show clears the password, installs the listener's key
 * listener and then shows the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.belnora.zyj.ui.view.PawInputUtil.InputPwdView;

public class InputPwdController {

    private InputPwdView.OnPwdInputListener listener;

    private DialogBuilder dialogBuilder;
    private InputPwdView inputView;
    public InputPwdController(Context context,String title){
        dialogBuilder = new DialogBuilder(context);
        inputView= new InputPwdView(context);
        inputView.setTitle(title);
        // Setters are chained in order; setGravity is applied last, after the size settings.
        dialogBuilder.setContentView(inputView).setFullWidth().setFullHeight().setGravity(Gravity.CENTER);
        bindListeners();

    }


    /**
     * listener.onDismiss is reached both from the view's own onDismiss and from the dialog's
     * dismiss listener.
     */
    public void bindListeners() {
        inputView.setListener(new InputPwdView.OnPwdInputListener() {
            @Override
            public void onCancel() {
               listener.onCancel();
            }

            @Override
            public void onDone(String pwd) {
                listener.onDone(pwd);
            }

            @Override
            public void onPwdComplete(String pwd) {
                listener.onPwdComplete(pwd);
            }

            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void onDismiss() {
                listener.onDismiss();
            }

            @Override
            public void onForgetPwd() {
                listener.onForgetPwd();
            }

            @Override
            public DialogInterface.OnKeyListener getKeyListener() {
                return listener.getKeyListener();
            }
        });
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });

    }
    /**
     * The key listener is fetched again from the listener on each show, so it may change between
     * shows.
     */
    public void applyKeyListener(){
        dialogBuilder.setOnKeyListener(listener.getKeyListener());
    }
    public void setTopHintText(String toptext) {
        inputView.setTopHintText(toptext);
    }

    public void setBottomHintVisible(boolean hasBottomText) {
        inputView.setBottomHintTextVisible(hasBottomText);
    }

    public void setBottomHintText(String bottomhint) {
        inputView.setBottomHintText(bottomhint);
    }

    public void setTitle(String hint) {
        inputView.setTitle(hint);
    }

    public void setDoneVisible(boolean hasDone) {
        inputView.setDoneVisible(hasDone);
    }

    public void setListener(InputPwdView.OnPwdInputListener listener) {
        this.listener = listener;
    }

    public DialogBuilder getDialogBuilder(){
        return dialogBuilder;
    }

    public void show() {
        inputView.clearPwd();
        applyKeyListener();
        dialogBuilder.show();
    }

    /**
     * Only clears the entered password; the dialog stays open.
     */
    public void hideInput() {
        inputView.clearPwd();
    }

    public void dismiss() {
        dialogBuilder.dismiss();
    }
}
