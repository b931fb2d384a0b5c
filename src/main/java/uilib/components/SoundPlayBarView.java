/*
 * A voice message bar that plays an AMR file on tap and shows a playing or stopped icon plus a
 * time label. A tap while stopped starts AmrEngine playback of amrFilePath with playerListener,
 * and a tap while playing stops it. Every listener callback that changes the view posts its work
 * through ThreadPool.runInUiThread, so views are only touched on the UI thread. Those callbacks
 * switch the state, count down the remaining time and restore the stored duration at the end.
 * setAmrFilePath must be called before a tap can play. setDurationToWidth both sizes the bar and
 * stores the duration shown after playback.
 */
package uilib.components;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import unnamed.AppConfig;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;
import unnamed.ToastUtil;
import unnamed.AmrEngine;

public class SoundPlayBarView extends LinearLayout {

    private static final String TAG = "SoundPlayBarView";
    private ImageView stateImage;
    private View lengthView;
    private NTTextView durationText;
    /**
     * This is null until set. While it is null or empty, a tap in the stopped state only shows a
     * toast.
     */
    private String amrFilePath;
    /**
     * setDurationToWidth stores this in milliseconds, and it is shown again when playback
     * finishes. It stays 0 if that method is never called.
     */
    private int duration;

    /**
     * There are only these two states. uiState starts as stopped and changes only through
     * setUiState.
     */
    private final int STATE_PLAYING = 1;
    private final int STATE_STOPPED = 2;
    private int uiState = STATE_STOPPED;

    public SoundPlayBarView(Context context) {
        super(context);
        initView(context);
    }

    public SoundPlayBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The same params object is applied both to this view and to the inflated child.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setOrientation(HORIZONTAL);

        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_sound_play_bar, null);
        stateImage = (ImageView) view.findViewById(R.id.image_sound_state);
        lengthView = view.findViewById(R.id.image_sound_length);
        durationText = (NTTextView) view.findViewById(R.id.btn_sound_record_seconds);

        // Field initializers run before the constructor body calls initView, so clickListener is
        // already set here.
        view.setOnClickListener(clickListener);

        addView(view, layoutParams);

        // This shows the stopped icon from the start.
        setUiState(STATE_STOPPED);
    }

    public void setAmrFilePath(String amrFilePath) {
        Logger.d(TAG, "setAmrFilePath()", amrFilePath);
        this.amrFilePath = amrFilePath;
    }

    /**
     * 根据录音时长设置语音条的宽度
     * 
     * @param duration:单位毫秒
     */
    public void setDurationToWidth(int duration) {
        Logger.d(TAG, "setDurationToWidth()", duration);

        this.duration = duration;

        // 最大宽度是屏幕宽度的一半
        int maxLengthMax = AppConfig.SCREEN_WIDTH / 2;

        // 录音时长x/最长时长 = 真实点亮的长度Y/最长点亮长度
        // So: Y = 最长点亮长度 * x/最长时长
        float ratio = (float) duration / 900000;
        // Both zero and anything over 900000 ms draw the full width.
        if (duration == 0 || ratio > 1) {// 特殊情况判断
            ratio = 1;
        }

        int length = (int) (ratio * maxLengthMax);
        Logger.debug(TAG, "setDurationToWidth()", ratio, length, maxLengthMax);

        // Only the width matters here; the height argument is 0.
        LayoutParams layoutParams = new LayoutParams(length, 0);
        lengthView.setLayoutParams(layoutParams);
    }

    /**
     * The text comes from formatDuration. The callers here pass onDurationReady's value times
     * 1000, or total minus played.
     */
    public void setDuration(int duration) {
        Logger.debug(TAG, "setDuration()", duration);
        durationText.setText(PriceFormatter.formatDuration(duration, false));
    }

    /**
     * This shows the given text as it is, for callers that already have a formatted label.
     */
    public void setDuration(String duration) {
        durationText.setText(duration);
    }

    /**
     * The state is stored before the icon refresh so that the next tap reads it.
     */
    public void setUiState(int state) {
        Logger.d(TAG, "setUiState()", state);
        uiState = state;
        refreshStateIcon();
    }

    /**
     * The playing state loads its drawable through GlideImageLoader.loadRes2, and the stopped
     * state sets it from SkinManager directly. Any other value leaves the icon unchanged.
     */
    private void refreshStateIcon() {
        switch (uiState) {
            case STATE_PLAYING:
                GlideImageLoader.getInstance().loadRes2(getContext(), stateImage, R.drawable.sound_bar_play_ing);
                break;
            case STATE_STOPPED:
                stateImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.sound_bar_play_no));
                break;
        }
    }

    /**
     * 语音的播放监听器
     */
    private AmrEngine.PlaybackListener playerListener = new AmrEngine.PlaybackListener() {
        @Override
        public void onDurationReady(final int duration) {
            Logger.d(TAG, "onStart()", duration);
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    setUiState(STATE_PLAYING);
                    setDuration(duration * 1000);
                }
            }));
        }

        @Override
        public void onProgress(final int total, final int played) {
            Logger.d(TAG, "onPlaying()", total, played);
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // 显示剩余播放时间
                    int remain = total - played;
                    setDuration(remain);
                }
            }));
        }

        @Override
        public void onPlayError(int loudness) {
            Logger.d(TAG, "onLoudness()", loudness);
        }

        @Override
        public void onPlayFinished() {
            Logger.d(TAG, "onFinish()");
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    setUiState(STATE_STOPPED);
                    setDuration(duration);
                }
            }));
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (uiState) {
                case STATE_PLAYING:
                    AmrEngine.getInstance().stopPlayback();
                    break;
                case STATE_STOPPED:
                    // An empty path means the file is not ready, so a toast asks the user to wait
                    // and nothing plays.
                    if (StringUtils.isEmpty(amrFilePath)) {
                        ToastUtil.show(getContext(), "语音文件未下载完，请稍等");
                        return;
                    }
                    AmrEngine.getInstance().playAmr2(amrFilePath, playerListener);
                    break;
            }
        }
    };
}
