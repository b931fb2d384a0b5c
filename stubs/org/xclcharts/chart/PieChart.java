// Stand-in for org.xclcharts.chart.PieChart (XCL-Charts): draws a pie of PieData slices with labels, legend and focus.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.ToolTip;
import org.xclcharts.renderer.plot.LabelBrokenLine;
import org.xclcharts.renderer.plot.PlotLegend;

import java.util.ArrayList;
import java.util.List;

public class PieChart {

    private static final float START_ANGLE = -90f;

    private volatile List<PieData> dataSource = new ArrayList<>();
    private float width, height;
    private float paddingLeft, paddingTop, paddingRight, paddingBottom;
    private float translateX, translateY;
    private boolean panMode = true;
    private boolean gradient = true;
    private boolean listenItemClick;
    private boolean clickedFocus;
    private boolean syncLabelColor, syncLabelPointColor;
    private XEnum.SliceLabelStyle labelStyle;
    private ArcPosition focusArc;
    private final LabelBrokenLine labelBrokenLine = new LabelBrokenLine();
    private final PlotLegend plotLegend = new PlotLegend();
    private final ToolTip toolTip = new ToolTip();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart() {
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(24);
        linePaint.setStrokeWidth(2);
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setDataSource(List<PieData> data) {
        dataSource = new ArrayList<>(data);
    }

    public void setLabelStyle(XEnum.SliceLabelStyle style) {
        labelStyle = style;
    }

    public LabelBrokenLine getLabelBrokenLine() {
        return labelBrokenLine;
    }

    /** Label lines take the colour of their slice. */
    public void syncLabelColor() {
        syncLabelColor = true;
    }

    /** Label line end points take the colour of their slice. */
    public void syncLabelPointColor() {
        syncLabelPointColor = true;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public void hideGradient() {
        gradient = false;
    }

    public void disablePanMode() {
        panMode = false;
    }

    public boolean isPanMode() {
        return panMode;
    }

    /** Moves the chart by a drag, while pan mode is on. */
    public void translate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }

    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    public boolean getListenItemClickStatus() {
        return listenItemClick;
    }

    /** Draws the focus arc that showFocusArc sets. */
    public void showClikedFocus() {
        clickedFocus = true;
    }

    public void showFocusArc(ArcPosition arc, boolean show) {
        focusArc = show ? arc : null;
    }

    public Paint getFocusPaint() {
        return focusPaint;
    }

    public ToolTip getToolTip() {
        return toolTip;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    private float centerX() {
        return paddingLeft + (width - paddingLeft - paddingRight) / 2;
    }

    private float centerY() {
        return paddingTop + (height - paddingTop - paddingBottom) / 2;
    }

    private float radius() {
        return Math.max(0, Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2);
    }

    /** The slice under a point of the view, or null. */
    public ArcPosition getPositionRecord(float x, float y) {
        float dx = x - translateX - centerX(), dy = y - translateY - centerY();
        float radius = radius();
        if (dx * dx + dy * dy > radius * radius) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE;
        angle = (angle % 360 + 360) % 360;
        List<PieData> data = dataSource;
        float start = 0;
        for (int i = 0; i < data.size(); i++) {
            float sweep = sweepOf(data.get(i));
            if (angle >= start && angle < start + sweep) {
                return new ArcPosition(i, centerX(), centerY(), radius, START_ANGLE + start, sweep);
            }
            start += sweep;
        }
        return null;
    }

    private static float sweepOf(PieData slice) {
        return (float) (slice.getPercentage() * 3.6);
    }

    public void render(Canvas canvas) {
        List<PieData> data = dataSource;
        float radius = radius();
        if (radius <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(translateX, translateY);
        float cx = centerX(), cy = centerY();
        float shift = radius / 15;
        float angle = START_ANGLE;
        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        for (PieData slice : data) {
            float sweep = sweepOf(slice);
            double mid = Math.toRadians(angle + sweep / 2);
            float sx = cx, sy = cy;
            if (slice.getSelected()) { // a selected slice stands out from the pie
                sx += (float) Math.cos(mid) * shift;
                sy += (float) Math.sin(mid) * shift;
            }
            int color = slice.getSliceColor();
            arcPaint.setShader(gradient ? new RadialGradient(sx, sy, radius,
                    lighter(color), color, Shader.TileMode.CLAMP) : null);
            arcPaint.setColor(color);
            canvas.drawArc(new RectF(sx - radius, sy - radius, sx + radius, sy + radius), angle, sweep, true, arcPaint);
            if (slice.getLabel() != null && slice.getLabel().length() > 0) {
                drawLabel(canvas, slice.getLabel(), color, sx, sy, radius, mid);
                legendLabels.add(slice.getLabel());
                legendColors.add(color);
            }
            angle += sweep;
        }
        if (clickedFocus && focusArc != null) {
            float r = focusArc.getRadius() + shift;
            canvas.drawArc(new RectF(focusArc.getCenterX() - r, focusArc.getCenterY() - r, focusArc.getCenterX() + r,
                    focusArc.getCenterY() + r), focusArc.getStartAngle(), focusArc.getSweepAngle(), true, focusPaint);
        }
        plotLegend.draw(canvas, legendLabels, legendColors, 0, 0, width, height, labelPaint.getTextSize());
        canvas.restore();
        toolTip.draw(canvas);
    }

    private void drawLabel(Canvas canvas, String label, int color, float cx, float cy, float radius, double mid) {
        float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
        if (labelStyle != XEnum.SliceLabelStyle.BROKENLINE) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, cx + cos * radius / 2, cy + sin * radius / 2, labelPaint);
            return;
        }
        // A line out of the slice's middle, bent to the side, with the label at its end.
        float x0 = cx + cos * radius, y0 = cy + sin * radius;
        float x1 = cx + cos * radius * 1.15f, y1 = cy + sin * radius * 1.15f;
        float x2 = x1 + (cos >= 0 ? 1 : -1) * radius / 5;
        linePaint.setColor(syncLabelColor ? color : Color.GRAY);
        canvas.drawLine(x0, y0, x1, y1, linePaint);
        canvas.drawLine(x1, y1, x2, y1, linePaint);
        if (labelBrokenLine.getLinePointStyle() == XEnum.LabelLinePoint.END) {
            linePaint.setColor(syncLabelPointColor ? color : Color.GRAY);
            canvas.drawCircle(x2, y1, 4, linePaint);
        }
        labelPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText(label, x2 + (cos >= 0 ? 8 : -8), y1 + labelPaint.getTextSize() / 3, labelPaint);
    }

    private static int lighter(int color) {
        return Color.argb(Color.alpha(color), (Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2,
                (Color.blue(color) + 255) / 2);
    }
}
