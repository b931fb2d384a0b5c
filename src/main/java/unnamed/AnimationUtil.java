/*
 * Static helpers that fade a view in or out, and that build ready-made slide-up and scale-in
 * animations. showView and hideView each clear any running animation, then return early if the
 * view is already in the target state. Otherwise the final visibility is set only in the fade's
 * end callback, which then passes onAnimationEnd to the caller's optional listener. The two
 * factory methods only build and return animations; the caller starts them.
 */
package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * @Title: 动画工具类
 */
public class AnimationUtil {

    private static final String TAG = "AnimatUtil";

    /**
     * 显示动画
     */
    public static void showView(int duration, final View view, boolean animation, final Animation.AnimationListener listener) {
        Logger.debug(TAG, "to inShowSelect()", view.getVisibility());
        // Drops any animation still running on the view before deciding what to do, so two fades
        // never run on it together.
        view.clearAnimation();
        // Already visible: nothing is faded and the listener is not called.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        // A GONE view is switched to INVISIBLE first, so it takes its place in layout and can run
        // the fade while still hidden.
        if (View.GONE == view.getVisibility()) {
            view.setVisibility(View.INVISIBLE);
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(duration);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "to inShowSelect() end");
                // The view stays INVISIBLE while alpha goes from 0 to 1 and becomes VISIBLE only
                // here, when the fade ends.
                view.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (View.INVISIBLE == view.getVisibility()) {
            // With animation off, the view is shown at once and, unlike the faded path, the
            // listener is never called.
            if (animation) {
                view.startAnimation(fadeIn);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏动画
     */
    public static void hideView(int duration, final View view, final Animation.AnimationListener listener) {
        Logger.debug(TAG, "to outShowSelect()", view.getVisibility());
        view.clearAnimation();
        // Already hidden, as INVISIBLE or GONE: returns without calling the listener.
        if (View.INVISIBLE == view.getVisibility() || View.GONE == view.getVisibility()) {
            return;
        }

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug(TAG, "to outShowSelect() end");
                // Ends as INVISIBLE, never GONE, so the view keeps its layout space after hiding.
                view.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(animation);
        }
    }

    /**
     * 底部向上弹出的动画.
     */
    public static TranslateAnimation createSlideUpAnimation() {
        // Y goes from one full view height below its place to its place, while X stays at 0; e.g.
        // a 200 px tall view starts 200 px lower and slides up over 150 ms.
        TranslateAnimation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        slideUp.setInterpolator(new AccelerateDecelerateInterpolator());
        slideUp.setDuration(150);
        // fillAfter keeps the end transform applied after the animation stops.
        slideUp.setFillAfter(true);
        return slideUp;
    }

    /**
     * 由小放大的动画.
     */
    public static ScaleAnimation createScaleInAnimation() {
        // Scales both axes from 0 to full size about the view's centre, at 0.5 of its own width
        // and height.
        ScaleAnimation scaleIn = new ScaleAnimation(
                0, 1,
                0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleIn.setDuration(150);
        scaleIn.setFillAfter(true);
        return scaleIn;
    }
}
