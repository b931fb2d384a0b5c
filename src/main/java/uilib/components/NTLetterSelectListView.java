/*
 * Draws a vertical index strip of strings, one row per entry, and maps touches on it to an entry.
 * dispatchTouchEvent consumes every event. A press switches to the pressed background and colours,
 * each event while pressed turns the touch Y into a row, reports that row's string to the listener
 * and stores it in selectedIndex, and a release or cancel restores the normal look. mapLetter
 * moves selectedIndex from outside code, and onDraw marks that row with the icon only while the
 * strip is not touched. setType and setfoucusLetterMode choose the mode whose character-to-row
 * rules mapLetter follows.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.ViewInflater;

public class NTLetterSelectListView extends View {
    private OnTouchingLetterChangedListener listener;
    private Paint letterPaint = new Paint();
    private Paint selectedLetterPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint selectedStrokePaint = new Paint();
    private Paint iconPaint = new Paint();
    /**
     * Row strings drawn top to bottom. Touch handling and drawing both divide the view height by
     * its length, so it must be filled before the view is drawn or touched; setType with
     * MODE_LETTERS fills it.
     */
    private String[] letters = null;
    /** 当前触摸到的位置 */
    private int selectedIndex = 0;

    /** 是否被触摸到 */
    private boolean touching = false;
    /** 未被按下时的颜色 */
    private int normalColor = 0xFF838383;
    /** 被按下后的颜色 */
    private int pressedColor = 0xFF838383;
    /** 选中位置显示的图标 */
    private Bitmap iconBitmap = null;
    /**
     * Current focus flag; setfoucusLetterMode compares against it, so repeated calls with the same
     * value do nothing.
     */
    private boolean focusLetterMode;
    public static final int MODE_LETTERS = 0;
    public static final int MODE_LETTERS_WITH_SYMBOLS = 1;
    public static final int MODE_ALL_SYMBOLS = 2;
    public static final int MODE_FOCUS = 3;
    private int type = MODE_LETTERS;
    /**
     * Last mode other than MODE_FOCUS, so that leaving focus mode can restore it; -1 means no mode
     * has been recorded.
     */
    private int lastType = -1;

    public interface OnTouchingLetterChangedListener {
        /**
         * 字母被触摸到的回调
         *
         * @param s 字母
         */
        public void onLetterSelected(String s);

        /**
         * 用户触摸按下时的回调
         */
        public void onTouchDown();

        /**
         * 用户触摸结束的回调
         */
        public void onTouchUp();
    }

    public NTLetterSelectListView(Context context) {
        this(context, null);
    }

    public NTLetterSelectListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NTLetterSelectListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        letterPaint.setColor(normalColor);
        selectedLetterPaint.setColor(Color.WHITE);
        // Calling setType here loads letters from the MODE_LETTERS array and records MODE_LETTERS
        // in lastType before the first draw.
        setType(type);
        letterPaint.setAntiAlias(true);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        selectedLetterPaint.setAntiAlias(true);
        selectedLetterPaint.setTextAlign(Paint.Align.CENTER);

        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(ImageUtils2.dpToPx(context, 2.0F));
        strokePaint.setStyle(Paint.Style.STROKE);
        selectedStrokePaint.setAntiAlias(true);
        selectedStrokePaint.setStrokeWidth(ImageUtils2.dpToPx(context, 2.0F));
        selectedStrokePaint.setStyle(Paint.Style.STROKE);

        listener = null;
        // Icon drawn behind the selected row while the strip is not touched, scaled into a square
        // one row high.
        iconBitmap = BitmapFactory.decodeResource(ViewInflater.getResources(getContext()), R.drawable.content_privacy_sequence_icon_num_small);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }
    /**
     * Every mode except MODE_FOCUS is remembered in lastType. Only MODE_LETTERS reloads the
     * letters array; the other modes keep the current strings.
     */
    public void setType(int type){
        this.type = type;
        if(this.type!= MODE_FOCUS)
            this.lastType = this.type;
        if(this.type== MODE_LETTERS)
            letters = ViewInflater.getResources(getContext()).getStringArray(R.array.letter_list);
    }
    /**
     * Enters or leaves MODE_FOCUS and redraws only when the flag actually changes; leaving
     * restores the mode held in lastType.
     */
    public void setfoucusLetterMode(boolean isFocused){
        if(this.focusLetterMode!=isFocused){
            this.focusLetterMode=isFocused;
            if(this.focusLetterMode)
                setType(MODE_FOCUS);
            else if(this.lastType != -1){
                setType(this.lastType);
            }
            invalidate();
        }
    }
    public void setType(int type,boolean focusOut){
        if(focusOut)
            invalidate();
    }
    /**
     * 设置字母在touch或者notify时显示
     *
     * @param newChar 要被判定的字符
     * @return 映射到的字符
     */
    public char mapLetter(char newChar) {
        // A character is mapped to a row by its offset from 'A', and in every mode 'A'..'Z' fall
        // on consecutive rows after any leading rows. For example 'C' gives c = 2, which is row 3
        // in MODE_LETTERS and row 4 in MODE_FOCUS. An index of -1 leaves the selection untouched.
        int index = 0;
        int c = newChar - 'A';
        if(type == MODE_LETTERS) {
            if (c >= 0 && c < 26) {
                index = c + 1;
            } else {
                // In MODE_LETTERS any non-letter keeps index 0, which selects the first row, and
                // is returned as '#'.
                newChar = '#';
            }
        }else if(type == MODE_LETTERS_WITH_SYMBOLS){
            if (c >= 0 && c < 26) {
                index = c + 2;
            }else if(c==-30){
                index = 1;
            }else{
                index = -1;
            }
        }else if(type == MODE_ALL_SYMBOLS){
            if (c >= 0 && c < 26) {
                index = c + 1;
            }else if(c==-30 || c==-65) {
                // The character is returned as '#', but index stays 0, so the first row is
                // selected.
                newChar = '#';
            }else if(c==-2) {
                index = 27;
            }else {
                index = -1;
            }
        }else if(type == MODE_FOCUS){
            if (c >= 0 && c < 26) {
                index = c + 2;
            }else if(c==-30 || c==-65){
                index = 1;
                newChar = '#';
            }else if(c==9668){
                // '★'
            }else if(c==-2){
                index = 28;
            }else{
                index = -1;
            }
        }else{
            index = -1;
        }
        // Redraws only when the row changes. The character, possibly replaced, is returned either
        // way for the caller to display.
        if (index != -1
                && index != selectedIndex) {
            selectedIndex = index;
            invalidate();
        }
        return newChar;
    }


    /**
     * 重置选中位置为第一项
     */
    public void resetSelection() {
        selectedIndex=0;

        invalidate();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {

	    /* 先处理按下和离开的状态*/
        if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel ends the press: the background goes transparent, the paints return
            // to normalColor and the listener gets onTouchUp.
            touching = false;
            setBackgroundColor(Color.TRANSPARENT);
            letterPaint.setColor(normalColor);
            strokePaint.setColor(normalColor);
            if (listener != null) {
                listener.onTouchUp();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The pressed look is applied before the row is computed below, so the down event
            // itself already selects a row.
            touching = true;
            setBackgroundDrawable(ViewInflater.getDrawable(getContext(), R.drawable.content_privacy_sequence_bg));
            letterPaint.setColor(pressedColor);
            strokePaint.setColor(pressedColor);
            if (listener != null) {
                listener.onTouchDown();
            }
        }

        // Events after a release, and moves with no press before them, only redraw; no row is
        // reported for them.
        if(!touching){
            invalidate();
            return true;
        }
        // Rows are computed only when a listener is set, so without one, touching never moves
        // selectedIndex.
        if (listener != null) {
            int size = letters.length;
            int height = getHeight();
            int itemHeight = height / size;
            // Pixels left over from the integer division are split above and below the rows.
            // Example: height 545 with 27 rows gives itemHeight 20 and startY (545 - 540) / 2 = 2,
            // so Y 105 maps to (105 - 2) / 20 = 5.15, which is row 5.
            float startY = (height - (itemHeight * size)) / 2;
            int selectedLetterIndex = (int) ((event.getY() - startY) / itemHeight);
            // Touches above or below the strip clamp to the first or last row instead of indexing
            // out of range.
            if (selectedLetterIndex < 0) {
                selectedLetterIndex = 0;
            } else if (selectedLetterIndex >= size) {
                selectedLetterIndex = size - 1;
            }

            if (listener != null) {
                listener.onLetterSelected(letters[selectedLetterIndex]);
            }

            selectedIndex = selectedLetterIndex;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = letters.length;
        int height = getHeight();
        int width = getWidth();
        int itemHeight = height / size;
        // startY is the baseline of the first row, one row below the top margin. Example: height
        // 540 with 27 rows gives itemHeight 20, startY 20 and text size 450 / 27 = 16, so row i
        // has its baseline at 20 i + 20.
        float startY = ((height - (itemHeight * size)) / 2) + itemHeight;
        letterPaint.setTextSize((height * 5 / 6) / size);
        selectedLetterPaint.setTextSize((height * 5 / 6) / size);
        // The gap between row height and text size shifts the icon square down. In the example
        // above the gap is 4, so row i's icon spans 20 i + 4 to 20 i + 24.
        float textMargin = itemHeight - letterPaint.getTextSize();
        for (int i = 0; i < size; i++) {
            // '%' rows never get the selection icon or the selected paint; they draw a circle with
            // a short diagonal line instead of text.
            boolean dot = "%".equals(letters[i]);
            if(!touching && i == selectedIndex){
                if(!dot)
                    canvas.drawBitmap(iconBitmap,null,new Rect(width/2-itemHeight/2,(int)(i*itemHeight+startY -itemHeight + textMargin),width/2+itemHeight/2,(int)(i*itemHeight+startY + textMargin)),iconPaint);
            }
            if ("%".equals(letters[i])) {

                // The circle, with a radius of a quarter row, is centred 2r above the baseline.
                // The line runs from r/2 right of centre at height r above the baseline down to r
                // right of centre on the baseline.
                float r = itemHeight / 4;
                Paint paint =  strokePaint;
                if(!touching && i == selectedIndex && !dot)
                    paint = selectedStrokePaint;
                canvas.drawCircle(width/2,i*itemHeight+startY -2*r, r, paint);
                canvas.drawLine(width/2+r/2, i * itemHeight + startY-r, width/2+r, i * itemHeight + startY, paint);
            }else{

                // The white selected paint is used only while the strip is not touched; during a
                // press every row uses letterPaint in pressedColor.
                if (!touching && i == selectedIndex && !dot)
                    canvas.drawText(letters[i], width / 2, i * itemHeight + startY, selectedLetterPaint);
                else
                    canvas.drawText(letters[i], width / 2, i * itemHeight + startY, letterPaint);
            }
        }
    }

}
