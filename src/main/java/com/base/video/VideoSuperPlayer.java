package com.base.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * Plays a video from a url in place, on a MediaPlayer the caller hands in, with a bar to pause,
 * seek, go full screen and close. Full screen, close and the end of the video go to the callback.
 */
public class VideoSuperPlayer extends FrameLayout {

    /** What the player tells its host; either name of the close and finish events may be overridden. */
    public interface VideoPlayCallback {
        void onFullScreen();

        default void onCloseVideo() {
            onClose();
        }

        default void onClose() {
        }

        default void onPlayFinish() {
            onComplete();
        }

        default void onComplete() {
        }
    }

    private static final int TICK_MS = 500;

    private final SurfaceView surface;
    private final TextView playButton;
    private final SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private VideoPlayCallback callback;
    private boolean prepared;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                try {
                    seekBar.setMax(player.getDuration());
                    seekBar.setProgress(player.getCurrentPosition());
                } catch (IllegalStateException e) {
                    return;
                }
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public VideoSuperPlayer(Context context) {
        this(context, null);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                if (player != null) {
                    player.setDisplay(h);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#99000000"));
        playButton = barButton(context, "暂停");
        seekBar = new SeekBar(context);
        TextView fullButton = barButton(context, "全屏");
        TextView closeButton = barButton(context, "关闭");
        bar.addView(playButton);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(fullButton);
        bar.addView(closeButton);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFullScreen();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCloseVideo();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser && player != null && prepared) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
    }

    private static TextView barButton(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Plays url on player from position (ms). The video shows on this view's surface once it
     * exists; fullScreen only tells how the host shows the view.
     */
    public void loadAndPlay(MediaPlayer player, String url, final int position, boolean fullScreen) {
        close();
        this.player = player;
        if (player == null) {
            return;
        }
        try {
            player.reset();
            player.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onPlayFinish();
            }
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (position > 0) {
                    mp.seekTo(position);
                }
                mp.start();
                playButton.setText("暂停");
                handler.post(tick);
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
        SurfaceHolder holder = surface.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
        player.prepareAsync();
    }

    private void togglePause() {
        if (player == null || !prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            playButton.setText("播放");
        } else {
            player.start();
            playButton.setText("暂停");
        }
    }

    /** The play position in ms; 0 before the video is ready. */
    public int getCurrentPosition() {
        if (player == null || !prepared) {
            return 0;
        }
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Stops playing; the player itself stays with its owner, who releases it. */
    public void close() {
        handler.removeCallbacks(tick);
        if (player != null) {
            try {
                if (prepared) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                // The owner may have released it already.
            }
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
        }
        player = null;
        prepared = false;
        seekBar.setProgress(0);
    }
}
