/*
 * Fills the five view fields of an NTRedBagHistoryItemView from a layout and clears them again.
 * bind hands the work to HistoryItemUnbinder: its constructor looks up each view by id and casts
 * it to the field's type, and its unbind sets the same fields back to null.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTRedBagHistoryItemView$$ViewBinder<T extends NTRedBagHistoryItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new HistoryItemUnbinder<>(target, finder, source);
  }

  public static class HistoryItemUnbinder<T extends NTRedBagHistoryItemView> implements Unbinder {
    protected T target;

    protected HistoryItemUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Lookups run top to bottom, so if a later id is missing or has the wrong type, the earlier
      // fields are already assigned when the lookup fails.
      target.ivTouxiang = finder.findRequiredViewAsType(source, R.id.iv_touxiang, "field 'ivTouxiang'", NtBorderImageView.class);
      target.tvNameRight = finder.findRequiredViewAsType(source, R.id.tv_name_right, "field 'tvNameRight'", NTTextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", NTTextView.class);
      target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", NTTextView.class);
      target.tvBest = finder.findRequiredViewAsType(source, R.id.tv_best, "field 'tvBest'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Once target has been cleared, any further unbind call throws, so each binding can be
      // released only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivTouxiang = null;
      target.tvNameRight = null;
      target.tvTime = null;
      target.tvCount = null;
      target.tvBest = null;

      this.target = null;
    }
  }
}
