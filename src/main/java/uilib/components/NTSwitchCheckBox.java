/*
 * Draws a sliding on/off switch by hand: a pill-shaped track whose left part is filled in the
 * active color and right part in an off color, with the thumb and both labels drawn shifted by the
 * thumb's offset. init fixes all geometry once from the thumb drawable's size and fixed dp track
 * sizes, and onMeasure always reports that size. onTouchEvent turns a press on the thumb into a
 * drag that moves thumbPosition, and handleTouchUp settles it to checked or unchecked by fling
 * direction or by position. State changes pass through animateThumbTo, which either snaps or,
 * after toggle set needAnimate, runs a five-frame animation driven by onDraw and animateHandler.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.ViewInflater;

public class NTSwitchCheckBox extends NTCompoundButton {
    private static final String TAG = "NTSwitchCheckBox";

    /**
     * Attribute read from the XML namespace in the AttributeSet constructor to pick the mode; an
     * absent attribute gives MODE_DEFAULT.
     */
    public static final String TYPE_ATTR = "type";
    private static final int DEFAULT_VALUE = 0;

    /**
     * Each mode only selects the on/off label pair and the color used for the unchecked part of
     * the track; any unknown value falls back to the default labels.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_PERMISSION = 1;
    public static final int MODE_VISIBILITY = 2;
    public static final int MODE_TRUST = 3;
    public static final int MODE_MONITOR = 4;
    private static final int COLOR_ACTIVE = 0xFF7CDF8F;
    private static final int COLOR_INACTIVE = 0xFFCDD2D4;
    private static final int COLOR_INACTIVE_2 = 0xFFCDD2D4;
    private static final int COLOR_INACTIVE_3 = 0xFFCDD2D4;
    private static final int COLOR_WARNING = 0xFFF2A723;
    private static final int COLOR_STROKE = 0xA0000000;

    private static final int TRACK_HEIGHT_DP = 24;
    private static final int TRACK_WIDTH_DP = 60;
    private static final float SCROLL_RATIO = 1.6f;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PRESSED = 1;
    private static final int STATE_DRAGGING = 2;

    private Context context;
    private int type;
    private boolean disabled = false;
    private int offTrackColor;

    private int trackWidth;
    private int thumbWidth;
    private int thumbHeight;
    // view embedded 4-point & mid-point of view's X axis and arc center point.
    private float trackLeft, trackTop, trackBottom;
    private int thumbTop, thumbBottom;
    private float centerX, leftArcCenterX, rightArcCenterX;
    private RectF leftArcRect, rightArcRect;
    private Drawable thumbDrawable, disabledDrawable;
    private TextPaint textPaint;
    private Paint trackPaint;
    private Paint strokePaint;
    private String textOn = "";
    private String textOff = "";
    private float textOnX, textOffX;
    private float textBaseY;
    /**
     * One of STATE_IDLE, STATE_PRESSED or STATE_DRAGGING; a drag is only reachable from a press
     * that landed on the thumb.
     */
    private int touchState;
    /**
     * downX is moved to the latest x on every drag step, so each move applies only the delta since
     * the previous event.
     */
    private float downX, downY;
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int touchSlop;
    private int minFlingVelocity;
    private float scrollRange;
    /**
     * Thumb offset in pixels, held in 0..scrollRange: 0 draws the unchecked position and
     * scrollRange the checked one.
     */
    private float thumbPosition;
    private boolean needAnimate = false;

    private static final int ANIMATE_STEPS = 5;
    /**
     * Frames left in the stepped animation; -1 means no animation, and onDraw then draws straight
     * from thumbPosition.
     */
    private int animateStep = -1;
    private static final int ANIMATE_DELAY_MS = 20;

    /**
     * Each message just redraws; onDraw itself decrements animateStep and posts the next message,
     * so the animation advances one step per redraw.
     */
    private Handler animateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.log(TAG, "onDraw invalidate animateStep: " + animateStep);
            invalidate();
        }
    };
    private View.OnClickListener clickListener;

    public NTSwitchCheckBox(Context context) {
        super(context);
        init(context, DEFAULT_VALUE);
    }

    public NTSwitchCheckBox(Context context, int type) {
        super(context);
        init(context, type);
    }

    public NTSwitchCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        int value = attrs.getAttributeIntValue("http://com.belnora.zyj", TYPE_ATTR, DEFAULT_VALUE);
        init(context, value);
    }

    private void init(Context context, int type) {
        this.context = context;
        this.type = type;
        if (type == MODE_PERMISSION) {
            textOn = "已允许";
            textOff = "已禁止";
            offTrackColor = COLOR_INACTIVE_2;
        } else if (type == MODE_VISIBILITY) {
            textOn = "已显示";
            textOff = "已隐藏";
            offTrackColor = COLOR_INACTIVE_2;
        } else if (type == MODE_TRUST) {
            textOn = "已信任";
            textOff = "未信任";
            offTrackColor = COLOR_WARNING;
        } else if (type == MODE_MONITOR) {
            textOn = "监控中";
            textOff = "未监控";
            offTrackColor = COLOR_WARNING;
        } else {
            textOn = "已开启";
            textOff = "已关闭";
            offTrackColor = COLOR_INACTIVE_2;
        }
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ViewInflater.getColor(context, R.color.white_text));
        textPaint.density = context.getResources().getDisplayMetrics().density;

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(COLOR_INACTIVE);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(COLOR_STROKE);
        strokePaint.setStrokeWidth(0.2f);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        Logger.log(TAG, "init 0 mTouchSlop : " + touchSlop + " mMinFlingVelocity: " + minFlingVelocity);

        // The thumb drawable's intrinsic size sets the view height and the thumb width; the track
        // is fixed at 60x24 dp.
        thumbDrawable = ViewInflater.getDrawable(context, R.drawable.switchbox_selector);
        thumbWidth = thumbDrawable.getIntrinsicWidth();
        thumbHeight = thumbDrawable.getIntrinsicHeight();
        trackWidth = ImageUtils2.dpToPx(context, TRACK_WIDTH_DP);
        int trackHeight = ImageUtils2.dpToPx(context, TRACK_HEIGHT_DP);
        centerX = trackWidth / 2f;
        leftArcCenterX = (float) trackHeight / 2;
        rightArcCenterX = trackWidth - leftArcCenterX;
        Logger.log(TAG, "init 1 :  mTrackWidth: " + trackWidth + " mTrackHeight: " + trackHeight + " mCenterX: " + centerX + " mLeftArcCenterX: " + leftArcCenterX + " mRightArcCenterX: " + rightArcCenterX);

        trackLeft = 0;
        float trackRight = trackWidth;
        thumbTop = 0;
        thumbBottom = thumbHeight;
        // The track is centred vertically inside the thumb's height: with a 60 px thumb and a 48
        // px track, trackTop is 6 and trackBottom 54.
        trackTop = thumbTop + (float) (thumbHeight - trackHeight) / 2;
        trackBottom = trackTop + trackHeight;
        // The thumb is placed at the track centre; onDraw shifts it sideways by translating the
        // canvas rather than by changing these bounds.
        int thumbLeft = (int) (trackLeft + (trackWidth - thumbWidth) / 2);
        int thumbRight = thumbLeft + thumbWidth;
        thumbDrawable.setBounds(thumbLeft, thumbTop, thumbRight, thumbBottom);
        // Each end cap is a square of track height, so its half circle centres on leftArcCenterX
        // or rightArcCenterX (24 and 96 for a 120 px by 48 px track).
        leftArcRect = new RectF(trackLeft, trackTop, leftArcCenterX * 2, trackBottom);
        rightArcRect = new RectF(trackWidth - trackHeight, trackTop, trackWidth, trackBottom);
        Logger.log(TAG, "init 2 mTrackLeft: " + trackLeft + " mTrackTop: "
                + trackTop + " mTrackBottom: " + trackBottom + " mTrackRight: " + trackRight + " mThumbLeft: " + thumbLeft + " mThumbTop: " + thumbTop + " mThumbBottom: " + thumbBottom + " mThumbRight: " + thumbRight);

        // Sliding range and label size come from a virtual strip 1.6 times the track width: with
        // trackWidth 120 and thumbWidth 60, the strip is 192, scrollRange 72, thumbPadding 6,
        // textWidth 66 and textSize 22.
        float totalTextWidth = trackWidth * SCROLL_RATIO;
        float thumbPadding = (totalTextWidth + thumbWidth - trackWidth * 2) / 2f;
        scrollRange = totalTextWidth - trackWidth;
        float textWidth = totalTextWidth - trackWidth - thumbPadding;
        float textSize = textWidth / 3;
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Centres the font's top-to-bottom box in the thumb height, then moves from that box's
        // bottom edge to the baseline drawText needs.
        float centerY = thumbHeight - (thumbHeight - fontHeight) / 2;
        textBaseY = centerY - fontMetrics.bottom;

        textOnX = thumbPadding / 4;
        textOffX = trackWidth - textOnX - ImageUtils2.dpToPx(context, 1);
        Logger.log(TAG, "init 3 mThumbPadding: " + thumbPadding + " mScrollRange: " + scrollRange + " textWidth: " + textWidth + "textSize: " + textSize + " mTextBaseY: " + textBaseY + " mTextOnX: " + textOnX + " mTextOffX: " + textOffX);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always takes the track width and the thumb
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(trackWidth, thumbHeight);
        Logger.log(TAG, "onMeasure setMeasuredDimension: mTrackWidth : " + trackWidth + " mThumbHeight: " + thumbHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.log(TAG, "onLayout changed: " + changed + " left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float _centerX = centerX;
        final float _trackTop = trackTop;
        final float _trackBottom = trackBottom;
        final float _leftArcCenterX = leftArcCenterX;
        final float _rightArcCenterX = rightArcCenterX;

        final TextPaint textPaint = this.textPaint;
        final Paint trackPaint = this.trackPaint;
        final Paint strokePaint = this.strokePaint;
        final float textBaseY = this.textBaseY;

        final float range = scrollRange;
        final int step = animateStep;
        final boolean isDisable = disabled;

        // dx is the shift from the centred drawing position, running from -scrollRange/2 when
        // unchecked to +scrollRange/2 when checked.
        final float dx;
        if (step < 0) {
            dx = thumbPosition - range / 2;
        } else {
            // During animation thumbPosition already holds the target, so the step count runs the
            // shift toward it: going to 0, steps 4,3,2,1,0 give s 4..0; going to scrollRange they
            // give s 1..5, and the last frame lands on the target.
            int s = (thumbPosition == 0 ? step : ANIMATE_STEPS - step);
            dx = s * range / ANIMATE_STEPS - range / 2;
            // The decrement happens while drawing, so one frame is consumed per onDraw; step 0 is
            // the final frame and leaves animateStep at -1.
            animateStep--;
        }

        Logger.log(TAG, "onDraw this: " + this.hashCode() + " mThumbPosition: " + thumbPosition + " step: " + step + " mAnimateStep: " + animateStep + " range: " + range + " dx: " + dx);

        trackPaint.setColor(COLOR_ACTIVE);
        // Alpha is set again after each setColor because setColor also replaces the alpha; 64 dims
        // the track and its outline while disabled.
        trackPaint.setAlpha(isDisable ? 64 : 255);
        strokePaint.setAlpha(isDisable ? 64 : 255);
        // stopX splits the track: left of it is filled in the active color, right of it in the
        // mode's off color, and each end cap is drawn only while its part reaches past that cap's
        // centre.
        final float stopX = _centerX + dx;
        if (_leftArcCenterX < stopX) {
            canvas.drawRect(_leftArcCenterX, _trackTop, stopX, _trackBottom, trackPaint);
            canvas.drawArc(leftArcRect, 90, 180, false, trackPaint);
            canvas.drawArc(leftArcRect, 90, 180, false, strokePaint);
        }
        trackPaint.setColor(offTrackColor);
        trackPaint.setAlpha(isDisable ? 64 : 255);
        if (stopX < _rightArcCenterX) {
            canvas.drawRect(stopX, _trackTop, _rightArcCenterX, _trackBottom, trackPaint);
            canvas.drawArc(rightArcRect, 270, 180, false, trackPaint);
            canvas.drawArc(rightArcRect, 270, 180, false, strokePaint);
        }

        canvas.save();
        // The labels and thumb share one translation, so the on label sits left of the thumb and
        // the off label right of it, and they slide together with it.
        canvas.translate(dx, 0);
        canvas.drawText(this.textOn, textOnX, textBaseY, textPaint);
        canvas.drawText(this.textOff, textOffX, textBaseY, textPaint);
        if (isDisable) {
            disabledDrawable.draw(canvas);
        } else {
            thumbDrawable.draw(canvas);
        }
        canvas.restore();

        // More frames are scheduled only while steps remain; a redraw from any other cause during
        // an animation also consumes a step.
        if (step > 0) {
            animateHandler.sendEmptyMessageDelayed(0, ANIMATE_DELAY_MS);
        }
    }

    // to check ThumbView is clicked.
    private boolean hitThumb(float x, float y) {
        float imageTop = thumbTop - touchSlop;
        float imageLeft = trackLeft + thumbPosition - touchSlop;
        float imageRight = imageLeft + thumbWidth + touchSlop;
        float imageBottom = thumbBottom + touchSlop;
        return x > imageLeft && x < imageRight && y > imageTop && y < imageBottom;
    }

    // check the situation whether ThumbView is move for dragging or click.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When auto toggle is off, the view skips dragging entirely and behaves like its
        // superclass.
        if (!isAutoToggleOnClick()) {
            Logger.log(TAG, "isAutoToggleOnClick false and return super");
            return super.onTouchEvent(ev);
        }

        velocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                float y = ev.getY();
                if (isEnabled() && hitThumb(x, y)) {
                    touchState = STATE_PRESSED;
                    downX = x;
                    downY = y;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                switch (touchState) {
                    case STATE_PRESSED: {
                        float x = ev.getX();
                        float y = ev.getY();
                        // Crossing touchSlop on either axis turns the press into a drag and stops
                        // the parent from intercepting, so a scrolling container cannot take over
                        // the gesture.
                        if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                            touchState = STATE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            downX = x;
                            downY = y;
                            return true;
                        }
                        break;
                    }
                    case STATE_DRAGGING: {
                        final float x = ev.getX();
                        final float dx = x - downX;
                        // The new position is clamped to 0..scrollRange, and a redraw happens only
                        // when the clamp actually moves the thumb.
                        float newPos = Math.max(0, Math.min(thumbPosition + dx, scrollRange));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            downX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == STATE_DRAGGING) {
                    handleTouchUp(ev);
                    return true;
                }
                // A press that never became a drag falls through to the superclass, which handles
                // it as an ordinary tap.
                touchState = STATE_IDLE;
                velocityTracker.clear();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelTouch(MotionEvent ev) {
        // A copy with ACTION_CANCEL is handed to the superclass, so its own release handling for
        // this gesture runs as a cancel rather than a release; the copy is recycled after.
        MotionEvent motionEvent = MotionEvent.obtain(ev);
        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(motionEvent);
        motionEvent.recycle();
    }

    private void handleTouchUp(MotionEvent ev) {
        touchState = STATE_IDLE;
        // Only a real ACTION_UP on an enabled view can change the state; a cancel returns the
        // thumb to the current checked state.
        boolean commitChange = (ev.getAction() == MotionEvent.ACTION_UP) && isEnabled();
        cancelTouch(ev);
        final boolean oldState = isChecked();
        boolean newState = oldState;
        if (commitChange) {
            // Velocity is in pixels per second; a fling faster than the system minimum decides by
            // direction alone, rightward meaning checked.
            velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = velocityTracker.getXVelocity();
            if (Math.abs(xVelocity) > minFlingVelocity) {
                newState = xVelocity > 0;
            } else {
                // A slow release decides by position: with scrollRange 72, a thumb at 36 becomes
                // checked and one at 35 unchecked.
                newState = getTargetCheckedState();
            }
        }
        // Called even when the state is unchanged, so the thumb snaps back from wherever the drag
        // left it.
        animateThumbTo(newState);
        if (newState != oldState) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            // The click sound and callback fire only for a real change, and only when a listener
            // was registered through setOnClickListener.
            if (clickListener != null) {
                playSoundEffect(SoundEffectConstants.CLICK);
                clickListener.onClick(this);
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // A copy is kept so handleTouchUp can call the listener after a drag.
        clickListener = l;
    }

    private void animateThumbTo(boolean newState) {
        // super.setChecked is used so the equality check in this class's setChecked is bypassed.
        super.setChecked(newState);
        final float targetPos = newState ? scrollRange : 0;
        // needAnimate is a one-shot flag: consuming it here means only the state change right
        // after toggle or setNeedAnimate animates, and every other change snaps.
        if (needAnimate) {
            needAnimate = false;
            animateStep = ANIMATE_STEPS - 1;
        } else {
            animateStep = -1;
        }
        Logger.log(TAG, "animateThumbToCheckedState animateStep: " + animateStep + " mThumbPosition: " + thumbPosition + " targetPos: " + targetPos);
        // thumbPosition jumps to the target at once; during an animation onDraw computes the
        // intermediate frames from animateStep.
        thumbPosition = targetPos;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        Logger.log(TAG, "dx this: " + this.hashCode() + " isChecked(): " + isChecked() + " checked: " + checked);
        // Setting the current state again does nothing, so no redraw or animation is restarted.
        if (isChecked() != checked) {
            Logger.log(TAG, "dx this: " + this.hashCode() + " isChecked(): " + isChecked() + " checked: " + checked + " animateThumbToCheckedState");
            animateThumbTo(checked);
        }
    }

    private boolean getTargetCheckedState() {
        final float middle = scrollRange;
        // True when the thumb is at least halfway along its range; scrollRange is compared against
        // twice the position.
        return thumbPosition * 2 >= middle;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (thumbDrawable != null) {
            // Keeps the thumb selector in step with pressed, checked and enabled states, then
            // redraws.
            thumbDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    public int getType() {
        return type;
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    public CharSequence getTextOff() {
        return textOff;
    }

    @Override
    public void toggle() {
        Logger.log(TAG, "dx toggle this: " + this.hashCode() + "  mIgnoreToggle: " + toggling + " check: " + isChecked());
        // toggling is a superclass member; when it is false, needAnimate is set before
        // super.toggle so that the change that follows animates.
        if (!toggling) {
            needAnimate = true;
            super.toggle();
        }
    }

    public boolean isNeedAnimate() {
        return needAnimate;
    }

    public void setNeedAnimate(boolean needAnimate) {
        this.needAnimate = needAnimate;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * This disabled flag is separate from isEnabled: it dims the drawing, swaps the thumb and
     * blocks performClick.
     */
    public void setDisable(boolean disabled) {
        if (disabled != this.disabled) {
            this.disabled = disabled;
            // The disabled thumb is loaded on first use and given the normal thumb's bounds, so it
            // is drawn at the same place under the same canvas shift.
            if (disabled && disabledDrawable == null) {
                disabledDrawable = ViewInflater.getDrawable(context, R.drawable.content_switch_default_disable);
                disabledDrawable.setBounds(thumbDrawable.getBounds());
            }
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        // A disabled switch reports that no click was handled and never reaches the superclass
        // click handling.
        if (disabled) {
            return false;
        }
        return super.performClick();
    }
}
