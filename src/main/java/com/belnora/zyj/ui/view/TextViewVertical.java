/*
 * Lays out text in vertical columns that fill from the right edge leftward, each holding as many
 * characters as fit in the height. onMeasure and onDraw use the same row count and line splitting,
 * so the measured width matches the columns drawn. Each column takes textWidth plus lineSpace.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows text in vertical columns, read top to bottom and right to left, as classical Chinese is
 * written; a new line starts a new column. setLineSpace sets the gap between columns.
 */
public class TextViewVertical extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int lineSpace;
    private int textWidth;

    public TextViewVertical(Context context) {
        this(context, null);
    }

    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textWidth = (int) paint.getTextSize();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text.toString();
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    /** Gap between columns, in pixels. */
    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
        requestLayout();
        invalidate();
    }

    /** Width of one column's characters, in pixels; it also sets the text size. */
    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
        paint.setTextSize(textWidth);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private int rowsPerColumn(int height) {
        float charHeight = paint.getFontSpacing();
        // Usable height divided by the font spacing, at least 1 so the division in columnCount
        // never divides by zero. For example, 400px with 20px of padding and a 21px spacing gives
        // 380 / 21 = 18 rows.
        return Math.max(1, (int) ((height - getPaddingTop() - getPaddingBottom()) / charHeight));
    }

    private int columnCount(int rows) {
        int columns = 0;
        for (String line : text.split("\n", -1)) {
            // This is ceiling division: a 40-character line with 18 rows needs 3 columns. An empty
            // line still takes one column, matching the shift onDraw makes after each line.
            columns += Math.max(1, (line.length() + rows - 1) / rows);
        }
        // Empty text splits into one empty line, which would count as one column, so it is forced
        // to 0 and only the padding is measured.
        return text.isEmpty() ? 0 : columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no height limit, the view assumes 20 rows of text plus padding.
            height = (int) (paint.getFontSpacing() * 20) + getPaddingTop() + getPaddingBottom();
        }
        int columns = columnCount(rowsPerColumn(height));
        int width = getPaddingLeft() + getPaddingRight() + columns * (textWidth + lineSpace);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = rowsPerColumn(getHeight());
        float charHeight = paint.getFontSpacing();
        float x = getWidth() - getPaddingRight() - textWidth;
        for (String line : text.split("\n", -1)) {
            int row = 0;
            for (int i = 0; i < line.length(); i++) {
                if (row == rows) {
                    row = 0;
                    x -= textWidth + lineSpace;
                }
                // Subtracting the descent puts each glyph's descenders at the lower edge of its
                // row.
                float y = getPaddingTop() + (row + 1) * charHeight - paint.descent();
                // Each character is centered in the column by its own measured width.
                canvas.drawText(line, i, i + 1, x + (textWidth - paint.measureText(line, i, i + 1)) / 2, y, paint);
                row++;
            }
            x -= textWidth + lineSpace;
        }
    }
}
