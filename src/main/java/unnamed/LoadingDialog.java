/*
 * Loading dialog that stacks a small spinner, a main message and an optional second message, with
 * a 200dp-wide content area set through the createLayoutParams hook. The spinner starts in
 * onPreShow. onPostDismiss posts a message to a main-looper Handler, which stops the spinner 500
 * ms later. setMessage shows a single line and hides the second one, while setMessages fills and
 * shows both.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import uilib.components.NTLoadingView;
import uilib.components.NTTextView;

public class LoadingDialog extends SquareLoadingDialog {
    private static final String TAG = "QProgressDialog";
    /**
     * Message code the handler checks before stopping the spinner.
     */
    private static final int MSG_HIDE = 1;
    private Handler handler = null;
    private NTLoadingView loadingView;
    private NTTextView messageText;
    private NTTextView subMessageText;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        loadingView = new NTLoadingView(context, NTLoadingView.TYPE_SMALL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // 6dp gap between the spinner and the main message.
        layoutParams.bottomMargin = ImageUtils2.dpToPx(getContext(), 6.0F);
        layout.addView(loadingView, layoutParams);
        LinearLayout.LayoutParams mtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mtParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageText = new NTTextView(context, "F_Pop_Up_Loading");
        layout.addView(messageText, mtParams);
        LinearLayout.LayoutParams subMessageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subMessageParams.gravity = Gravity.CENTER_HORIZONTAL;
        subMessageText = new NTTextView(context, "F_Pop_Up_Loading");
        layout.addView(subMessageText, subMessageParams);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        // 20dp margin on every side of the content column.
        contentParams.topMargin = ImageUtils2.dpToPx(getContext(), 20.0F);
        contentParams.bottomMargin = ImageUtils2.dpToPx(getContext(), 20.0F);
        contentParams.leftMargin = ImageUtils2.dpToPx(getContext(), 20.0F);
        contentParams.rightMargin = ImageUtils2.dpToPx(getContext(), 20.0F);
        addContentView(layout, contentParams);
        // The handler is bound to the main looper, so stopAnimation runs on the UI thread
        // whichever thread triggers onPostDismiss.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_HIDE) {
                    loadingView.stopAnimation();
                }
            }
        };
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // Fixed 200dp width with wrapping height, centred in the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(context, 200.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    protected void onPreShow() {
        loadingView.startAnimation();
    }

    @Override
    protected void onPostDismiss() {
        // Stopping waits 500 ms, so the spinner keeps animating for that long after dismissal.
        handler.sendEmptyMessageDelayed(MSG_HIDE, 500L);
    }

    public void setMessage(int resid) {
        // Resolves the string resource and goes through the CharSequence overload, which also
        // hides the second line.
        setMessage(ViewInflater.getString(getContext(), resid));
    }

    public void setMessage(CharSequence msg) {
        messageText.setText(msg);
        // Hides the second line so that text left over from an earlier setMessages call does not
        // stay on screen.
        if (subMessageText.getVisibility() != View.GONE) {
            subMessageText.setVisibility(View.GONE);
        }
    }

    public void setMessages(CharSequence msg, CharSequence msg2) {
        messageText.setText(msg);
        subMessageText.setText(msg2);
        if (subMessageText.getVisibility() != View.VISIBLE) {
            subMessageText.setVisibility(View.VISIBLE);
        }
    }
}
