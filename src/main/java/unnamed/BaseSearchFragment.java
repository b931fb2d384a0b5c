package unnamed;

/**
 * Base of a fragment that shows the results of one kind of search.
 */
public abstract class BaseSearchFragment extends BaseFragment {

	/**
	 * Searches again with the given keyword.
	 */
	public abstract void search(String keyword);
}
