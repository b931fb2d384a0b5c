// Stand-in for org.xclcharts.renderer.plot.PlotLegend (XCL-Charts): a row of colour keys with the slice labels.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.List;

public class PlotLegend {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible;
    private boolean boxVisible;
    private XEnum.HorizontalAlign horizontalAlign;
    private XEnum.VerticalAlign verticalAlign;

    public void show() {
        visible = true;
    }

    public void showBox() {
        boxVisible = true;
    }

    public void setHorizontalAlign(XEnum.HorizontalAlign align) {
        horizontalAlign = align;
    }

    public void setVerticalAlign(XEnum.VerticalAlign align) {
        verticalAlign = align;
    }

    /** Draws the keys in one row inside the given area: centred or from the left, at its bottom or top. */
    public void draw(Canvas canvas, List<String> labels, List<Integer> colors, float left, float top,
            float right, float bottom, float textSize) {
        if (!visible || labels.isEmpty()) {
            return;
        }
        paint.setTextSize(textSize);
        float key = textSize, gap = textSize / 2, width = gap;
        for (String label : labels) {
            width += key + gap + paint.measureText(label) + gap;
        }
        float height = textSize + 2 * gap;
        float x = horizontalAlign == XEnum.HorizontalAlign.CENTER ? (left + right - width) / 2 : left;
        float y = verticalAlign == XEnum.VerticalAlign.BOTTOM ? bottom - height : top;
        if (boxVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        float cx = x + gap;
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(cx, y + gap, cx + key, y + gap + key, paint);
            cx += key + gap;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(labels.get(i), cx, y + gap + key - paint.descent() / 2, paint);
            cx += paint.measureText(labels.get(i)) + gap;
        }
    }
}
