/*
 * Binds the create-recipe page's views and click handlers through ButterKnife's Finder, then
 * clears them again. bind returns a Binding whose constructor finds each view by resource id,
 * stores it in the page's package-visible fields, and hooks four views to the page's single
 * onClick method. The Binding keeps its own references to those four views so that unbind can
 * remove their listeners. unbind has to run after bind, and only once, because a second call
 * throws.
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

/**
 * ViewBinder entry point: the Binding it returns does all of the view and listener work.
 */
public class CreateRecipelPage$$ViewBinder<T extends CreateRecipelPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The source object is passed on untouched, because the Finder decides how ids are resolved
    // against it.
    return new Binding<>(target, finder, source);
  }

  /**
   * Holds the page and the four clickable views between bind and unbind; target is null once
   * unbind has run.
   */
  public static class Binding<T extends CreateRecipelPage> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener from the edit-recipe text view.
     */
    private View viewEditRecipel;

    private View viewDraugs;

    private View viewPreparationMethod;

    private View viewDoctorAdvice;

    /**
     * Each findRequired* call throws if its id is missing from the layout, so a layout without one
     * of these ids fails at bind time and not at first use.
     */
    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mNTEditTextRecipelName = finder.findRequiredViewAsType(source, R.id.et_recipel_name, "field 'mNTEditTextRecipelName'", NTEditText.class);
      // Clickable views are fetched as plain Views first, so the same reference can be cast into
      // the page field and kept for listener removal.
      view = finder.findRequiredView(source, R.id.tv_edit_recipel, "field 'mNTTextViewEditRecipel' and method 'onClick'");
      target.mNTTextViewEditRecipel = finder.castView(view, R.id.tv_edit_recipel, "field 'mNTTextViewEditRecipel'");
      viewEditRecipel = view;
      // The debouncing listener drops repeated taps that arrive in quick succession and forwards a
      // single tap to the page, which then dispatches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mNTTextViewNum = finder.findRequiredViewAsType(source, R.id.tv_recipel_num, "field 'mNTTextViewNum'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.view_draugs, "field 'mViewDraugs' and method 'onClick'");
      target.mViewDraugs = view;
      viewDraugs = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mDrugListView = finder.findRequiredViewAsType(source, R.id.drug_list_view, "field 'mDrugListView'", EditDrugListView.class);
      target.mViewPlaceHolder = finder.findRequiredView(source, R.id.view_placeHolder, "field 'mViewPlaceHolder'");
      target.mEditTextDose = finder.findRequiredViewAsType(source, R.id.et_dose, "field 'mEditTextDose'", EditText.class);
      target.mEditTextDayDose = finder.findRequiredViewAsType(source, R.id.et_day_dose, "field 'mEditTextDayDose'", EditText.class);
      target.mEditTextTimes = finder.findRequiredViewAsType(source, R.id.et_times, "field 'mEditTextTimes'", EditText.class);
      view = finder.findRequiredView(source, R.id.ll_preparation_method, "field 'mLinearLayoutPreparationMethod' and method 'onClick'");
      target.mLinearLayoutPreparationMethod = finder.castView(view, R.id.ll_preparation_method, "field 'mLinearLayoutPreparationMethod'");
      viewPreparationMethod = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mNTTextViewPreparationMethod = finder.findRequiredViewAsType(source, R.id.tv_preparation_method, "field 'mNTTextViewPreparationMethod'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.ll_doctor_advice, "field 'mLinearLayoutDoctorAdvice' and method 'onClick'");
      target.mLinearLayoutDoctorAdvice = finder.castView(view, R.id.ll_doctor_advice, "field 'mLinearLayoutDoctorAdvice'");
      viewDoctorAdvice = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mNTTextViewDoctorAdvice = finder.findRequiredViewAsType(source, R.id.tv_doctor_advice, "field 'mNTTextViewDoctorAdvice'", NTTextView.class);
      target.mNTEditTextRemark = finder.findRequiredViewAsType(source, R.id.et_remark, "field 'mNTEditTextRemark'", NTEditText.class);
    }

    /**
     * Nulls every injected field on the page, then detaches the four click listeners, so the page
     * no longer holds views and the views no longer call back into the page.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A cleared binding has a null target, so a second unbind fails fast here before any field
      // is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mNTEditTextRecipelName = null;
      target.mNTTextViewEditRecipel = null;
      target.mNTTextViewNum = null;
      target.mViewDraugs = null;
      target.mDrugListView = null;
      target.mViewPlaceHolder = null;
      target.mEditTextDose = null;
      target.mEditTextDayDose = null;
      target.mEditTextTimes = null;
      target.mLinearLayoutPreparationMethod = null;
      target.mNTTextViewPreparationMethod = null;
      target.mLinearLayoutDoctorAdvice = null;
      target.mNTTextViewDoctorAdvice = null;
      target.mNTEditTextRemark = null;

      // The listener is removed before the reference is dropped; the order matters because after
      // nulling, the view could no longer be reached.
      viewEditRecipel.setOnClickListener(null);
      viewEditRecipel = null;
      viewDraugs.setOnClickListener(null);
      viewDraugs = null;
      viewPreparationMethod.setOnClickListener(null);
      viewPreparationMethod = null;
      viewDoctorAdvice.setOnClickListener(null);
      viewDoctorAdvice = null;

      // Marks the binding as cleared; the guard at the top of unbind depends on this.
      this.target = null;
    }
  }
}
