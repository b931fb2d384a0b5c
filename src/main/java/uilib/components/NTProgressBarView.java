/*
 * Wraps an inflated ProgressBar and sets its value either directly or by stepping it up one point
 * at a time through a Handler. setProgress writes both primary and secondary progress and records
 * currentProgress. setProgressWithAnim records the goal in finalProgress and schedules MSG_ADVANCE
 * messages, each adding 1 until the goal is reached. Hitting exactly 100 notifies the
 * OnAnimationDone listener.
 */
package uilib.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

public class NTProgressBarView extends LinearLayout {

	/** 模拟的目标进度 */
	private int targetProgress;
	/** 当前进度 */
	private int currentProgress;
	/** 模拟的动态进度 */
	private int finalProgress;

	private static final int MSG_STEP = 1;
	private static final int MSG_ADVANCE = 2;

	protected ProgressBar progressBar;

	/**
	 * The handler locks on the view while handling a message, so a step cannot interleave with the
	 * synchronized setters.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (NTProgressBarView.this) {
				switch (msg.what) {
				case MSG_STEP: {
					int curPos = getProgress();
					if (targetProgress == curPos)
						return;
					if (targetProgress > curPos) {
						curPos += 2;
						if (curPos > targetProgress) {
							curPos = targetProgress;
						}
					} else {
						curPos -= 2;
					}
					if (curPos < 0) {
						curPos = 0;
					}

					setProgress(curPos);

					handler.sendEmptyMessage(MSG_STEP);
				}
					break;

				// Each step adds 1 and reschedules itself 2 ms later. Going from 0 to 100
				// therefore takes 100 messages and at least 200 ms.
				case MSG_ADVANCE: {
					if (currentProgress < finalProgress) {
						setProgress(currentProgress + 1);
						handler.sendEmptyMessageDelayed(MSG_ADVANCE, 2);
					}
				}
					break;
				}
			}
		}

	};

	private OnAnimationDone animationDoneListener;

	public interface OnAnimationDone {
		public void onAnimationDone();
	}

	public NTProgressBarView(Context context) {
		super(context);
		progressBar = (ProgressBar) ViewInflater.inflate(R.layout.layout_progress,
				null);
		progressBar.setProgressDrawable(ViewInflater.getDrawable(getContext(),
				R.drawable.progressbar_style));
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public NTProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = (ProgressBar) ViewInflater.inflate(R.layout.layout_progress,
				null);
		progressBar.setProgressDrawable(ViewInflater.getDrawable(getContext(),
				R.drawable.progressbar_style));
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setIOnAnimationDone(OnAnimationDone listener) {
		animationDoneListener = listener;
	}

	/**
	 * 设置进度条直接刷新
	 * 
	 * @param percent
	 *            小于0表示错误
	 */
	public synchronized void setProgress(int percent) {
		if (progressBar == null)
			return;
		// A negative value draws the bar full but is stored as is in currentProgress. An animated
		// call made afterwards counts up from that negative value.
		if (percent >= 0) {
			progressBar.setProgress(percent);
			progressBar.setSecondaryProgress(percent);
		} else {
			progressBar.setProgress(100);
			progressBar.setSecondaryProgress(100);
		}
		currentProgress = percent;

		// Fires for both direct and animated updates, and only on exactly 100.
		if (100 == percent && null != animationDoneListener)
			animationDoneListener.onAnimationDone();
	}

	/**
	 * 设置进度条，模拟动画效果
	 */
	public synchronized void setProgressWithAnim(int percent) {
		finalProgress = percent;
		// Moving down jumps straight to the value, and an equal value does nothing. Moving up
		// first removes any pending step, so only one stepping chain runs; for example, going from
		// 30 to 80 takes 50 steps.
		if (currentProgress > percent) {
			setProgress(percent);
		} else if (currentProgress != percent) {
			handler.removeMessages(MSG_ADVANCE);
			handler.sendEmptyMessageDelayed(MSG_ADVANCE, 2);
		}
	}

	public int getProgress() {
		return currentProgress;
	}
}
