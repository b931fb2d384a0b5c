/*
 * Wraps a note view as a ListKeyHandler page. onShow creates a new view on each call, binds it to
 * the hosting activity and loads its data. getContentView returns that view, or null before
 * onShow. Key events are never consumed and isEmpty always reports false.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belnora.zyj.ui.main.NTTabNoteView;

import uilib.frame.BaseActivity;

public class TabNotePage implements ListKeyHandler {
    private NTTabNoteView noteView;
    private Context context;

    public TabNotePage(Context context) {
        this.context = context;
    }

    @Override
    public void onShow() {
        noteView = new NTTabNoteView(context);
        // The cast requires the constructor's context to be a BaseActivity; any other Context
        // throws ClassCastException here.
        noteView.setResultActivity((BaseActivity) context);
        noteView.initData2(false, false, false, 0, "");
    }

    @Override
    public View getContentView() {
        return noteView;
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
