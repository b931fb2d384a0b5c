/*
 * Shows up to three stacked single-line text rows, each styled by name, inside a vertical layout
 * that fills its parent; the third row disappears when given empty text.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.SkinManager;
import unnamed.StringUtils;

public class NTRoomTextView extends LinearLayout {
    private static final String TAG = "NTRoomTextView";
    private LinearLayout contentLayout;//主容器
    private NTTextView firstText;//第一行
    private NTTextView secondText;//第二行
    private NTTextView thirdText;//第三行

    public NTRoomTextView(Context context) {
        super(context);
        init(context);
    }

    public NTRoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setFirstText(String text) {
        firstText.setText(text);
    }

    public void setSecondText(String text) {
        secondText.setText(text);
    }

    public void setThirdText(String text) {
        // An empty third line is set GONE so it takes no space in the vertical layout; a non-empty
        // one is made VISIBLE first, since an earlier empty call may have hidden it.
        if (StringUtils.isEmpty(text)) {
            thirdText.setVisibility(View.GONE);
        } else {
            thirdText.setVisibility(View.VISIBLE);
            thirdText.setText(text);
        }
    }

    private void init(Context context) {
        // Size and orientation of this view are set before initViews adds the inflated content as
        // its single child.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);
        initViews();
    }

    private void initViews() {
        //代码方式加载主界面。
        contentLayout = (LinearLayout) SkinManager.getInstance().inflate(getContext(), R.layout.layout_room_text, null);
        //初始化第一行，并设置字体样式
        firstText = (NTTextView) contentLayout.findViewById(R.id.text_first);
        // Each row is styled and made single-line once here; the setters later change only text
        // and visibility.
        firstText.setTextStyleByName("f24_gray");
        firstText.setSingleLine();
        //初始化第二行，并设置字体样式
        secondText = (NTTextView) contentLayout.findViewById(R.id.text_second);
        secondText.setTextStyleByName("f23_gray_low");
        secondText.setSingleLine();
        //初始化第三行，并设置字体样式
        thirdText = (NTTextView) contentLayout.findViewById(R.id.text_third);
        thirdText.setTextStyleByName("f23_gray_middle");
        thirdText.setSingleLine();
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentLayout, clp);
    }

}
