/*
 * A dialog that shows an inflated layout as a centered square of fixed size. Subclasses can
 * override createLayoutParams to change that size. addContentView is redirected to add views
 * inside the layout rather than to the window.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import uilib.frame.UIActivity;

public class SquareLoadingDialog extends SafeDialog {

    /**
     * Used for both width and height, so the dialog stays square.
     */
    public final static int SIZE_DP = 125; // 固定的大小

    protected Context context;

    protected LinearLayout rootLayout;

    public SquareLoadingDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof UIActivity) {
            ((UIActivity) context).addOnActivityDestroyListener(this);
        }
        /* 隐藏标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* 替换窗体背景为透明 */
        getWindow().setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));
        rootLayout = (LinearLayout)ViewInflater.inflate(R.layout.layout_empty_dialog, null);
    }

    /**
     * Both sides are SIZE_DP converted to pixels; for example, 125 dp comes to 375 px if the
     * conversion factor is 3.
     */
    protected ViewGroup.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ImageUtils2.dpToPx(context, SIZE_DP),  ImageUtils2.dpToPx(context, SIZE_DP));
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not overridden in this class, so the layout becomes the window content at the square
        // size.
        setContentView(rootLayout, createLayoutParams());
    }

    /**
     * 添加内容，显示根View下面
     */
    @Override
    public void addContentView(@android.support.annotation.NonNull View view, ViewGroup.LayoutParams params) {
        // The given params are used inside rootLayout, so they should suit a LinearLayout parent.
        rootLayout.addView(view, params);
    }
}
