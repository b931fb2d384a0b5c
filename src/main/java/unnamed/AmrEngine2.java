/*
 * Single shared facade that builds one AudioEncoder and one AmrPlayer from their getInstance
 * methods and forwards recording, file or URL playback, and byte-stream playback calls to them.
 * Callers reach it through getInstance, and most forwarding methods skip the call when the target
 * is null.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.File;

public class AmrEngine2 {

    /**
     * The JVM initializes this holder the first time getInstance reads it, so the shared engine
     * and its encoder setup are created lazily and once.
     */
    static class InstanceHolder {
        public static AmrEngine2 instance = new AmrEngine2();

        private InstanceHolder() {
        }
    }

    public static AmrEngine2 getInstance() {
        return InstanceHolder.instance;
    }

    private AudioEncoder encoder;
    private AmrPlayer player;

    public AmrEngine2() {
        encoder = AudioEncoder.getInstance();
        // The context value is passed once here, so later reassignment of AppConfig.APP_CONTEXT
        // does not reach the encoder.
        encoder.configure(AppConfig.APP_CONTEXT);
        player = AmrPlayer.getInstance();
    }

    public void setEncodeListener(AudioEncoder.EncodeListener listener) {
        encoder.setEncodeListener(listener);
    }

    public void startEncoding() {
        Logger.d("AmrEngine", "startEncodeAudio()");
        if (encoder != null) {
            encoder.start();
        }
    }

    public void stopEncoding() {
        Logger.d("AmrEngine", "stopEncodeAudio()");
        if (encoder != null) {
            encoder.stop();
        }
    }

    public AmrPlayer.PlaybackHandle playFile(String filePath, MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnCompletionListener completionListener) {
        // The path is only wrapped in a File; nothing here checks that it exists.
        File file = new File(filePath);
        return player.playFile(file, preparedListener, completionListener);
    }

    public AmrPlayer.PlaybackHandle playPath(String URL, MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnCompletionListener completionListener) {
        return player.playUrl(URL, preparedListener, completionListener);
    }

    public void stopPlayback() {
        if (player != null) {
            player.stopAll();
        }
    }

    /**
     * Raw bytes go to the player's stream feed; pausePlayback stops feeding and resumePlayback
     * starts streaming again.
     */
    public void writeBytes(byte[] bytes) {
        if (player != null) {
            player.feedStream(bytes);
        }
    }

    public void pausePlayback() {
        if (player != null) {
            player.stopFeeding();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.stopMediaPlayer();
        }
    }

    /**
     * Restarts the player's streaming after pausePlayback.
     */
    public void resumePlayback() {
        if (player != null) {
            player.startStreaming();
        }
    }

    public static final String TAG = "AmrEngine";

    /**
     * The encoder is stopped first, then the media player is stopped, then stream feeding is
     * stopped.
     */
    public void shutdown() {
        if (encoder != null) encoder.stop();
        releasePlayer();
        pausePlayback();
    }
}
