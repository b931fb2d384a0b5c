/*
 * Connects the page's view fields to views in an inflated layout and later disconnects them. bind
 * hands the work to a Binding, whose constructor looks up each view id in source through the
 * Finder and stores it on the target. unbind later sets those same fields and its own target
 * reference to null. Each id and field pair must match a @BindView annotation on
 * PurchaseOrderPage.
 */
package com.belnora.zyj.ui.page;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class PurchaseOrderPage$$ViewBinder<T extends PurchaseOrderPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups run in the Binding constructor, so the Unbinder returned here has already filled
    // every field.
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends PurchaseOrderPage> implements Unbinder {
    /**
     * Non-null only between construction and unbind; null marks the bindings as cleared.
     */
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // The lookups are required ones, so an id absent from source makes binding fail instead of
      // leaving a field null; the string names the field in that failure message.
      target.mNTTextViewPharmacy = finder.findRequiredViewAsType(source, R.id.tv_pharmacy, "field 'mNTTextViewPharmacy'", NTTextView.class);
      target.mNTTextViewPayment = finder.findRequiredViewAsType(source, R.id.tv_payment, "field 'mNTTextViewPayment'", NTTextView.class);
      target.mLinearLayoutInvoiceType = finder.findRequiredViewAsType(source, R.id.ll_invoice_type, "field 'mLinearLayoutInvoiceType'", LinearLayout.class);
      target.mNTTextViewInvoiceType = finder.findRequiredViewAsType(source, R.id.tv_invoice_type, "field 'mNTTextViewInvoiceType'", NTTextView.class);
      // The three divider lines are fetched as plain View without a cast, matching their
      // View-typed fields.
      target.mLineInvoiceType = finder.findRequiredView(source, R.id.line_invoice_type, "field 'mLineInvoiceType'");
      target.mLinearLayoutInvoiceTitle = finder.findRequiredViewAsType(source, R.id.ll_invoice_title, "field 'mLinearLayoutInvoiceTitle'", LinearLayout.class);
      target.mNTTextViewInvoiceTitle = finder.findRequiredViewAsType(source, R.id.tv_invoice_title, "field 'mNTTextViewInvoiceTitle'", NTTextView.class);
      target.mLineInvoiceTitle = finder.findRequiredView(source, R.id.line_invoice_title, "field 'mLineInvoiceTitle'");
      target.mNTTextViewOrderTime1 = finder.findRequiredViewAsType(source, R.id.tv1_order_time, "field 'mNTTextViewOrderTime1'", NTTextView.class);
      target.mNTTextViewOrderNumber1 = finder.findRequiredViewAsType(source, R.id.tv1_order_number, "field 'mNTTextViewOrderNumber1'", NTTextView.class);
      target.mNTTextViewCopy1 = finder.findRequiredViewAsType(source, R.id.tv1_copy, "field 'mNTTextViewCopy1'", NTTextView.class);
      target.mLinearLayoutRemark = finder.findRequiredViewAsType(source, R.id.ll_remark, "field 'mLinearLayoutRemark'", LinearLayout.class);
      target.mLineRemark = finder.findRequiredView(source, R.id.line_remark, "field 'mLineRemark'");
      target.mNTTextViewRemark = finder.findRequiredViewAsType(source, R.id.tv_remark, "field 'mNTTextViewRemark'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind reaches this check and throws, since target was cleared by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewPharmacy = null;
      target.mNTTextViewPayment = null;
      target.mLinearLayoutInvoiceType = null;
      target.mNTTextViewInvoiceType = null;
      target.mLineInvoiceType = null;
      target.mLinearLayoutInvoiceTitle = null;
      target.mNTTextViewInvoiceTitle = null;
      target.mLineInvoiceTitle = null;
      target.mNTTextViewOrderTime1 = null;
      target.mNTTextViewOrderNumber1 = null;
      target.mNTTextViewCopy1 = null;
      target.mLinearLayoutRemark = null;
      target.mLineRemark = null;
      target.mNTTextViewRemark = null;

      // Cleared after the fields so a repeat call hits the IllegalStateException above.
      this.target = null;
    }
  }
}
