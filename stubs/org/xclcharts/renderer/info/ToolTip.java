// Stand-in for XCL-Charts' tool tip: lines of text in a box at a point, drawn with the next frame only.
package org.xclcharts.renderer.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class ToolTip {

    private final List<String> texts = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x, y;

    public void setCurrentXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void addToolTip(String text, Paint paint) {
        texts.add(text);
        paints.add(paint);
    }

    public void draw(Canvas canvas) {
        if (texts.isEmpty()) {
            return;
        }
        float width = 0, height = 0;
        for (int i = 0; i < texts.size(); i++) {
            width = Math.max(width, paints.get(i).measureText(texts.get(i)));
            height += paints.get(i).getFontSpacing();
        }
        float pad = 8;
        boxPaint.setColor(Color.argb(220, 255, 255, 255));
        canvas.drawRect(x, y, x + width + 2 * pad, y + height + 2 * pad, boxPaint);
        float line = y + pad;
        for (int i = 0; i < texts.size(); i++) {
            Paint paint = paints.get(i);
            line += paint.getFontSpacing();
            Paint.Align align = paint.getTextAlign();
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(texts.get(i), x + pad, line - paint.descent(), paint);
            paint.setTextAlign(align);
        }
        texts.clear();
        paints.clear();
    }
}
