/*
 * Draws a vertical strip of index labels in equal-height slots and turns touches on it into label
 * selections. dispatchTouchEvent maps the touch's y coordinate to a slot and reports a newly
 * entered slot to the listener. It records that slot in selectedIndex and shows its label in the
 * optional overlay TextView. onDraw reads selectedIndex to draw that slot in a deeper gray.
 * Lifting or cancelling the touch clears the selection and hides the overlay.
 */
package uilib.citypicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnora.zyj.R;

/**
 * 右侧字母表组件
 */
public class SideLetterBar extends View {

    /**
     * 字母表，“定位”代表定位城市<br/>
     * “热门”代表热门城市
     */
    private static final String[] LETTERS = new String[]{
            "定位",
            "热门",
            "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z",
            "#"
    };
    private OnLetterChangedListener listener; // 触摸监听器
    private TextView overlay; // 显示触摸中字母的View
    /**
     * A value of -1 means no slot is highlighted; touch up and cancel set it back to -1.
     */
    private int selectedIndex = -1; // 触摸事件中的最后字母[LETTERS]对应的下标
    private Paint paint = new Paint(); // 画笔对象
    private boolean touching = false; // 触摸标志

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    /**
     * 绘制过程
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            // 以透明色绘制背景，看不到背景
            canvas.drawColor(Color.TRANSPARENT);
        }
        // 获取控件的高
        int height = getHeight();
        // 获取控件的宽
        int width = getWidth();
        // 字母索引的高度
        int singleHeight = height / LETTERS.length;
        // 绘制文本
        for (int i = 0; i < LETTERS.length; i++) {
            // These settings are reapplied on every pass because paint.reset() at the end of the
            // loop clears size, color and anti-aliasing.
            paint.setTextSize(getResources().getDimension(R.dimen.side_letter_bar_letter_size));
            paint.setColor(getResources().getColor(R.color.cp_gray));
            paint.setAntiAlias(true);
            if (i == selectedIndex) {
                // 当前被选中的字母索引变色
                paint.setColor(getResources().getColor(R.color.cp_gray_deep));
            }
            // Centers the label horizontally: half the width minus half the measured text width.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The y value is the text baseline at the bottom edge of slot i; with 20 px slots, i =
            // 2 ("A") draws at y = 60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // 注意一个索引字母绘制完成要重置画笔
            paint.reset();
        }

    }

    /**
     * 当前事件是否被消费
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();// 纵坐标
        int oldSelectedIndex = selectedIndex;
        OnLetterChangedListener listener = this.listener;
        // 根据当前的坐标转换成索引
        int c = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 只有按下时设置触摸标志
                if (action == MotionEvent.ACTION_DOWN) {
                    touching = true;
                }
                // 判断当前索引是否合法
                if (oldSelectedIndex != c && listener != null) {
                    // A touch dragged below the bar gives an index of 29 or more and is ignored
                    // here, leaving the last valid slot selected.
                    if (c >= 0 && c < LETTERS.length) { // 判断字母索引是否越界
                        listener.onLetterChanged(LETTERS[c]);
                        selectedIndex = c;
                        invalidate();
                        if (overlay != null) {
                            overlay.setVisibility(View.VISIBLE);
                            overlay.setText(LETTERS[c]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing both flags and invalidating redraws every label in the normal gray.
                touching = false;
                selectedIndex = -1;
                invalidate();
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * dispatchTouchEvent above never calls the superclass version, so normal touch dispatch does
     * not reach this method.
     */
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * 设置字母改变监听器
     *
     * @param onTouchingLetterChangedListener 字母改变监听器
     */
    public void setOnLetterChangedListener(OnLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * 右侧字母索引表被触摸动作改变时的回调接口
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }

}
