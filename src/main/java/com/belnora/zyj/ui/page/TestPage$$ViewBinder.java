/*
 * Generated ButterKnife binder that assigns TestPage's list view and empty-state layout from the
 * source by id and clears both on unbind. Both lookups are required, so a missing or mistyped view
 * fails at bind time; a second unbind throws because the target is already null.
 */
package com.belnora.zyj.ui.page;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.NTRefreshListView;

public class TestPage$$ViewBinder<T extends TestPage> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new TestPageBindings<>(target, finder, source);
  }

  public static class TestPageBindings<T extends TestPage> implements Unbinder {
    protected T target;

    protected TestPageBindings(T target, Finder finder, Object source) {
      this.target = target;

      target.mListview = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", NTRefreshListView.class);
      target.consilialistDefaultEmpty = finder.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'consilialistDefaultEmpty'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListview = null;
      target.consilialistDefaultEmpty = null;

      this.target = null;
    }
  }
}
