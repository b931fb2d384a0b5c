/*
 * A progress bar with centered text, a sweeping light and a mask, stacked in a FrameLayout inside
 * this horizontal LinearLayout. Progress is set directly through setProgress, or stepped up one
 * unit at a time by the Handler through setProgressWithAnim. With remapping on, onLayout works out
 * pixel offsets from the laid-out width, and updateProgressBar converts the logical 0 to 100 value
 * into the value the bar draws. The type, normal or big, picks the layout, drawables, minimum size
 * and offsets, and the listener hears each time progress is set to 100.
 */
package uilib.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.MenuItemModel;
import unnamed.ViewInflater;
import unnamed.TextViewFactory;
import unnamed.UiDimens;
import unnamed.Logger;

public class NTProgressTextBarView extends LinearLayout {

    public static final int MARGIN_SMALL = 10;
    public static final int MARGIN_LARGE = 10;

    public static final int MAX_EMPTY_PX = 70;

    public static final int STEP_SMALL = 2;
    public static final int STEP_TINY = 2;

    public static final float DENSITY_DIVISOR = 1.5f;
    public static final String ATTR_PROGRESS_TYPE = "progresstype";
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_BIG = 2;
    private static final String TAG = "NTProgressTextBarView";
    private static final int TYPE_NORMAL_INTERNAL = 1;
    private static final int TYPE_BIG_INTERNAL = 2;
    /**
     * Pixel figures written by onLayout and read by updateProgressBar; mTotalPx stays 0 until the
     * first layout with remapping on, which updateProgressBar treats as not ready.
     */
    public int mLeftEmptyPx = 0;
    public int mMiddlePx = 0;
    public int mTotalPx = 0;
    /**
     * mLayoutDone lets setProgress remap at once after onLayout has run; mCorrectProgress, set
     * true by initView, switches the remapping and the onLayout measuring on or off.
     */
    public boolean mLayoutDone = false;
    public boolean mCorrectProgress = false;
    private FrameLayout mContainer;
    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private ImageView mMaskImage;
    private ImageView mLightImage;
    private Context mContext;
    private TranslateAnimation mAnimation;
    private boolean mAnimating;
    private int mAnimTarget;
    /**
     * Logical progress as last passed to setProgress, possibly negative; the ProgressBar itself
     * may hold a different, remapped value.
     */
    private int mProgress;
    /**
     * Starts at 0, which matches neither type, so the first setProgressTexBarType call from
     * initView is never skipped for type 1 or 2.
     */
    private int mType;
    private OnAnimationDoneListener mDoneListener;

    private int mTargetProgress;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the view; each message locks the view, the same monitor the synchronized setProgress and
     * setProgressWithAnim use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (NTProgressTextBarView.this) {
                switch (msg.what) {
                    // Steps toward mTargetProgress by STEP_SMALL and reposts with no delay until
                    // the two are equal; rising from 10 toward 15 gives 12, 14, then 15 through
                    // the clamp, while falling steps are only floored at 0.
                    case 1:
                        int now = getProgress();
                        if (mTargetProgress == now) {
                            return;
                        }
                        if (mTargetProgress > now) {
                            now += STEP_SMALL;
                            if (now > mTargetProgress) {
                                now = mTargetProgress;
                            }
                        } else {
                            now -= STEP_SMALL;
                        }
                        if (now < 0) {
                            now = 0;
                        }
                        setProgress(now);
                        mHandler.sendEmptyMessage(1);
                        break;
                    // Adds 1 per message with a STEP_TINY delay until mAnimTarget is reached, so
                    // rising from 0 to 100 takes 100 messages; the chain ends by not reposting.
                    case 2:
                        if (mProgress < mAnimTarget) {
                            setProgress(mProgress + 1);
                            mHandler.sendEmptyMessageDelayed(2, STEP_TINY);
                        }
                        break;
                }
            }
        }
    };

    public NTProgressTextBarView(Context context) {
        super(context);
        mContext = context;
        initView(TYPE_NORMAL_INTERNAL);
    }

    public NTProgressTextBarView(Context context, int type) {
        super(context);
        mContext = context;
        initView(type);
    }

    /**
     * Reads the integer attribute progresstype, falling back to 1, the normal type, when it is
     * absent.
     */
    public NTProgressTextBarView(Context context, AttributeSet set) {
        super(context, set);
        mContext = context;
        initView(set.getAttributeIntValue("http://app.example", ATTR_PROGRESS_TYPE, 1));

    }

    public void setIOnAnimationDone(OnAnimationDoneListener listener) {
        mDoneListener = listener;
    }

    /**
     * Shows 0 and up as given and any negative value as a full bar, while mProgress keeps the raw
     * value. Every call with exactly 100 notifies the listener, including the last step of a
     * handler chain. After layout with remapping on, updateProgressBar overwrites the raw value
     * just set with the mapped one.
     */
    public synchronized void setProgress(int progress) {
        if (mProgressBar == null) {
            return; // progress bar has not finished init yet
        }
        if (progress >= 0) {
            mProgressBar.setProgress(progress);
        } else {
            mProgressBar.setProgress(100);
        }

        mProgress = progress;
        if (100 == progress && mDoneListener != null) {
            mDoneListener.onAnimationDone();
        }
        if (mLayoutDone && mCorrectProgress) {
            updateProgressBar();
        }
    }

    /**
     * Drops straight to a lower value; for a higher one it clears pending step messages and starts
     * a single new chain, so calls never run chains side by side; an equal value does nothing.
     * mAnimTarget is written first, so a running chain follows a new, larger target.
     */
    public synchronized void setProgressWithAnim(int progress) {
        mAnimTarget = progress;
        if (mProgress > progress) {
            setProgress(progress);
        } else if (mProgress != progress) {
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessageDelayed(2, STEP_TINY);
        }
    }

    public int getProgress() {
        return mProgress;
    }

    private void initView(int type) {
        // The mask view must exist before setProgressTexBarType runs at the end, because that
        // method sets its drawable.
        mMaskImage = new ImageView(mContext);
        setmCorrectProgress(true);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Type 2 takes the big layout and the toolbar text style; every other value takes the
        // normal ones.
        if (type == TYPE_BIG) {
            mContainer = (FrameLayout) ViewInflater.inflate(R.layout.layout_big_progress_text, null);
        } else {
            mContainer = (FrameLayout) ViewInflater.inflate(R.layout.layout_progress_text, null);
        }
        // The ProgressBar comes from the inflated layout, so children added afterwards stack above
        // it: the text, then the light, then the mask on top.
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.progressbar);
        if (type == 2) {
            mProgressText = TextViewFactory.createToolbarBlueText();
        } else {
            mProgressText = TextViewFactory.createTextView("F_Btn_Loading_blue");
        }
        mProgressText.setGravity(Gravity.CENTER);
        {
            // The layout is inflated with no parent, so each child gets explicit FrameLayout
            // parameters; the text sits centered over the bar.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mContainer.addView(mProgressText, params);
        }
        mLightImage = new ImageView(mContext);
        mLightImage.setBackgroundDrawable(ViewInflater.getDrawable(mContext,
                R.drawable.button_download_light));
        {
            // The light is full height and pinned left, hidden until startAnimation slides it
            // across.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, Gravity.LEFT);
            mLightImage.setVisibility(View.INVISIBLE);
            mContainer.addView(mLightImage, params);
        }
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            mContainer.addView(mMaskImage, params);
        }

        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            addView(mContainer, params);
        }

        mMaskImage.setVisibility(View.INVISIBLE);

        setProgressTexBarType(type);
    }

    /**
     * Does nothing when the type is unchanged. Type 2 sets the big drawables with a 61.3 by 90 dp
     * minimum size; type 1 sets the normal ones with a 5 dp minimum height and a width from
     * UiDimens. Other values are stored but apply nothing, and onLayout then leaves the offsets as
     * they were.
     */
    public void setProgressTexBarType(int type) {
        Logger.debug("ProgressTextBar", "type: " + type);
        if (mType == type) {
            return;
        }

        mType = type;

        switch (type) {
            case TYPE_BIG:

                mProgressBar.setProgressDrawable(ViewInflater.getDrawable(mContext,
                        R.drawable.progressbar_style_big));
                mMaskImage.setBackgroundDrawable(ViewInflater.getDrawable(mContext,
                        R.drawable.button_big_download_mask));

                int lmimh = ImageUtils2.dpToPx(mContext, 61.3f);
                int lminw = ImageUtils2.dpToPx(mContext, 90f);
                mContainer.setMinimumHeight(lmimh);
                mContainer.setMinimumWidth(lminw);
                Logger.debug(TAG, "lmimh: " + lmimh + " lminw: " + lminw);
                break;
            case TYPE_NORMAL:

                int mimh = ImageUtils2.dpToPx(mContext, 5f);
                int minw = UiDimens.getInstance().getSize40();
                mContainer.setMinimumHeight(mimh);
                mContainer.setMinimumWidth(minw);
                Logger.debug(TAG, "mimh: " + mimh + " mimw: " + minw);
                mProgressBar.setProgressDrawable(ViewInflater.getDrawable(mContext,
                        R.drawable.progressbar_style));
                mMaskImage.setBackgroundDrawable(ViewInflater.getDrawable(mContext,
                        R.drawable.button_download_mask));

                break;
        }
    }

    /**
     * Swaps only the mask drawable; a later change of type resets it, and it shows only while the
     * mask is visible, between startAnimation and stopAnimation.
     */
    public void showBlueMask() {
        mMaskImage.setBackgroundDrawable(ViewInflater.getDrawable(mContext,
                R.drawable.button_big_download_mask_blue));
    }

    public void setProgressTextVisible(int visibility) {
        mProgressText.setVisibility(visibility);
    }

    public void setProgressText(String text) {
        mProgressText.setText(text);
    }

    public void setProgressText(int stringId) {
        mProgressText.setText(ViewInflater.getString(mContext, stringId));
    }

    /**
     * mAnimating keeps a running sweep from restarting. The animation is built once and reused: it
     * moves the light from 15% of the parent's width to the left out to one full parent width to
     * the right, over one second, eased at both ends, repeating forever.
     */
    public void startAnimation() {
        if (mAnimating) {
            return;
        }

        mMaskImage.setVisibility(View.VISIBLE);
        mAnimating = true;
        mLightImage.setVisibility(View.VISIBLE);
        if (mAnimation == null) {
            mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                    -0.15f, Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f);
            mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimation.setDuration(1000);
            mAnimation.setRepeatCount(Animation.INFINITE);
        }

        mLightImage.startAnimation(mAnimation);
    }

    /**
     * Works whether or not a sweep is running; it clears the animation, hides both overlays with
     * GONE and resets mAnimating so startAnimation can run again.
     */
    public void stopAnimation() {
        mLightImage.clearAnimation();
        mLightImage.setVisibility(View.GONE);
        mAnimating = false;
        mMaskImage.setVisibility(View.GONE);
    }

    /**
     * Maps model fields onto the bar: getIconRes as the type, getTitle as the text, getBadge as
     * the progress and isEnabled4 to start or stop the sweep. A null click listener leaves any
     * earlier listener in place.
     */
    public void setModel(MenuItemModel model) {
        setProgressTexBarType(model.getIconRes());
        setProgressText(model.getTitle());
        setProgress(model.getBadge());
        if (model.isEnabled4()) {
            startAnimation();
        } else {
            stopAnimation();
        }
        if (model.getClickListener() != null) {
            setOnClickListener(model.getClickListener());
        }

    }

    /**
     * Computes the pixel figures from the width before the children are placed, then remaps the
     * current progress. At density 2 and width 600 the big type gives middle 600 - 26 = 574 and
     * left 1333, and the normal type gives 600 - 5 = 595 and left 266. With remapping off nothing
     * is computed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mCorrectProgress) {
            mTotalPx = r - l;
            float density = mContext.getResources().getDisplayMetrics().density;

            if (mType == TYPE_BIG) {
                mMiddlePx = mTotalPx - (int) (20 * density / DENSITY_DIVISOR);
                mLeftEmptyPx = (int) (1000 * density / DENSITY_DIVISOR);
            } else if (mType == TYPE_NORMAL) {
                mMiddlePx = mTotalPx - (int) (4 * density / DENSITY_DIVISOR);
                mLeftEmptyPx = (int) (200 * density / DENSITY_DIVISOR);
            }

            mLayoutDone = true;
            Logger.debug(TAG, "total_px: " + mTotalPx + " middle_px: " + mMiddlePx + "mLeft_empty_px:" + mLeftEmptyPx);
            updateProgressBar();
        }
        super.onLayout(changed, l, t, r, b);
    }

    protected void updateProgressBar() {
        // mTotalPx is 0 before the first measured layout or at zero width; returning here avoids
        // dividing by it.
        if (mTotalPx == 0) {
            Logger.debug(TAG, "total_px为0!!!");
            return;
        }

        // Maps 0..100 into the bar's drawn area. For the normal type at density 1.5 and width 300,
        // middle is 296 and left is 200. Progress 50 gives (14800+200)/300 = 50, plus one is 51.
        // Progress 100 gives 29800/300 = 99, plus one is 100.
        // A negative value keeps the full bar that setProgress drew.
        if (mProgress < 0) {
            return;
        }
        int progress = ((mProgress * mMiddlePx) + mLeftEmptyPx) / mTotalPx;
        // Only nonzero progress gets the extra step, so 0 maps to the left offset alone, which
        // comes out as 0 whenever that offset is smaller than the width.
        if (mProgress != 0) {
            progress++;
        }
        mProgressBar.setProgress(progress);
        Logger.debug(TAG, "progress: " + progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isCorrectProgress() {
        return mCorrectProgress;
    }

    /**
     * Turning this off makes setProgress show raw values and onLayout skip its measuring; turning
     * it back on takes effect at the next setProgress or layout.
     */
    public void setmCorrectProgress(boolean mCorrectProgress) {
        this.mCorrectProgress = mCorrectProgress;
    }

    /**
     * Called from setProgress each time the value set equals 100, on whichever thread made that
     * call.
     */
    public interface OnAnimationDoneListener {
        void onAnimationDone();
    }
}
