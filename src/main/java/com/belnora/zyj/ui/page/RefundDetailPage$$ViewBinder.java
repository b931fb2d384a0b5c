/*
 * Attaches the eight text views that RefundDetailPage shows to views found by id in the source,
 * and later detaches them. bind returns a RefundDetailBinding, whose constructor fills the page's
 * fields at once. unbind nulls those fields and drops its page reference, so each binding can be
 * unbound only once.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class RefundDetailPage$$ViewBinder<T extends RefundDetailPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new RefundDetailBinding<T>(target, finder, source);
  }

  public static class RefundDetailBinding<T extends RefundDetailPage> implements Unbinder {
    protected T target;

    /**
     * Each field is filled through a required lookup that names the field in its description, so
     * the layout must contain every one of these ids with a view of type NTTextView.
     */
    protected RefundDetailBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.tvFee = finder.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", NTTextView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", NTTextView.class);
      target.tvType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", NTTextView.class);
      target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", NTTextView.class);
      target.tvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", NTTextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", NTTextView.class);
      target.tvOrderNomber = finder.findRequiredViewAsType(source, R.id.tv_order_nomber, "field 'tvOrderNomber'", NTTextView.class);
      target.tvTypeTitle = finder.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tvTypeTitle'", NTTextView.class);
    }

    @Override
    public void unbind() {
      // The page is read into a local and checked first, so a second call fails with
      // IllegalStateException before it touches any field.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvFee = null;
      target.tvName = null;
      target.tvType = null;
      target.tvStatus = null;
      target.tvTips = null;
      target.tvTime = null;
      target.tvOrderNomber = null;
      target.tvTypeTitle = null;

      // Dropping the reference is what makes a later unbind on this same binding throw.
      this.target = null;
    }
  }
}
