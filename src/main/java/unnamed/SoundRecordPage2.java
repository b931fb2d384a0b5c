/*
 * Records a voice memo, plays it back and returns it to the calling activity. Button taps drive
 * AmrEngine and a four-value uiState, and updateUi shows exactly one of the record, stop, play and
 * playing images for each state. The engine reports back through RecordListener, which stores the
 * id and path in timestamp and filePath and keeps the seconds count and label current, and through
 * PlayListener, which moves the page between playing and ready. Once filePath is set, back presses
 * and the title-bar back go through a save dialog. Saving, from the dialog or the title-bar
 * action, finishes the activity with RESULT_OK and one-element lists holding the id and the path.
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

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.belnora.zyj.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uilib.components.NTAmplitudeView;
import uilib.components.NTTextView;

public class SoundRecordPage2 extends BasePage
{
    private static final String TAG = "SoundRecordPage";

    /**
     * Page states passed to setUiState3. The save paths also compare STATE_RECORDING with
     * AmrEngine's getState(), so the value 1 is treated as the engine's recording state as well.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_PLAYING = 3;

    private ImageView recordButton;
    private ImageView stopButton;
    private ImageView playButton;
    private ImageView playingButton;
    private NTAmplitudeView amplitudeView;
    private NTTextView secondsText;
    private CommonDialog saveDialog;
    /**
     * Current page state. Only setUiState3 writes it, and updateUi reads it to choose which image
     * is visible.
     */
    private int uiState = STATE_IDLE;
    /**
     * Elapsed recording seconds, written by RecordListener.onSecondsTick and read by the stop
     * button and the title-bar save action for their length check.
     */
    private int seconds = 0;
    /**
     * Id reported with the latest saved segment or stopped recording. It is returned to the caller
     * as the only element of the timestamp list.
     */
    private long timestamp;
    /**
     * Path of the recorded audio, set by the record callbacks. While it is null or empty, both
     * back handlers skip the save dialog. The play button passes it straight to playAmr2.
     */
    private String filePath;

    /**
     * Passed to playAmr2 on each play tap rather than registered once. Like RecordListener, it
     * holds the page only through a weak reference.
     */
    private PlayListener playListener = new PlayListener(this);

    /**
     * One listener serves the record, stop, play and amplitude views and dispatches on the tapped
     * view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_sound_record_rec:
                {
                    // setUiState3 and startRecord2 run only inside the grant callback. The state
                    // is set first, so the stop button is already showing when the engine is told
                    // to record.
                    PermissionHelper.requestPermission(getBaseActivity(),
                            Manifest.permission.RECORD_AUDIO,
                            new PermissionHelper.PermissionGrantListener()
                            {
                                @Override
                                public void onGetPermisson()
                                {
                                    setUiState3(STATE_RECORDING);
                                    AmrEngine.getInstance().startRecord2();

                                }

                            });

                    break;
                }

                case R.id.btn_sound_record_stop:
                {
                    // A count of 3 or less is refused with a toast and an early return, so the
                    // engine keeps recording and the stop button stays. For example, a tap at 3
                    // seconds is ignored and a tap at 4 stops the recording.
                    if (seconds <= 3)
                    {
                        ToastUtil.showToast(SoundRecordPage2.this.context,
                                "录音长度不能小于3秒");
                        return;
                    }

                    // The page moves to READY before stopRecord2 is called. The final id and path
                    // are stored when the engine calls RecordListener.onRecordStop.
                    setUiState3(STATE_READY);
                    AmrEngine.getInstance().stopRecord2();

                    break;
                }

                case R.id.btn_sound_record_play:
                {
                    // Plays whatever filePath currently holds. The switch to PLAYING happens
                    // later, in PlayListener.onDurationReady, not here.
                    AmrEngine.getInstance().playAmr2(filePath, playListener);
                    break;
                }

                case R.id.btn_sound_record_bars:
                {
                    setUiState3(STATE_READY);
                    break;
                }

                default:
                    break;
            }
        }
    };

    private RecordListener recordListener = new RecordListener(this);

    /**
     * Only the layout is chosen here. The views are bound later in init through initViews, so no
     * view field is usable before then.
     */
    public SoundRecordPage2(Context context)
    {
        super(context, R.layout.layout_sound_record);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Recording and playback are both stopped when the page is destroyed, so neither keeps
        // running for a page that is gone.
        AmrEngine.getInstance().stopRecord2();
        AmrEngine.getInstance().stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean value = false;

        // Only the first back event is handled here. Repeats and other keys go straight to the
        // superclass call at the end.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0)
        {
            Logger.debug(TAG, "onKeyDown()");

            // With no recording yet, this returns false without calling the superclass, so this
            // path never passes the back key on.
            if (StringUtils.isEmpty(this.filePath))
            {
                return value;
            }

            // Back toggles the dialog: a second back while it is showing dismisses it. In both
            // branches the event is still passed to the superclass below.
            if (saveDialog != null && saveDialog.isShowing())
            {
                dismissDialog();
            }
            else
            {

                showSaveDialog();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public BaseTitleBar createTitleBar()
    {
        // The final argument is the click listener that checks the length, stops any running
        // recording and returns the result to the caller.
        TitleBar titleBar = new TitleBar(context,
                "录音",
                "保存",
                null,
                null,
                null,
                null,
                null,
                null,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Uses the same floor as the stop button: 3 seconds or less shows a toast
                        // and returns without saving.
                        if (seconds <= 3)
                        {
                            ToastUtil.showToast(SoundRecordPage2.this.context,
                                    "录音长度不能小于3秒");
                            return;
                        }

                        // If the engine still reports the recording state, recording is stopped
                        // before the path is handed back.
                        if (STATE_RECORDING == AmrEngine.getInstance()
                                .getState())
                        {
                            AmrEngine.getInstance().stopRecord2();
                        }

                        // The caller always receives lists, here with one timestamp and one path
                        // under the take.note keys. The casts make the lists go in through the
                        // Serializable overload of putExtra.
                        List<Long> tmpList1 = new ArrayList<Long>();
                        tmpList1.add(timestamp);

                        List<String> tmpList2 = new ArrayList<String>();
                        tmpList2.add(filePath);

                        Intent data = new Intent();
                        data.putExtra("take.note.timestamp.list", (Serializable)tmpList1);
                        data.putExtra("take.note.filepath.list", (Serializable)tmpList2);

                        // RESULT_OK with these extras goes to the activity that started this one,
                        // and finish closes the page.
                        getBaseActivity().setResult(Activity.RESULT_OK, data);
                        getBaseActivity().finish();
                    }
                });

        // The listener returns true only when a recording exists, after toggling the save dialog
        // as the back key does. With an empty filePath it returns false.
        titleBar.setListener(new TitleBar.TitleBarListener()
        {

            @Override
            public boolean onBackClick()
            {
                if (!StringUtils.isEmpty(filePath))
                {
                    if (saveDialog != null && saveDialog.isShowing())
                    {
                        dismissDialog();
                    }
                    else
                    {
                        showSaveDialog();
                    }
                    return true;
                }

                return false;
            }
        });

        return titleBar;
    }

    @Override
    protected void init(Intent intent)
    {
        super.init(intent);

        // Views are bound after super.init, which is when the layout's view is available to
        // SkinManager.findView.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views and wires all but playingButton to clickListener. It then sets the amplitude
     * scale to 100, shows the IDLE state and registers the record listener. This must run before
     * any setUiState3 call, because updateUi dereferences these fields.
     */
    private void initViews()
    {
        this.recordButton = (ImageView)SkinManager.findView(view, R.id.btn_sound_record_rec);
        this.stopButton = (ImageView)SkinManager.findView(view, R.id.btn_sound_record_stop);
        this.playButton = (ImageView)SkinManager.findView(view, R.id.btn_sound_record_play);
        this.playingButton = (ImageView)SkinManager.findView(view, R.id.btn_sound_record_playing);
        this.amplitudeView = (NTAmplitudeView)SkinManager.findView(view, R.id.btn_sound_record_bars);
        this.secondsText = (NTTextView)SkinManager.findView(view, R.id.btn_sound_record_seconds);

        this.recordButton.setOnClickListener(clickListener);
        this.stopButton.setOnClickListener(clickListener);
        this.playButton.setOnClickListener(clickListener);
        this.amplitudeView.setOnClickListener(clickListener);

        this.amplitudeView.setMaxAmplitude(100);

        setUiState3(STATE_IDLE);

        registerListener();
    }

    private void registerListener()
    {
        // The page receives record events only through this registration. Playback events use the
        // listener passed with each playAmr2 call.
        AmrEngine.getInstance().setRecordListener(recordListener);
    }

    /**
     * Every state change goes through here, so the stored state and the visible images match.
     * Because it touches views, the playback callbacks reach it through runInUiThread.
     */
    private void setUiState3(int uiState)
    {
        Logger.debug(TAG, "setUiState()", uiState);

        this.uiState = uiState;

        updateUi();
    }

    /**
     * A value outside the four states matches the default branch and leaves every view's
     * visibility unchanged.
     */
    private void updateUi()
    {
        switch (this.uiState)
        {
            case STATE_IDLE:
            {
                this.recordButton.setVisibility(View.VISIBLE);
                this.stopButton.setVisibility(View.GONE);
                this.playButton.setVisibility(View.GONE);
                this.playingButton.setVisibility(View.GONE);
                this.amplitudeView.setVisibility(View.GONE);

                break;
            }

            case STATE_RECORDING:
            {
                this.recordButton.setVisibility(View.GONE);
                this.stopButton.setVisibility(View.VISIBLE);
                this.playButton.setVisibility(View.GONE);
                this.playingButton.setVisibility(View.GONE);
                this.amplitudeView.setVisibility(View.GONE);

                break;
            }

            case STATE_READY:
            {
                this.recordButton.setVisibility(View.GONE);
                this.stopButton.setVisibility(View.GONE);
                this.playButton.setVisibility(View.VISIBLE);
                this.playingButton.setVisibility(View.GONE);
                this.amplitudeView.setVisibility(View.GONE);

                break;
            }

            case STATE_PLAYING:
            {
                this.recordButton.setVisibility(View.GONE);
                this.stopButton.setVisibility(View.GONE);
                this.playButton.setVisibility(View.GONE);
                this.playingButton.setVisibility(View.VISIBLE);
                this.amplitudeView.setVisibility(View.GONE);

                break;
            }

            default:
                break;
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so callers need no
     * checks of their own.
     */
    private void dismissDialog()
    {
        if (this.saveDialog != null && this.saveDialog.isShowing())
        {
            this.saveDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused, and its message and both buttons are set again on
     * each show. Not saving finishes the activity with no result set here. Saving repeats the
     * title-bar steps but without the length check.
     */
    private void showSaveDialog()
    {
        Logger.debug(TAG, "showInputDialogSoundCancel()");

        if (this.saveDialog == null)
        {
            this.saveDialog = new CommonDialog(context);
        }

        this.saveDialog.setMessage("您有录音未保存，是否保存录音？");
        this.saveDialog.setButtonTwo("不保存", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissDialog();
                getBaseActivity().finish();
            }
        });

        this.saveDialog.setButtonOne("保存", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // As in the title-bar save, any recording still in progress is stopped before the
                // path is returned.
                if (STATE_RECORDING == AmrEngine.getInstance().getState())
                {
                    AmrEngine.getInstance().stopRecord2();
                }

                List<Long> tmpList1 = new ArrayList<Long>();
                tmpList1.add(timestamp);

                List<String> tmpList2 = new ArrayList<String>();
                tmpList2.add(filePath);

                Intent data = new Intent();
                data.putExtra("take.note.timestamp.list", (Serializable)tmpList1);
                data.putExtra("take.note.filepath.list", (Serializable)tmpList2);

                getBaseActivity().setResult(Activity.RESULT_OK, data);
                getBaseActivity().finish();
            }
        });

        this.saveDialog.show();
    }

    /**
     * Receives recording callbacks from the engine. Each callback first reads pageRef.get() and
     * does nothing if the page has been collected.
     */
    static class RecordListener implements AmrEngine.RecordListener
    {
        private final WeakReference<SoundRecordPage2> pageRef;

        private RecordListener(SoundRecordPage2 soundRecordPage)
        {
            this.pageRef = new WeakReference<SoundRecordPage2>(soundRecordPage);
        }

        @Override
        public void onRecordStart()
        {
            Logger.debug(TAG, "onStartRecord()");

            if (this.pageRef.get() != null)
            {
                // Resets the time label to zero at the start of each recording.
                this.pageRef.get().secondsText.setText("00:00");
            }
        }

        @Override
        public void onRecordResume()
        {
            Logger.debug(TAG, "onResumeRecord()");
        }

        @Override
        public void onSegmentSaved(long id, String path, long duration, int volume)
        {
            Logger.debug(TAG, "onRecording()", id, path, duration, volume);

            if (pageRef.get() != null)
            {
                // Each saved segment overwrites the id and path, so the values from the last
                // callback are the ones saved.
                pageRef.get().timestamp = id;
                pageRef.get().filePath = path;
            }
        }

        @Override
        public void onSecondsTick(final int secondsCount)
        {
            Logger.debug(TAG, "onSecondAdd()", secondsCount);

            if (this.pageRef.get() != null)
            {
                // The count is stored at once for the length checks. The label update is posted
                // through runInUiThread and reads the reference again, because the page may be
                // collected before the runnable runs. For example, secondsCount 5 becomes
                // formatDuration(5000, false).
                this.pageRef.get().seconds = secondsCount;

                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (pageRef.get() == null)
                        {
                            return;
                        }
                        pageRef.get().secondsText.setText(PriceFormatter.formatDuration(secondsCount * 1000, false));
                    }
                }));
            }
        }

        @Override
        public void onRecordPause()
        {
            Logger.debug(TAG, "onPauseRecord()");
        }

        @Override
        public void onVolumeChanged(int in)
        {
            Logger.debug(TAG, "onLoudness()");

            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                        }
                    }));

        }

        @Override
        public void onRecordStop(long id, String path)
        {
            Logger.debug(TAG, "onFinish()", id, path);

            if (pageRef.get() != null)
            {
                // Repeats the segment bookkeeping, so a stop also leaves timestamp and filePath
                // set, which turns on the save dialog for back presses.
                pageRef.get().timestamp = id;
                pageRef.get().filePath = path;
            }
        }
    }

    /**
     * Receives playback callbacks. It checks the weak page reference both before posting each UI
     * change through runInUiThread and again inside the runnable.
     */
    static class PlayListener implements AmrEngine.PlaybackListener
    {
        private final WeakReference<SoundRecordPage2> pageRef;

        private PlayListener(SoundRecordPage2 soundRecordPage)
        {
            this.pageRef = new WeakReference<SoundRecordPage2>(soundRecordPage);
        }

        @Override
        public void onDurationReady(final int duration)
        {
            Logger.debug(TAG, "onStart()", duration);

            if (this.pageRef.get() != null) {
                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (pageRef.get() == null)
                                {
                                    return;
                                }
                                // The page shows playback as started only once the duration is
                                // known, which swaps the play image for the playing image.
                                pageRef.get().setUiState3(STATE_PLAYING);
                                // duration comes in whole seconds, so it is scaled like the
                                // recording ticks; position comes in milliseconds.
                                pageRef.get().secondsText.setText(PriceFormatter.formatDuration(duration * 1000, false));
                            }
                        }));
            }
        }

        @Override
        public void onProgress(int durantion, final int position)
        {
            Logger.debug(TAG, "onPlaying()", durantion, position);

            if (pageRef.get() != null)
            {
                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (pageRef.get() == null)
                                {
                                    return;
                                }
                                // Position is passed unscaled because it is already in
                                // milliseconds. For example, position 2500 goes in as is, while an
                                // onDurationReady duration of 2 goes in as 2000.
                                pageRef.get().secondsText.setText(PriceFormatter.formatDuration(position, false));
                            }
                        }));
            }
        }

        @Override
        public void onPlayError(int errCode)
        {
            // An error is only logged. No state change follows, so the page keeps whichever image
            // it was showing.
            Logger.debug(TAG, "onLoudness()", errCode);
        }

        @Override
        public void onPlayFinished()
        {
            Logger.debug(TAG, "onFinish()");

            if (pageRef.get() != null)
            {
                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (pageRef.get() == null)
                                {
                                    return;
                                }
                                // Going back to READY brings back the play button, so the same
                                // file can be played again.
                                pageRef.get().setUiState3(STATE_READY);
                            }
                        }));
            }
        }
    }
}
