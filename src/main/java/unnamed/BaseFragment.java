package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the fragments shown as tabs inside a page.
 */
public class BaseFragment extends Fragment {

	private boolean shownOnce = false;

	/**
	 * The view that scrolls with the page; by default the fragment's root view.
	 */
	public View getContentView() {
		return getView();
	}

	/**
	 * Called the first time the fragment becomes visible to the user.
	 */
	public void onFirstShow() {
	}

	/**
	 * Loads the fragment's data.
	 */
	public void loadData() {
	}

	/**
	 * Shows the fragment's data again.
	 */
	public void refresh() {
	}

	public void reload() {
		refresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !shownOnce) {
			shownOnce = true;
			onFirstShow();
		}
	}
}
