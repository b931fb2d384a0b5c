/*
 * Shows a fixed-layout dialog with a title, one editable text field and cancel and confirm
 * buttons. The constructor inflates the layout and gives the field padding and a bordered
 * background. onCreate attaches the layout at screen width minus 60 dp. Callers set the title,
 * hint, starting text and an optional length cap, plug in the click listeners, and read the
 * entered text back with getContentText. The dialog attaches no click handling of its own to
 * either button.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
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

public class CreateDialog extends SafeDialog {

    /**
     * Used for dp conversion and drawable lookup, and registered for activity-destroy callbacks
     * when it is a UIActivity.
     */
    protected Context context;

    private LinearLayout rootLayout;

    private NTTextView titleText;

    private NTEditText contentEdit;

    private NTTextView cancelButton;

    private NTTextView confirmButton;

    /**
     * The no-title feature is requested before any content is set, as Android requires.
     */
    public CreateDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof UIActivity) {
            ((UIActivity) context).addOnActivityDestroyListener(this);
        }
        /* 隐藏标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* 替换窗体背景为透明 */
        getWindow().setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));

        rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_create_dialog, null);

        titleText = rootLayout.findViewById(R.id.tv_title);
        contentEdit = rootLayout.findViewById(R.id.et_content);
        // Gives the text field 15 dp of inner padding on every side, converted to pixels.
        int space = ImageUtils2.dpToPx(this.context, 15.0f);
        contentEdit.setPadding(space, space, space, space);
        // Unlike the case-folder dialog, the border comes straight from the context's resources.
        contentEdit.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);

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

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public String getTitleText() {
        return titleText.getText().toString();
    }

    public void setContentText(String text) {
        // Text set here passes through any length filter already installed, so calling
        // setMaxLength first also shortens this text.
        contentEdit.setText(text);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter on the field with one length cap. With setMaxLength(20), pasting
        // 25 characters keeps only the first 20.
        contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    public String getContentText() {
        // Returns the current field text as a String, or an empty string when the field is empty.
        return contentEdit.getText().toString();
    }

    public void setContentHint(String hint) {
        contentEdit.setHint(hint);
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
        // The two-argument setContentView is not overridden, so the given view replaces the
        // inflated layout as the window's content. A ListView is wrapped to its own size; other
        // views fill the width with 5 dp margins.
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
