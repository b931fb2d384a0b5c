/*
 * Draws a six-cell password box with a rounded border, a gray inner fill, dividers between the
 * cells and one black dot for each entered digit. addDigit pushes digits onto a stack and
 * deleteDigit pops them. Each change copies the stack size into pwdLength and requests a redraw,
 * and onDraw reads pwdLength to place the dots. When the sixth digit arrives, the whole password
 * is handed to the finish listener.
 */
package com.belnora.zyj.ui.view.PawInputUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.Stack;

/**
 * 输入密码的那个框
 */
public class InputPwdView_Pwd extends TextView {

    /**
     * Number of cells drawn; addDigit caps input at six on its own, independent of this field.
     */
    private int pwdCount = 6;

    private OnFinishListener finishListener;

    private int strokeWidth = 8, cornerRadius = 6,
            borderColor = Color.LTGRAY, dotRadius = 12, dotColor = Color.BLACK,
            dividerWidth = 3, inset = 2;

    //输入的密码
    private int pwdLength;
    /**
     * One entry per digit in input order, so popping removes the most recent digit.
     */
    private Stack<String> pwdStack = new Stack<String>();

    private Paint linePaint, dotPaint;

    public InputPwdView_Pwd(Context context) {
        super(context);
        initPaints(context, null);
    }

    public InputPwdView_Pwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(borderColor);
        linePaint.setStrokeWidth(strokeWidth);//画笔宽度
        linePaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(dotColor);
        dotPaint.setStrokeWidth(dotRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        //画边框
        RectF rect = new RectF(0, 0, width, height);
        linePaint.setColor(borderColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, linePaint);

        //画背景
        rect = new RectF(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
        linePaint.setColor(getResources().getColor(R.color.myInputPwdBase_gray));
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, linePaint);

        //画分隔线
        linePaint.setColor(borderColor);
        linePaint.setStrokeWidth(dividerWidth);

        for (int i = 1; i < pwdCount; ++i) {
            // The arithmetic is integer before conversion to float: at width 600 the dividers fall
            // at 100, 200, 300, 400 and 500.
            float x = width * i / pwdCount;
            canvas.drawLine(x, 0, x, height, linePaint);// 画格子之间的分割线
        }

        //画圆点
        float y = height / 2;// 格子的高度除以2
        // Also integer division: at width 600 the half cell is 50, so the dots are centered at 50,
        // 150, 250 and so on.
        float halfCellWidth = width / pwdCount / 2;// 画格子的宽除以2
        for (int j = 0; j < pwdLength; ++j) {
            canvas.drawCircle(width * j / pwdCount + halfCellWidth, y, dotRadius, dotPaint);
        }
    }

    /**
     * 加一个数字
     */
    public void addDigit(String num) {
        // Input beyond six digits is ignored and causes no redraw.
        pwdLength = pwdStack.size();
        if (pwdLength < 6) {
            pwdStack.add(num);
            pwdLength = pwdStack.size();
            if (pwdLength == 6) {
                StringBuffer pwdSB = new StringBuffer();
                for (String pwd : pwdStack) {
                    pwdSB.append(pwd);
                }
                // finishListener is called without a null check, so setOnFinishListener must be
                // called before a sixth digit is entered.
                finishListener.onFinish(pwdSB.toString());
            }
            // postInvalidate lets the redraw be requested from any thread.
            postInvalidate();
        }
    }

    /**
     * 获取所有密码
     */
    public String getPwd() {
        // Also brings pwdLength back in line with the stack.
        pwdLength = pwdStack.size();
        StringBuffer pwdSB = new StringBuffer();
        for (String pwd : pwdStack)
            pwdSB.append(pwd);
        return pwdSB.toString();
    }

    /**
     * Clears and redraws through invalidate, so it has to run on the UI thread; reset does the
     * same work through postInvalidate.
     */
    public void clear() {
        if (pwdStack != null) {
            pwdStack.clear();
        }
        pwdLength = 0;
        invalidate();
    }

    /**
     * 删除一个数字
     */
    public void deleteDigit() {
        if (!pwdStack.isEmpty()) {
            pwdStack.pop();
            pwdLength = pwdStack.size();
            if (pwdLength < 7) {
                invalidate();
            }
        }
    }

    /**
     * 重置密码栈，清空已经输入的密码
     */
    public void reset() {
        if (!pwdStack.isEmpty()) {
            pwdStack.clear();
        }
        pwdLength = 0;
        postInvalidate();
    }

    /**
     * 密码输入完毕监听器
     */
    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public interface OnFinishListener {
        void onFinish(String allPwd);
    }
}
