/*
 * Draws a vertical strip of the 26 letters plus "#" and maps a finger's vertical position to one
 * of them. onDraw splits the view height into equal slots, one per letter. dispatchTouchEvent
 * turns the touch y into a slot index, reports each newly touched letter to the listener and shows
 * it in the optional hint TextView. The two methods share indexChoosen: a touch sets it and calls
 * invalidate, and lifting or cancelling resets it to -1 and hides the hint.
 */
package com.belnora.zyj.ui.view.pinyincategoryselection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.SkinManager;
import unnamed.ImageUtils2;

/**
 * 首字母滚动栏
 */
public class SideBar extends View {
    // 触摸事件
    private OnTouchingLetterChangedListener listener;
    // 26个字母和#
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};
    /**
     * -1 means no letter is held; otherwise it is an index into letters, set only by touch
     * handling.
     */
    private int indexChoosen = -1;
    private Paint paint = new Paint();

    private TextView hintView;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView mTextDialog) {
        hintView = mTextDialog;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division, so with height 540 and 27 letters each slot is 20 px; any leftover
        // pixels stay blank at the bottom.
        int singleHeight = height / letters.length;// 获取每一个字母的高度
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(ImageUtils2.dpToPx(getContext(), 12.0F));
            // 选中的状态
            if (i == indexChoosen) {
                // Only the held letter gets fake bold; the reset at the end of each pass clears it
                // again before the next letter.
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i, so with 20 px slots letter index 2 ("C")
            // is drawn at y = 60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Because the paint is reset here, every style setting above must be reapplied on each
            // pass through the loop.
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldZM = indexChoosen;// 上次点击字母的下标
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;
        // With height 540, y = 100 gives 100 / 540 * 27 = 5.0, index 5, "F". A touch just above
        // the top, such as y = -5, gives -0.25, which truncates to 0 and selects "A". A touch
        // below the bottom gives 27 or more and is dropped by the range check.
        final int strc = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数.

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indexChoosen = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // 非同一值点击
                if (oldZM != strc) {
                    if (strc >= 0 && strc < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetter(letters[strc]);
                        }

                        if (hintView != null) {
                            hintView.setText(letters[strc]);
                            hintView.setVisibility(VISIBLE);
                        }

                        indexChoosen = strc;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    // 向外公开的方法
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    // 接口
    public interface OnTouchingLetterChangedListener {
        /**
         * Receives the touched entry from letters, for example "A" or "#".
         */
        void onTouchingLetter(String s);
    }
}
