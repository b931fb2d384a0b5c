/*
 * Implements ButterKnife's generated binding for NTReceiveResumeView. bind builds a BoundUnbinder,
 * which assigns the six package-visible @BindView fields by looking each id up in the source
 * through the Finder. findRequiredViewAsType fails when an id is missing or has the wrong type,
 * and the quoted field description appears in that error. unbind nulls every field and the target,
 * and a second call throws.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTReceiveResumeView$$ViewBinder<T extends NTReceiveResumeView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new BoundUnbinder<>(target, finder, source);
  }

  public static class BoundUnbinder<T extends NTReceiveResumeView> implements Unbinder {
    protected T target;

    protected BoundUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mNtBorderImageView = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mNtBorderImageView'", NtBorderImageView.class);
      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewJob = finder.findRequiredViewAsType(source, R.id.tv_job, "field 'mNTTextViewJob'", NTTextView.class);
      target.mNTTextViewInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'mNTTextViewInfo'", NTTextView.class);
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mNTTextViewStatus'", NTTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; repeated unbinding is rejected instead of silently
      // ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNtBorderImageView = null;
      target.mNTTextViewName = null;
      target.mNTTextViewJob = null;
      target.mNTTextViewInfo = null;
      target.mNTTextViewTime = null;
      target.mNTTextViewStatus = null;

      this.target = null;
    }
  }
}
