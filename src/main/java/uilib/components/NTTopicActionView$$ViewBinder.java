/*
 * Binds the nine annotated view fields of an NTTopicActionView to views found by id in a source,
 * and clears them again on unbind. bind returns an ActionBinder whose constructor does every
 * lookup at once, so the target's fields are usable as soon as bind returns. unbind nulls each
 * field and then its own target reference, so it may run only once.
 */
package uilib.components;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTTopicActionView$$ViewBinder<T extends NTTopicActionView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ActionBinder<>(target, finder, source);
  }

  public static class ActionBinder<T extends NTTopicActionView> implements Unbinder {
    protected T target;

    protected ActionBinder(T target, Finder finder, Object source) {
      // Kept so unbind can reach the same fields later.
      this.target = target;

      // Each lookup is required and typed: a missing id or a view of another class fails binding,
      // and the quoted field name appears in that error.
      target.mNtBorderImageViewCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'mNtBorderImageViewCover'", NtBorderImageView.class);
      target.mImageViewCategory = finder.findRequiredViewAsType(source, R.id.iv_category, "field 'mImageViewCategory'", ImageView.class);
      target.mImageViewFinished = finder.findRequiredViewAsType(source, R.id.iv_finished, "field 'mImageViewFinished'", ImageView.class);
      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mNTTextViewAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'mNTTextViewAddress'", NTTextView.class);
      target.mNTTextViewEarn = finder.findRequiredViewAsType(source, R.id.tv_earn, "field 'mNTTextViewEarn'", NTTextView.class);
      target.mNTTextViewEarnValue = finder.findRequiredViewAsType(source, R.id.tv_earn_value, "field 'mNTTextViewEarnValue'", NTTextView.class);
      target.mNTTextViewFee = finder.findRequiredViewAsType(source, R.id.tv_fee, "field 'mNTTextViewFee'", NTTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNtBorderImageViewCover = null;
      target.mImageViewCategory = null;
      target.mImageViewFinished = null;
      target.mNTTextViewTitle = null;
      target.mNTTextViewTime = null;
      target.mNTTextViewAddress = null;
      target.mNTTextViewEarn = null;
      target.mNTTextViewEarnValue = null;
      target.mNTTextViewFee = null;

      this.target = null;
    }
  }
}
