/*
 * Wraps a category view as a ListKeyHandler page. onShow builds a new view on each call, and
 * getContentView returns it, or null before the first onShow. onPause asks the view for its note
 * album list. Key events are never consumed, isEmpty always reports false, and the other hooks do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belnora.zyj.ui.main.NTTabCategoryView;

public class TabCategoryPage implements ListKeyHandler {
    private NTTabCategoryView categoryView;
    private Context context;

    public TabCategoryPage(Context context) {
        this.context = context;
    }

    @Override
    public void onShow() {
        categoryView = new NTTabCategoryView(context);

    }

    @Override
    public View getContentView() {
        return categoryView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        Logger.debug("Tag", "onResume()");
        // Relies on onShow having run first; otherwise categoryView is still null here.
        categoryView.getNoteAlbumList();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRefresh4() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onDetach() {

    }
}
