package unnamed;

import android.view.View;

/**
 * Builds the views of a list's own row types; ItemListAdapter asks it first and falls back to
 * ItemViewFactory when it returns null.
 */
public interface ViewProvider {

    /** How many view types of its own the provider adds. */
    int getLayoutRes();

    View createView(ListItem item);
}
