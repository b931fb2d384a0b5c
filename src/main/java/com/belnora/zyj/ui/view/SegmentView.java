/*
 * Builds a horizontal RadioGroup of equal-width text segments from an array of labels and reports
 * the segment the user checks. setTabs creates one RadioButton per label, styled by state lists,
 * then checks the first. The group's own change listener, installed once in init, forwards each
 * check to the registered listener. setTabs detaches that listener while it rebuilds.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of segments, one checked at a time; the first is checked when the tabs are set. The
 * listener gets the checked segment, its index and its label.
 */
public class SegmentView extends RadioGroup {

    public interface OnItemCheckedListener {
        void onChecked(RadioButton rb, int checkedId, String model);
    }

    /** The same listener under the name the home page uses. */
    public interface OnSegmentCheckedListener extends OnItemCheckedListener {
    }

    private static final int COLOR_ON = Color.parseColor("#3C8CE7");
    private static final int COLOR_OFF = Color.WHITE;

    private OnItemCheckedListener listener;

    public SegmentView(Context context) {
        super(context);
        init();
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // After clearCheck the group reports -1, which finds no button. The null and
                // isChecked tests keep such calls from reaching the listener.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                if (rb != null && rb.isChecked() && listener != null) {
                    // indexOfChild gives the segment's position, which follows the order of the
                    // array given to setTabs.
                    listener.onChecked(rb, indexOfChild(rb), rb.getText().toString());
                }
            }
        });
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /** Replaces the segments; the first is checked without telling the listener. */
    public void setTabs(String[] tabs) {
        // The listener is held aside so that clearCheck and the first-segment check below don't
        // reach it. It is restored at the end.
        OnItemCheckedListener l = listener;
        listener = null;
        removeAllViews();
        clearCheck();
        for (int i = 0; i < tabs.length; i++) {
            RadioButton rb = new RadioButton(getContext());
            // Ids are a fixed base plus the index, so each button in one row gets a distinct id,
            // which check and findViewById depend on.
            rb.setId(generateId(i));
            rb.setText(tabs[i]);
            rb.setGravity(Gravity.CENTER);
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(COLOR_ON));
            bg.addState(new int[]{}, new ColorDrawable(COLOR_OFF));
            rb.setBackgroundDrawable(bg);
            // Checked text is white on a blue background; unchecked text is blue on white.
            rb.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{COLOR_OFF, COLOR_ON}));
            // Width 0 with weight 1 splits the row evenly among the segments.
            addView(rb, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (tabs.length > 0) {
            check(getChildAt(0).getId());
        }
        listener = l;
    }

    private int generateId(int index) {
        return 0x5e60000 + index;
    }
}
