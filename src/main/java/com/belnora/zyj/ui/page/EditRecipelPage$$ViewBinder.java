/*
 * Wires the views of an EditRecipelPage layout into the page's fields and sends clicks on four of
 * them to the page's onClick. bind creates a PageUnbinder, and its constructor looks up each view
 * by id in the source, casting where the field type is narrower than View. It also attaches a
 * debouncing click listener to the four clickable views. The unbinder keeps those four views so
 * that unbind can later strip their listeners and null every page field. unbind may run only once;
 * a second call throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.EditDrugListView;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class EditRecipelPage$$ViewBinder<T extends com.belnora.zyj.ui.page.EditRecipelPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen inside the constructor, so a missing required id fails during bind, not
    // on first use of the field.
    return new PageUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound page plus the four clickable views. The views are kept only so their listeners
   * can be removed in unbind.
   */
  public static class PageUnbinder<T extends com.belnora.zyj.ui.page.EditRecipelPage> implements Unbinder {
    protected T page;

    private View viewEditRecipel;

    private View viewDraugs;

    private View viewPreparationMethod;

    private View viewDoctorAdvice;

    protected PageUnbinder(final T page, Finder finder, Object source) {
      this.page = page;
      View view;

      page.mNTEditTextRecipelName = finder.findRequiredViewAsType(source, R.id.et_recipel_name, "field 'mNTEditTextRecipelName'", NTEditText.class);
      // Uses findRequiredView followed by castView rather than findRequiredViewAsType because the
      // same view is also needed untyped to register the click listener. The description string
      // names both the field and the method, so a lookup failure reports both.
      view = finder.findRequiredView(source, R.id.tv_edit_recipel, "field 'mNTTextViewEditRecipel' and method 'onClick'");
      page.mNTTextViewEditRecipel = (NTTextView) finder.castView(view, R.id.tv_edit_recipel, "field 'mNTTextViewEditRecipel'");
      viewEditRecipel = view;
      // DebouncingOnClickListener suppresses repeated clicks that come in quick succession before
      // calling doClick, so one double tap does not run the page's onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          page.onClick(v);
        }
      });
      page.mNTTextViewNum = finder.findRequiredViewAsType(source, R.id.tv_recipel_num, "field 'mNTTextViewNum'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.view_draugs, "field 'mViewDraugs' and method 'onClick'");
      page.mViewDraugs = view;
      viewDraugs = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          page.onClick(v);
        }
      });
      page.mDrugListView = finder.findRequiredViewAsType(source, R.id.drug_list_view, "field 'mDrugListView'", EditDrugListView.class);
      // Kept as a plain View because the page only toggles its visibility.
      page.mViewPlaceHolder = finder.findRequiredView(source, R.id.view_placeHolder, "field 'mViewPlaceHolder'");
      page.mEditTextDose = finder.findRequiredViewAsType(source, R.id.et_dose, "field 'mEditTextDose'", EditText.class);
      page.mEditTextDayDose = finder.findRequiredViewAsType(source, R.id.et_day_dose, "field 'mEditTextDayDose'", EditText.class);
      page.mEditTextTimes = finder.findRequiredViewAsType(source, R.id.et_times, "field 'mEditTextTimes'", EditText.class);
      view = finder.findRequiredView(source, R.id.ll_preparation_method, "field 'mLinearLayoutPreparationMethod' and method 'onClick'");
      page.mLinearLayoutPreparationMethod = (LinearLayout) finder.castView(view, R.id.ll_preparation_method, "field 'mLinearLayoutPreparationMethod'");
      viewPreparationMethod = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          page.onClick(v);
        }
      });
      page.mNTTextViewPreparationMethod = finder.findRequiredViewAsType(source, R.id.tv_preparation_method, "field 'mNTTextViewPreparationMethod'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.ll_doctor_advice, "field 'mLinearLayoutDoctorAdvice' and method 'onClick'");
      page.mLinearLayoutDoctorAdvice = (LinearLayout) finder.castView(view, R.id.ll_doctor_advice, "field 'mLinearLayoutDoctorAdvice'");
      viewDoctorAdvice = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          page.onClick(v);
        }
      });
      page.mNTTextViewDoctorAdvice = finder.findRequiredViewAsType(source, R.id.tv_doctor_advice, "field 'mNTTextViewDoctorAdvice'", NTTextView.class);
      page.mNTEditTextRemark = finder.findRequiredViewAsType(source, R.id.et_remark, "field 'mNTEditTextRemark'", NTEditText.class);
    }

    @Override
    public void unbind() {
      T page = this.page;
      // The page reference doubles as the bound flag. It is nulled at the end of unbind, so a
      // second call reaches this check and throws.
      if (page == null) throw new IllegalStateException("Bindings already cleared.");

      page.mNTEditTextRecipelName = null;
      page.mNTTextViewEditRecipel = null;
      page.mNTTextViewNum = null;
      page.mViewDraugs = null;
      page.mDrugListView = null;
      page.mViewPlaceHolder = null;
      page.mEditTextDose = null;
      page.mEditTextDayDose = null;
      page.mEditTextTimes = null;
      page.mLinearLayoutPreparationMethod = null;
      page.mNTTextViewPreparationMethod = null;
      page.mLinearLayoutDoctorAdvice = null;
      page.mNTTextViewDoctorAdvice = null;
      page.mNTEditTextRemark = null;


      // Listeners are cleared before the references are dropped, so the views no longer hold the
      // anonymous listeners, which capture the page.
      viewEditRecipel.setOnClickListener(null);
      viewEditRecipel = null;
      viewDraugs.setOnClickListener(null);
      viewDraugs = null;
      viewPreparationMethod.setOnClickListener(null);
      viewPreparationMethod = null;
      viewDoctorAdvice.setOnClickListener(null);
      viewDoctorAdvice = null;

      this.page = null;
    }
  }
}
