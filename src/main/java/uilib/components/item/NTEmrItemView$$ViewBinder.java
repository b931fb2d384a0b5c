/*
 * Connects NTEmrItemView's eight view fields to the views with matching IDs through ButterKnife's
 * Finder, and clears them again. bind creates a ViewUnbinder whose constructor does every lookup
 * at once. The returned Unbinder's unbind later sets the same fields to null, and it can run only
 * once per binding.
 */
package uilib.components.item;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class NTEmrItemView$$ViewBinder<T extends NTEmrItemView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends NTEmrItemView> implements Unbinder {
    protected T view;

    /**
     * Each lookup is required: ButterKnife's findRequiredViewAsType fails if the ID is absent from
     * source or the view is not of the given class, and the quoted field name goes into that error
     * message.
     */
    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.view = target;

      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mImageViewIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mImageViewIcon'", ImageView.class);
      target.mNTTextViewType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'mNTTextViewType'", NTTextView.class);
      target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mNTTextViewStatus'", NTTextView.class);
      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewDescription = finder.findRequiredViewAsType(source, R.id.tv_description, "field 'mNTTextViewDescription'", NTTextView.class);
      target.mNTTextViewConsultFee = finder.findRequiredViewAsType(source, R.id.tv_consult_fee, "field 'mNTTextViewConsultFee'", NTTextView.class);
      target.mImageViewDot = finder.findRequiredViewAsType(source, R.id.iv_dot, "field 'mImageViewDot'", ImageView.class);
    }

    /**
     * Clearing view last makes a second call throw IllegalStateException instead of quietly
     * nulling the fields again.
     */
    @Override public void unbind() {
      T target = this.view;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewTime = null;
      target.mImageViewIcon = null;
      target.mNTTextViewType = null;
      target.mNTTextViewStatus = null;
      target.mNTTextViewName = null;
      target.mNTTextViewDescription = null;
      target.mNTTextViewConsultFee = null;
      target.mImageViewDot = null;

      this.view = null;
    }
  }
}
