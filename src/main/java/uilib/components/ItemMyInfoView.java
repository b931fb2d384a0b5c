/*
 * Wraps one inflated layout in a `LinearLayout`, so it can be created from code or XML. Both
 * constructors add the layout so that it fills this view in both dimensions.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

public class ItemMyInfoView extends LinearLayout {

    private static final String TAG = "ItemMyInfoView";

    public ItemMyInfoView(Context context) {
        super(context);
        initView(context);
    }

    public ItemMyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflated with no parent, so the `addView` params decide its size.
     */
    private void initView(Context context) {
        LinearLayout topLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_view_outpatient_info, null);
        addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
