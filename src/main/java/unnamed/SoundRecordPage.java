/*
 * Records a voice clip through the AmrEngine singleton and hands it back to the caller as an
 * activity result. A four-state UI machine (idle, recording, playback, playing) decides which
 * single control button is visible, and setUiState is the only place uiState changes after
 * construction. Engine events arrive through two static nested listeners that hold the page weakly
 * and post view updates through ThreadPool's runInUiThread. The recording listener fills
 * recordedTime, recordedPath and seconds, which confirmRecording and saveResultAndFinish put in
 * the result under "v1", "v2" and "v3". Once a path exists, back and cancel ask whether to save;
 * cancel with nothing recorded just closes the page.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;

import uilib.components.NTAmplitudeView;
import uilib.components.NTTextView;

/**
 * The finish and cancel text views use this class's onClick; the record, stop, play and bars
 * controls use the separate clickListener field.
 */
public class SoundRecordPage extends BasePage implements View.OnClickListener {
    private static final String TAG = "RecordPage";

    /**
     * updateUiState makes exactly one of the four control buttons visible for each state; the
     * amplitude view is hidden in all of them.
     */
    private static final int STATE_IDLE = 0x00;        //空闲
    private static final int STATE_RECORDING = 0x01;        //录音中
    private static final int STATE_PLAYBACK = 0x02;       //录音完成，会话结束
    private static final int STATE_PLAYING = 0x03;       //播放中

    private CommonDialog inputDialog;
    private ImageView recordButton;
    private ImageView stopButton;
    private ImageView playButton;
    private ImageView playingButton;
    private NTAmplitudeView amplitudeView;
    private NTTextView secondsView;

    /**
     * Written by RecordingCallback on each saved segment and on stop; an empty recordedPath is how
     * back and cancel tell that nothing has been recorded.
     */
    private long recordedTime;
    private String recordedPath;

    //录音总时长10分钟，到达9分钟提醒，10分钟停止录音
    private final int maxDurationMs = 600000;
    private final int warnDurationMs = 540000;
    private int uiState = STATE_IDLE;
    /**
     * Whole elapsed seconds from onSecondsTick; finishing or stopping needs more than 3.
     */
    private int seconds = 0;

    public SoundRecordPage(Context context) {
        super(context, R.layout.layout_record);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        // source only picks which debug message is logged: 1 when getShowIdItent is present,
        // otherwise 0.
        int source = 0;
        if (getBaseActivity().getShowIdItent() != null) {
            source = 1;
            Logger.debug(TAG, "内部activity页面跳转");
        }
        if (source == 0) {
            Logger.debug(TAG, "外部activity页面跳转");
        }
        super.init(intent);
        //绘制界面
        initViews(intent);
    }

    private void initViews(Intent pendingIntent) {
        // A click listener, even an empty one, makes the view clickable, so taps on the root and
        // on the panel are consumed instead of reaching views beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        LinearLayout llRecord = (LinearLayout) SkinManager.findView(view, R.id.ll_record);
        llRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        llRecord.setAnimation(AnimationUtil.createSlideUpAnimation());
        NTTextView finishView = (NTTextView) SkinManager.findView(view, R.id.tv_finish);
        finishView.setOnClickListener(this);
        NTTextView cancelView = (NTTextView) SkinManager.findView(view, R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        recordButton = (ImageView) SkinManager.findView(view, R.id.btn_sound_record_rec);
        stopButton = (ImageView) SkinManager.findView(view, R.id.btn_sound_record_stop);
        playButton = (ImageView) SkinManager.findView(view, R.id.btn_sound_record_play);
        playingButton = (ImageView) SkinManager.findView(view, R.id.btn_sound_record_playing);
        amplitudeView = (NTAmplitudeView) SkinManager.findView(view, R.id.btn_sound_record_bars);
        secondsView = (NTTextView) SkinManager.findView(view, R.id.btn_sound_record_seconds);

        recordButton.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        amplitudeView.setOnClickListener(clickListener);

        // Sets the amplitude view's maximum to 100.
        amplitudeView.setMaxAmplitude(100);
        // Called after all four buttons are found, because updateUiState touches each of them.
        setUiState(STATE_IDLE);

        registerRecordListener();
    }


    private void registerRecordListener() {
        // Hands the engine the RecordingCallback, which holds the page only through a weak
        // reference.
        AmrEngine.getInstance().setRecordListener(recordCallback);
    }

    private void setUiState(int state) {
        Logger.debug(TAG, "setUiState()", state);
        uiState = state;
        updateUiState();
    }

    private void updateUiState() {
        // A value outside the four states leaves every visibility as it was.
        switch (uiState) {
            case STATE_IDLE: {
                recordButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                playingButton.setVisibility(View.GONE);
                amplitudeView.setVisibility(View.GONE);
            }
            break;
            case STATE_RECORDING: {
                recordButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                playingButton.setVisibility(View.GONE);
                amplitudeView.setVisibility(View.GONE);
            }
            break;
            case STATE_PLAYBACK: {
                recordButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                playingButton.setVisibility(View.GONE);
                amplitudeView.setVisibility(View.GONE);
            }
            break;
            case STATE_PLAYING: {
                recordButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                playingButton.setVisibility(View.VISIBLE);
                amplitudeView.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult()", requestCode, resultCode);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops recording and playback so the engine does not keep running for a page that is
        // gone.
        AmrEngine.getInstance().stopRecord2();
        AmrEngine.getInstance().stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not key repeats. With no recording the method
        // returns false; otherwise it toggles the save dialog and still falls through to the base
        // handler.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            Logger.debug(TAG, "onKeyDown()");
            if (StringUtils.isEmpty(recordedPath)) {
                return false;
            } else {
                if (inputDialog != null && inputDialog.isShowing()) {
                    dismissInputDialog();
                } else {
                    showSaveDialog();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    private void showSaveDialog() {
        Logger.debug(TAG, "showInputDialogSoundCancel()");
        // One dialog is reused; its message and both buttons are set again on every call.
        if (inputDialog == null) {
            inputDialog = new CommonDialog(context);
        }
        inputDialog.setMessage("您有录音未保存，是否保存录音？");
        inputDialog.setButtonTwo("不保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller gets no recording.
                dismissInputDialog();
                getBaseActivity().finish();
            }
        });
        inputDialog.setButtonOne("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResultAndFinish();
            }
        });
        inputDialog.show();
    }

    private void saveResultAndFinish() {
        // When the engine's getState returns 1, stopRecord2 runs before the result is built, the
        // same step confirmRecording takes.
        if (1 == AmrEngine.getInstance().getState()) {
            AmrEngine.getInstance().stopRecord2();
        }
        Intent intent = new Intent();
        // The result carries the recorded time, file path and elapsed seconds under "v1", "v2" and
        // "v3".
        intent.putExtra("v1", recordedTime);
        intent.putExtra("v2", recordedPath);
        intent.putExtra("v3", seconds);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                //确定录音时长
                confirmRecording();
                break;
            case R.id.tv_cancel:
                // With a recording, the first tap opens the save dialog and a tap while it shows
                // dismisses it.
                if (!StringUtils.isEmpty(recordedPath)) {
                    if (inputDialog != null && inputDialog.isShowing()) {
                        dismissInputDialog();
                    } else {
                        showSaveDialog();
                    }
                } else {
                    Logger.debug(TAG, "onClick() cancle");
                    ((Activity) context).finish();
                }
                break;
        }
    }

    private void confirmRecording() {
        // The check is seconds <= 3, so 3 seconds is rejected and 4 is accepted.
        if (seconds <= 3) {
            ToastUtil.show(context, "录音长度不能小于3秒");
            return;
        }
        if (1 == AmrEngine.getInstance().getState()) {
            AmrEngine.getInstance().stopRecord2();
        }
        Intent intent = new Intent();
        intent.putExtra("v1", recordedTime);
        intent.putExtra("v2", recordedPath);
        intent.putExtra("v3", seconds);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sound_record_stop:
                    if (seconds <= 3) {
                        ToastUtil.show(context, "录音长度不能小于3秒");
                        return;
                    }
                    // The UI moves to playback before the engine is stopped, and only after the
                    // same length check as confirmRecording.
                    setUiState(STATE_PLAYBACK);
                    AmrEngine.getInstance().stopRecord2();
                    break;
                case R.id.btn_sound_record_play:
                    // Plays whatever path the recording callbacks last stored; progress comes back
                    // through playbackCallback.
                    AmrEngine.getInstance().playAmr2(recordedPath, playbackCallback);
                    break;
                case R.id.btn_sound_record_bars:
                    // Tapping the bars switches the controls back to the play button.
                    setUiState(STATE_PLAYBACK);
                    break;
                case R.id.btn_sound_record_rec:
                    String[] perms = new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                    // Recording starts only inside the grant callback, after both permissions are
                    // granted; the UI state is set before the engine starts.
                    PermissionHelper.requestPermissions(getBaseActivity(), perms, new PermissionHelper.PermissionGrantListener() {
                        @Override
                        public void onGetPermisson() {
                            setUiState(STATE_RECORDING);
                            AmrEngine.getInstance().startRecord2();
                        }
                    });
                    break;
            }
        }
    };

    private PlaybackCallback playbackCallback = new PlaybackCallback(this);

    /**
     * Held weakly so the engine's listener does not keep the page alive; each event checks the
     * reference before posting and again inside the runnable, since it can be cleared in between.
     */
    static class PlaybackCallback implements AmrEngine.PlaybackListener {
        private final WeakReference<SoundRecordPage> pageRef;

        private PlaybackCallback(SoundRecordPage fragment) {
            pageRef = new WeakReference<SoundRecordPage>(fragment);
        }

        @Override
        public void onPlayFinished() {
            Logger.debug(TAG, "onFinish()");
            if (pageRef.get() != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (pageRef.get() == null) {
                            return;
                        }
                        pageRef.get().setUiState(STATE_PLAYBACK);
                    }
                }));
            }
        }

        @Override
        public void onDurationReady(final int seconds) {
            Logger.debug(TAG, "onStart()", seconds);
            if (pageRef.get() != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (pageRef.get() == null) {
                            return;
                        }
                        // Switches to the playing button and shows the clip's total length as soon
                        // as the engine reports it.
                        pageRef.get().setUiState(STATE_PLAYING);
                        // onSecondsTick multiplies by 1000 before calling formatTime. Here the
                        // value is multiplied the same way.
                        pageRef.get().secondsView.setText(PriceFormatter.formatTime(seconds * 1000, false));
                    }
                }));
            }
        }

        @Override
        public void onProgress(int position, final int seconds) {
            Logger.debug(TAG, "onPlaying()", position, seconds);
            if (pageRef.get() != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (pageRef.get() == null) {
                            return;
                        }
                        // Only the seconds value is shown; position is just logged.
                        pageRef.get().secondsView.setText(PriceFormatter.formatTime(seconds, false));
                    }
                }));
            }
        }

        @Override
        public void onPlayError(int code) {
            // Only logs the code; the UI state stays as it was.
            Logger.debug(TAG, "onLoudness()", code);
        }
    }

    private RecordingCallback recordCallback = new RecordingCallback(this);

    /**
     * Field writes here happen on whatever thread the engine calls from; only text updates are
     * posted to the UI thread.
     */
    static class RecordingCallback implements AmrEngine.RecordListener {
        private final WeakReference<SoundRecordPage> pageRef;

        private RecordingCallback(SoundRecordPage fragment) {
            pageRef = new WeakReference<SoundRecordPage>(fragment);
        }

        @Override
        public void onRecordStop(long time, String filename) {
            Logger.debug(TAG, "onFinish()", time, filename);
            // Stores the final duration and file name, replacing the values from the last saved
            // segment.
            pageRef.get().recordedTime = time;
            pageRef.get().recordedPath = filename;
        }

        @Override
        public void onSecondsTick(final int seconds) {
            Logger.debug(TAG, "onSecondAdd()", seconds);

            pageRef.get().seconds = seconds;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (pageRef.get() == null) {
                        return;
                    }

                    pageRef.get().secondsView.setText(PriceFormatter.formatTime(seconds * 1000, false));

                    // Each branch overwrites the text set above. At 601 s, 601000 > 600000 and the
                    // recording is confirmed; at 560 s the remaining 40000 ms are shown with a
                    // stop warning; at exactly 540 s the plain time stays, since the test is
                    // strict.
                    if (600000 < seconds * 1000) {
                        pageRef.get().confirmRecording();
                    } else if (540000 < seconds * 1000) {
                        pageRef.get().secondsView.setText(PriceFormatter.formatTime(600000 - seconds * 1000, false) + "秒钟之后将停止录音");
                    } else {
                        pageRef.get().secondsView.setText(PriceFormatter.formatTime(seconds * 1000, false));
                    }
                }
            }));
        }

        @Override
        public void onSegmentSaved(long time, String segments, long origentLevel, int seconds) {
            Logger.debug(TAG, "onRecording()", time, segments, origentLevel, seconds);
            // Updated on each saved segment, so a path exists before stop and back or cancel will
            // ask to save.
            pageRef.get().recordedTime = time;
            pageRef.get().recordedPath = segments;
        }

        @Override
        public void onRecordStart() {
            Logger.debug(TAG, "onStartRecord()");
            // Resets the counter text at the start of each recording; unlike the tick handler,
            // this is not posted to the UI thread.
            pageRef.get().secondsView.setText("00:00");
        }

        @Override
        public void onRecordResume() {
            Logger.debug(TAG, "onResumeRecord()");
        }

        @Override
        public void onRecordPause() {
            Logger.debug(TAG, "onPauseRecord()");
        }

        @Override
        public void onVolumeChanged(int soundLevel) {
            Logger.debug(TAG, "onLoudness()");
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }
    }
}
