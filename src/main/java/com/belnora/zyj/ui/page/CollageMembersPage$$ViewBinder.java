/*
 * Connects a CollageMembersPage to its layout. bind creates a CollageMembersPageBinding, whose
 * constructor looks up the list, the empty placeholder and the start and cancel text views by id,
 * stores them in the page's fields, and routes clicks on both text views to the page's onClick.
 * unbind reverses this: it clears the page's fields, detaches both click listeners and drops the
 * page reference, so a second unbind throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class CollageMembersPage$$ViewBinder<T extends com.belnora.zyj.ui.page.CollageMembersPage> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new CollageMembersPageBinding<>(target, finder, source);
  }

  public static class CollageMembersPageBinding<T extends com.belnora.zyj.ui.page.CollageMembersPage> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can still detach the listener after the page's own field has been
     * cleared.
     */
    private View startView;

    private View cancelView;

    protected CollageMembersPageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is missing from the layout and names the field in
      // its message, so a layout without any of these ids fails at bind time.
      target.mListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
      target.mLinearLayoutDefaultEmpty = finder.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'mLinearLayoutDefaultEmpty'", LinearLayout.class);
      View view = finder.findRequiredView(source, R.id.tv_start, "field 'mNTTextViewStart' and method 'onClick'");
      target.mNTTextViewStart = finder.castView(view, R.id.tv_start, "field 'mNTTextViewStart'");
      startView = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on start doesn't open
      // two dialogs or two registrations.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mNTTextViewCancel' and method 'onClick'");
      target.mNTTextViewCancel = finder.castView(view, R.id.tv_cancel, "field 'mNTTextViewCancel'");
      cancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mLinearLayoutDefaultEmpty = null;
      target.mNTTextViewStart = null;
      target.mNTTextViewCancel = null;

      startView.setOnClickListener(null);
      startView = null;
      cancelView.setOnClickListener(null);
      cancelView = null;

      this.target = null;
    }
  }
}
