/*
 * Opens the page described by an intent on the given tab.
 */
package unnamed;

import android.content.Intent;

public interface PageNavigator {
	void gotoBasePage(Intent intent, int tabId);
}
