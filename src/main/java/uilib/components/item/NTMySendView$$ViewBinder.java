/*
 * Connects the six view fields of a sent-application row to the views of an inflated layout, and
 * disconnects them again. The binding object's constructor looks each required view up by id,
 * typed as the field expects, and writes it to the row's package-visible field. The tv_time view
 * lands in mNTTextViewTile. unbind nulls those fields and the target.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTMySendView$$ViewBinder<T extends NTMySendView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new MySendViewBinding<>(target, finder, source);
  }

  public static class MySendViewBinding<T extends NTMySendView> implements Unbinder {
    protected T target;

    protected MySendViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Lookups run in order, and a missing view fails the binding at that field.
      target.mNtBorderImageView = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'mNtBorderImageView'", NtBorderImageView.class);
      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mNTTextViewInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'mNTTextViewInfo'", NTTextView.class);
      target.mNTTextViewSalary = finder.findRequiredViewAsType(source, R.id.tv_salary, "field 'mNTTextViewSalary'", NTTextView.class);
      target.mNTTextViewTile = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTile'", NTTextView.class);
      target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mNTTextViewStatus'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A binding is undone at most once. A second unbind finds the target already nulled and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNtBorderImageView = null;
      target.mNTTextViewTitle = null;
      target.mNTTextViewInfo = null;
      target.mNTTextViewSalary = null;
      target.mNTTextViewTile = null;
      target.mNTTextViewStatus = null;

      this.target = null;
    }
  }
}
