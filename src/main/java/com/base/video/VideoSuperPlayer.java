/*
 * Inline video view: a SurfaceView fills it and a translucent bar with full screen and close
 * buttons sits at its bottom. loadAndPlay stops any earlier playback, resets the caller's
 * MediaPlayer, sets the address and prepares it asynchronously. onPrepared seeks to the start
 * position and starts, but only if that player is still the current one. The display is attached
 * at once if the surface is already valid, or else in surfaceCreated. The prepared flag guards
 * getCurrentPosition and close from calling into a player that is not prepared, and close drops
 * the reference without releasing the player.
 */
package com.base.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import unnamed.Logger;

/**
 * An inline video: plays a web address through the MediaPlayer it is given, on its own surface,
 * with a bar for full screen and close. The callback hears of the bar's buttons and of the end.
 */
public class VideoSuperPlayer extends FrameLayout {
    private static final String TAG = "VideoSuperPlayer";

    public interface VideoPlayCallback {
        void onCloseVideo();

        void onFullScreen();

        void onPlayFinish();
    }

    private final SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private VideoPlayCallback callback;
    /**
     * True only between onPrepared of the current player and the next close.
     */
    private boolean prepared;

    public VideoSuperPlayer(Context context) {
        this(context, null);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Covers a player set before the surface existed; loadAndPlay attaches it directly
                // only when the surface is already valid.
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        // Translucent black behind the buttons so they stay readable over the video.
        bar.setBackgroundColor(0x99000000);
        bar.addView(barButton(context, "全屏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFullScreen();
                }
            }
        }));
        bar.addView(barButton(context, "关闭", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseVideo();
                }
            }
        }));
        // The bar is added after the surface, so it is drawn over the video at the bottom.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView barButton(Context context, String text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // 8 dp in pixels; at density 2.0 this is 16 pixels on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        this.callback = callback;
    }

    /** Plays url from position (ms) through player, once the surface is there. */
    public void loadAndPlay(final MediaPlayer player, String url, final int position, boolean fullScreen) {
        // Stops and forgets any earlier player before this one is taken.
        close();
        mediaPlayer = player;
        try {
            // reset returns a reused player to the idle state so setDataSource is accepted.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "loadAndPlay()", url, e);
            // On failure mediaPlayer stays set but prepared is false, so getCurrentPosition
            // returns 0 and close does not stop it.
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores a prepare that finishes after close or after another loadAndPlay has
                // switched players.
                if (mediaPlayer != mp) {
                    return;
                }
                prepared = true;
                // A position of 0 or less starts from the beginning.
                if (position > 0) {
                    mp.seekTo(position);
                }
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPlayFinish();
                }
            }
        });
        SurfaceHolder holder = surfaceView.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
        // Returns at once; playback begins in onPrepared.
        player.prepareAsync();
    }

    /** Where playback stands (ms); 0 before it starts. */
    public int getCurrentPosition() {
        // Returns 0 while no player is set or prepare has not finished.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Stops playing; the player itself is released by its owner. */
    public void close() {
        // Stops only a prepared player that is playing.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer = null;
        prepared = false;
    }
}
