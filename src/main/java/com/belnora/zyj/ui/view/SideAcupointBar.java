/*
 * Vertical index bar that draws one meridian name per slot, dividing its height evenly among the
 * entries given to setData. dispatchTouchEvent maps the touch Y to a slot. On entering a new slot
 * it tells the listener and shows the overlay. On release or cancel it hides the overlay. The
 * chosen field is shared with onDraw, which draws that slot bold.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnora.zyj.Bean.AcupointSortBean;
import com.belnora.zyj.R;

import java.util.List;

import unnamed.ImageUtils2;

/**
 * Index bar of the acupoint list: one slot per meridian, top to bottom. Touching a slot shows its
 * name in the overlay and reports the name and the group index of that meridian.
 */
public class SideAcupointBar extends View {

    private List<AcupointSortBean> data;
    private TextView overlay;
    private OnLetterChangedListener listener;
    /**
     * -1 means no slot is chosen; a value from 0 to count-1 marks the slot drawn bold.
     */
    private int chosen = -1;
    private Paint paint = new Paint();

    public SideAcupointBar(Context context) {
        super(context);
    }

    public SideAcupointBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideAcupointBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null list leaves the bar empty.
     */
    public void setData(List<AcupointSortBean> data) {
        this.data = data;
        requestLayout();
        invalidate();
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return data == null ? 0 : data.size();
    }

    private int slotHeight() {
        return ImageUtils2.dpToPx(getContext(), 20.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unless the parent fixes the height, the bar asks for 20dp per entry, capped by an
        // AT_MOST bound. For example, 14 entries ask for 280dp, or less if the parent allows less.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = count() * slotHeight();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) {
            return;
        }
        // Slots divide the real height, so each may be shorter than 20dp when the height was
        // capped or fixed. Integer division leaves any remainder unused at the bottom.
        int single = getHeight() / n;
        for (int i = 0; i < n; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.tab_common_color));
            paint.setTextSize(ImageUtils2.dpToPx(getContext(), 12.0F));
            paint.setFakeBoldText(i == chosen);
            String name = data.get(i).getName() == null ? "" : data.get(i).getName();
            float x = getWidth() / 2 - paint.measureText(name) / 2;
            // The baseline sits at the bottom of slot i.
            canvas.drawText(name, x, single * i + single, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int n = count();
        if (n == 0) {
            return false;
        }
        // The slot is proportional to the touch position: Y 130 in a 280px bar with 14 entries
        // gives (int)(130 / 280 * 14) = 6. The cast truncates toward zero, so a touch just above
        // the top still maps to slot 0.
        int slot = (int) (event.getY() / getHeight() * n);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Resetting to -1 means the next touch on the same slot is reported again.
            chosen = -1;
            invalidate();
            if (overlay != null) {
                overlay.setVisibility(INVISIBLE);
            }
            return true;
        }
        // Only a change of slot is reported, and moves past either end are ignored.
        if (slot != chosen && slot >= 0 && slot < n) {
            AcupointSortBean bean = data.get(slot);
            if (listener != null) {
                listener.onLetterChanged(bean.getName(), bean.getIndex());
            }
            if (overlay != null) {
                overlay.setText(bean.getName());
                overlay.setVisibility(VISIBLE);
            }
            chosen = slot;
            invalidate();
        }
        return true;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String s, int index);
    }
}
