/*
 * Connects the seven view fields of an NTCourseView to views found by id in a source object, and
 * releases them again. bind hands the work to a CourseViewBinding, whose constructor does every
 * lookup at once and keeps the target so unbind can null the same fields later.
 */
package uilib.components;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTCourseView$$ViewBinder<T extends NTCourseView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // A new binding is made on each call, and the returned Unbinder is the only handle that can
    // clear these fields.
    return new CourseViewBinding<>(target, finder, source);
  }

  public static class CourseViewBinding<T extends NTCourseView> implements Unbinder {
    protected T target;

    protected CourseViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws when the id is not in the source, and the quoted text names
      // the field in that message, so the layout must contain all seven ids.
      target.mNtBorderImageViewCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'mNtBorderImageViewCover'", NtBorderImageView.class);
      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mNTTextViewAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'mNTTextViewAddress'", NTTextView.class);
      target.mNTTextViewEarn = finder.findRequiredViewAsType(source, R.id.tv_earn, "field 'mNTTextViewEarn'", NTTextView.class);
      target.mNTTextViewEarnValue = finder.findRequiredViewAsType(source, R.id.tv_earn_value, "field 'mNTTextViewEarnValue'", NTTextView.class);
      target.mNTTextViewFee = finder.findRequiredViewAsType(source, R.id.tv_fee, "field 'mNTTextViewFee'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      target.mNtBorderImageViewCover = null;
      target.mNTTextViewTitle = null;
      target.mNTTextViewTime = null;
      target.mNTTextViewAddress = null;
      target.mNTTextViewEarn = null;
      target.mNTTextViewEarnValue = null;
      target.mNTTextViewFee = null;

      // Dropping the target means a second unbind reaches the null check above and throws.
      this.target = null;
    }
  }
}
