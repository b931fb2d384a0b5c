/*
 * Extends the operation bar so its buttons fill a weighted container on the left. A fixed column
 * on the right shows a checkbox above a "select all" text taken from resources. The row is built
 * once inside layoutButtons, guarded by checkBox being null, and each call then passes the left
 * container to the superclass to lay out the buttons. The two listener constructors configure the
 * checkbox right after the superclass constructor returns.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import unnamed.ImageUtils2;
import unnamed.TextItemModel;
import unnamed.ViewInflater;

/**
 * 批量操作栏控件
 * <p>
 * 左侧显示操作按钮，右侧固定显示"全选"复选框
 */
public class NTBatchOperationBar extends NTOperationBar {

    private static final int DEFAULT_LEFT_MARGIN_DP = 5;
    private static final int DEFAULT_TOP_MARGIN_DP = 6;

    /**
     * These fields carry no initializers, so values assigned from within the superclass
     * constructor are not reset when this class's field initialization runs afterwards.
     */
    private LinearLayout leftContainer;
    private LinearLayout checkBoxContainer;
    private NTCheckBox checkBox;

    public NTBatchOperationBar(Context context) {
        super(context);
    }

    public NTBatchOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public  NTBatchOperationBar(Context context,  List<TextItemModel> ops){
        super(context, ops);
    }

    /**
     * These constructors use checkBox right after super returns, so layoutButtons must already have
     * created it by then.
     */
    public NTBatchOperationBar(Context context,  List<TextItemModel> ops, CompoundButton.OnCheckedChangeListener onCheckendChangeListener) {
        super(context, ops);
        // The checked-change listener is paired with auto-toggle enabled. The click-listener
        // constructor below disables it and takes the click itself.
        checkBox.setAutoToggleOnClick(true);
        checkBox.setOnCheckedChangeListener(onCheckendChangeListener);
    }

    public NTBatchOperationBar(Context context, List<TextItemModel> ops, OnClickListener onClickListener) {
        super(context, ops);
        checkBox.setAutoToggleOnClick(false);
        checkBox.setOnClickListener(onClickListener);
    }


    public NTCheckBox getCheckBox(){
        return this.checkBox;
    }


    public LinearLayout getCheckBoxContainer(){ return this.checkBoxContainer;}

    @Override
    protected void layoutButtons(LinearLayout line) {
        if (checkBox == null) {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            // 创建 CheckBox
            checkBox = new NTCheckBox(getContext());

            // 左侧容器（用于放置操作按钮）
            leftContainer = new LinearLayout(getContext());
            // MATCH_PARENT with weight 1 lets the left container take all the width left over by
            // the wrap-content right column.
            LinearLayout.LayoutParams leftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            leftParams.weight = 1.0f;
            addView(leftContainer, leftParams);  // 使用 leftParams

            // 创建文字
            NTTextView textView = new NTTextView(getContext());
            textView.setText(ViewInflater.getString(getContext(),R.string.checkbox_all_select));

            // 右侧容器：垂直布局
            checkBoxContainer = new LinearLayout(getContext());
            checkBoxContainer.setOrientation(LinearLayout.VERTICAL);


            // CheckBox
            LinearLayout.LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            checkParams.gravity = Gravity.CENTER_VERTICAL;
            checkBoxContainer.addView(checkBox, checkParams);

            // 文字（紧贴 CheckBox 下方）
            LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The negative top margin pulls the text 6 dp up, tight under the checkbox.
            textParams.topMargin = -ImageUtils2.dpToPx(getContext(),DEFAULT_TOP_MARGIN_DP);
            checkBoxContainer.addView(textView, textParams);

            // 添加右侧容器到主行
            int leftMarginPx = ImageUtils2.dpToPx(getContext(), DEFAULT_LEFT_MARGIN_DP);
            LinearLayout.LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rightParams.weight = 0;
            rightParams.leftMargin = leftMarginPx;
            addView(checkBoxContainer, rightParams);  // 直接添加到主行
        }
        // The line argument is not used here; buttons always go into leftContainer.
        super.layoutButtons(leftContainer);
    }
}
