/*
 * Stacks a spinner, a message and an action line, centred. startLoading shows only the spinner.
 * stopLoading hides the spinner and then either hides the whole view when the message is empty, or
 * shows the message and shows the action when its text is non-empty. The loading flag tracks which
 * of the two ran last. Several public methods are plain aliases that forward to these two.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import uilib.components.NTLoadingView;
import uilib.components.NTTextView;
import unnamed.ViewInflater;

/**
 * The loading area of a page: a spinner while a request runs; afterwards it either disappears, or
 * shows a message with an optional action (for example a retry).
 */
public class LoadingView extends LinearLayout {

	private NTLoadingView spinner;
	private NTTextView messageText;
	private NTTextView actionText;
	/**
	 * The flag is true between startLoading and stopLoading. A view that shows only a message
	 * reports false here, and from isShowing too.
	 */
	private boolean loading = false;

	public LoadingView(Context context) {
		super(context);
		init(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// The spinner is the first child, so it sits above the message and the action.
		spinner = new NTLoadingView(context, NTLoadingView.TYPE_SMALL);
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messageText = new NTTextView(context);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		messageText.setTextColor(ViewInflater.getColor(context, R.color.item_text_99));
		messageText.setGravity(Gravity.CENTER);
		messageText.setVisibility(GONE);
		addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		actionText = new NTTextView(context);
		actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		actionText.setTextColor(ViewInflater.getColor(context, R.color.blue_text));
		actionText.setGravity(Gravity.CENTER);
		actionText.setVisibility(GONE);
		addView(actionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the spinner.
	 */
	public void startLoading() {
		loading = true;
		// The whole view is shown again because an earlier stopLoading with no message may have
		// set it to GONE.
		setVisibility(VISIBLE);
		messageText.setVisibility(GONE);
		actionText.setVisibility(GONE);
		spinner.setVisibility(VISIBLE);
		spinner.startAnimation();
	}

	public void showLoading() {
		startLoading();
	}

	public void show() {
		startLoading();
	}

	/**
	 * Stops the spinner. Without a message the view goes away; with one, the message stays, and
	 * the action under it when actionText is given.
	 */
	public void stopLoading(String message, String action, View.OnClickListener listener) {
		loading = false;
		spinner.stopAnimation();
		spinner.setVisibility(GONE);
		// With a null or empty message the whole view goes, and the action text and listener are
		// ignored.
		if (TextUtils.isEmpty(message)) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		messageText.setText(message);
		messageText.setVisibility(VISIBLE);
		actionText.setText(action);
		// The listener is set even when the action is empty, so the previous listener is always
		// replaced or cleared.
		actionText.setOnClickListener(listener);
		actionText.setVisibility(TextUtils.isEmpty(action) ? GONE : VISIBLE);
	}

	public void hide(String message, String action, View.OnClickListener listener) {
		stopLoading(message, action, listener);
	}

	public void finishLoading(String message, String action, View.OnClickListener listener) {
		stopLoading(message, action, listener);
	}

	public void showContent(String message, String action, View.OnClickListener listener) {
		stopLoading(message, action, listener);
	}

	public void reset(String message, String action, View.OnClickListener listener) {
		stopLoading(message, action, listener);
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isShowing() {
		// This returns the same flag as isLoading, so it is false while only a message is showing.
		return loading;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The animation stops when the view leaves the window, even mid-load; the loading flag is
		// left as it was.
		spinner.stopAnimation();
		super.onDetachedFromWindow();
	}
}
