/*
 * Layers up to two centred icons over an optional background in a FrameLayout. setIcons creates
 * each ImageView lazily on the first positive resource id and reuses it afterwards. startBlinking
 * makes the primary icon fade repeatedly until stopBlinking sets a flag and clears the animation.
 * Blinking does nothing until setIcons has created the primary icon.
 */
package uilib.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.ViewInflater;

/**
 * Info view is used to show brief information
 */
public class NTTextBoxIcon extends FrameLayout {

	private ImageView primaryIcon;
	private ImageView secondaryIcon;
	protected Context context;
	/**
	 * Read by each fade's end callback to decide whether to start the next fade; stopBlinking sets
	 * it.
	 */
	private boolean animationStopped;

	public NTTextBoxIcon(Context context){ 
		super(context);
		this.context = context;
	}

	public NTTextBoxIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setIcons(int backgroundResId, int primaryIconResId,
			int secondaryIconResId) {

		try {
			// A resource id of 0 or less removes the background.
			if (backgroundResId > 0) {
				setBackgroundDrawable(ViewInflater.getDrawable(getContext(),backgroundResId));
			}else{
				setBackgroundDrawable(null);
			}

			// A positive id creates the view once and then only swaps its drawable. A non-positive
			// id makes an existing icon INVISIBLE, so it keeps its place in the layout.
			if(primaryIconResId>0){
				if (primaryIcon == null) {
					primaryIcon = new ImageView(context);
					FrameLayout.LayoutParams primaryIconLp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					primaryIconLp.gravity=Gravity.CENTER;
					addView(primaryIcon, primaryIconLp);

				}
				primaryIcon.setVisibility(View.VISIBLE);
				Drawable primaryIconDrawable = ViewInflater.getDrawable(getContext(),primaryIconResId);
				primaryIcon.setImageDrawable(primaryIconDrawable);
			}else if(primaryIcon!=null){
				primaryIcon.setVisibility(View.INVISIBLE);
			}

			if (secondaryIconResId > 0) {

				if (secondaryIcon == null) {
					secondaryIcon = new ImageView(context);
					FrameLayout.LayoutParams secondaryIconLp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					secondaryIconLp.gravity=Gravity.CENTER;
					addView(secondaryIcon, secondaryIconLp);

				}
				secondaryIcon.setVisibility(View.VISIBLE);
				Drawable secondaryIconDrawable = ViewInflater.getDrawable(getContext(),secondaryIconResId);
				secondaryIcon.setImageDrawable(secondaryIconDrawable);
			}else  if(secondaryIcon!=null){
				secondaryIcon.setVisibility(View.INVISIBLE);
			}
		} catch (Resources.NotFoundException e) {
			// resource missing: hide the icons
			if(primaryIcon!=null){

				// The background may already have changed before an icon lookup threw.
				primaryIcon.setVisibility(View.INVISIBLE);
			}
			if(secondaryIcon!=null){

				secondaryIcon.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	/**
	 * Two 800 ms fades from opaque to clear alternate: the end of fadeOut starts nextFadeOut, and
	 * its end starts fadeOut again. Each cycle the icon fades out over 800 ms, then jumps back to
	 * opaque.
	 */
	public void startBlinking(){
		animationStopped = false;
		if(primaryIcon != null){

			final AlphaAnimation fadeOut=new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(800);
		    fadeOut.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
            	AlphaAnimation nextFadeOut=new AlphaAnimation(1.0f, 0.0f);
            	nextFadeOut.setDuration(800);
            	nextFadeOut.setAnimationListener(new Animation.AnimationListener(){
            		@Override
            		public void onAnimationStart(Animation animation) {}
            		@Override
            		public void onAnimationRepeat(Animation animation) {}
            		@Override
            		public void onAnimationEnd(Animation animation) {
            			// The flag is checked before every restart, so the chain ends at the first
            			// fade end after stopBlinking.
            			if(!animationStopped){            				
            				primaryIcon.startAnimation(fadeOut);
            			}
            		}
            	});
            	if(!animationStopped){            				
            		primaryIcon.startAnimation(nextFadeOut);
            	}
            }
		    });
		    primaryIcon.startAnimation(fadeOut);
		} 
	}
	
	public void stopBlinking(){
		animationStopped = true;
		//avoid continue to play animation set, which includes sub animations
		if(primaryIcon != null){

			// Stops the fade now running; the flag set just above stops any end callback from
			// starting another.
			primaryIcon.clearAnimation();
		}
	}
}
