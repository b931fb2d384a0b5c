// Stand-in for org.xclcharts.view.ChartView (XCL-Charts): a view that renders charts and lets a drag pan them.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.xclcharts.chart.PieChart;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartView extends View {

    private final List<PieChart> touchCharts = new ArrayList<>();
    private View touchView;
    private float lastX, lastY;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Draws the charts. */
    public abstract void render(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    /** Drags on this view pan the chart while its pan mode is on; view is redrawn. */
    public void bindTouch(View view, PieChart chart) {
        touchView = view;
        if (!touchCharts.contains(chart)) {
            touchCharts.add(chart);
        }
    }

    public void refreshChart() {
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean pan = false;
        for (PieChart chart : touchCharts) {
            if (chart.isPanMode()) {
                pan = true;
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    chart.translate(event.getX() - lastX, event.getY() - lastY);
                }
            }
        }
        lastX = event.getX();
        lastY = event.getY();
        if (!pan) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && touchView != null) {
            touchView.invalidate();
        }
        return true;
    }
}
