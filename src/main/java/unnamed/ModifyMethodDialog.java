/*
 * Builds a no-title dialog with a hint line, one text field and cancel and confirm views, all from
 * layout_modify_method_dialog. The constructor inflates the layout and looks up the views, so the
 * setters work before the dialog is shown. onCreate later attaches the layout at screen width
 * minus 60 dp. Callers supply both click listeners and read the typed text with getContent.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belnora.zyj.R;

import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.frame.UIActivity;

public class ModifyMethodDialog extends SafeDialog {
    protected Context context;

    private LinearLayout contentLayout;
    private NTTextView hintView;
    private NTEditText contentEdit;
    private NTTextView cancelView;
    private NTTextView confirmView;

    public ModifyMethodDialog(Context context) {
        super(context);
        this.context = context;
        // Registers with a UIActivity host so the dialog hears when that activity is destroyed;
        // other context types get no such hook.
        if (context instanceof UIActivity) {
            ((UIActivity) context).addOnActivityDestroyListener(this);
        }
        // Android requires requestWindowFeature before content is set, and content is set later in
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background means only the inflated layout's own drawing shows.
        this.getWindow().setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));

        // Inflated with no parent; its layout params are supplied in onCreate instead.
        this.contentLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_modify_method_dialog, null);
        this.hintView = (NTTextView) this.contentLayout.findViewById(R.id.tv_hint);
        this.contentEdit = (NTEditText) this.contentLayout.findViewById(R.id.et_content);
        this.cancelView = (NTTextView) this.contentLayout.findViewById(R.id.tv_cancel);
        this.confirmView = (NTTextView) this.contentLayout.findViewById(R.id.tv_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is the screen width less 60 dp and height wraps. For example, if dpToPx returns
        // 180 for 60 dp, a 1080-px screen gives a 900-px content width.
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewInflater.screenWidth - ImageUtils2.dpToPx(context, 60.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        clp.gravity = Gravity.CENTER;
        // Uses the two-argument form so the centered, width-limited params apply rather than the
        // margins of the one-argument override below.
        super.setContentView(contentLayout, clp);
    }

    /**
     * 设置提示信息
     * @param hint String
     */
    public void setHint(String hint) {
        hintView.setText(hint);
    }

    /**
     * 获取编辑框内容
     * @return String
     */
    public String getContent() {
        // Returns the field's current text as a String, empty when nothing has been typed.
        return contentEdit.getText().toString();
    }

    /**
     * 设置编辑框内容
     * @param content String
     */
    public void setContent(String content) {
        contentEdit.setText(content);
        // Puts the cursor after the last character so typing continues from the end of the preset
        // text.
        contentEdit.setSelection(contentEdit.getText().length());
    }

    /**
     * 设置确认监听
     * @param listener OnClickListener
     */
    public void setConfirmListener(View.OnClickListener listener) {
        // Replaces any earlier listener on the confirm view; reading the text with getContent is
        // left to that listener.
        confirmView.setOnClickListener(listener);
    }

    /**
     * 设置取消监听
     * @param listener OnClickListener
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    @Override
    public void setContentView(@android.support.annotation.NonNull View view) {
        // A ListView wraps in both directions; any other view fills the width, centered, with 5 dp
        // on each side. Both branches hand off to the two-argument overload, so this method does
        // not call itself.
        if (view instanceof ListView) {
            setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            clp.gravity = Gravity.CENTER;
            clp.leftMargin = ImageUtils2.dpToPx(context, 5.0F);
            clp.rightMargin = ImageUtils2.dpToPx(context, 5.0F);
            clp.topMargin = ImageUtils2.dpToPx(context, 5.0F);
            clp.bottomMargin = ImageUtils2.dpToPx(context, 5.0F);
            setContentView(view, clp);
        }
    }

}
