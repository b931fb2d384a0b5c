package com.media.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Shows a just-taken picture for a moment over the camera: playAnimation shows it with the given
 * animation and hides it again shortly after. A tap goes to the listener.
 */
public class TempImageView extends ImageView {

	private static final int SHOW_TIME = 1000;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			setShown(false);
		}
	};

	public TempImageView(Context context) {
		this(context, null);
	}

	public TempImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public void setListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setShown(boolean shown) {
		removeCallbacks(hide);
		clearAnimation();
		setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	public void playAnimation(int animRes) {
		setShown(true);
		Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
		startAnimation(animation);
		postDelayed(hide, animation.getDuration() + SHOW_TIME);
	}
}
