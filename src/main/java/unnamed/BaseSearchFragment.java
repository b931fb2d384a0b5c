package unnamed;

import android.support.v4.app.Fragment;

/**
 * Base of a fragment that shows the results of one kind of search.
 */
public abstract class BaseSearchFragment extends Fragment {

	/**
	 * Searches again with the given keyword.
	 */
	public abstract void search(String keyword);
}
