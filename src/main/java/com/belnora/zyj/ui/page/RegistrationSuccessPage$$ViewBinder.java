/*
 * Implements the ButterKnife ViewBinder contract for RegistrationSuccessPage. bind() creates a
 * ViewUnbinder whose constructor looks up each bound id in the source through the Finder and
 * assigns the view to the page's package-visible field. unbind() sets those same fields back to
 * null. ButterKnife.bind(this, view) in the page's bindViews resolves to this binder, so the
 * fields are usable only between that call and unbind(). The unbinder's only state is the target,
 * and clearing it is what makes a second unbind() fail.
 */
package com.belnora.zyj.ui.page;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class RegistrationSuccessPage$$ViewBinder<T extends com.belnora.zyj.ui.page.RegistrationSuccessPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends com.belnora.zyj.ui.page.RegistrationSuccessPage> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when an id is missing from the source or its view has another
      // type, and it names the field in its message, so every id here must exist in the page's
      // layout.
      target.mRelativeLayoutClock = finder.findRequiredViewAsType(source, R.id.rl_clock, "field 'mRelativeLayoutClock'", RelativeLayout.class);
      target.mImageViewClockImage = finder.findRequiredViewAsType(source, R.id.iv_clock_image, "field 'mImageViewClockImage'", NtBorderImageView.class);
      target.mNTTextViewClockName = finder.findRequiredViewAsType(source, R.id.tv_clock_name, "field 'mNTTextViewClockName'", NTTextView.class);
      target.mNTTextViewClockJoinNum = finder.findRequiredViewAsType(source, R.id.tv_clock_join_num, "field 'mNTTextViewClockJoinNum'", NTTextView.class);
      target.mRelativeLayoutCollage = finder.findRequiredViewAsType(source, R.id.rl_collage, "field 'mRelativeLayoutCollage'", RelativeLayout.class);
      target.mImageViewCollageImage = finder.findRequiredViewAsType(source, R.id.iv_collage_image, "field 'mImageViewCollageImage'", NtBorderImageView.class);
      target.mNTTextViewCollageName = finder.findRequiredViewAsType(source, R.id.tv_collage_name, "field 'mNTTextViewCollageName'", NTTextView.class);
      target.mNTTextViewCollageTime = finder.findRequiredViewAsType(source, R.id.tv_collage_time, "field 'mNTTextViewCollageTime'", NTTextView.class);
      target.mLinearLayoutCheck = finder.findRequiredViewAsType(source, R.id.ll_check, "field 'mLinearLayoutCheck'", LinearLayout.class);
      target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_check_status, "field 'mNTTextViewStatus'", NTTextView.class);
      target.mNTTextViewHint = finder.findRequiredViewAsType(source, R.id.tv_check_hint, "field 'mNTTextViewHint'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind() throws because the first one already cleared the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRelativeLayoutClock = null;
      target.mImageViewClockImage = null;
      target.mNTTextViewClockName = null;
      target.mNTTextViewClockJoinNum = null;
      target.mRelativeLayoutCollage = null;
      target.mImageViewCollageImage = null;
      target.mNTTextViewCollageName = null;
      target.mNTTextViewCollageTime = null;
      target.mLinearLayoutCheck = null;
      target.mNTTextViewStatus = null;
      target.mNTTextViewHint = null;

      // Dropping the target releases the page and marks the bindings as cleared.
      this.target = null;
    }
  }
}
