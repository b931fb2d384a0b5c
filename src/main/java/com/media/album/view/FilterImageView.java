/*
 * Darkens the image while it is pressed and clears the darkening on up or cancel. Each event still
 * goes on to ImageView, so clicks keep working.
 */
package com.media.album.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that darkens while it is pressed, so a tap on an image shows.
 */
public class FilterImageView extends ImageView {

	public FilterImageView(Context context) {
		this(context, null);
	}

	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Alpha 0x60 is 96/255, about 38% black; SRC_ATOP tints only the image's opaque
			// pixels.
			setColorFilter(Color.argb(0x60, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			clearColorFilter();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
