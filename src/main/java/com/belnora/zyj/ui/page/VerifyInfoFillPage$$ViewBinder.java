/*
 * Binds each view of the verification form's layout into the matching field of VerifyInfoFillPage,
 * and routes clicks on the medical-organization field to the page's onClick. bind creates a
 * Binding, and the Binding's constructor does every lookup at once. unbind later clears the same
 * fields, detaches the one listener and drops the target. A Binding serves exactly one bind/unbind
 * cycle.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

/**
 * Entry point through which ButterKnife binds a VerifyInfoFillPage; the work is done by
 * constructing a Binding, and that Binding is returned as the Unbinder.
 */
public class VerifyInfoFillPage$$ViewBinder<T extends VerifyInfoFillPage> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  /**
   * Holds the bound page and the single view that got a listener, so unbind can undo both.
   */
  public static class Binding<T extends VerifyInfoFillPage> implements Unbinder {
    protected T target;

    /**
     * Kept only because it is the one view given a click listener here; unbind needs it to detach
     * that listener.
     */
    private View medicalOrganizationView;

    /**
     * Each lookup is a required one, so every id must exist in the layout passed as source; a
     * missing view makes binding fail at once. The quoted text names the field or method in that
     * failure message.
     */
    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      target.mLinearLayoutRealName = finder.findRequiredViewAsType(source, R.id.ll_real_name, "field 'mLinearLayoutRealName'", LinearLayout.class);
      target.mNTEditTextRealName = finder.findRequiredViewAsType(source, R.id.et_real_name, "field 'mNTEditTextRealName'", NTEditText.class);
      target.mViewCheckRealName = finder.findRequiredView(source, R.id.view_real_name, "field 'mViewCheckRealName'");
      target.mLinearLayoutSex = finder.findRequiredViewAsType(source, R.id.ll_sex, "field 'mLinearLayoutSex'", LinearLayout.class);
      target.mLinearLayoutSelect = finder.findRequiredViewAsType(source, R.id.ll_sex_select, "field 'mLinearLayoutSelect'", LinearLayout.class);
      target.mNTEditTextSex = finder.findRequiredViewAsType(source, R.id.et_sex, "field 'mNTEditTextSex'", NTEditText.class);
      target.mViewCheckSex = finder.findRequiredView(source, R.id.view_sex, "field 'mViewCheckSex'");
      target.mLinearLayoutPhone = finder.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLinearLayoutPhone'", LinearLayout.class);
      target.mNTEditTextPhone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'mNTEditTextPhone'", NTEditText.class);
      target.mViewCheckPhone = finder.findRequiredView(source, R.id.view_phone, "field 'mViewCheckPhone'");
      target.mLinearLayoutCheckcode = finder.findRequiredViewAsType(source, R.id.ll_checkcode, "field 'mLinearLayoutCheckcode'", LinearLayout.class);
      target.mNTEditTextCheckcode = finder.findRequiredViewAsType(source, R.id.et_checkcode, "field 'mNTEditTextCheckcode'", NTEditText.class);
      target.mNTTextViewGetCheckCode = finder.findRequiredViewAsType(source, R.id.tv_get_checkcode, "field 'mNTTextViewGetCheckCode'", NTTextView.class);
      target.mViewCheckCode = finder.findRequiredView(source, R.id.view_checkcode, "field 'mViewCheckCode'");
      target.mLinearMedicalOrganization = finder.findRequiredViewAsType(source, R.id.ll_medical_organization, "field 'mLinearMedicalOrganization'", LinearLayout.class);
      // The organization view is looked up once as a plain View. It is then cast for the field and
      // also kept for the click listener, so a single lookup serves both the field and the method
      // binding.
      View view = finder.findRequiredView(source, R.id.et_medical_organization, "field 'mNTEditTextMedicalOrganization' and method 'onClick'");
      target.mNTEditTextMedicalOrganization = finder.castView(view, R.id.et_medical_organization, "field 'mNTEditTextMedicalOrganization'");
      medicalOrganizationView = view;
      // ButterKnife's debouncing listener drops repeated clicks that arrive before its re-enable
      // step has run, so a rapid double tap opens the search screen once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.mViewOrganization = finder.findRequiredView(source, R.id.view_medical_organization, "field 'mViewOrganization'");
      target.mLinearSchool = finder.findRequiredViewAsType(source, R.id.ll_school, "field 'mLinearSchool'", LinearLayout.class);
      target.mNTEditTextSchool = finder.findRequiredViewAsType(source, R.id.et_school, "field 'mNTEditTextSchool'", NTEditText.class);
      target.mViewSchool = finder.findRequiredView(source, R.id.view_school, "field 'mViewSchool'");
      target.mLinearMajor = finder.findRequiredViewAsType(source, R.id.ll_major, "field 'mLinearMajor'", LinearLayout.class);
      target.mNTEditTextMajor = finder.findRequiredViewAsType(source, R.id.et_major, "field 'mNTEditTextMajor'", NTEditText.class);
      target.mViewMajor = finder.findRequiredView(source, R.id.view_major, "field 'mViewMajor'");
      target.mLinearHospital = finder.findRequiredViewAsType(source, R.id.ll_hospital, "field 'mLinearHospital'", LinearLayout.class);
      target.mNTEditTextHospital = finder.findRequiredViewAsType(source, R.id.et_hospital, "field 'mNTEditTextHospital'", NTEditText.class);
      target.mViewHospital = finder.findRequiredView(source, R.id.view_hospital, "field 'mViewHospital'");
      target.mNTButtonNext = finder.findRequiredViewAsType(source, R.id.btn_next, "field 'mNTButtonNext'", NTButton.class);
    }

    /**
     * Reverses the constructor: nulls every assigned field, removes the click listener and forgets
     * the target, so the page keeps no views after its layout goes away.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call fails instead of acting on
      // cleared state.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutRealName = null;
      target.mNTEditTextRealName = null;
      target.mViewCheckRealName = null;
      target.mLinearLayoutSex = null;
      target.mLinearLayoutSelect = null;
      target.mNTEditTextSex = null;
      target.mViewCheckSex = null;
      target.mLinearLayoutPhone = null;
      target.mNTEditTextPhone = null;
      target.mViewCheckPhone = null;
      target.mLinearLayoutCheckcode = null;
      target.mNTEditTextCheckcode = null;
      target.mNTTextViewGetCheckCode = null;
      target.mViewCheckCode = null;
      target.mLinearMedicalOrganization = null;
      target.mNTEditTextMedicalOrganization = null;
      target.mViewOrganization = null;
      target.mLinearSchool = null;
      target.mNTEditTextSchool = null;
      target.mViewSchool = null;
      target.mLinearMajor = null;
      target.mNTEditTextMajor = null;
      target.mViewMajor = null;
      target.mLinearHospital = null;
      target.mNTEditTextHospital = null;
      target.mViewHospital = null;
      target.mNTButtonNext = null;

      // Detaching the listener stops a later click on a still-living view from reaching a page
      // whose fields are now null.
      medicalOrganizationView.setOnClickListener(null);
      medicalOrganizationView = null;

      // Clearing the target last arms the guard above for any further unbind call.
      this.target = null;
    }
  }
}
