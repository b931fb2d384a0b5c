/*
 * Connects the seven view fields of a paid-answer row to the views of an inflated layout, and
 * disconnects them again. Six are text or avatar views, and one is a plain ImageView for the like
 * icon. The binding object's constructor looks each required view up by id with the field's type
 * and stores it in the row's package-visible field. unbind sets those fields and its own target to
 * null.
 */
package uilib.components.item;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTMySeeItemView$$ViewBinder<T extends NTMySeeItemView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new MySeeViewBinding<>(target, finder, source);
  }

  public static class MySeeViewBinding<T extends NTMySeeItemView> implements Unbinder {
    protected T target;

    protected MySeeViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Lookups run in order, and a view missing from the layout makes the binding fail at that
      // field.
      target.mNtBorderImageView = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'mNtBorderImageView'", NtBorderImageView.class);
      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'mNTTextViewMoney'", NTTextView.class);
      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mNTTextViewContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mNTTextViewContent'", NTTextView.class);
      target.mNTTextViewValue = finder.findRequiredViewAsType(source, R.id.tv_value, "field 'mNTTextViewValue'", NTTextView.class);
      target.mImageViewLike = finder.findRequiredViewAsType(source, R.id.iv_like, "field 'mImageViewLike'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind may run once per binding. After the target is nulled, a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNtBorderImageView = null;
      target.mNTTextViewName = null;
      target.mNTTextViewMoney = null;
      target.mNTTextViewTitle = null;
      target.mNTTextViewContent = null;
      target.mNTTextViewValue = null;
      target.mImageViewLike = null;

      this.target = null;
    }
  }
}
