/*
 * Binds three views of the search page by resource id into the page's package-visible fields and
 * clears them again on unbind. The binding keeps the page as its target, so a second unbind finds
 * it null and throws.
 */
package com.belnora.zyj.ui.page;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.list.NTLoadGridView;

public class SearchAcupointPage$$ViewBinder<T extends SearchAcupointPage> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new SearchAcupointPage$$ViewBinder.ViewBinding<>(target, finder, source);
  }

  public static class ViewBinding<T extends SearchAcupointPage> implements Unbinder {
    protected T target;

    protected ViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and typed: the quoted field name appears in the error raised when
      // the id is absent or the view has another class.
      target.gridView = finder.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", NTLoadGridView.class);
      target.hintTv = finder.findRequiredViewAsType(source, R.id.hint_tv, "field 'hintTv'", NTTextView.class);
      target.llDefaultEmpty = finder.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'llDefaultEmpty'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Guards against unbinding twice, since target is nulled at the end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.gridView = null;
      target.hintTv = null;
      target.llDefaultEmpty = null;

      this.target = null;
    }
  }
}
