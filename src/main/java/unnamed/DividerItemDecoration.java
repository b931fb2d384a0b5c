/*
 * Reserves a strip of size pixels after each item in getItemOffsets, and onDraw fills that same
 * strip with the paint so the gap shows as a divider. The orientation is fixed at construction,
 * and any value other than VERTICAL_LIST is treated as horizontal.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid divider of a given size and colour after every item of a RecyclerView: below the rows of
 * a vertical list (VERTICAL_LIST) or right of the columns of a horizontal one (HORIZONTAL_LIST).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    private int orientation;
    private int size;
    private Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only the bottom or right offset is set, so no divider comes before the first item and one
     * comes after the last.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    /**
     * Runs before the children are drawn, so the divider sits beneath the item views.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL_LIST) {
                // The strip starts past the bottom margin, lining up with the reserved gap; a
                // child bottom of 200 with margin 8 and size 2 paints rows 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
