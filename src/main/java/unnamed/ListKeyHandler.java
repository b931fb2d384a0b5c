package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key methods return whether the event was handled, following Android's key event convention.
 */
public interface ListKeyHandler {
    View getContentView();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onPause();

    void onShow();

    /** Reloads the page's data; pages take it under this name or as onRefresh. */
    default void onRefresh4() {
        onRefresh();
    }

    default void onRefresh() {
    }

    void onDetach();

    void onDestroy();

    boolean isEmpty();

    // The tab hosts' names for the same steps: the first show is onShow, each show onPause, each
    // hide onDestroy, and a reload onRefresh4.
    default void onPageFirstShow() {
        onShow();
    }

    default void onPageShown() {
        onPause();
    }

    default void onPageShow() {
        onPageShown();
    }

    default void onPageHidden() {
        onDestroy();
    }

    default void onPageHide() {
        onPageHidden();
    }

    default void onHide() {
        onPageHidden();
    }

    default View getView() {
        return getContentView();
    }

    default void triggerRefresh() {
        onRefresh4();
    }
}
