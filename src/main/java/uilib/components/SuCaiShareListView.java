/*
 * A vertical container that adds each child at full width and wrapped height, aligned left and
 * centred vertically. Margins are given in dp and converted through ImageUtils2.dpToPx. The add
 * methods differ only in which margins they set and whether an index is given, and a margin of 0
 * skips conversion and keeps the default.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ImageUtils2;

public class SuCaiShareListView extends LinearLayout {

    public SuCaiShareListView(Context context) {
        super(context);
        init();
    }

    public SuCaiShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Sets the top margin only and appends the child at the end.
     */
    public void addViewWithMargin(View child, int margin) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        if (margin != 0) {
            lp.topMargin = ImageUtils2.dpToPx(getContext(), margin);
        }
        this.addView(child, lp);
    }

    /**
     * Thin alias kept for callers; all logic is in addViewWithMargin.
     */
    public void addItem(View child, int margin) {
        addViewWithMargin(child, margin);
    }

    /**
     * margin is the top margin; the left and right margins are set the same way, each skipped when
     * 0.
     */
    public void addViewWithMargins(View child, int margin, int leftMargin, int rightMargin) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        if (margin != 0) {
            lp.topMargin = ImageUtils2.dpToPx(getContext(), margin);
        }
        if (leftMargin != 0) {
            lp.leftMargin = ImageUtils2.dpToPx(getContext(), leftMargin);
        }
        if (rightMargin != 0) {
            lp.rightMargin = ImageUtils2.dpToPx(getContext(), rightMargin);
        }
        this.addView(child, lp);
    }

    /**
     * Inserts at index under ViewGroup.addView rules, where -1 appends at the end.
     */
    public void addViewAt(View child, int index, int margin) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        if (margin != 0) {
            lp.topMargin = ImageUtils2.dpToPx(getContext(), margin);
        }
        this.addView(child, index, lp);
    }

}
