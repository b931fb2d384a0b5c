/*
 * Wires the bill detail page's views and its two click handlers using ButterKnife's Finder. bind
 * hands all the work to a new BindingHolder, whose constructor looks up each required view in
 * source, casts it and stores it in the matching field of the target page. It also attaches a
 * debouncing click listener to the refund record row and to the view row, and both forward to
 * target.onClick. The holder keeps those two rows so unbind can detach their listeners, nulls
 * every field it set, and finally clears target so a second unbind throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

/**
 * Binds a BillDetailPage or subclass; the page's bound fields must stay non-private and in this
 * package so the holder can assign them directly.
 */
public class BillDetailPage$$ViewBinder<T extends com.belnora.zyj.ui.page.BillDetailPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call returns a fresh holder, and all lookups and listener wiring happen inside its
    // constructor, so the page's fields are set as soon as this returns.
    return new BindingHolder<T>(target, finder, source);
  }

  public static class BindingHolder<T extends com.belnora.zyj.ui.page.BillDetailPage> implements Unbinder {
    /**
     * Held here rather than read back from the page, because unbind nulls the page field first and
     * still needs the row to remove its listener.
     */
    private View refundRecordRow;
    private View viewRow;
    /**
     * Doubles as the bound/unbound flag: non-null after construction, null after unbind.
     */
    protected T target;

    protected BindingHolder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The required lookups throw if the id is absent or the view has the wrong type, so
      // layout_bill_detail must contain every id bound below.
      target.mNTTextViewAmount = finder.findRequiredViewAsType(source, R.id.tv_amount, "field 'mNTTextViewAmount'", NTTextView.class);
      target.mNTTextViewAmountValue = finder.findRequiredViewAsType(source, R.id.tv_amount_value, "field 'mNTTextViewAmountValue'", NTTextView.class);
      // The description names both the field and the onClick method, so a missing-view error
      // points at both uses of this id.
      view = finder.findRequiredView(source, R.id.ll_refund_record, "field 'mLinearLayoutRefundRecord' and method 'onClick'");
      target.mLinearLayoutRefundRecord = finder.castView(view, R.id.ll_refund_record, "field 'mLinearLayoutRefundRecord'");
      refundRecordRow = view;
      // The debouncing listener drops a repeat tap that arrives before the previous click has been
      // handled, so a double tap opens one screen, not two.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          // The clicked view is passed on unchanged because onClick picks its action from the
          // view's id.
          target.onClick(clicked);
        }
      });
      target.mNTTextViewRefundAmount = finder.findRequiredViewAsType(source, R.id.tv_refund_amount, "field 'mNTTextViewRefundAmount'", NTTextView.class);
      target.mNTTextViewRefundTime = finder.findRequiredViewAsType(source, R.id.tv_refund_time, "field 'mNTTextViewRefundTime'", NTTextView.class);
      target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mNTTextViewStatus'", NTTextView.class);
      target.mNTTextViewBillType = finder.findRequiredViewAsType(source, R.id.tv_bill_type, "field 'mNTTextViewBillType'", NTTextView.class);
      target.mNTTextViewBillTypeValue = finder.findRequiredViewAsType(source, R.id.tv_bill_type_value, "field 'mNTTextViewBillTypeValue'", NTTextView.class);
      target.mLinearLayoutFrom = finder.findRequiredViewAsType(source, R.id.ll_from, "field 'mLinearLayoutFrom'", LinearLayout.class);
      target.mNTTextViewFrom = finder.findRequiredViewAsType(source, R.id.tv_from, "field 'mNTTextViewFrom'", NTTextView.class);
      target.mNTTextViewFromValue = finder.findRequiredViewAsType(source, R.id.tv_from_value, "field 'mNTTextViewFromValue'", NTTextView.class);
      target.mLinearLayoutPayment = finder.findRequiredViewAsType(source, R.id.ll_payment, "field 'mLinearLayoutPayment'", LinearLayout.class);
      target.mNTTextViewPayment = finder.findRequiredViewAsType(source, R.id.tv_payment, "field 'mNTTextViewPayment'", NTTextView.class);
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mNTTextViewTimeValue = finder.findRequiredViewAsType(source, R.id.tv_time_value, "field 'mNTTextViewTimeValue'", NTTextView.class);
      target.mLinearLayoutWithdrawTime = finder.findRequiredViewAsType(source, R.id.ll_withdraw_time, "field 'mLinearLayoutWithdrawTime'", LinearLayout.class);
      target.mNTTextViewWithdrawTime = finder.findRequiredViewAsType(source, R.id.tv_withdraw_time, "field 'mNTTextViewWithdrawTime'", NTTextView.class);
      target.mLinearLayoutWithdrawWx = finder.findRequiredViewAsType(source, R.id.ll_withdraw_wx, "field 'mLinearLayoutWithdrawWx'", LinearLayout.class);
      target.mNTTextViewWx = finder.findRequiredViewAsType(source, R.id.tv_withdraw_wx, "field 'mNTTextViewWx'", NTTextView.class);
      target.mNTTextViewNumber = finder.findRequiredViewAsType(source, R.id.tv_number, "field 'mNTTextViewNumber'", NTTextView.class);
      target.mRelativeLayoutRemark = finder.findRequiredViewAsType(source, R.id.rl_remark, "field 'mRelativeLayoutRemark'", RelativeLayout.class);
      target.mNTTextViewRemarkValue = finder.findRequiredViewAsType(source, R.id.tv_remark_value, "field 'mNTTextViewRemarkValue'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.ll_view, "field 'mLinearLayoutView' and method 'onClick'");
      target.mLinearLayoutView = finder.castView(view, R.id.ll_view, "field 'mLinearLayoutView'");
      viewRow = view;
      // Same forwarding as the refund row; onClick then chooses its action from the bill type.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.mNTTextViewView = finder.findRequiredViewAsType(source, R.id.tv_view, "field 'mNTTextViewView'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, which would otherwise fail on the already-null rows.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewAmount = null;
      target.mNTTextViewAmountValue = null;
      target.mLinearLayoutRefundRecord = null;
      target.mNTTextViewRefundAmount = null;
      target.mNTTextViewRefundTime = null;
      target.mNTTextViewStatus = null;
      target.mNTTextViewBillType = null;
      target.mNTTextViewBillTypeValue = null;
      target.mLinearLayoutFrom = null;
      target.mNTTextViewFrom = null;
      target.mNTTextViewFromValue = null;
      target.mLinearLayoutPayment = null;
      target.mNTTextViewPayment = null;
      target.mNTTextViewTime = null;
      target.mNTTextViewTimeValue = null;
      target.mLinearLayoutWithdrawTime = null;
      target.mNTTextViewWithdrawTime = null;
      target.mLinearLayoutWithdrawWx = null;
      target.mNTTextViewWx = null;
      target.mNTTextViewNumber = null;
      target.mRelativeLayoutRemark = null;
      target.mNTTextViewRemarkValue = null;
      target.mLinearLayoutView = null;
      target.mNTTextViewView = null;

      // Removing the listeners drops the anonymous listeners that refer to target, so the views no
      // longer keep the page reachable.
      refundRecordRow.setOnClickListener(null);
      refundRecordRow = null;
      viewRow.setOnClickListener(null);
      viewRow = null;

      this.target = null;
    }
  }
}
