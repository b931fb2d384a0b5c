// Stand-in for VerticalTabLayout's tab view: one tab's text, coloured by whether it is selected.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

public class TabItemView extends TextView {

    /** A tab's text and its selected and normal colours (0 for none). */
    public static class Title {

        final String text;
        final int selectedColor;
        final int normalColor;

        Title(Builder builder) {
            text = builder.text;
            selectedColor = builder.selectedColor;
            normalColor = builder.normalColor;
        }

        public static class Builder {

            private String text = "";
            private int selectedColor;
            private int normalColor;

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Builder setTextColors(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            public Title build() {
                return new Title(this);
            }
        }
    }

    /** A tab's icon; the app's tabs have none. */
    public static class Icon {
    }

    /** A tab's badge; the app's tabs have none. */
    public static class Badge {
    }

    private final Paint indicatorPaint = new Paint();
    private int selectedColor;
    private int normalColor;

    public TabItemView(Context context, Title title, int textColor) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (14 * density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextSize(15);
        setText(title != null ? title.text : "");
        selectedColor = title != null && title.selectedColor != 0 ? title.selectedColor : textColor;
        normalColor = title != null && title.normalColor != 0 ? title.normalColor : textColor;
        indicatorPaint.setColor(selectedColor);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? selectedColor : normalColor);
        setBackgroundColor(selected ? 0xffffffff : 0xfff2f2f2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) { // a bar on the left marks the selected tab
            canvas.drawRect(0, 0, getResources().getDisplayMetrics().density * 3, getHeight(), indicatorPaint);
        }
    }
}
