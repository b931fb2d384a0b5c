package unnamed;

import cyviro.model.KModelCell;

/**
 * What the home page tells its feed pages. A page overrides what it handles.
 */
public interface TabPageCallbacks {

	/**
	 * The page became the visible tab.
	 */
	default void onPageShow() {
	}

	default void onPageHide() {
	}

	/**
	 * A topic changed elsewhere; the page updates its copy.
	 */
	default void updateTopic(KModelCell.KTopic topic) {
	}

	default void updateFollowState(Object item) {
	}

	/**
	 * Loads the page's data again from the server.
	 */
	default void reloadData() {
	}

	/**
	 * Redraws the items without loading.
	 */
	default void refreshSomeData() {
	}

	default void refresh() {
	}

	default void onTabPaused() {
	}

	default void onTabResumed() {
	}
}
