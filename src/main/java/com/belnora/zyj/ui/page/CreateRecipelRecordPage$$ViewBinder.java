/*
 * Connects the recipe-record page to its layout by looking up each widget by resource id, storing
 * it in the page's fields, and sending clicks from sixteen of those widgets to the page's single
 * onClick method. The outer binder only creates a PageBindings object; the PageBindings
 * constructor does all lookups and listener wiring in one pass. PageBindings keeps its own
 * references to the clickable views so that unbind can later detach their listeners. Call unbind
 * once, after the page's views are no longer needed; it clears both the page fields and the
 * listeners.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.EditDrugListView;
import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.list.BetterListView;

/**
 * Entry point the binding library calls with the page, a Finder and the source object in which
 * views are looked up; the bound type is limited to CreateRecipelRecordPage or a subclass so the
 * field writes below compile.
 */
public class CreateRecipelRecordPage$$ViewBinder<T extends CreateRecipelRecordPage> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Every call builds a new PageBindings, so binding the same page twice creates two
        // independent sets of listeners; the returned Unbinder is the only handle for undoing this
        // particular binding.
        return new PageBindings<>(target, finder, source);
    }

    /**
     * Holds the binding state for one page: the page itself plus the sixteen clickable views whose
     * listeners must be removed on unbind.
     */
    public static class PageBindings<T extends CreateRecipelRecordPage> implements Unbinder {
        /**
         * Doubles as the "still bound" flag: it is non-null from construction until the end of
         * unbind, and unbind checks it before touching anything.
         */
        protected T target;
        /**
         * This field and the fifteen after it each keep one view that received a click listener,
         * because the page fields are cleared first in unbind and these are then the only
         * references left for removing the listeners.
         */
        private View viewSelectPatient;
        private View viewPatientSex;
        private View viewPatientBirthday;
        private View viewPatientAge;
        private View viewPregnant;
        private View viewEditRecipel;
        private View viewDraugs;
        private View viewPillType;
        private View viewPreparationMethod;
        private View viewDoctorAdvice;
        private View viewSelectConsultingFees;
        private View viewMedicalExpense;
        private View viewCreateRecipel;
        private View viewIncomeStatement;
        private View viewSend;
        private View viewPurchaseMedicine;

        /**
         * Lookups run in a fixed order, and each required lookup throws if its view is missing, so
         * a failure partway leaves the earlier page fields assigned and their listeners attached
         * while later fields stay unset.
         */
        protected PageBindings(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredView fails with an error naming the quoted field when the id is absent
            // from the source, rather than returning null, so the page can treat this field as
            // always present once binding finishes.
            target.mViewRoot = finder.findRequiredView(source, R.id.root_layout, "field 'mViewRoot'");
            target.mScrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
            // The view is fetched once as a plain View because it serves two roles, the page field
            // and the click source; the description names both so a lookup failure points at
            // whichever binding needs it.
            View view = finder.findRequiredView(source, R.id.ll_select_patient, "field 'mLinearLayoutSelectPatient' and method 'onClick'");
            // castView checks the runtime type against LinearLayout and reports the field by name
            // on mismatch, instead of failing with a bare ClassCastException.
            target.mLinearLayoutSelectPatient = (LinearLayout) finder.castView(view, R.id.ll_select_patient, "field 'mLinearLayoutSelectPatient'");
            // Stored here because unbind nulls mLinearLayoutSelectPatient before it clears
            // listeners, and needs another reference to this view.
            this.viewSelectPatient = view;
            // The debouncing listener drops a click that comes in before the previous debounced
            // click has been released on the main thread, so a fast double tap on any of these
            // views reaches onClick only once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Every one of the sixteen listeners calls this same method with the clicked
                    // view, so onClick has to tell them apart from v alone; the anonymous class
                    // holds the page through target, which is why unbind must detach it.
                    target.onClick(v);
                }
            });
            // Fields with no click handler, like this one, are looked up with the expected class
            // in one call and need no extra reference for unbind.
            target.mNTEditTextPatientName = finder.findRequiredViewAsType(source, R.id.et_patient_name, "field 'mNTEditTextPatientName'", NTEditText.class);
            view = finder.findRequiredView(source, R.id.et_sex, "field 'mNTEditTextPatientSex' and method 'onClick'");
            target.mNTEditTextPatientSex = (NTEditText) finder.castView(view, R.id.et_sex, "field 'mNTEditTextPatientSex'");
            this.viewPatientSex = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.et_birthday, "field 'mNTEditTextPatientBirthday' and method 'onClick'");
            target.mNTEditTextPatientBirthday = (NTEditText) finder.castView(view, R.id.et_birthday, "field 'mNTEditTextPatientBirthday'");
            this.viewPatientBirthday = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.et_age, "field 'mNTEditTextPatientAge' and method 'onClick'");
            target.mNTEditTextPatientAge = (NTEditText) finder.castView(view, R.id.et_age, "field 'mNTEditTextPatientAge'");
            this.viewPatientAge = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.et_pregnant, "field 'mNTEditTextPregnant' and method 'onClick'");
            target.mNTEditTextPregnant = (NTEditText) finder.castView(view, R.id.et_pregnant, "field 'mNTEditTextPregnant'");
            this.viewPregnant = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // Diagnosis text is bound only as a field; any input handling for it lives in the
            // page, not here.
            target.mNTEditTextDiagnosis = finder.findRequiredViewAsType(source, R.id.et_diagnosis, "field 'mNTEditTextDiagnosis'", NTEditText.class);
            view = finder.findRequiredView(source, R.id.tv_edit_recipel, "field 'mNTTextViewEditRecipel' and method 'onClick'");
            target.mNTTextViewEditRecipel = (NTTextView) finder.castView(view, R.id.tv_edit_recipel, "field 'mNTTextViewEditRecipel'");
            this.viewEditRecipel = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mNTTextViewNum = finder.findRequiredViewAsType(source, R.id.tv_recipel_num, "field 'mNTTextViewNum'", NTTextView.class);
            // mViewDraugs is declared as a plain View, so no cast step is needed; the lookup still
            // fails if the id is missing.
            view = finder.findRequiredView(source, R.id.view_draugs, "field 'mViewDraugs' and method 'onClick'");
            target.mViewDraugs = view;
            this.viewDraugs = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // The same EditDrugListView class is also used for mFeeListView further down, so the
            // page holds two separate instances of it.
            target.mDrugListView = finder.findRequiredViewAsType(source, R.id.drug_list_view, "field 'mDrugListView'", EditDrugListView.class);
            target.mLinearLayoutDoseHint = finder.findRequiredViewAsType(source, R.id.ll_dose_hint, "field 'mLinearLayoutDoseHint'", LinearLayout.class);
            target.mTextViewDoseHint = finder.findRequiredViewAsType(source, R.id.tv_dose_hint, "field 'mTextViewDoseHint'", TextView.class);
            target.mTextViewTotalDose = finder.findRequiredViewAsType(source, R.id.tv_total_dose, "field 'mTextViewTotalDose'", TextView.class);
            // Layout-only views such as this placeholder and the separator lines are bound as
            // plain Views so the page can change their visibility or size without knowing their
            // concrete type.
            target.mViewPlaceHolder = finder.findRequiredView(source, R.id.view_placeHolder, "field 'mViewPlaceHolder'");
            target.mLinearLayoutDecoctionMethod = finder.findRequiredViewAsType(source, R.id.ll_decoction_method, "field 'mLinearLayoutDecoctionMethod'", LinearLayout.class);
            // The dose, day dose and times fields are plain EditText, unlike the NTEditText used
            // for patient data, so they carry only the behavior of the standard widget.
            target.mEditTextDose = finder.findRequiredViewAsType(source, R.id.et_dose, "field 'mEditTextDose'", EditText.class);
            target.mEditTextDayDose = finder.findRequiredViewAsType(source, R.id.et_day_dose, "field 'mEditTextDayDose'", EditText.class);
            target.mEditTextTimes = finder.findRequiredViewAsType(source, R.id.et_times, "field 'mEditTextTimes'", EditText.class);
            target.mLinearLayoutDrugMethod = finder.findRequiredViewAsType(source, R.id.ll_drug_method, "field 'mLinearLayoutDrugMethod'", LinearLayout.class);
            target.mEditTextDayTimes = finder.findRequiredViewAsType(source, R.id.et_day_times, "field 'mEditTextDayTimes'", EditText.class);
            target.mEditTextTimesDose = finder.findRequiredViewAsType(source, R.id.et_times_dose, "field 'mEditTextTimesDose'", EditText.class);
            target.mViewLineDrugMethod = finder.findRequiredView(source, R.id.line_drug_method, "field 'mViewLineDrugMethod'");
            target.mViewPharmacy = finder.findRequiredView(source, R.id.ll_pharmacy, "field 'mViewPharmacy'");
            // The pharmacy list uses BetterListView; the binding only stores it, and filling its
            // adapter is left to the page.
            target.mListViewPharmacy = finder.findRequiredViewAsType(source, R.id.pharmacy_list_view, "field 'mListViewPharmacy'", BetterListView.class);
            // Like mViewDraugs, the pill-type row is stored as a plain View and also kept in
            // viewPillType for unbind.
            view = finder.findRequiredView(source, R.id.ll_pill_type, "field 'mViewPillType' and method 'onClick'");
            target.mViewPillType = view;
            this.viewPillType = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mNTTextViewPillType = finder.findRequiredViewAsType(source, R.id.tv_pill_type, "field 'mNTTextViewPillType'", NTTextView.class);
            target.mViewLinePillType = finder.findRequiredView(source, R.id.line_pill_type, "field 'mViewLinePillType'");
            // From here on the click sources are the option rows and action texts lower on the
            // page; each follows the same find, cast, remember, attach pattern as the patient rows
            // above.
            view = finder.findRequiredView(source, R.id.ll_preparation_method, "field 'mLinearLayoutPreparationMethod' and method 'onClick'");
            target.mLinearLayoutPreparationMethod = (LinearLayout) finder.castView(view, R.id.ll_preparation_method, "field 'mLinearLayoutPreparationMethod'");
            this.viewPreparationMethod = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mNTTextViewPreparationMethod = finder.findRequiredViewAsType(source, R.id.tv_preparation_method, "field 'mNTTextViewPreparationMethod'", NTTextView.class);
            view = finder.findRequiredView(source, R.id.ll_doctor_advice, "field 'mLinearLayoutDoctorAdvice' and method 'onClick'");
            target.mLinearLayoutDoctorAdvice = (LinearLayout) finder.castView(view, R.id.ll_doctor_advice, "field 'mLinearLayoutDoctorAdvice'");
            this.viewDoctorAdvice = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mNTTextViewDoctorAdvice = finder.findRequiredViewAsType(source, R.id.tv_doctor_advice, "field 'mNTTextViewDoctorAdvice'", NTTextView.class);
            view = finder.findRequiredView(source, R.id.ll_select_consulting_fees, "field 'mLinearLayoutSelectConsultingFees' and method 'onClick'");
            target.mLinearLayoutSelectConsultingFees = (LinearLayout) finder.castView(view, R.id.ll_select_consulting_fees, "field 'mLinearLayoutSelectConsultingFees'");
            this.viewSelectConsultingFees = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mNTTextViewConsultingFees = finder.findRequiredViewAsType(source, R.id.tv_consulting_fees, "field 'mNTTextViewConsultingFees'", NTTextView.class);
            view = finder.findRequiredView(source, R.id.ll_medical_expense, "field 'mLinearLayoutMedicalExpense' and method 'onClick'");
            target.mLinearLayoutMedicalExpense = (LinearLayout) finder.castView(view, R.id.ll_medical_expense, "field 'mLinearLayoutMedicalExpense'");
            this.viewMedicalExpense = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mNTTextViewMedicalExpense = finder.findRequiredViewAsType(source, R.id.tv_medical_expense, "field 'mNTTextViewMedicalExpense'", NTTextView.class);
            target.mLinearLayoutCreateRecipel = finder.findRequiredViewAsType(source, R.id.ll_create_recipel, "field 'mLinearLayoutCreateRecipel'", LinearLayout.class);
            // The check box gets no listener here; only the text next to it,
            // mNTTextViewCreateRecipel, forwards clicks to the page.
            target.mCheckBoxCreateRecipel = finder.findRequiredViewAsType(source, R.id.cb_create_recipel, "field 'mCheckBoxCreateRecipel'", CheckBox.class);
            view = finder.findRequiredView(source, R.id.tv_create_recipel, "field 'mNTTextViewCreateRecipel' and method 'onClick'");
            target.mNTTextViewCreateRecipel = (NTTextView) finder.castView(view, R.id.tv_create_recipel, "field 'mNTTextViewCreateRecipel'");
            this.viewCreateRecipel = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mNTEditTextRecipelName = finder.findRequiredViewAsType(source, R.id.et_recipel_name, "field 'mNTEditTextRecipelName'", NTEditText.class);
            target.mLinearLayoutFeeList = finder.findRequiredViewAsType(source, R.id.ll_fee_list, "field 'mLinearLayoutFeeList'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.tv_income_statement, "field 'mNTTextViewIncomeStatement' and method 'onClick'");
            target.mNTTextViewIncomeStatement = (NTTextView) finder.castView(view, R.id.tv_income_statement, "field 'mNTTextViewIncomeStatement'");
            this.viewIncomeStatement = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // Second EditDrugListView instance, used for the fee list; it shares a class with
            // mDrugListView but is a separate view with its own id.
            target.mFeeListView = finder.findRequiredViewAsType(source, R.id.fee_list_view, "field 'mFeeListView'", EditDrugListView.class);
            target.mLinearLayoutBottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLinearLayoutBottom'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.tv_send_recipel, "field 'mNTTextViewSend' and method 'onClick'");
            target.mNTTextViewSend = (NTTextView) finder.castView(view, R.id.tv_send_recipel, "field 'mNTTextViewSend'");
            this.viewSend = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // The purchase button is the only NTButton bound; its clicks go to the same onClick as
            // the text views and rows.
            view = finder.findRequiredView(source, R.id.btn_purchase_medicine, "field 'mNTButtonPurchaseMedicine' and method 'onClick'");
            target.mNTButtonPurchaseMedicine = (NTButton) finder.castView(view, R.id.btn_purchase_medicine, "field 'mNTButtonPurchaseMedicine'");
            this.viewPurchaseMedicine = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // The last two fields are looked up after all listeners are attached, so a missing
            // shade or line view still fails the binding even though every click handler is
            // already in place.
            target.mViewShade = finder.findRequiredView(source, R.id.view_shade, "field 'mViewShade'");
            target.mViewLine = finder.findRequiredView(source, R.id.iv_line, "field 'mViewLine'");
        }

        /**
         * Must run at most once per PageBindings; it cuts every link between the page, its views
         * and the listeners created in the constructor.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // A second call finds target already null and throws instead of silently doing
            // nothing, which exposes a double unbind.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // The page fields are cleared first so the page no longer refers to any view, even if
            // it outlives its layout.
            target.mViewRoot = null;
            target.mScrollView = null;
            target.mLinearLayoutSelectPatient = null;
            target.mNTEditTextPatientName = null;
            target.mNTEditTextPatientSex = null;
            target.mNTEditTextPatientBirthday = null;
            target.mNTEditTextPatientAge = null;
            target.mNTEditTextPregnant = null;
            target.mNTEditTextDiagnosis = null;
            target.mNTTextViewEditRecipel = null;
            target.mNTTextViewNum = null;
            target.mViewDraugs = null;
            target.mDrugListView = null;
            target.mLinearLayoutDoseHint = null;
            target.mTextViewDoseHint = null;
            target.mTextViewTotalDose = null;
            target.mViewPlaceHolder = null;
            target.mLinearLayoutDecoctionMethod = null;
            target.mEditTextDose = null;
            target.mEditTextDayDose = null;
            target.mEditTextTimes = null;
            target.mLinearLayoutDrugMethod = null;
            target.mEditTextDayTimes = null;
            target.mEditTextTimesDose = null;
            target.mViewLineDrugMethod = null;
            target.mViewPharmacy = null;
            target.mListViewPharmacy = null;
            target.mViewPillType = null;
            target.mNTTextViewPillType = null;
            target.mViewLinePillType = null;
            target.mLinearLayoutPreparationMethod = null;
            target.mNTTextViewPreparationMethod = null;
            target.mLinearLayoutDoctorAdvice = null;
            target.mNTTextViewDoctorAdvice = null;
            target.mLinearLayoutSelectConsultingFees = null;
            target.mNTTextViewConsultingFees = null;
            target.mLinearLayoutMedicalExpense = null;
            target.mNTTextViewMedicalExpense = null;
            target.mLinearLayoutCreateRecipel = null;
            target.mCheckBoxCreateRecipel = null;
            target.mNTTextViewCreateRecipel = null;
            target.mNTEditTextRecipelName = null;
            target.mLinearLayoutFeeList = null;
            target.mNTTextViewIncomeStatement = null;
            target.mFeeListView = null;
            target.mLinearLayoutBottom = null;
            target.mNTTextViewSend = null;
            target.mNTButtonPurchaseMedicine = null;
            target.mViewShade = null;
            target.mViewLine = null;
            // Each stored view loses its listener before the reference is dropped; without this, a
            // view that outlives the page would keep the page reachable through the listener's
            // captured target.
            this.viewSelectPatient.setOnClickListener(null);
            this.viewSelectPatient = null;
            this.viewPatientSex.setOnClickListener(null);
            this.viewPatientSex = null;
            this.viewPatientBirthday.setOnClickListener(null);
            this.viewPatientBirthday = null;
            this.viewPatientAge.setOnClickListener(null);
            this.viewPatientAge = null;
            this.viewPregnant.setOnClickListener(null);
            this.viewPregnant = null;
            this.viewEditRecipel.setOnClickListener(null);
            this.viewEditRecipel = null;
            this.viewDraugs.setOnClickListener(null);
            this.viewDraugs = null;
            this.viewPillType.setOnClickListener(null);
            this.viewPillType = null;
            this.viewPreparationMethod.setOnClickListener(null);
            this.viewPreparationMethod = null;
            this.viewDoctorAdvice.setOnClickListener(null);
            this.viewDoctorAdvice = null;
            this.viewSelectConsultingFees.setOnClickListener(null);
            this.viewSelectConsultingFees = null;
            this.viewMedicalExpense.setOnClickListener(null);
            this.viewMedicalExpense = null;
            this.viewCreateRecipel.setOnClickListener(null);
            this.viewCreateRecipel = null;
            this.viewIncomeStatement.setOnClickListener(null);
            this.viewIncomeStatement = null;
            this.viewSend.setOnClickListener(null);
            this.viewSend = null;
            this.viewPurchaseMedicine.setOnClickListener(null);
            this.viewPurchaseMedicine = null;
            // Set last, so the "already cleared" check only trips once every field and listener
            // above has been released.
            this.target = null;
        }
    }
}
