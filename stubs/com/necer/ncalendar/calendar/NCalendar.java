// Stand-in for com.necer.ncalendar.calendar.NCalendar (NCalendar): a month calendar view with one selected day.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.necer.ncalendar.bean.BookingNumberBean;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import unnamed.BookingCache;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * This stub is one plain view that changes month only through setDate, e() and d(), with no
 * swiping and no folding into a week row, unlike the library's NCalendar, which pairs paged month
 * and week calendars.
 */
public class NCalendar extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 7; // the weekday row and six weeks

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LocalDate selected = LocalDate.now();
    private OnCalendarChangedListener listener;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The selected date is first reported once the view is attached, then on each change. */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                notifyChanged();
            }
        });
    }

    /** Selects a date given as yyyy-MM-dd. */
    public void setDate(String date) {
        select(LocalDate.parse(date));
    }

    /** To the previous month. */
    public void e() {
        select(selected.minusMonths(1));
    }

    /** To the next month. */
    public void d() {
        select(selected.plusMonths(1));
    }

    private void select(LocalDate date) {
        selected = date;
        invalidate();
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onCalendarChanged(selected.toDateTimeAtStartOfDay());
        }
    }

    private LocalDate firstCell() {
        LocalDate first = selected.withDayOfMonth(1);
        return first.minusDays(first.getDayOfWeek() % 7); // weeks start on Sunday
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (ROWS * 48 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f, ch = getHeight() / (float) ROWS;
        paint.setTextSize(14 * density);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cw * (i + 0.5f), ch * 0.6f, paint);
        }
        LocalDate today = LocalDate.now();
        LocalDate day = firstCell();
        for (int cell = 0; cell < 42; cell++, day = day.plusDays(1)) {
            if (day.getMonthOfYear() != selected.getMonthOfYear()) {
                continue;
            }
            float cx = cw * (cell % 7 + 0.5f), top = ch * (cell / 7 + 1);
            boolean isSelected = day.equals(selected);
            if (isSelected) {
                paint.setColor(0xff4a90e2);
                canvas.drawCircle(cx, top + ch / 2, Math.min(cw, ch) * 0.42f, paint);
            }
            paint.setTextSize(15 * density);
            paint.setColor(isSelected ? Color.WHITE : day.equals(today) ? 0xff4a90e2 : Color.BLACK);
            canvas.drawText(String.valueOf(day.getDayOfMonth()), cx, top + ch * 0.5f, paint);
            BookingNumberBean booking = BookingCache.getInstance().getBookingNumber(day.toString());
            if (booking != null && booking.getSum() > 0) {
                paint.setTextSize(10 * density);
                paint.setColor(isSelected ? Color.WHITE : 0xffe94e3c);
                canvas.drawText(booking.getNum() + "/" + booking.getSum(), cx, top + ch * 0.8f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int col = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
        if (row >= 0 && row < 6 && col >= 0 && col < 7) {
            LocalDate day = firstCell().plusDays(row * 7 + col);
            if (day.getMonthOfYear() == selected.getMonthOfYear() && !day.equals(selected)) {
                select(day);
            }
        }
        return true;
    }
}
