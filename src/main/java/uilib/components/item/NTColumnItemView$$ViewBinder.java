/*
 * Binds six child views of an NTColumnItemView to its fields and later releases them. bind hands
 * the target, finder and source to ColumnItemViewUnbinder, whose constructor does every lookup at
 * once. unbind then nulls the same six fields and drops its target reference, so a second unbind
 * throws.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTColumnItemView$$ViewBinder<T extends NTColumnItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ColumnItemViewUnbinder<>(target, finder, source);
  }

  public static class ColumnItemViewUnbinder<T extends NTColumnItemView> implements Unbinder {
    protected T target;

    /**
     * Each findRequiredViewAsType call looks the id up in source and casts it to the given class.
     * The quoted field name is used in the error ButterKnife raises when the view is missing or
     * has another type.
     */
    protected ColumnItemViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ivTouxiang = finder.findRequiredViewAsType(source, R.id.iv_touxiang, "field 'ivTouxiang'", NtBorderImageView.class);
      target.tvNameRight = finder.findRequiredViewAsType(source, R.id.tv_name_right, "field 'tvNameRight'", NTTextView.class);
      target.tvNum = finder.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", NTTextView.class);
      target.tvDes = finder.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", NTTextView.class);
      target.tvTag = finder.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", NTTextView.class);
      target.tvAttention = finder.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivTouxiang = null;
      target.tvNameRight = null;
      target.tvNum = null;
      target.tvDes = null;
      target.tvTag = null;
      target.tvAttention = null;

      this.target = null;
    }
  }
}
