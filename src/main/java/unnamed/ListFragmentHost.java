package unnamed;

import android.view.View;

/**
 * A host that scrolls a shared header with the list fragment on show (ScrollableLayout's helper).
 */
public interface ListFragmentHost {
    void setCurrentScrollableContainer(ListFragmentCallback container);

    /**
     * A fragment paged under such a host: it gives the view whose scrolling the host follows.
     */
    interface ListFragmentCallback {
        View getContentView();
    }
}
