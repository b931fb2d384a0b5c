/*
 * Binds CategorySortPage's hint text and draggable grid from the layout into the page's fields.
 * bind returns a CategorySortPageBinding that performs both required lookups in its constructor.
 * The binding's unbind nulls both fields and the target, and throws if called a second time.
 */
package com.belnora.zyj.ui.page;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.DragGrid;

public class CategorySortPage$$ViewBinder<T extends CategorySortPage>
  implements ViewBinder<T>
{
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new CategorySortPageBinding(target, finder, source);
  }
  
  public static class CategorySortPageBinding<T extends CategorySortPage>
    implements Unbinder
  {
    protected T target;
    
    /**
     * Both lookups are required, so a missing id throws during binding rather than leaving a field
     * null.
     */
    protected CategorySortPageBinding(T target, Finder finder, Object source)
    {
      this.target = target;
      target.hintTextView = finder.findRequiredViewAsType(source, R.id.hintTextView, "field 'hintTextView'", TextView.class);
      target.userGridView = finder.findRequiredViewAsType(source, R.id.userGridView, "field 'userGridView'", DragGrid.class);
    }
    
    /**
     * Only the view fields are cleared here, because this page has no listeners bound this way.
     */
    public void unbind()
    {
      Object target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      ((CategorySortPage)target).hintTextView = null;
      ((CategorySortPage)target).userGridView = null;
      this.target = null;
    }
  }
}
