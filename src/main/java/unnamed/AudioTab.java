/*
 * Wraps a DownloadedAudioView as a list tab: the view itself is the tab content, key and lifecycle
 * callbacks do nothing, and the player controls are forwarded to the view.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.base.media.music.service.AudioPlayService;

public class AudioTab implements ListKeyHandler{

	private DownloadedAudioView audioView;

	public AudioTab(Context content, final String userId) {
		audioView = new DownloadedAudioView(content, userId);
	}

	@Override
	public View getContentView() {
		return audioView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onDetach() {
	}

	@Override
	public void onRefresh4() {
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * A start request is carried out as a reload of the view's contents.
	 */
	public void startPlayer() {
		audioView.reload();
	}

	public void pausePlayer() {
		audioView.refresh();
	}

	/**
	 * The view keeps the service reference; the tab stores none itself.
	 */
	public void bindService(AudioPlayService playService) {
		audioView.setService(playService);
	}

}
