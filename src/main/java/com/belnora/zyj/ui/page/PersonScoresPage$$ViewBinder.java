/*
 * Binds PersonScoresPage's grid view from a source view and later releases it. bind returns a
 * Binding that fills mNTGridView at once; its unbind nulls that field and drops the target, so a
 * second unbind throws.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.NTLoadGridView;

public class PersonScoresPage$$ViewBinder<T extends PersonScoresPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends PersonScoresPage> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws, quoting 'mNTGridView', when R.id.gridview is missing or is
      // not an NTLoadGridView.
      target.mNTGridView = finder.findRequiredViewAsType(source, R.id.gridview, "field 'mNTGridView'", NTLoadGridView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTGridView = null;

      this.target = null;
    }
  }
}
