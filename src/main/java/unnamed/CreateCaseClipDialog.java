/*
 * Shows a fixed-layout dialog with a hint line, one text field and cancel and confirm buttons; the
 * constructor sets the field's placeholder to a request for a folder name. The constructor
 * inflates and styles the layout, and onCreate attaches it at screen width minus 60 dp. Callers
 * set the texts and the two click listeners, then read the entered text with getContentText. The
 * dialog itself attaches no click handling to the buttons, so the listeners the caller passes
 * decide what a tap does.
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

import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.frame.UIActivity;

public class CreateCaseClipDialog extends SafeDialog {

    /**
     * Used for dp conversion and drawable lookup, and registered for activity-destroy callbacks
     * when it is a UIActivity.
     */
    protected Context context;

    private LinearLayout rootLayout;

    private NTTextView hintText;

    private NTEditText contentEdit;

    private NTTextView cancelButton;

    private NTTextView confirmButton;

    /**
     * The no-title feature is requested before any content is set, as Android requires.
     */
    public CreateCaseClipDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof UIActivity) {
            ((UIActivity) context).addOnActivityDestroyListener(this);
        }
        /* 隐藏标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* 替换窗体背景为透明 */
        getWindow().setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));

        rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_create_case_clip_dialog, null);

        hintText = rootLayout.findViewById(R.id.tv_hint);
        contentEdit = rootLayout.findViewById(R.id.et_content);
        // Gives the text field 15 dp of inner padding on every side, converted to pixels.
        int space = ImageUtils2.dpToPx(this.context, 15.0f);
        contentEdit.setPadding(space, space, space, space);
        contentEdit.setHint("输入医案夹名称");
        // The field's border drawable comes from SkinManager rather than from the context's
        // resources.
        contentEdit.setBackground(SkinManager.getInstance().getDrawable(R.drawable.bg_linecolor_stroke_white_solid));

        cancelButton = rootLayout.findViewById(R.id.tv_cancel);
        confirmButton = rootLayout.findViewById(R.id.tv_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For example, if 60 dp comes to 180 px, a 1080 px wide screen yields a 900 px wide
        // dialog.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewInflater.screenWidth - ImageUtils2.dpToPx(context, 60.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        super.setContentView(rootLayout, lp);
    }

    public void setHintText(CharSequence text) {
        hintText.setText(text);
    }

    public String getHintText() {
        // Converts the displayed CharSequence to a String, so any styling is lost.
        return hintText.getText().toString();
    }

    public void setContentText(CharSequence text) {
        contentEdit.setText(text);
    }

    public String getContentText() {
        // Returns the current text in the field, or an empty string if nothing was typed.
        return contentEdit.getText().toString();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Replaces any earlier listener; the dialog does not dismiss itself on a tap.
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void setContentView(@android.support.annotation.NonNull View view) {
        // The two-argument setContentView is not overridden here, so it sets the window's content,
        // and the given view takes the place of the inflated layout. A ListView is wrapped to its
        // own size; other views fill the width with 5 dp margins.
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
