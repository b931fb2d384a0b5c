package unnamed;

/**
 * Callbacks between a page and its page view.
 */
public class PageFrame {

	public interface PageCallbackListener {
		/**
		 * The page view has been drawn for the first time.
		 */
		void onPageViewReady();
	}
}
