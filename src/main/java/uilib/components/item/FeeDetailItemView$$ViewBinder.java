/*
 * Binds the ten fee row views of a FeeDetailItemView. bind creates a ViewUnbinder whose
 * constructor finds each required view in the source by resource id, casts it to the expected
 * type, and stores it in the target's matching field; unbind clears all ten fields and the held
 * target. The views come in pairs, a LinearLayout row and an NTTextView, for drug money, process
 * cost, consultation fee, treatment fee and total amount.
 */
package uilib.components.item;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class FeeDetailItemView$$ViewBinder<T extends FeeDetailItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends FeeDetailItemView> implements Unbinder {
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The description string names the field in the error raised when the view is missing or has
      // the wrong type.
      target.mLinearLayoutDrugMoney = finder.findRequiredViewAsType(source, R.id.ll_drug_money, "field 'mLinearLayoutDrugMoney'", LinearLayout.class);
      target.mNTTextViewDrugMoney = finder.findRequiredViewAsType(source, R.id.tv_drug_money, "field 'mNTTextViewDrugMoney'", NTTextView.class);
      target.mLinearLayoutProcessCost = finder.findRequiredViewAsType(source, R.id.ll_process_cost, "field 'mLinearLayoutProcessCost'", LinearLayout.class);
      target.mNTTextViewProcessCost = finder.findRequiredViewAsType(source, R.id.tv_process_cost, "field 'mNTTextViewProcessCost'", NTTextView.class);
      target.mLinearLayoutConsultationFee = finder.findRequiredViewAsType(source, R.id.ll_consultation_fee, "field 'mLinearLayoutConsultationFee'", LinearLayout.class);
      target.mNTTextViewConsultationFee = finder.findRequiredViewAsType(source, R.id.tv_consultation_fee, "field 'mNTTextViewConsultationFee'", NTTextView.class);
      target.mLinearLayoutTreatFee = finder.findRequiredViewAsType(source, R.id.ll_treat_fee, "field 'mLinearLayoutTreatFee'", LinearLayout.class);
      target.mNTTextViewTreatFee = finder.findRequiredViewAsType(source, R.id.tv_treat_fee, "field 'mNTTextViewTreatFee'", NTTextView.class);
      target.mLinearLayoutAmount = finder.findRequiredViewAsType(source, R.id.ll_amount, "field 'mLinearLayoutAmount'", LinearLayout.class);
      target.mNTTextViewAmount = finder.findRequiredViewAsType(source, R.id.tv_amount, "field 'mNTTextViewAmount'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here instead of running on a target that is already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutDrugMoney = null;
      target.mNTTextViewDrugMoney = null;
      target.mLinearLayoutProcessCost = null;
      target.mNTTextViewProcessCost = null;
      target.mLinearLayoutConsultationFee = null;
      target.mNTTextViewConsultationFee = null;
      target.mLinearLayoutTreatFee = null;
      target.mNTTextViewTreatFee = null;
      target.mLinearLayoutAmount = null;
      target.mNTTextViewAmount = null;

      // Releases the reference to the view after its fields are cleared.
      this.target = null;
    }
  }
}
