package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one short sound (a file or content uri) once, e.g. the shutter click.
 */
public class SoundPlayer {

	private static final String TAG = "SoundPlayer";

	private final Context context;

	public SoundPlayer(Context context) {
		this.context = context;
	}

	/** A sound that can't be opened is logged and skipped. */
	public void play(String uri) {
		MediaPlayer player = MediaPlayer.create(context, Uri.parse(uri));
		if (player == null) {
			Logger.d(TAG, "play() unavailable", uri);
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
