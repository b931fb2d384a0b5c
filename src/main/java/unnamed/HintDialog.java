/*
 * Shows a fixed-layout dialog with a hint line, a read-only content text, and cancel and confirm
 * buttons. The constructor inflates the layout and looks up the four views. onCreate attaches the
 * layout at screen width minus 60 dp. Callers fill in the texts, may relabel the confirm button,
 * and supply the click listeners; the cancel label stays as the layout defines it. The dialog
 * attaches no click handling of its own.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.frame.UIActivity;

public class HintDialog extends SafeDialog {

    /**
     * Used for dp conversion and drawable lookup, and registered for activity-destroy callbacks
     * when it is a UIActivity.
     */
    protected Context context;

    private LinearLayout rootLayout;

    private NTTextView hintText;

    private NTTextView contentText;

    private NTTextView cancelButton;

    private NTTextView confirmButton;

    /**
     * The no-title feature is requested before any content is set, as Android requires.
     */
    public HintDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof UIActivity) {
            ((UIActivity) context).addOnActivityDestroyListener(this);
        }
        /* 隐藏标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* 替换窗体背景为透明 */
        getWindow().setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));

        rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_hint_dialog, null);

        hintText = rootLayout.findViewById(R.id.tv_hint);
        contentText = rootLayout.findViewById(R.id.tv_content);

        cancelButton = rootLayout.findViewById(R.id.tv_cancel);
        confirmButton = rootLayout.findViewById(R.id.tv_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If 60 dp comes to 180 px, a 1080 px screen gives a 900 px wide dialog.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewInflater.screenWidth - ImageUtils2.dpToPx(context, 60.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        super.setContentView(rootLayout, lp);
    }

    public void setHintText(CharSequence text) {

        hintText.setText(text);
    }

    public String getHintText() {
        // Returns the displayed text as a String, so any span styling is dropped.
        return hintText.getText().toString();
    }

    public void setContentText(CharSequence text) {
        contentText.setText(text);
    }

    public String getContentText() {
        return contentText.getText().toString();
    }

    public void setConfirmText(String text) {
        // Only the confirm label can be changed; the cancel label keeps its layout text.
        confirmButton.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Replaces any earlier listener; closing the dialog is left to the listener.
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void setContentView(@android.support.annotation.NonNull View view) {
        // The two-argument setContentView is not overridden, so the given view replaces the
        // inflated layout in the window. A ListView is wrapped to its own size; other views fill
        // the width with 5 dp margins.
        if (view instanceof ListView) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            setContentView(view, lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            int space = ImageUtils2.dpToPx(context, 5.0f);
            lp.leftMargin = space;
            lp.rightMargin = space;
            lp.topMargin = space;
            lp.bottomMargin = space;
            setContentView(view, lp);
        }
    }
}
