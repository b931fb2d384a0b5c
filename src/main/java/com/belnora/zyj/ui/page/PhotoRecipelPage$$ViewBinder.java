/*
 * Binds the views of PhotoRecipelPage's layout into the page's fields and sends clicks on nine of
 * them to the page's single onClick method. bind passes all the work to the PageUnbinder
 * constructor. That constructor looks up each view by id on the source and casts it into the
 * matching target field. For each clickable view it also keeps a reference and installs a
 * debouncing listener. unbind reverses this: it nulls the target's view fields, detaches the
 * listeners it installed and drops its own target, so a second call throws.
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

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.UploadRecipelsView;

/**
 * Keeps no state of its own, so each bind call produces a fresh PageUnbinder that owns the
 * bindings for one target.
 */
public class PhotoRecipelPage$$ViewBinder<T extends PhotoRecipelPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, T target, Object source) {
    return new PageUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views so that unbind can undo exactly what the constructor
   * set up; one instance serves one bind.
   */
  public static class PageUnbinder<T extends PhotoRecipelPage> implements Unbinder {
    protected T target;

    /**
     * Each of these nine fields keeps a view that received a click listener, because unbind must
     * still reach those views to detach the listeners after the target's own fields are nulled.
     */
    private View selectPatientView;

    private View doctorAdviceView;

    private View sexView;

    private View pregnantView;

    private View birthdayView;

    private View ageView;

    private View dosageView;

    private View pillTypeView;

    private View createRecipelView;

    /**
     * Does every lookup at once. findRequiredView and findRequiredViewAsType throw when an id is
     * absent from source, naming the field through the description string. A layout missing any of
     * these ids therefore fails here, not later with a null field.
     */
    protected PageUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.ll_select_patient, "field 'mLinearLayoutSelectPatient' and method 'onClick'");
      target.mLinearLayoutSelectPatient = finder.castView(view, R.id.ll_select_patient, "field 'mLinearLayoutSelectPatient'");
      selectPatientView = view;
      // Every listener forwards to the one target.onClick, which switches on the view id; the
      // debouncing base class suppresses rapid repeated clicks on these views.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views with no click handler are found and cast in one step and are not kept by the
      // unbinder.
      target.mNTEditTextPatientName = finder.findRequiredViewAsType(source, R.id.et_patient_name, "field 'mNTEditTextPatientName'", NTEditText.class);
      view = finder.findRequiredView(source, R.id.et_sex, "field 'mNTEditTextPatientSex' and method 'onClick'");
      target.mNTEditTextPatientSex = finder.castView(view, R.id.et_sex, "field 'mNTEditTextPatientSex'");
      sexView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_pregnant, "field 'mNTEditTextPregnant' and method 'onClick'");
      target.mNTEditTextPregnant = finder.castView(view, R.id.et_pregnant, "field 'mNTEditTextPregnant'");
      pregnantView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_birthday, "field 'mNTEditTextPatientBirthday' and method 'onClick'");
      target.mNTEditTextPatientBirthday = finder.castView(view, R.id.et_birthday, "field 'mNTEditTextPatientBirthday'");
      birthdayView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_age, "field 'mNTEditTextPatientAge' and method 'onClick'");
      target.mNTEditTextPatientAge = finder.castView(view, R.id.et_age, "field 'mNTEditTextPatientAge'");
      ageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mLinearLayoutDecoctionMethod = finder.findRequiredViewAsType(source, R.id.ll_decoction_method, "field 'mLinearLayoutDecoctionMethod'", LinearLayout.class);
      target.mEditTextDose = finder.findRequiredViewAsType(source, R.id.et_dose, "field 'mEditTextDose'", EditText.class);
      target.mEditTextDayDose = finder.findRequiredViewAsType(source, R.id.et_day_dose, "field 'mEditTextDayDose'", EditText.class);
      target.mEditTextTimes = finder.findRequiredViewAsType(source, R.id.et_times, "field 'mEditTextTimes'", EditText.class);
      target.mLinearLayoutDrugMethod = finder.findRequiredViewAsType(source, R.id.ll_drug_method, "field 'mLinearLayoutDrugMethod'", LinearLayout.class);
      target.mEditTextDayTimes = finder.findRequiredViewAsType(source, R.id.et_day_times, "field 'mEditTextDayTimes'", EditText.class);
      target.mEditTextTimesDose = finder.findRequiredViewAsType(source, R.id.et_times_dose, "field 'mEditTextTimesDose'", EditText.class);
      view = finder.findRequiredView(source, R.id.ll_dosage, "field 'mLinearLayoutDosage' and method 'onClick'");
      target.mLinearLayoutDosage = finder.castView(view, R.id.ll_dosage, "field 'mLinearLayoutDosage'");
      dosageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewDosage = finder.findRequiredViewAsType(source, R.id.tv_dosage, "field 'mNTTextViewDosage'", NTTextView.class);
      // This page field is typed as a plain View, so the found view is assigned without a cast.
      view = finder.findRequiredView(source, R.id.ll_pill_type, "field 'mViewPillType' and method 'onClick'");
      target.mViewPillType = view;
      pillTypeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewPillType = finder.findRequiredViewAsType(source, R.id.tv_pill_type, "field 'mNTTextViewPillType'", NTTextView.class);
      // Also a plain View, found without any type check.
      target.mViewLinePillType = finder.findRequiredView(source, R.id.line_pill_type, "field 'mViewLinePillType'");
      view = finder.findRequiredView(source, R.id.ll_doctor_advice, "field 'mLinearLayoutDoctorAdvice' and method 'onClick'");
      target.mLinearLayoutDoctorAdvice = finder.castView(view, R.id.ll_doctor_advice, "field 'mLinearLayoutDoctorAdvice'");
      doctorAdviceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewDoctorAdvice = finder.findRequiredViewAsType(source, R.id.tv_doctor_advice, "field 'mNTTextViewDoctorAdvice'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.btn_create_electron_recipel, "field 'mNTButtonCreateElectronRecipel' and method 'onClick'");
      target.mNTButtonCreateElectronRecipel = finder.castView(view, R.id.btn_create_electron_recipel, "field 'mNTButtonCreateElectronRecipel'");
      createRecipelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mUploadRecipelsView = finder.findRequiredViewAsType(source, R.id.recipels_view, "field 'mUploadRecipelsView'", UploadRecipelsView.class);
    }

    /**
     * Works at most once per instance: a non-null target marks a live binding, and a second call
     * throws.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls every bound field on the page so it no longer holds views of the old layout; the
      // page must not use these fields after this point.
      target.mLinearLayoutSelectPatient = null;
      target.mNTEditTextPatientName = null;
      target.mNTEditTextPatientSex = null;
      target.mNTEditTextPregnant = null;
      target.mNTEditTextPatientBirthday = null;
      target.mNTEditTextPatientAge = null;
      target.mLinearLayoutDecoctionMethod = null;
      target.mEditTextDose = null;
      target.mEditTextDayDose = null;
      target.mEditTextTimes = null;
      target.mLinearLayoutDrugMethod = null;
      target.mEditTextDayTimes = null;
      target.mEditTextTimesDose = null;
      target.mLinearLayoutDosage = null;
      target.mNTTextViewDosage = null;
      target.mViewPillType = null;
      target.mNTTextViewPillType = null;
      target.mViewLinePillType = null;
      target.mLinearLayoutDoctorAdvice = null;
      target.mNTTextViewDoctorAdvice = null;
      target.mNTButtonCreateElectronRecipel = null;
      target.mUploadRecipelsView = null;

      // Each listener captures the target, so it is detached from its view before the reference is
      // dropped; otherwise the view tree would keep the page reachable.
      selectPatientView.setOnClickListener(null);
      selectPatientView = null;
      sexView.setOnClickListener(null);
      sexView = null;
      pregnantView.setOnClickListener(null);
      pregnantView = null;
      birthdayView.setOnClickListener(null);
      birthdayView = null;
      ageView.setOnClickListener(null);
      ageView = null;
      dosageView.setOnClickListener(null);
      dosageView = null;
      pillTypeView.setOnClickListener(null);
      pillTypeView = null;
      doctorAdviceView.setOnClickListener(null);
      doctorAdviceView = null;
      createRecipelView.setOnClickListener(null);
      createRecipelView = null;

      this.target = null;
    }
  }
}
