/*
 * Abstract base for feed tabs: a support-library Fragment that also receives TabPageCallbacks.
 */
package unnamed;

import android.support.v4.app.Fragment;

public abstract class BaseFeedFragment extends Fragment implements TabPageCallbacks {
}
