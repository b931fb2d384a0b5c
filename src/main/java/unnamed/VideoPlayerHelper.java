package unnamed;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer that the topic pages' inline videos share: a new video releases the old
 * player first, and the page pauses and resumes it with its own life.
 */
public class VideoPlayerHelper {
    private static MediaPlayer player;
    private static boolean pausedHere;

    private VideoPlayerHelper() {
    }

    /** The shared player, made on first use and after each release. */
    public static synchronized MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    public static synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            pausedHere = true;
        }
    }

    /** Starts again only what pause() stopped. */
    public static synchronized void resume() {
        if (player != null && pausedHere) {
            player.start();
        }
        pausedHere = false;
    }

    public static synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        pausedHere = false;
    }
}
