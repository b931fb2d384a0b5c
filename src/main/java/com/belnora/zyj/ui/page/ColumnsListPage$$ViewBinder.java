/*
 * Attaches a ColumnsListPage to its layout. The binding's constructor looks up the refreshable
 * list, the empty placeholder and the search bar by id, stores them in the page's fields, and
 * sends debounced search-bar clicks to the page's onClick. unbind nulls the three fields, detaches
 * the search listener and drops the page; calling it again throws IllegalStateException.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.NTRefreshListView;

public class ColumnsListPage$$ViewBinder<T extends com.belnora.zyj.ui.page.ColumnsListPage> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ColumnsListPageBinding<>(target, finder, source);
  }

  public static class ColumnsListPageBinding<T extends com.belnora.zyj.ui.page.ColumnsListPage> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the page's viewSearch field so unbind can remove the listener after that
     * field is cleared.
     */
    private View searchView;

    protected ColumnsListPageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if its id is missing from the layout.
      target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", NTRefreshListView.class);
      target.consilialist_default_empty = finder.findRequiredViewAsType(source, R.id.consilialist_default_empty, "field 'consilialist_default_empty'", LinearLayout.class);
      View view = finder.findRequiredView(source, R.id.view_search, "field 'viewSearch' and method 'onClick'");
      target.viewSearch = finder.castView(view, R.id.view_search, "field 'viewSearch'");
      searchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listview = null;
      target.consilialist_default_empty = null;
      target.viewSearch = null;

      searchView.setOnClickListener(null);
      searchView = null;

      this.target = null;
    }
  }
}
