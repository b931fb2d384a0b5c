/*
 * Fills the five view fields of an NTRedBagRecordSendItemView from a layout and clears them again.
 * bind hands the work to SendItemUnbinder: its constructor looks up each view by id with its
 * expected type, and its unbind sets the same fields back to null.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTRedBagRecordSendItemView$$ViewBinder<T extends NTRedBagRecordSendItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SendItemUnbinder<>(target, finder, source);
  }

  public static class SendItemUnbinder<T extends NTRedBagRecordSendItemView> implements Unbinder {
    protected T target;

    protected SendItemUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Lookups run in order, so if a later id fails, the earlier fields are already assigned.
      target.ivTouxiang = finder.findRequiredViewAsType(source, R.id.iv_touxiang, "field 'ivTouxiang'", NtBorderImageView.class);
      target.tvNameRight = finder.findRequiredViewAsType(source, R.id.tv_name_right, "field 'tvNameRight'", NTTextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", NTTextView.class);
      target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", NTTextView.class);
      target.tvBest = finder.findRequiredViewAsType(source, R.id.tv_best, "field 'tvBest'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding is released once.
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
