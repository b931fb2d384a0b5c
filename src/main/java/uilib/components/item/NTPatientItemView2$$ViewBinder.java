/*
 * Fills and releases the two view-backed fields of NTPatientItemView2. bind returns a
 * ViewUnbinder, whose constructor finds each required view by id in source, checks its type and
 * assigns it to the target's field.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.SuCaiShareListView;

public class NTPatientItemView2$$ViewBinder<T extends NTPatientItemView2> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends NTPatientItemView2> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mSuCaiShareListView = finder.findRequiredViewAsType(source, R.id.sucai_list_view, "field 'mSuCaiShareListView'", SuCaiShareListView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds the target already null and throws, so each binding can be cleared
      // only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing both fields and the target drops this object's hold on the views and on the item
      // view.
      target.mNTTextViewTime = null;
      target.mSuCaiShareListView = null;

      this.target = null;
    }
  }
}
