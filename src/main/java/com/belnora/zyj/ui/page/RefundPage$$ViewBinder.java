/*
 * Attaches the avatar image, the name and fee text views, and the refund button of RefundPage to
 * views found by id in the source. unbind nulls those four fields and the page reference, so each
 * binding is single-use.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class RefundPage$$ViewBinder<T extends RefundPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new RefundBinding<T>(target, finder, source);
  }

  public static class RefundBinding<T extends RefundPage> implements Unbinder {
    protected T target;

    /**
     * Each required lookup checks both the id and the view type. For example, btn_refund must be
     * an NTButton for mNTButtonRefun to bind.
     */
    protected RefundBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mNtBorderImageViewAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'", NtBorderImageView.class);
      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewFee = finder.findRequiredViewAsType(source, R.id.tv_fee, "field 'mNTTextViewFee'", NTTextView.class);
      target.mNTButtonRefun = finder.findRequiredViewAsType(source, R.id.btn_refund, "field 'mNTButtonRefun'", NTButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same binding throws here, because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNtBorderImageViewAvatar = null;
      target.mNTTextViewName = null;
      target.mNTTextViewFee = null;
      target.mNTButtonRefun = null;

      this.target = null;
    }
  }
}
