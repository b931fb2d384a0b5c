/*
 * Horizontal row holding one NTTextView title, styled by name at construction, given a left margin
 * of 5 pixels and centred vertically. setTitle2 fills that first child as a single ellipsized line
 * with no compound drawables. setPriceClickListener makes each child, when tapped, pass the
 * Integer stored in its tag to a PriceClickListener.
 */
package uilib.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.Logger;

public class NTTitleView extends LinearLayout implements View.OnClickListener {
    private final static String TAG = "NTTitleView";

    public NTTitleView(Context context) {
        super(context);
        initView(context);
    }

    public NTTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        NTTextView title = new NTTextView(context, "f24_gray");

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(title, lp);

        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp2);
    }

    public interface PriceClickListener {
        abstract void onClick(int value);
    }

    private PriceClickListener priceClickListener;

    public void setTitle2(boolean isVip, String title) {
        // isVip is only logged and does not change what is shown.
        Logger.info(TAG, "setTitle()", isVip, title);
        // Child 0 is the title added in initView; if the row has no children, the method returns
        // without changes.
        NTTextView titleView = (NTTextView) getChildAt(0);
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

    public void setPriceClickListener(PriceClickListener listener) {
        this.priceClickListener = listener;
        // Only children present at this call receive this view as their listener; children added
        // later get none.
        if (this.priceClickListener != null) {
            int childCount = getChildCount();
            for (int c = 0; c < childCount; ++c) {
                View oneChild = getChildAt(c);
                oneChild.setOnClickListener(this);
            }
        } else {
            // Clearing leaves each child's old listener attached but makes the child
            // non-clickable, and onClick also returns early while the listener is null.
            int childCount = getChildCount();
            for (int c = 0; c < childCount; ++c) {
                View oneChild = getChildAt(c);
                oneChild.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (priceClickListener == null) {
            return;
        }

        // Each child's tag is expected to hold an Integer price, which is unboxed when passed to
        // the listener.
        Integer price = (Integer) v.getTag();
        priceClickListener.onClick(price);
    }
}
