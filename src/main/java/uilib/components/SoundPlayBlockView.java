/*
 * A compound view that plays one AMR audio file and swaps between a play icon and a stop icon. One
 * click listener reads a two-value state: when idle it starts playback through the AmrEngine
 * singleton, and when playing it stops it. Engine callbacks reach the view through a static
 * listener that holds only a weak reference, and each callback posts to the UI thread before
 * changing the state or the time text. Callers must set the file path before a tap can start
 * playback.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;

import unnamed.AmrEngine;
import unnamed.PriceFormatter;
import unnamed.ToastUtil;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.StringUtils;

public class SoundPlayBlockView extends LinearLayout {

	private static final String TAG = "SoundPlayView";

	private static final int STATE_PLAYING = 1;
	private static final int STATE_IDLE = 2;

	private int uiState = STATE_IDLE;

	private String amrFilePath;

	private ImageView stopButton;
	
	private ImageView playButton;

	private NTTextView secondsText;


	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both buttons share this listener, so the stored state, not which button was tapped,
			// decides the action.
			switch (uiState) {
			case STATE_PLAYING:
				// The state is not changed here; it stays playing until the onPlayFinished
				// callback sets it back to idle.
				AmrEngine.getInstance().stopPlayback();
				break;

			case STATE_IDLE:
				// A null or empty path means the file is not ready yet, so a toast is shown and
				// the state stays idle.
				if (StringUtils.isEmpty(amrFilePath)) {
					ToastUtil.show(getContext(), "语音文件未下载完，请稍等");
					return;
				}
				// Any playback already running in the shared engine is stopped first. The view
				// switches to playing only when onDurationReady arrives, not at this point.
				AmrEngine.getInstance().stopPlayback();
				AmrEngine.getInstance().playAmr2(amrFilePath, playbackListener);
				break;

			default:
				break;
			}
		}
	};

	public SoundPlayBlockView(Context context) {
		super(context);
		initView(context);

	}

	public SoundPlayBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	private void initView(Context context) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);

		setOrientation(LinearLayout.VERTICAL);

		// The layout is inflated with no parent and then added to this view with the same centered
		// wrap-content params.
		LinearLayout ll = (LinearLayout) ViewInflater.inflate(
				R.layout.layout_sound_play_block, null);

		stopButton = (ImageView) ll.findViewById(R.id.btn_sound_record_stop);
		playButton = (ImageView) ll.findViewById(R.id.btn_sound_record_play);
		secondsText = (NTTextView) ll.findViewById(R.id.btn_sound_record_seconds);

		stopButton.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);

		this.addView(ll, lp);
		
		// init
		setUiState(STATE_IDLE);
	}

	/**
	 * A single listener instance is passed to the engine for every playback started by this view.
	 */
	private PlaybackListener playbackListener = new PlaybackListener(this);

	/**
	 * The class is static and holds the view weakly, so the engine keeps no strong reference to
	 * the view; once the view is collected, callbacks do nothing.
	 */
	static class PlaybackListener implements
			AmrEngine.PlaybackListener {

		private final WeakReference<SoundPlayBlockView> viewRef;

		private PlaybackListener(SoundPlayBlockView view) {
			viewRef = new WeakReference<SoundPlayBlockView>(view);
		}

		@Override
		public void onDurationReady(final int seconds) {
			Logger.d(TAG, "onStart()", seconds);

			// The work is posted to the UI thread because views may only be changed there.
			ThreadPool.getInstance().runInUiThread(
					new TPRunnable(new Runnable() {
						@Override
						public void run() {
							if (null == viewRef.get())
								return;
							viewRef.get().setUiState(STATE_PLAYING);
							// The engine reports whole seconds, so the value is scaled to
							// milliseconds, for example 5 becomes 5000.
							viewRef.get().setDuration(seconds * 1000);
						}
					}));
		}

		@Override
		public void onProgress(final int progress, final int duration) {
			Logger.d(TAG, "onPlaying()", progress, duration);

			ThreadPool.getInstance().runInUiThread(
					new TPRunnable(new Runnable() {
						@Override
						public void run() {
							if (null == viewRef.get())
								return;
							int d = progress - duration;
							viewRef.get().setDuration(d);
						}
					}));
		}

		@Override
		public void onPlayError(final int loudness) {
			Logger.d(TAG, "onLoudness()", loudness);

		}

		@Override
		public void onPlayFinished() {
			Logger.d(TAG, "onFinish()");

			ThreadPool.getInstance().runInUiThread(
					new TPRunnable(new Runnable() {
						@Override
						public void run() {
							if (null == viewRef.get())
								return;
							viewRef.get().setUiState(STATE_IDLE);
						}
					}));
		}
	}

	public void setAmrFilePath(String amrFilePath) {
		this.amrFilePath = amrFilePath;
	}

	public void setDuration(int milliSeconds) {
		secondsText.setText(PriceFormatter.format(milliSeconds, false));
	}

	public void setDuration(String timeText) {
		secondsText.setText(timeText);
	}

	/**
	 * Any other value is stored, but updateButtons leaves both buttons as they are.
	 */
	public void setUiState(int state) {
		Logger.d(TAG, "setUiState()", state);

		this.uiState = state;

		updateButtons();
	}

	/**
	 * Playing shows only stop and idle shows only play; GONE also removes the hidden icon's layout
	 * space.
	 */
	private void updateButtons() {

		switch (uiState) {
		case STATE_PLAYING:
			stopButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			break;

		case STATE_IDLE:
			stopButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}
}
