/*
 * Drives AMR audio recording and playback on top of the AmrEngine2 singleton. One recording state
 * moves from NONE to SEGMENT (recording), between SEGMENT and FILE (paused), and back to NONE,
 * through startRecord2, pauseRecord, resumeRecord2 and stopRecord2. Encoded data arrives through
 * the listener registered in the constructor. While recording, a single background executor
 * appends each chunk to one file per recording, named from the time the first chunk arrived. A
 * per-second timer counts recorded seconds, and playback runs a separate once-a-second progress
 * timer that stopPlayback tears down before new playback starts; callers observe all of it through
 * RecordListener and PlaybackListener.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cyviro.model.KModelCell;

public class AmrEngine {
    private static final String TAG = "ZYJAmrEngine";

    /**
     * 分段录制的模式；作为录制状态时表示正在录制
     */
    public static final int MODE_SEGMENT = 1;

    /**
     * 整个文件录制的模式；作为录制状态时表示已暂停
     */
    public static final int MODE_FILE = 2;

    /**
     * 没有录制状态
     */
    public static final int MODE_NONE = 3;

    /**
     * Holds one of the three MODE_ constants; encoded chunks are written only while it is
     * MODE_SEGMENT.
     */
    private int state = MODE_NONE;

    /**
     * Reset on each start and advanced only while recording, so time spent paused is not counted.
     */
    private int seconds = 0;
    private Timer secondsTimer;
    private TimerTask secondsTask;

    private Timer playTimer;
    private TimerTask progressTask;

    /**
     * timestamp and curAmrFilePath are set together by the first chunk of a recording;
     * curAmrFilePath is cleared on stop so the next recording starts a new file, while timestamp
     * keeps its last value.
     */
    private long timestamp;
    private String curAmrFilePath;
    private RecordListener recordListener;

    private AmrPlayer.PlaybackHandle player;

    /**
     * A single worker thread runs the file writes one after another, so chunks are appended in the
     * order their writes were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Private; the only instance comes from AmrEngineHolder, so the encode listener is registered
     * with AmrEngine2 once.
     */
    private AmrEngine(){
        AmrEngine2.getInstance().setEncodeListener(new AudioEncoder.EncodeListener() {
            @Override
            public void onVolumeChanged(int amplitude) {
                if(null != recordListener){
                    recordListener.onVolumeChanged(amplitude);
                }
            }

            @Override
            public void onEncoded(int mode, byte[] header, byte[] body, int length, long duration, String filePath) {
                Logger.debug(TAG, "onAmrSegment()", mode);
                // Chunks that arrive while paused or stopped are dropped here, before any file
                // work is queued.
                if (MODE_SEGMENT == state) {
                    Logger.info(TAG, "onAmrSegment() do");
                    boolean isFirst = false;
                    // An empty path means this is the first chunk since start or since the last
                    // stop: a new name is built from the current time, e.g. the upload directory
                    // plus 12345 plus ".amr", and the chunk is marked first so the header is
                    // written once.
                    if (StringUtils.isEmpty(curAmrFilePath)) {
                        isFirst = true;
                        timestamp = System.currentTimeMillis();
                        curAmrFilePath = AppConfig.getToUploadAudioDir() + timestamp + ".amr";
                        Logger.info(TAG, "onAmrSegment() do", "mTimestamp", timestamp, "mCurAmrFilePath", curAmrFilePath);
                    }

                    // Copied into finals because the write runs later on the executor; stopRecord2
                    // may null curAmrFilePath in the meantime, and the queued write must still
                    // target the file it was made for.
                    final long ts = timestamp;
                    final String fn = curAmrFilePath;
                    final boolean first = isFirst;

                    Runnable saveSegment = new Runnable() {
                        @Override
                        public void run() {
                            // The encoder's mode argument, not the engine state, picks how data is
                            // stored: SEGMENT appends the given bytes, FILE moves a complete
                            // encoded file into place.
                            if (MODE_SEGMENT == mode) {
                                if (null == body) {
                                    return;
                                }

                                if (null != header) {
                                    Logger.debug(TAG, "onAmrSegment()", header.length);
                                }

                                if (null != body) {
                                    Logger.debug(TAG, "onAmrSegment()", body.length, length);
                                }

                                try {
                                    File file = new File(fn);

                                    boolean isExist = FileUtils.ensureFile(file);
                                    if (!isExist) {
                                        Logger.error(TAG, "onAmrSegment() do 文件不存在", fn);
                                        return;
                                    }

                                    // Only the first chunk writes the header; later chunks append
                                    // body bytes only, so the file holds one header followed by
                                    // every body.
                                    if(null != header && first){
                                        Logger.info(TAG, "onAmrSegment() do 加入amr头部", header.length, fn);
                                        FileUtils.appendBytes(file, header);
                                    }

                                    if(null != body){
                                        Logger.info(TAG, "onAmrSegment() do 加入amr数据", body.length, length, fn);
                                        FileUtils.appendBytes(file, body);
                                    }

                                    // Reports the file's size after this append together with the
                                    // chunk length passed by the encoder.
                                    if (null != recordListener) {
                                        recordListener.onSegmentSaved(ts, fn, file.length(), length);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.error(TAG, "onAmrSegment()", e.toString());
                                }

                            } else if (MODE_FILE == mode) {
                                Logger.debug(TAG, "onAmrSegment() do AMR_MODE_FILE", filePath);
                                if (!FileUtils.isFileExist(filePath)) {
                                    Logger.error(TAG, "onAmrSegment() do AMR_MODE_FILE isFileExist false");
                                    return;
                                }

                                Logger.info(TAG, "onAmrSegment() do", filePath, fn);
                                try {
                                    // The target is created, then the encoder's file is copied
                                    // over it; the source is deleted only when the copy succeeded,
                                    // so a failed copy leaves it in place.
                                    FileUtils.ensureFile(new File(fn));
                                    boolean copied = FileUtils.copyFile(filePath, fn);
                                    Logger.info(TAG, "onAmrSegment() do", copied);
                                    if (copied) {
                                        FileUtils.deleteFile(filePath);
                                    }
                                } catch (IOException e) {
                                    Logger.error(TAG, "onAmrSegment() do e", e.toString());
                                }
                            }
                        }
                    };
                    executor.submit(saveSegment);
                }
            }
        });
    }

    /**
     * Returns the holder's instance, created the first time the holder class is initialized.
     */
    public static AmrEngine getInstance(){
        return AmrEngine.AmrEngineHolder.instance;
    }

    public String getCurAmrFilePath() {
        return curAmrFilePath;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    public int getState(){
        return state;
    }

    /**
     * Does nothing unless the state is NONE; setting SEGMENT here is what lets onEncoded keep
     * chunks.
     */
    public void startRecord2(){//仅在没有录制时开始录制
        Logger.debug(TAG, "startRecord()", state);
        if(MODE_NONE == state){
            Logger.info(TAG, "startRecord() 开始录制amr");
            AmrEngine2.getInstance().startEncoding();
            state = MODE_SEGMENT;
            if(null != recordListener){
                recordListener.onRecordStart();
            }

            seconds = 0;
            secondsTimer = new Timer();
            secondsTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.debug(TAG, "startRecord()", seconds);
                    if(MODE_SEGMENT == state){
                        ++seconds;
                        Logger.info(TAG, "startRecord()", "mSeconds",seconds);
                        if(null != recordListener){
                            recordListener.onSecondsTick(seconds);
                        }
                    }
                }
            };
            // The first run is immediate, so with seconds reset to 0 the listener gets 1 at once,
            // then 2 a second later; runs during a pause skip the increment but the timer keeps
            // going.
            secondsTimer.schedule(secondsTask, 0, 1000);//整秒走
        }
    }

    /**
     * Only acts while recording; the state becomes FILE but the file path is kept, so resumed
     * chunks append to the same file.
     */
    public void pauseRecord() {
        Logger.debug(TAG, "parseRecord()", state);
        if(MODE_SEGMENT == state){
            Logger.info(TAG, "parseRecord() 暂停录制amr");
            AmrEngine2.getInstance().stopEncoding();
            state = MODE_FILE;
            if(null != recordListener){
                recordListener.onRecordPause();
            }
        }
    }

    /**
     * Only acts while paused; the seconds timer was never stopped, so counting resumes on its next
     * tick.
     */
    public void resumeRecord2(){
        Logger.debug(TAG, "resumeRecord()", state);
        if(MODE_FILE == state){
            Logger.info(TAG, "resumeRecord() 继续录制amr");
            AmrEngine2.getInstance().startEncoding();
            state = MODE_SEGMENT;
            if(null != recordListener){
                recordListener.onRecordResume();
            }
        }
    }

    /**
     * 录制结束
     */
    public void stopRecord2() {
        // Accepted from recording or paused. The listener gets the path before it is cleared, and
        // both timers exist here because the state can only leave NONE through startRecord2.
        if (MODE_SEGMENT == state || MODE_FILE == state) {
            Logger.info(TAG, "stopRecord() 完成录制amr", "mCurAmrFilePath", curAmrFilePath);
            AmrEngine2.getInstance().stopEncoding();
            state = MODE_NONE;
            if (null != recordListener) {
                recordListener.onRecordStop(timestamp, curAmrFilePath);
            }
            curAmrFilePath = null;

            secondsTask.cancel();
            secondsTask = null;
            secondsTimer.cancel();
            secondsTimer = null;
        }
    }

    /**
     * Each part is null-checked, so calling this with nothing playing does nothing.
     */
    public void stopPlayback() {
        if (null != player) {
            player.stop();
        }
        if (null != progressTask) {
            progressTask.cancel();
            progressTask = null;
        }
        if (null != playTimer) {
            playTimer.cancel();
            playTimer = null;
        }
    }

    /**
     * 播放amr
     */
    public AmrPlayer.PlaybackHandle playAmr2(final String path, final PlaybackListener listener) {
        // An empty path returns null without touching the current playback.
        if (StringUtils.isEmpty(path)) {
            Logger.error(TAG, "playAmr()", path);
            return null;
        }

        // Stopping first cancels the previous progress timer, so only one timer reports to
        // listeners at a time.
        stopPlayback();
        Logger.info(TAG, "playAmr()", path);
        playTimer = new Timer();

        final AmrPlayer.PlaybackHandle handle = AmrEngine2.getInstance().playFile(path, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Logger.info(TAG, "playAmr() 开始播放", path);
                if (null != listener) {
                    // getDuration is in milliseconds; integer division gives whole seconds rounded
                    // down, e.g. 4500 becomes 4.
                    listener.onDurationReady(mediaPlayer.getDuration() / 1000);
                }
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(null != playTimer){
                    playTimer.cancel();
                }
                Logger.info(TAG, "playAmr() 播放结束", path);
                if (null != listener) {
                    listener.onPlayFinished();
                }
            }
        });

        // Needs the handle created above, which it reads; it polls duration and position every
        // second starting at once, possibly before the player is prepared.
        progressTask = new TimerTask() {
            @Override
            public void run() {
                int duration = handle.getDuration();
                int postion = handle.getCurrentPosition();

                Logger.info(TAG, "playAmr() 播放进度", duration, postion);
                if (null != listener) {
                    listener.onProgress(duration, postion);
                }
            }
        };
        playTimer.schedule(progressTask, 0, 1000);

        // Stopping through the handle also ends in onPlayFinished, so listeners get the same
        // callback whether playback ran out or was stopped.
        handle.setOnStopListener(new AmrPlayer.OnStopListener() {
            @Override
            public void onStop() {
                if (null != listener) {
                    listener.onPlayFinished();
                }
            }
        });
        // Kept so the next stopPlayback or playback call can stop this one.
        player = handle;
        return handle;
    }

    /**
     * 播放amr
     */
    public AmrPlayer.PlaybackHandle playAmrAlternate(final String path, final PlaybackListener listener) {
        // Same flow as playAmr2, but the player is obtained through AmrEngine2.playPath instead of
        // playFile.
        if (StringUtils.isEmpty(path)) {
            Logger.error(TAG, "playAmr()", path);
            return null;
        }

        stopPlayback();
        Logger.info(TAG, "playAmr()", path);
        playTimer = new Timer();

        final AmrPlayer.PlaybackHandle handle = AmrEngine2.getInstance().playPath(path, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Logger.info(TAG, "playAmr() 开始播放", path);
                if (null != listener) {
                    listener.onDurationReady(mediaPlayer.getDuration() / 1000);
                }
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playTimer.cancel();
                Logger.info(TAG, "playAmr() 播放结束", path);
                if (null != listener) {
                    listener.onPlayFinished();
                }
            }
        });

        progressTask = new TimerTask() {
            @Override
            public void run() {
                int duration = handle.getDuration();
                int postion = handle.getCurrentPosition();

                Logger.info(TAG, "playAmr() 播放进度", duration, postion);
                if (null != listener) {
                    listener.onProgress(duration, postion);
                }
            }
        };
        playTimer.schedule(progressTask, 0, 1000);

        handle.setOnStopListener(new AmrPlayer.OnStopListener() {
            @Override
            public void onStop() {
                if (null != listener) {
                    listener.onPlayFinished();
                }
            }
        });
        player = handle;
        return handle;
    }

    /**
     * Returns true for a null or empty list and false at the first resource whose timestamp is 0;
     * e.g. timestamps 5, 0, 7 give false.
     */
    public static boolean isAllResourcesStamped(List<KModelCell.KResource> resources) {
        if (null == resources) {
            return true;
        }

        for (KModelCell.KResource kresource : resources) {
            if (0 == kresource.getTimeStamp()) {
                return false;
            }
        }

        return true;
    }

    /**
     * onSecondsTick runs on the seconds timer's thread and onSegmentSaved on the executor's
     * thread, not on the caller's thread.
     */
    public interface RecordListener {
        void onRecordStart();
        void onSecondsTick(int seconds);
        void onRecordStop(long timestamp, String curAmrFilePath);
        void onSegmentSaved(long timestamp, String curAmrFilePath, long totalSize, int segmentSize);
        void onRecordPause();
        void onRecordResume();
        void onVolumeChanged(int level);
    }

    /**
     * onProgress is called from the playback timer's thread.
     */
    public interface PlaybackListener {
        void onDurationReady(int duraion);
        void onProgress(int duration, int progress);
        void onPlayFinished();
        void onPlayError(int errno);
    }

    /**
     * Lazy holder: the JVM creates the instance when this class is first initialized, on the first
     * getInstance call, and class initialization is thread-safe.
     */
    static class AmrEngineHolder {
        public static AmrEngine instance = new AmrEngine();
        private AmrEngineHolder(){}
    }
}
