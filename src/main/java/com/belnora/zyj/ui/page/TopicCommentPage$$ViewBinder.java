/*
 * Binds the three layout views of a TopicCommentPage into its fields and clears them again. bind
 * returns a PageBinding, whose constructor looks up each view in source by id and expected type.
 * Its unbind nulls the same three fields and its own target reference, so each binding can be
 * released once.
 */
package com.belnora.zyj.ui.page;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.NTRefreshListView;

public class TopicCommentPage$$ViewBinder<T extends TopicCommentPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new PageBinding<>(target, finder, source);
  }

  public static class PageBinding<T extends TopicCommentPage> implements Unbinder {
    protected T target;

    protected PageBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTRefreshListView = finder.findRequiredViewAsType(source, R.id.refresh_listview, "field 'mNTRefreshListView'", NTRefreshListView.class);
      target.mLinearLayoutComment = finder.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLinearLayoutComment'", LinearLayout.class);
      target.mLinearLayoutDefaultEmpty = finder.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'mLinearLayoutDefaultEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds the target already cleared and throws, rather than silently passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTRefreshListView = null;
      target.mLinearLayoutComment = null;
      target.mLinearLayoutDefaultEmpty = null;

      this.target = null;
    }
  }
}
