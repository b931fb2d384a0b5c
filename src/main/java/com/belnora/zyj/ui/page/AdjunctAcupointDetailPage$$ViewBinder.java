/*
 * Connects the single expandable list in AdjunctAcupointDetailPage's layout to its mListView
 * field, and clears that field again on unbind. The constructor fails if the view with that id is
 * missing or is not an ExpandableListView. unbind throws if the bindings were already cleared.
 */
package com.belnora.zyj.ui.page;

import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class AdjunctAcupointDetailPage$$ViewBinder<T extends AdjunctAcupointDetailPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new AdjunctAcupointDetailPageBinding<>(target, finder, source);
  }

  public static class AdjunctAcupointDetailPageBinding<T extends AdjunctAcupointDetailPage> implements Unbinder {
    protected T target;

    protected AdjunctAcupointDetailPageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      target.mListView = finder.findRequiredViewAsType(source, R.id.eList, "field 'mListView'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;

      this.target = null;
    }
  }
}
