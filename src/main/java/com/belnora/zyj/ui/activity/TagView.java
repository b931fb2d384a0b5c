/*
 * Tag marker that shows a title and either a brand or a geo icon, and loops three view animations
 * while running is true. setData stores a TagInfo and calls refresh, which picks the icon from the
 * point type, sets the title, then stops and restarts the loop. The loop goes white on
 * currentIcon, black on blackIcon1, black on blackIcon2, then white again; each end callback posts
 * the next step on handler 10 ms later.
 */
package com.belnora.zyj.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

public class TagView extends RelativeLayout implements View.OnClickListener {
    /**
     * Callback for taps on the tag; it receives the tapped view and whatever TagInfo was last
     * passed to setData, which may be null.
     */
    public interface OnTagClickListener {
        public void onTagClick(View v, TagInfo ti);
    }

    private OnTagClickListener listener;
    /**
     * Gate for the animation loop: each end callback checks it before posting the next step, and
     * startAnimation only begins a chain when it is false.
     */
    public boolean running = false;

    public ImageView blackIcon1;
    public ImageView blackIcon2;
    public Animation blackAnim1;
    public Animation blackAnim2;
    public Animation whiteAnim;

    /**
     * Built with the no-argument constructor, so the steps it posts run on the looper of the
     * thread that constructs the view.
     */
    private Handler handler = new Handler();

    protected ImageView geoIcon;
    protected ImageView brandIcon;
    public ImageView currentIcon;
    protected TextView titleText;
    private TagInfo data;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blackAnim1 = AnimationUtils.loadAnimation(context, R.anim.black_anim);
        blackAnim2 = AnimationUtils.loadAnimation(context, R.anim.black_anim);
        whiteAnim = AnimationUtils.loadAnimation(context, R.anim.white_anim);

        // Registers the view as its own click listener, so a tap anywhere on it reaches onClick.
        setOnClickListener(this);
    }

    /**
     * Subclasses must assign blackIcon1, blackIcon2 and currentIcon before this runs. Clearing
     * running first keeps the end callback that clearAnimation fires from posting the next step;
     * a step already posted is dropped.
     */
    public final void stopAnimations() {
        running = false;
        handler.removeCallbacksAndMessages(null);

        blackIcon1.clearAnimation();
        blackIcon2.clearAnimation();
        currentIcon.clearAnimation();
    }

    public final void startBlackAnim1(final ImageView imageView) {
        // The listener is set again on every call, so the posted step clears the ImageView passed
        // this time rather than an earlier one.
        blackAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (running) {
                    // After a 10 ms pause the step clears this icon, rewinds the animation with
                    // reset and starts the second black animation on blackIcon2.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.clearAnimation();
                            blackAnim1.reset();
                            startBlackAnim2(blackIcon2);
                        }
                    }, 10);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(blackAnim1);
    }

    public final void startBlackAnim2(final ImageView imageView) {
        blackAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (running) {
                    // Same 10 ms hand-off as the first black step, but the loop returns to the
                    // white animation on currentIcon.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.clearAnimation();
                            blackAnim2.reset();
                            startWhiteAnim(currentIcon);
                        }
                    }, 10);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(blackAnim2);
    }

    public final void startWhiteAnim(final ImageView imageView) {
        whiteAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (running) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.clearAnimation();
                            whiteAnim.reset();
                            startBlackAnim1(blackIcon1);
                        }
                    }, 10);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(whiteAnim);
    }

    /**
     * Touches the icons and title only when both titleText and data are set; with data still null,
     * as at construction, it just restarts the loop on the current icon.
     */
    protected final void refresh() {
        if (titleText != null) {
            if (data != null) {
                // Custom and official points use the brand icon and hide the geo icon; any other
                // point type, a null one included, shows the geo icon instead.
                if ((TagInfo.PointType.CustomPoint == data.pointType)
                        || (TagInfo.PointType.OfficalPoint == data.pointType)) {
                    currentIcon = brandIcon;
                    geoIcon.setVisibility(View.GONE);
                    brandIcon.setVisibility(View.VISIBLE);
                } else {
                    currentIcon = geoIcon;
                    geoIcon.setVisibility(View.VISIBLE);
                    brandIcon.setVisibility(View.GONE);
                }

                titleText.setText(data.title);
                titleText.setVisibility(View.VISIBLE);
            }
        }
        // Stopping first is needed: stopAnimations clears running, and without that startAnimation
        // would return at once and leave the old chain on the old icon.
        stopAnimations();
        startAnimation();
    }

    /**
     * Starts the loop at the white step on currentIcon; a call while running is true is ignored,
     * so repeated calls never start a second chain.
     */
    public void startAnimation() {
        if (!this.running) {
            running = true;
            startWhiteAnim(currentIcon);
        }
    }

    public void setData(TagInfo data) {
        this.data = data;
        refresh();
    }

    public TagInfo getData() {
        return data;
    }

    public void setTagViewListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps with no listener set are dropped; otherwise the listener gets this view and the
        // current data, which can be null.
        if (listener != null) {
            listener.onTagClick(v, data);
        }
    }
}
