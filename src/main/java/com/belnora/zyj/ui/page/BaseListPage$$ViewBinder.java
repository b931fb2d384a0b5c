/*
 * Binds BaseListPage's list, empty-state container, empty-text view and shade view from a view
 * tree by id, and nulls those four fields on unbind. It attaches no click listeners, so the
 * unbinder keeps only the target. A second unbind finds the target null and throws.
 */
package com.belnora.zyj.ui.page;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

public class BaseListPage$$ViewBinder<T extends BaseListPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BaseListPageUnbinder<>(target, finder, source);
  }

  public static class BaseListPageUnbinder<T extends BaseListPage> implements Unbinder {
    protected T target;

    protected BaseListPageUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: a subclass layout that leaves out any of these four ids fails at
      // bind time with an exception naming the field.
      target.mListview = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", NTRefreshListView.class);
      target.mLinearLayoutDefaultEmpty = finder.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'mLinearLayoutDefaultEmpty'", LinearLayout.class);
      target.mNTTextViewEmpty = finder.findRequiredViewAsType(source, R.id.tv_empty, "field 'mNTTextViewEmpty'", NTTextView.class);
      // mViewShade is kept as a plain View, with no cast to a subtype.
      target.mViewShade = finder.findRequiredView(source, R.id.view_shade, "field 'mViewShade'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListview = null;
      target.mLinearLayoutDefaultEmpty = null;
      target.mNTTextViewEmpty = null;
      target.mViewShade = null;

      this.target = null;
    }
  }
}
