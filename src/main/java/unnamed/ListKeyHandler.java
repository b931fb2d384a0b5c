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

    void onRefresh4();

    void onDetach();

    void onDestroy();

    boolean isEmpty();
}
