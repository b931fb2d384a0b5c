/*
 * Plays the video URI from extra "video" full screen in landscape, with no title bar, in a
 * VideoView filling a black root. Playback waits for preparation, seeks to "position" ms (0 by
 * default), then starts. The activity finishes when the video completes.
 */
package com.belnora.zyj.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at extra "video" full screen in landscape, from the position in ms at extra
 * "position".
 */
public class FullVideoActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Must run before any content view is set, as the window feature cannot be requested
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xFF000000);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(root);

		String url = getIntent().getStringExtra("video");
		final int position = getIntent().getIntExtra("position", 0);
		// Without a URL the activity closes before the player is set up.
		if (url == null) {
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The seek runs once the player is prepared, so playback begins at the passed
				// offset.
				videoView.seekTo(position);
				videoView.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}
}
