package com.belnora.zyj.ui.page;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.DragGrid;

/**
 * ButterKnife binder for the hint text and the drag grid. There are no click bindings.
 */
public class CategorySortPage$$ViewBinder<T extends CategorySortPage>
  implements ViewBinder<T>
{
  public Unbinder bind(Finder paramFinder, T paramT, Object paramObject)
  {
    return new CategorySortPageBinding(paramT, paramFinder, paramObject);
  }
  
  public static class CategorySortPageBinding<T extends CategorySortPage>
    implements Unbinder
  {
    protected T target;
    
    protected CategorySortPageBinding(T paramT, Finder paramFinder, Object paramObject)
    {
      this.target = paramT;
      paramT.hintTextView = paramFinder.findRequiredViewAsType(paramObject, R.id.hintTextView, "field 'hintTextView'", TextView.class);
      paramT.userGridView = paramFinder.findRequiredViewAsType(paramObject, R.id.userGridView, "field 'userGridView'", DragGrid.class);
    }
    
    /**
     * Clears both fields. A second call throws because target is already null.
     */
    public void unbind()
    {
      Object localObject = this.target;
      if (localObject == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      ((CategorySortPage)localObject).hintTextView = null;
      ((CategorySortPage)localObject).userGridView = null;
      this.target = null;
    }
  }
}
