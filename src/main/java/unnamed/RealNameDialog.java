/*
 * A centred dialog with a hint line, a field for a real name, and cancel and confirm buttons,
 * inflated in the constructor and attached in onCreate. Callers set texts and click listeners
 * through the setters and read the typed name with getInputText.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.frame.UIActivity;

/**
 * 实名认证弹框
 *
 */
public class RealNameDialog extends SafeDialog{

    protected Context context;

    private LinearLayout rootLayout;

    private NTTextView hintView;
    private NTEditText nameEditText;
    private NTTextView cancelButton;
    private NTTextView confirmButton;

    public RealNameDialog(Context context) {
        super(context);
        this.context = context;
        if( context instanceof UIActivity ) {
            ((UIActivity)context).addOnActivityDestroyListener(this);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));

        // Inflated here rather than in onCreate, so the setters work before the dialog is first
        // shown.
        rootLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_check_real_name_dialog, null);
        hintView = rootLayout.findViewById(R.id.tv_hint);
        nameEditText = rootLayout.findViewById(R.id.et_real_name);
        cancelButton = rootLayout.findViewById(R.id.tv_cancel);
        confirmButton = rootLayout.findViewById(R.id.tv_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is ViewInflater.screenWidth less 60dp, e.g. 1080px at density 3 gives 1080 − 180 =
        // 900px; height wraps the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewInflater.screenWidth - ImageUtils2.dpToPx(context, 60), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        super.setContentView(rootLayout,layoutParams);
    }

    public void setHintText(CharSequence data){
        hintView.setText(data);
    }

    /**
     * Returns the field's current text as typed, without trimming or checks.
     */
    public String getInputText(){
        return nameEditText.getText().toString();
    }

    public void setInputHint(String hint){
        nameEditText.setHint(hint);
    }

    /**
     * Replaces the confirm view's click listener; nothing here dismisses the dialog on tap.
     */
    public void setConfirmListener(View.OnClickListener listener){
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }

}
