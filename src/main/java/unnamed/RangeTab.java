/*
 * Wraps a DownloadingAudioView as a tab whose key and lifecycle callbacks do nothing. Its
 * positional calls move or replace items inside that view.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public class RangeTab implements ListKeyHandler{

	private DownloadingAudioView audioView;

	public RangeTab(Context context, final String userId) {
		audioView = new DownloadingAudioView(context, userId);
	}

	/**
	 * Both positions are passed unchanged to moveItem on the view.
	 */
	public void setRange(int fromStartPosition, int fromEndPositon) {
		audioView.moveItem(fromStartPosition, fromEndPositon);
	}

	/**
	 * The position and offset are passed unchanged to replaceItem on the view.
	 */
	public void setOffset(int position, int offset) {
		audioView.replaceItem(position, offset);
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
	 * Clearing is done by reloading the view, not by removing items here.
	 */
	public void clear() {
		audioView.reload();
	}

}
