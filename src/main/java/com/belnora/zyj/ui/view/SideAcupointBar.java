package com.belnora.zyj.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnora.zyj.Bean.AcupointSortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The index letters of the acupoint list in a bar (a row when the bar is wider than tall, else a
 * column). Touching or sliding over a letter reports it and its index, and shows it in the
 * overlay while the finger is down.
 */
public class SideAcupointBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String s, int index);
    }

    private final List<AcupointSortBean> beans = new ArrayList<AcupointSortBean>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private TextView overlay;
    private int chosen = -1;

    public SideAcupointBar(Context context) {
        this(context, null);
    }

    public SideAcupointBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<AcupointSortBean> data) {
        beans.clear();
        if (data != null) {
            beans.addAll(data);
        }
        requestLayout();
        invalidate();
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
        if (overlay != null) {
            overlay.setVisibility(INVISIBLE);
        }
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    private boolean horizontal() {
        return getWidth() >= getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int line = (int) (paint.getTextSize() * 2);
        int width = resolveSize(line + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(line + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = beans.size();
        if (n == 0) {
            return;
        }
        boolean row = horizontal();
        float slot = (row ? getWidth() : getHeight()) / (float) n;
        for (int i = 0; i < n; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3C8CE7") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == chosen);
            float x = row ? slot * i + slot / 2 : getWidth() / 2f;
            float y = (row ? getHeight() / 2f : slot * i + slot / 2) - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(beans.get(i).getLetter()), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = beans.size();
        if (n == 0) {
            return false;
        }
        float along = horizontal() ? event.getX() / getWidth() : event.getY() / getHeight();
        int index = Math.max(0, Math.min(n - 1, (int) (along * n)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != chosen) {
                    chosen = index;
                    String letter = beans.get(index).getLetter();
                    if (listener != null) {
                        listener.onLetterChanged(letter, index);
                    }
                    if (overlay != null) {
                        overlay.setText(letter);
                        overlay.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                if (overlay != null) {
                    overlay.setVisibility(INVISIBLE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
