/*
 * Draws a circular percentage gauge: a full background disc, a filled wedge that starts at 12
 * o'clock and spans currentSweep degrees, and then a smaller cover disc that leaves only a ring
 * visible, with the percentage text centred on top. When animate is true, each onDraw moves
 * currentSweep 6 degrees toward targetSweep and posts another invalidate until the two are equal,
 * so repeated redraws drive the animation. Callers set the target with setmScale and then call
 * updateDirection so that the stepping runs the right way. The view always measures as a square
 * twice the radius wide.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.ViewInflater;

public class NTCirProgressView extends View {

    public static final float defaultTextSize = 16.0f;
    public static final float defaultRadius = 25.0f;  
    
    /**
     * Radius in pixels, converted from dp in the constructors but not in setmRadius.
     */
    private int radius;
    private int innerRadius;
    private int bgColor;
    private int fillColor;
    private int coverColor;
    private int textColor;
    private float currentSweep;
    /**
     * Angles in degrees, where 360 is a full ring.
     */
    private float targetSweep;
    private int numberTextSize;
    private int percentTextSize;

    private boolean animate = true;
    private boolean increasing = true;
    private float strokeWidth = 8;

    Paint paint = null;
    Paint textPaint = null;

    /**
     * The scale argument is stored directly as the target sweep, without the 360 multiplication
     * that setmScale applies. The text sizes are divided by 1.3 and used as pixels without dp
     * conversion, for example 26 becomes 20.
     */
    public NTCirProgressView(Context context, int radius, float scale, int bgColor, int fillColor, int coverColor, int textColor, boolean animate, int numberTextSize, int percentTextSize) {
        super(context);
        // Must run before innerRadius is computed at the next step but one. The initializer's 8
        // becomes about 5.33 dp of ring thickness.
        this.strokeWidth = ImageUtils2.dpToPx(context, this.strokeWidth / 1.5f);
        this.radius = ImageUtils2.dpToPx(context, radius);        
        this.innerRadius = (int) (this.radius - strokeWidth);
        this.targetSweep = scale;
        this.bgColor = bgColor;
        this.fillColor = fillColor;
        this.coverColor = coverColor;
        this.textColor = textColor;
        this.animate = animate;
        this.numberTextSize = (int) (numberTextSize / 1.3);
        this.percentTextSize = (int) (percentTextSize / 1.3);
        this.currentSweep = 0;
        initPaints();
    }
    public NTCirProgressView(Context context) {
        super(context);
        radius = ImageUtils2.dpToPx(context, defaultRadius);
        strokeWidth = ImageUtils2.dpToPx(context, strokeWidth / 1.5f);   
        innerRadius = (int) (radius - strokeWidth);
        targetSweep = 0;
        bgColor = ViewInflater.getColor(context,R.color.bgColor);
        fillColor = ViewInflater.getColor(context,R.color.fillColor);
        animate = true;
        coverColor = ViewInflater.getColor(context,R.color.coverColor);
        textColor = ViewInflater.getColor(context,R.color.textColor);
        numberTextSize = ImageUtils2.dpToPx(context, defaultTextSize);
        percentTextSize = ImageUtils2.dpToPx(context, defaultTextSize);
        currentSweep = 0;
        initPaints();
    }

    public NTCirProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = ImageUtils2.dpToPx(context, defaultRadius);
        strokeWidth = ImageUtils2.dpToPx(context, strokeWidth / 1.5f);
        innerRadius = (int) (radius - strokeWidth);
        targetSweep = 0;
        bgColor = ViewInflater.getColor(context,R.color.bgColor);
        fillColor = ViewInflater.getColor(context,R.color.fillColor);
        animate = true;
        coverColor = ViewInflater.getColor(context,R.color.coverColor);
        textColor = ViewInflater.getColor(context,R.color.textColor);
        numberTextSize = ImageUtils2.dpToPx(context, defaultTextSize);
        percentTextSize = ImageUtils2.dpToPx(context, defaultTextSize);
        currentSweep = 0;
        initPaints();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever super measured, so layout specs are ignored and the size is always
        // 2*radius square.
        setMeasuredDimension(radius * 2, radius * 2);
    }

    /**
     * Must run before the first onDraw. Colours and text sizes are set on these paints on each
     * frame rather than here.
     */
    public void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (animate) {
            paint.setColor(bgColor);
            canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 0,
                    360.0f, true, paint);

            paint.setColor(fillColor);
            canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90,
                    currentSweep, true, paint);

            paint.setColor(coverColor);
            // The rectangle spans from strokeWidth to 2*innerRadius+strokeWidth, which equals
            // 2*radius-strokeWidth, so the disc is concentric and covers all but a ring
            // strokeWidth wide.
            canvas.drawArc(new RectF(strokeWidth, strokeWidth, innerRadius * 2
                    + strokeWidth, innerRadius * 2 + strokeWidth), 0,
                    360.0f, true, paint);

            paint.setColor(textColor);
            // The same paint that drew the arcs is reused for the number text.
            paint.setTextSize(numberTextSize);
            textPaint.setColor(textColor);
            textPaint.setTextSize(percentTextSize);

            // sweep angle in degrees converted to a percentage (100 / 360)
            String dis = String.valueOf((int) (0.2777777777777778 * currentSweep));

            // The cast truncates, so a sweep of 359 gives 99.72, shown as "99", and 360 gives
            // "100".
            int rawtextwidth = measureTextWidth(paint, String.valueOf((int) (0.2777777777777778 * currentSweep)));
            int rawtextwidth1 = measureTextWidth(textPaint, "%");
            int rawtextheight = measureTextHeight(paint);

            // The number and "%" together are centred horizontally on radius using integer
            // division. The baseline sits half a reduced text height below the centre.
            canvas.drawText(dis, radius - (rawtextwidth + rawtextwidth1) / 2, radius + (rawtextheight / 2), paint);
            canvas.drawText("%", radius - (rawtextwidth + rawtextwidth1) / 2 + rawtextwidth, radius + (rawtextheight / 2), textPaint);

            if (increasing) {
                if (currentSweep < targetSweep) {
                    // Clamped so the sweep lands exactly on the target. For example, a sweep of
                    // 356 with a target of 360 becomes 360 rather than 362.
                    currentSweep = (currentSweep + 6 > targetSweep) ? targetSweep : currentSweep + 6;
                    // Schedules the next onDraw, which takes the next step. Once the target is
                    // reached, no redraw is posted and the animation stops.
                    this.postInvalidate();
                }
            } else {
                if (currentSweep > targetSweep) {
                    currentSweep = (currentSweep - 6 > targetSweep) ? currentSweep - 6 : targetSweep;
                    this.postInvalidate();
                }
            }
        } else {
            // Draws only the wedge at targetSweep, using paint as it was last configured, with no
            // background, cover, text or stepping.
            canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90,
                    targetSweep, true, paint);
        }
    }

    /**
     * Returns degrees, so setmScale(0.5) followed by this call gives 180.
     */
    public float getmScale() {
        return targetSweep;
    }

    /**
     * Takes a 0..1 fraction. It neither redraws nor sets the direction, so call updateDirection
     * afterwards.
     */
    public void setmScale(float mScale) {
        this.targetSweep = mScale * 360.0f;
    }

    public int getmBgColor() {
        return bgColor;
    }

    public void setmBgColor(int mBgColor) {
        this.bgColor = mBgColor;
    }

    public int getmFillColor() {
        return fillColor;
    }

    public void setmFillColor(int mFillColor) {
        this.fillColor = mFillColor;
    }

    public int getmRadius() {
        return radius;
    }

    /**
     * Recomputes innerRadius so the ring width stays the same. Nothing here requests a new layout.
     */
    public void setmRadius(int mRadius) {
        this.radius = mRadius;
        this.innerRadius = (int) (this.radius - strokeWidth);
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setmAnimate(boolean mAnimate) {
        this.animate = mAnimate;
    }
    
    /**
     * Does not invalidate, so the change shows at the next draw.
     */
    public void reset(){
        this.currentSweep = 0;
        this.targetSweep = 0;
    }

    public void updateDirection() {
        // When the two angles are equal this is false, and the decreasing branch then does nothing
        // because current is not greater than target.
        this.increasing = this.currentSweep < this.targetSweep;
        invalidate();
    }

    /**
     * Adds each glyph's width rounded up, for example 9.2 + 9.6 gives 10 + 10 = 20. It returns 0
     * for null or empty text.
     */
    private int measureTextWidth(Paint paint, String text) {
        int viewWidth = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int i = 0; i < len; i++) {
                viewWidth += (int) Math.ceil(widths[i]);
            }
        }
        return viewWidth;
    }

    private int measureTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ceil is applied before the division, which is then truncated. For example, top -20 and
        // descent 5 give 25 / 1.5 = 16.67, which becomes 16.
        return (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) / 1.5);
    }
    
}
