/*
 * Runs view animations. One method pops a view to 1.5× its size. A two-stage sequence slides a
 * layout in from the right, then after a one-second pause slides an image across a text view while
 * the text shrinks horizontally, after which the text is hidden and the image shown. The stages
 * are chained through animation listeners and the thread pool's delayed UI-thread post, so
 * slideOutAndSwapViews can also be called alone to run only the second stage. A null argument
 * makes either method return without effect.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.common.ThreadPool;

import uilib.components.NTTextView;

public class ViewAnimations
{

	public static void playScaleAnimation(View view)
	{
		if (view == null)
		{
			return;
		}
		
		// Scales from 1.0 to 1.5 on both axes around the view's centre; with no fill-after set,
		// the view returns to normal size once the 300 ms end.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f,
				1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(300);

		view.startAnimation(scaleAnimation);
	}

	public static void slideInAndRevealImage(RelativeLayout rlLeft, final ImageView imageView, final NTTextView textView)
	{
		if (rlLeft == null || imageView == null || textView == null)
		{
			return;
		}
		rlLeft.setVisibility(View.VISIBLE);
		// The layout starts a fixed 500 pixels to the right and moves to its place over 1200 ms; a
		// layout wider than that starts partly on screen.
		final int widthOfView = 500;
		TranslateAnimation animate = new TranslateAnimation(widthOfView, 0, 0, 0);
		animate.setDuration(1200);
		rlLeft.setAnimation(animate);
		animate.setFillEnabled(true);
		animate.setFillAfter(true);
		animate.startNow();
		animate.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{

			}

			public void onAnimationRepeat(Animation animation)
			{

			}

			public void onAnimationEnd(Animation animation)
			{
				// Start the second stage one second after the slide-in has finished
				ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						slideOutAndSwapViews(imageView, textView);
					}
				}),1000);
			}
		});
	}

	public static void slideOutAndSwapViews(final ImageView imageView, final NTTextView textView)
	{
		if (imageView == null || textView == null)
		{
			return;
		}
		// The slide distance is the text's width minus 20dp in pixels: a 300 px text at density 3
		// gives 300 - 60 = 240 px. An unmeasured text has width 0, which gives a negative
		// distance.
		final int widthOfLayer = textView.getWidth()-ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 20.0f);
		TranslateAnimation animate = new TranslateAnimation(0, widthOfLayer, 0, 0);
		animate.setDuration(500);
		imageView.setAnimation(animate);
		animate.setFillEnabled(true);
		animate.setFillAfter(true);
		animate.startNow();

		// Shrinks the text to 10% of its width, pivoting at 80% across and at the bottom edge,
		// with height unchanged.
		final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.10f,
				1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.8f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setDuration(500);
		textView.startAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{

			}

			public void onAnimationRepeat(Animation animation)
			{

			}

			public void onAnimationEnd(Animation animation)
			{
				// The image keeps its slid position from fill-after while the text is hidden.
				textView.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
			}
		});
	}
}
