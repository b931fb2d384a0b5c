/*
 * Attaches the single NTTabNoteView of ResourceCategoryPage, found by the noteview id, and clears
 * it again on unbind. Each binding can be unbound only once, because unbind throws once its page
 * reference has been cleared.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.main.NTTabNoteView;

public class ResourceCategoryPage$$ViewBinder<T extends ResourceCategoryPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ResourceCategoryBinding<T>(target, finder, source);
  }

  public static class ResourceCategoryBinding<T extends ResourceCategoryPage> implements Unbinder {
    protected T target;

    protected ResourceCategoryBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTabNoteView = finder.findRequiredViewAsType(source, R.id.noteview, "field 'mNTTabNoteView'", NTTabNoteView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // This check is what turns a repeated unbind into an IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTabNoteView = null;

      this.target = null;
    }
  }
}
