/*
 * Generated ButterKnife binder that looks up eight views by id in the given source and assigns
 * them to ShowRecipelPage's package-visible fields, then clears them again on unbind. bind creates
 * a ShowRecipelPageBindings holder, which does all lookups in its constructor, so the page's
 * fields are filled as soon as ButterKnife.bind returns. unbind nulls the same fields and drops
 * the target reference.
 */
package com.belnora.zyj.ui.page;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.EditDrugListView;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class ShowRecipelPage$$ViewBinder<T extends ShowRecipelPage> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ShowRecipelPageBindings<>(target, finder, source);
  }

  /**
   * Holds the target so unbind can clear its fields; target becomes null after the first unbind.
   */
  public static class ShowRecipelPageBindings<T extends ShowRecipelPage> implements Unbinder {
    protected T target;

    protected ShowRecipelPageBindings(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: findRequiredViewAsType fails when the id is absent or the view is
      // not of the given class, and the quoted field name is used in that error message.
      target.mNTEditTextRecipelName = finder.findRequiredViewAsType(source, R.id.et_recipel_name, "field 'mNTEditTextRecipelName'", NTEditText.class);
      target.mNTTextViewNum = finder.findRequiredViewAsType(source, R.id.tv_recipel_num, "field 'mNTTextViewNum'", NTTextView.class);
      target.mDrugListView = finder.findRequiredViewAsType(source, R.id.drug_list_view, "field 'mDrugListView'", EditDrugListView.class);
      target.mNTTextViewType = finder.findRequiredViewAsType(source, R.id.tv_type_value, "field 'mNTTextViewType'", TextView.class);
      target.mNTTextViewDosage = finder.findRequiredViewAsType(source, R.id.tv_dosage_value, "field 'mNTTextViewDosage'", TextView.class);
      target.mNTTextVieMethod = finder.findRequiredViewAsType(source, R.id.tv_method_value, "field 'mNTTextVieMethod'", TextView.class);
      target.mNTTextVieAdvice = finder.findRequiredViewAsType(source, R.id.tv_advice_value, "field 'mNTTextVieAdvice'", TextView.class);
      target.mTextViewRemark = finder.findRequiredViewAsType(source, R.id.tv_remark_value, "field 'mTextViewRemark'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind on the same holder throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTEditTextRecipelName = null;
      target.mNTTextViewNum = null;
      target.mDrugListView = null;
      target.mNTTextViewType = null;
      target.mNTTextViewDosage = null;
      target.mNTTextVieMethod = null;
      target.mNTTextVieAdvice = null;
      target.mTextViewRemark = null;

      this.target = null;
    }
  }
}
