/*
 * Plays AMR audio through Android MediaPlayer from three sources: a local file, a URL, and a byte
 * stream fed in pieces. File and URL playback share one MediaPlayer field that is released and
 * replaced on each call, and each call returns a PlaybackHandle wrapping that player for later
 * control. Streaming runs an AmrStreamThread: fed chunks pass through a pipe into temp files in a
 * cache folder, and once enough bytes build up, a file is copied behind a fixed header and played
 * on the Handler's thread. Call startStreaming before feedStream, and stop with stopFeeding,
 * stopStreamThread or stopAll.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;

import com.base.common.ThreadPool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;

/**
 * Amr播放类(单例模式)
 * 功能:
 * 1.播放网络amr语音
 * 2.播放本地语音
 */
public class AmrPlayer {

    private static final String TAG = "AmrPlayer";

    /**
     * Assigned only by startStreaming, so feedStream and stopFeeding need that call to have run
     * first.
     */
    private AmrStreamThread streamThread;
    /**
     * Player for file and URL playback; replaced by playFile and playUrl, set to null by
     * stopMediaPlayer.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Built together with the singleton, so it posts to the Looper of the thread that first calls
     * getInstance; that thread needs a Looper, and stream-file playback runs on it.
     */
    private Handler handler = new Handler();

    public static AmrPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: JVM class initialisation creates INSTANCE once, on the first getInstance call.
     */
    static class InstanceHolder {
        public static AmrPlayer INSTANCE = new AmrPlayer();

        private InstanceHolder() {
        }
    }

    /**
     * 播放文件
     *
     * @param amrFile
     */
    public PlaybackHandle playFile(File amrFile,
                                   final MediaPlayer.OnPreparedListener preparedListener,
                                   final MediaPlayer.OnCompletionListener completionListener) {

        // 释放旧的MediaPlayer实例
        releasePlayer(mediaPlayer);

        // 创建新的MediaPlayer实例
        mediaPlayer = new MediaPlayer();

        // Because the old player was released above, starting a file stops any file or URL that
        // was playing; stream playback uses its own player and is not affected.
        return startFilePlayback(mediaPlayer, amrFile, preparedListener, completionListener);
    }

    /**
     * 播放网络url
     *
     * @param amrUrl
     */
    public PlaybackHandle playUrl(String amrUrl,
                                  final MediaPlayer.OnPreparedListener preparedListener,
                                  final MediaPlayer.OnCompletionListener completionListener) {

        // 释放旧的MediaPlayer实例
        releasePlayer(mediaPlayer);

        // 创建新的MediaPlayer实例
        mediaPlayer = new MediaPlayer();

        // Same replacement as playFile; prepare() in startUrlPlayback is the blocking form, so
        // this call waits while the URL is opened.
        return startUrlPlayback(mediaPlayer, amrUrl, preparedListener, completionListener);
    }

    /**
     * 释放MediaPlayer
     *
     * @param mediaPlayer
     */
    private void releasePlayer(MediaPlayer mediaPlayer) {
        // Null is ignored, so callers can pass a field that was never set.
        if (mediaPlayer == null) {
            return;
        }
        // pause() has its own try, so a failure there still lets reset() and release() run.
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            Logger.error(TAG, "releaseMediaPlayer() e", e.toString());
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.release();
        } catch (Exception e) {
            Logger.error(TAG, "releaseMediaPlayer() e", e.toString());
        }
    }

    /**
     * 播放音频文件
     *
     * @param mediaPlayer
     * @param amrFile
     */
    private PlaybackHandle startFilePlayback(final MediaPlayer mediaPlayer, File amrFile,
                                             final MediaPlayer.OnPreparedListener preparedListener,
                                             final MediaPlayer.OnCompletionListener completionListener) {
        // Steps run in order: open the file, set the listeners, then reset, setDataSource with the
        // descriptor, prepare and start. Any failure is logged and a handle is still returned,
        // wrapping a player that may not be playing.
        FileInputStream amrFileInputStream = null;
        try {
            amrFileInputStream = new FileInputStream(amrFile);
            mediaPlayer.setOnPreparedListener(preparedListener);
            // The wrapper releases this exact player before calling the caller's listener, so the
            // mp that listener receives is already released; with a null listener, the player is
            // only released.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.debug(TAG, "playAmr() onCompletion()");
                    releasePlayer(mediaPlayer);
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });

            // reset() returns the player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(amrFileInputStream.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.error(TAG, "playAmr()", "file", amrFile.getName(), e.toString());
        } finally {
            // Closed in every case, including after a failed prepare.
            if (amrFileInputStream != null) {
                try {
                    amrFileInputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "playAmr() close", e.toString());
                }
            }
        }
        // Returned even after a failure; the handle's methods catch player errors, except
        // isPlaying.
        return new PlaybackHandle(mediaPlayer);
    }

    /**
     * Same steps as startFilePlayback, with a URL as the data source and no stream to close.
     */
    private PlaybackHandle startUrlPlayback(final MediaPlayer mediaPlayer, String url,
                                            final MediaPlayer.OnPreparedListener preparedListener,
                                            final MediaPlayer.OnCompletionListener completionListener) {
        try {
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.debug(TAG, "playAmr() onCompletion()");
                    releasePlayer(mediaPlayer);
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });

            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.error(TAG, "playAmr()", "url", url, e.toString());
        }
        return new PlaybackHandle(mediaPlayer);
    }

    /**
     * 开始播放流
     */
    public void startStreaming() {
        // Each call creates and starts a new thread with its own pipe and replaces the field,
        // without halting a thread already stored there.
        streamThread = new AmrStreamThread();
        streamThread.begin();
    }

    /**
     * 将数据传入到播放流中
     *
     * @param chunk
     */
    public void feedStream(byte[] chunk) {
        // Returns at once; the bytes are written to the pipe on a ThreadPool task.
        streamThread.playSegment(chunk);
    }

    /**
     * 停止传入播放流
     */
    public void stopFeeding() {
        streamThread.halt();
    }

    /**
     * 停止Media播放
     */
    public void stopMediaPlayer() {
        // Nulling the field makes the next playFile or playUrl skip releasing it; errors from
        // isPlaying, pause or release are ignored.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 停止流播放
     */
    public void stopStreamThread() {
        // halt() clears the flag and closes the pipe, so the run loop's blocking read returns.
        if (streamThread != null) {
            streamThread.halt();
        }
    }

    /**
     * 停止所有播放
     */
    public void stopAll() {
        // Stops file and URL playback first, then the stream thread and its cached files.
        stopMediaPlayer();
        stopStreamThread();
    }

    public void reset() {
    }

    /**
     * 流播放线程
     * <p>
     * 作用:将获取的音频文件写入缓存文件，
     * 当缓存文件达到特定大小时，播放该文件
     * 播放超过百次后，删除之前播放的文件，避免无用文件占用空间
     */
    class AmrStreamThread extends Thread {
        private static final String TAG = "AmrStreamThread";

        /**
         * Plays the copied stream files; run() also reads its duration and position to decide when
         * to cut the next file early. Replaced for each file played, and released and nulled by
         * halt.
         */
        private MediaPlayer durationPlayer;
        /**
         * Handle of the most recently started stream file.
         */
        private PlaybackHandle pb;
        /**
         * Pipe: playSegment tasks write into os and run() reads from is; the 100 KB buffer set in
         * the constructor holds bytes not yet read.
         */
        private PipedInputStream is;
        private PipedOutputStream os;

        /**
         * Byte counts per temp file: at 2048 a file is always played; from 1024 upward it is
         * played only when the current piece has under TheRestTimeThreshold ms left.
         */
        private final int firstThreshold;
        private final int secondThreshold;
        private final int TheRestTimeThreshold;

        private final String cacheDir;
        private final String tempFilePrefix;
        private final String playFilePrefix;
        private int index;
        /**
         * Loop flag set by begin before start() and cleared by halt.
         */
        private boolean running;

        /**
         * Paths of played files in play order, oldest first, trimmed by trackPlayFile.
         */
        private ArrayList<String> playFileList;
        /**
         * Temp file that run() is currently writing into; replaced each time one is handed to
         * playCacheFile.
         */
        private File cacheFile;// 缓存文件

        public AmrStreamThread() {
            firstThreshold = 2 * 1024; // 2KB
            secondThreshold = 1 * 1024;
            TheRestTimeThreshold = 200;

            // Cache files live in an audio folder under the app cache dir; clearCacheDir deletes
            // this whole folder.
            cacheDir = AppConfig.APP_CONTEXT.getCacheDir() + "/audio/";
            tempFilePrefix = "AmrTempFile_";
            playFilePrefix = "AmrPlayFile_";
            index = 0;
            running = false;

            playFileList = new ArrayList<>();

            try {
                durationPlayer = new MediaPlayer();
                is = new PipedInputStream(100 * 1024);
                os = new PipedOutputStream(is);
            } catch (IOException e) {
                Logger.error(TAG, "AmrStreamThread", e.toString());
            }
        }
        public void playSegment(final byte[] chunk) {
            // Null or empty chunks are dropped before a task is queued.
            if (chunk == null || chunk.length <= 0) {
                return;
            }

            if (os == null) {
                Logger.error(TAG, "playAmrSegment() null os");
                return;
            }

            // A full pipe makes write block until run() reads, so writing on a pool task keeps the
            // caller from blocking.
            ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    try {
                        Logger.debug(TAG, "playAmrSegment()", chunk.length);
                        os.write(chunk);
                        os.flush();
                    } catch (IOException e) {
                        Logger.error(TAG, "playAmrSegment()", e.toString());
                    }
                }
            }));
        }

        public void begin() {
            // running must be true before start(), otherwise run() could see false and exit at
            // once.
            running = true;
            start();
        }

        /**
         * Each call closes the pipe, releases the stream player and deletes the cache folder;
         * run() may still be draining the pipe, and it deletes the folder again when it exits.
         */
        public void halt() {
            running = false;

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.error(TAG, "halt() close e", e.toString());
                }
            }

            // 停止正在播放的缓存播放
            if (durationPlayer != null) {
                try {
                    if (durationPlayer.isPlaying()) {
                        durationPlayer.pause();
                    }
                    durationPlayer.release();
                    durationPlayer = null;
                } catch (Exception e) {
                }
            }

            // 清空缓存文件夹
            clearCacheDir();
        }

        @Override
        public void run() {
            super.run();

            // 流buf
            byte[] buf = new byte[100 * 1024];
            // 待写入的流
            FileOutputStream outputStream;
            // The first temp file is opened before any read, so early bytes have somewhere to go.
            try {
                String cacheFilePath = newCacheFilePath();
                Logger.info(TAG, "run() first cacheFilePath", cacheFilePath);

                cacheFile = new File(cacheFilePath);
                FileUtils.ensureFile(cacheFile);

                outputStream = new FileOutputStream(cacheFile);
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "run() notfoud e", e.toString());
                outputStream = null;
            } catch (Exception e) {
                Logger.error(TAG, "run() other e", e.toString());
                outputStream = null;
            }

            // 当前缓存的字节数
            long alreadyCacheSize = 0;


            while (running) {
                int numOfRead = -1;// 当前读取的字节数
                try {
                    // Blocks until bytes arrive and returns -1 once the writer is closed and the
                    // buffer is drained; an IOException also leaves -1, so both end the loop
                    // below.
                    numOfRead = is.read(buf);
                } catch (IOException e) {
                    Logger.error(TAG, "run() read e", e.toString());
                }

                if (numOfRead <= 0) {
                    break;
                }

                try {
                    outputStream.write(buf, 0, numOfRead);
                    outputStream.flush();
                } catch (IOException e) {
                    Logger.error(TAG, "run() write e", e.toString());
                }

                // 更新当前已经缓存的字节数
                alreadyCacheSize += numOfRead;
                // The count is per temp file and goes back to 0 whenever a new file is started.
                Logger.debug(TAG, "run()", "numOfRead", numOfRead, "alreadyCacheSize", alreadyCacheSize);

                boolean have2play = false;

                // Example: reads of 1500 and then 800 bytes. After the first, the total of 1500
                // falls in the 1 KB branch; after the second, 2300 is at least 2048, so the file
                // is played.
                if (alreadyCacheSize >= firstThreshold) { // 达到第一阈值（2k）
                    Logger.info(TAG, "run() 2kb");
                    playCacheFile(cacheFile);

                    have2play = true;
                } else if (alreadyCacheSize >= secondThreshold) { // 在第二阈值(1k)至第一阈值(2k)之间
                    // 判断当前播放的流是不是要结束了
                    long duration = 0;
                    long currentPosition = 0;

                    // Calls on a released or null player throw; the catch leaves zeros, which give
                    // a rest time of 0 that the check below skips.
                    try {
                        duration = durationPlayer.getDuration();
                        currentPosition = durationPlayer.getCurrentPosition();
                    } catch (Exception e) {
                        Logger.error(TAG, "run() duration e", e.toString());
                    }

                    // With duration 3000 and position 2850 the rest is 150, under 200 ms, so the
                    // file is played early; with 2000 and 1500 the rest is 500 and reading goes
                    // on.
                    long theRestTime = duration - currentPosition;

                    Logger.info(TAG, "run() 1kb", "duration", duration, "currentPosition", currentPosition, "theRestTime", theRestTime);

                    // 如果duration/currentPosition可能根本没有值就不要去判断了
                    if (0 != theRestTime && theRestTime < TheRestTimeThreshold) {
                        Logger.info(TAG, "run() have to");
                        playCacheFile(cacheFile);

                        have2play = true;
                    }
                }

                // Closing and swapping files means bytes read after this point never reach a file
                // already queued for copying.
                if (have2play) {
                    if (outputStream != null) {
                        try {
                            // 关闭当前流
                            outputStream.close();
                            outputStream = null;
                        } catch (IOException e) {
                            Logger.error(TAG, "run() close e", e.toString());
                        }
                    }

                    // 创建新的流
                    String cacheFilePath = newCacheFilePath();
                    Logger.info(TAG, "run() cacheFilePath", cacheFilePath);

                    cacheFile = new File(cacheFilePath);
                    try {
                        outputStream = new FileOutputStream(cacheFile);
                    } catch (FileNotFoundException e) {
                        Logger.error(TAG, "run() again notfoud e", e.toString());
                    }

                    alreadyCacheSize = 0;
                }
            }

            // The last temp file is closed and then removed with the rest of the cache folder.
            if (outputStream != null) {
                try {
                    // 关闭最后的流
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error(TAG, "run() last close e", e.toString());
                }
            }
            clearCacheDir();
        }

        /**
         * 清空缓存文件夹
         */
        private void clearCacheDir() {
            FileUtils.deleteDir(new File(cacheDir));
        }

        /**
         * 生成缓存文件路径
         */
        private String newCacheFilePath() {
            // The name is tempFilePrefix, then the current time in ms, then .amr.
            return cacheDir + tempFilePrefix + System.currentTimeMillis() + ".amr";
        }

        /**
         * 播放缓存文件
         *
         * @param cacheFile
         */
        private void playCacheFile(final File cacheFile) {
            Logger.debug(TAG, "doPlay()");
            // Runs on the Handler's thread, so copying, player replacement and deletion happen
            // there rather than in run(). It uses the cacheFile parameter rather than the field,
            // because run() swaps the field right after posting.
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    String filePath = cacheDir + playFilePrefix + System.currentTimeMillis() + ".amr";
                    Logger.debug(TAG, "doPlay() run", "filePath", filePath);
                    File file = new File(filePath);

                    try {
                        // 修复amr头部丢失问题
                        copyWithAmrHeader(cacheFile, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error(TAG, "doPlay() run e", e.toString());
                    }

                    // 停止流播放之前的音频播放
                    releasePlayer(durationPlayer);

                    // 播放当前流
                    durationPlayer = new MediaPlayer();
                    // Releasing first cuts off the previous piece even if it had time left; with
                    // null listeners the wrapper still releases this player on completion.
                    pb = startFilePlayback(durationPlayer, file, null, null);
                    // 追踪播放文件
                    trackPlayFile(filePath);

                    // 删除缓存文件
                    boolean retDel = FileUtils.deleteFile(cacheFile);
                    Logger.debug(TAG, "doPlay()", "retDel", retDel);
                }
            };
            handler.post(r);
        }

        // 删除播放过的文件
        private void trackPlayFile(String file) {
            // Example: adding the 101st path deletes the first one, so at most 100 played files
            // stay on disk; the delete uses the stored path string.
            playFileList.add(file);

            if (playFileList.size() > 100) {
                Logger.debug(TAG, "checkDeletePlayFile()", "ret", FileUtils.deleteFile(playFileList.remove(0)));
            }
        }

        /**
         * 为音频文件增加amr头部
         *
         * @param oldFileStr
         * @param newFileStr
         * @throws IOException
         */
        private void copyWithAmrHeader(File oldFileStr, File newFileStr)
                throws IOException {
            // A missing or empty source throws before any output file is created.
            if (!oldFileStr.exists()) {
                throw new IOException("oldFile is not exists. in moveFile() fun");
            }
            if (oldFileStr.length() <= 0) {
                throw new IOException("oldFile size = 0. in moveFile() fun");
            }
            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(
                    oldFileStr));
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(
                    newFileStr, false));

            // The six header bytes are written first, then the source is copied unchanged in reads
            // of up to 1024 bytes.
            byte[] amrHeader = {0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};
            writer.write(amrHeader, 0, amrHeader.length);
            writer.flush();

            try {
                byte[] buffer = new byte[1024];

                int length;
                // Logged after the header flush, so newFile reads 6 bytes here and 6 plus the
                // source length at the end.
                Logger.debug(TAG, "POS...newFile.length=" + newFileStr.length() + "  old=" + oldFileStr.length());
                while ((length = reader.read(buffer, 0, buffer.length)) != -1) {
                    writer.write(buffer, 0, length);

                    writer.flush();
                }
                Logger.debug(TAG, "POS..AFTER...newFile.length=" + newFileStr.length());

            } catch (IOException e) {
                Logger.error(TAG, "moveFile error.. in moveFile() fun." + e.getMessage());
                throw new IOException("moveFile error.. in moveFile() fun.");
            } finally {
                // Both streams are closed whether the copy loop finished or threw.
                reader.close();
                writer.close();
            }
        }
    }

    /**
     * 停止播放回调
     */
    public interface OnStopListener {

        /**
         * Called by PlaybackHandle.stop.
         */
        public void onStop();
    }

    /**
     * Wraps one player; calls made after that player was released are caught and ignored, apart
     * from isPlaying.
     */
    public class PlaybackHandle {

        private MediaPlayer mediaPlayer;

        private OnStopListener onStopListener;

        public PlaybackHandle(MediaPlayer mc) {
            mediaPlayer = mc;
        }

        public void setOnStopListener(OnStopListener l) {
            onStopListener = l;
        }

        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        public void play() {
            try {
                // Errors, such as start() on a stopped or released player, are swallowed.
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
            } catch (Exception e) {
            }
        }

        public void pause() {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
            }
        }

        public void stop() {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // The listener runs even if nothing was playing, but not if stop() threw.
                if (onStopListener != null) {
                    onStopListener.onStop();
                }
            } catch (Exception e) {

            }

        }

        public void seek(int msec) {
            try {
                // msec is a position in milliseconds from the start.
                mediaPlayer.seekTo(msec);
            } catch (Exception e) {
            }

        }

        public int getDuration() {
            try {
                return mediaPlayer.getDuration();
            } catch (Exception e) {

                // Returns 0 whenever the player throws, for example after it was released.
                return 0;
            }
        }

        public int getCurrentPosition() {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
    }

}
