/*
 * A ListView that draws an extra title view over the top of its rows. The title is inflated when
 * an adapter is set, then measured and laid out along with the list. dispatchDraw paints it after
 * the children, so it sits above them. The stickTitle methods slide it upward as the first visible
 * row's bottom rises above the title height, so that row pushes it off. These methods and
 * updateTitle2 use titleView without a null check, so setAdapter must run first.
 */
package com.belnora.zyj.ui.view.pinyincategoryselection;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

import unnamed.Logger;

public class TitledListView extends ListView {
    private static final String TAG = "TitledListView";
    /**
     * The title is inflated with attachToRoot false and is never added as a child, so this class
     * measures, lays out and draws it itself.
     */
    private View titleView;

    public TitledListView(Context context) {
        super(context);
    }

    public TitledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (titleView != null) {
            measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (titleView != null) {
            // A normal layout pass pins the title at the top-left with its measured size, which
            // undoes any offset set by stickTitle.
            titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titleView != null) {
            // Drawn after super so the title covers the rows beneath it.
            drawChild(canvas, titleView, getDrawingTime());
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Each setAdapter call inflates a fresh title, which replaces the previous one along with
        // any text set on it.
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.item_title_select_patient, this, false);
    }

    public void stickTitle() {
        // 得到第一个child的view
        View firstChild = getChildAt(0);
        // With no rows on screen the title keeps its last position.
        if (firstChild != null) {
            int bottom = firstChild.getBottom();
            int titleHeight = titleView.getMeasuredHeight();
            int offset;
            // With a 40 px title and a first row whose bottom is 25, the offset is -15. The title
            // then spans -15 to 25, so its bottom meets the row's bottom.
            if (bottom < titleHeight) {
                offset = bottom - titleHeight;
            } else {
                offset = 0;
            }
            titleView.layout(0, offset, titleView.getMeasuredWidth(), titleView.getMeasuredHeight() + offset);
        }
    }

    public void stickTitleWithText(String text) {
        // 得到第一个child的view
        View firstChild = getChildAt(0);
        if (firstChild != null) {
            int bottom = firstChild.getBottom();
            int titleHeight = titleView.getMeasuredHeight();
            int offset;
            if (bottom < titleHeight) {
                offset = bottom - titleHeight;
            } else {
                offset = 0;
            }

            // A null text leaves the current title text unchanged.
            if (text != null) {
                // 得到头部child的view
                NTTextView textView = (NTTextView) titleView.findViewById(R.id.titled_text);
                textView.setText(text);
            }

            titleView.layout(0, offset, titleView.getMeasuredWidth(), titleView.getMeasuredHeight() + offset);
        }
    }

    /**
     * Sets the text and puts the title back at the top with no offset, whatever the first row's
     * position.
     */
    public void updateTitle2(String text) {
        Logger.d(TAG, "updateTitle()", text);
        if (text != null) {
            // 得到头部child的view
            NTTextView textView = (NTTextView) titleView.findViewById(R.id.titled_text);
            textView.setText(text);
        }
        titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
    }

}
