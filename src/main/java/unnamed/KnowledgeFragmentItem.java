package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the result tabs of the search page.
 */
public abstract class KnowledgeFragmentItem extends Fragment {

	/**
	 * The search keyword changed.
	 */
	public void onKeywordChanged(String keyword) {
	}

	public void onSearchKeyChanged(String keyword) {
	}

	/**
	 * The tab's root view.
	 */
	public View getRootView() {
		return getView();
	}
}
