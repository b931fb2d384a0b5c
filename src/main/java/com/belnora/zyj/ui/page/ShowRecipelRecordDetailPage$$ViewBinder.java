/*
 * Binds the views of the prescription-record detail page into its fields and clears them again.
 * The Binding constructor looks up each view by its layout id in the given source and stores it in
 * the matching package-private field of ShowRecipelRecordDetailPage. unbind() sets the same fields
 * back to null. A Binding can be unbound only once; every bound field must exist in the layout,
 * because each lookup uses the required-view form.
 */
package com.belnora.zyj.ui.page;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.EditDrugListView;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

/**
 * Entry point that ButterKnife.bind(this, view) in the page's initViews reaches; it hands the work
 * to a new Binding and returns it as the Unbinder.
 */
public class ShowRecipelRecordDetailPage$$ViewBinder<T extends ShowRecipelRecordDetailPage> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned Binding keeps the target, so the caller must keep the Unbinder if it wants to
    // release the views later.
    return new Binding<>(target, finder, source);
  }

  /**
   * Holds the bound target between bind and unbind; its constructor does all the lookups, so
   * creating it is the binding step.
   */
  public static class Binding<T extends ShowRecipelRecordDetailPage> implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() uses the null value to detect a second
     * call.
     */
    protected T target;

    /**
     * Each lookup throws if the id is missing from the source, so a layout that drops any of these
     * ids fails here, before the page reads any field.
     */
    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // The string argument names the field only for the error message when the lookup fails; it
      // does not select the field.
      target.mRelativeLayoutViewQuestionnaire = finder.findRequiredViewAsType(source, R.id.rl_view_questionnaire, "field 'mRelativeLayoutViewQuestionnaire'", RelativeLayout.class);
      target.mNTEditTextPatientInfo = finder.findRequiredViewAsType(source, R.id.et_patient_info, "field 'mNTEditTextPatientInfo'", NTEditText.class);
      target.mLinearLayoutDiagnosis = finder.findRequiredViewAsType(source, R.id.ll_diagnosis, "field 'mLinearLayoutDiagnosis'", LinearLayout.class);
      target.mNTEditTextDiagnosis = finder.findRequiredViewAsType(source, R.id.et_diagnosis, "field 'mNTEditTextDiagnosis'", NTEditText.class);
      target.mLinearLayoutRecipelPhoto = finder.findRequiredViewAsType(source, R.id.ll_recipel_photo, "field 'mLinearLayoutRecipelPhoto'", LinearLayout.class);
      target.mNtBorderImageView1 = finder.findRequiredViewAsType(source, R.id.iv1, "field 'mNtBorderImageView1'", NtBorderImageView.class);
      target.mNtBorderImageView2 = finder.findRequiredViewAsType(source, R.id.iv2, "field 'mNtBorderImageView2'", NtBorderImageView.class);
      target.mNtBorderImageView3 = finder.findRequiredViewAsType(source, R.id.iv3, "field 'mNtBorderImageView3'", NtBorderImageView.class);
      target.mNTTextViewType = finder.findRequiredViewAsType(source, R.id.tv_type_value, "field 'mNTTextViewType'", TextView.class);
      // Row and separator views are looked up as plain Views with no cast, because the page only
      // toggles their visibility.
      target.mViewPharmacyLine = finder.findRequiredView(source, R.id.view_pharmacy_line, "field 'mViewPharmacyLine'");
      target.mViewPharmacy = finder.findRequiredView(source, R.id.view_pharmacy, "field 'mViewPharmacy'");
      target.mNTTextViewPharmacy = finder.findRequiredViewAsType(source, R.id.tv_pharmacy_value, "field 'mNTTextViewPharmacy'", TextView.class);
      target.mViewDosageLine = finder.findRequiredView(source, R.id.view_dosage_line, "field 'mViewDosageLine'");
      target.mViewDosage = finder.findRequiredView(source, R.id.view_dosage, "field 'mViewDosage'");
      target.mNTTextViewDosage = finder.findRequiredViewAsType(source, R.id.tv_dosage_value, "field 'mNTTextViewDosage'", TextView.class);
      target.mViewMethodLine = finder.findRequiredView(source, R.id.view_method_line, "field 'mViewMethodLine'");
      target.mViewMethod = finder.findRequiredView(source, R.id.view_method, "field 'mViewMethod'");
      target.mNTTextVieMethod = finder.findRequiredViewAsType(source, R.id.tv_method_value, "field 'mNTTextVieMethod'", TextView.class);
      target.mViewAdviceLine = finder.findRequiredView(source, R.id.view_advice_line, "field 'mViewAdviceLine'");
      target.mViewAdvice = finder.findRequiredView(source, R.id.view_advice, "field 'mViewAdvice'");
      target.mNTTextVieAdvice = finder.findRequiredViewAsType(source, R.id.tv_advice_value, "field 'mNTTextVieAdvice'", TextView.class);
      target.mLinearLayoutFees = finder.findRequiredViewAsType(source, R.id.ll_fees, "field 'mLinearLayoutFees'", LinearLayout.class);
      target.mNTTextViewFees = finder.findRequiredViewAsType(source, R.id.tv_fees, "field 'mNTTextViewFees'", NTTextView.class);
      target.mDrugListView = finder.findRequiredViewAsType(source, R.id.drug_list_view, "field 'mDrugListView'", EditDrugListView.class);
      target.mNTTextViewRecipelNum = finder.findRequiredViewAsType(source, R.id.tv_recipel_num, "field 'mNTTextViewRecipelNum'", NTTextView.class);
      target.mLinearLayoutFeeList = finder.findRequiredViewAsType(source, R.id.ll_fee_list, "field 'mLinearLayoutFeeList'", LinearLayout.class);
      target.mEditDrugListView = finder.findRequiredViewAsType(source, R.id.fee_list_view, "field 'mEditDrugListView'", EditDrugListView.class);
    }

    /**
     * Releases the view references so the page does not hold the view tree after the views are
     * torn down.
     */
    @Override public void unbind() {
      T target = this.target;
      // A second unbind() call fails fast here instead of silently nulling fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The order matches the lookups in the constructor; a field added to one list needs the same
      // entry in the other.
      target.mRelativeLayoutViewQuestionnaire = null;
      target.mNTEditTextPatientInfo = null;
      target.mLinearLayoutDiagnosis = null;
      target.mNTEditTextDiagnosis = null;
      target.mLinearLayoutRecipelPhoto = null;
      target.mNtBorderImageView1 = null;
      target.mNtBorderImageView2 = null;
      target.mNtBorderImageView3 = null;
      target.mNTTextViewType = null;
      target.mViewPharmacyLine = null;
      target.mViewPharmacy = null;
      target.mNTTextViewPharmacy = null;
      target.mViewDosageLine = null;
      target.mViewDosage = null;
      target.mNTTextViewDosage = null;
      target.mViewMethodLine = null;
      target.mViewMethod = null;
      target.mNTTextVieMethod = null;
      target.mViewAdviceLine = null;
      target.mViewAdvice = null;
      target.mNTTextVieAdvice = null;
      target.mLinearLayoutFees = null;
      target.mNTTextViewFees = null;
      target.mDrugListView = null;
      target.mNTTextViewRecipelNum = null;
      target.mLinearLayoutFeeList = null;
      target.mEditDrugListView = null;

      // Cleared last, so a later unbind() call hits the state check above.
      this.target = null;
    }
  }
}
