/*
 * Binds every annotated view field of PhotoRecipelPage2 to its view in the inflated layout, and
 * wires eight of those views to the page's single onClick handler. bind hands off to ViewUnbinder,
 * whose constructor does all the lookups and listener setup at once. It keeps its own references
 * to the eight clickable views so that unbind can detach their listeners later. After unbind, the
 * page's view fields and the unbinder's own references are all null, and a second unbind call
 * throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import uilib.components.NtBorderImageView;

/**
 * Binder for the page type. It holds no state of its own; each bind call returns a fresh unbinder
 * that owns that binding.
 */
public class PhotoRecipelPage2$$ViewBinder<T extends PhotoRecipelPage2> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups happen inside the unbinder's constructor, so the page's view fields are set
        // by the time bind returns.
        return new PhotoRecipelPage2$$ViewBinder.ViewUnbinder<>(target, finder, source);
    }

    /**
     * Owns one binding between a page instance and its views, and undoes it in unbind.
     */
    public static class ViewUnbinder<T extends PhotoRecipelPage2> implements Unbinder {
        /**
         * Non-null from construction until unbind; unbind sets it to null and uses that to detect
         * a second call.
         */
        protected T target;

        /**
         * This field and the seven below hold the views that got click listeners, so unbind can
         * clear those listeners even after the page's own fields are nulled.
         */
        private View viewSelectConsultingFees;

        private View viewPhone;

        private View viewPhotoAgain;

        private View viewTvPhone;

        private View viewSend;

        private View viewPurchase;

        private View viewMedicalExpense;

        private View viewIncomeStatement;

        /**
         * Each required view is looked up by layout id in source. A missing id or a view of the
         * wrong type fails here, before the page can use a half-bound layout.
         */
        protected ViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Scratch slot reused for each clickable view between lookup, cast, listener setup and
            // saving the reference.
            View view;
            // The quoted description names the field, so a missing view produces a failure message
            // that points at the field that needed it.
            target.mImageViewStep = finder.findRequiredViewAsType(source, R.id.iv_step, "field 'mImageViewStep'", ImageView.class);
            target.mLinearLayoutHint = finder.findRequiredViewAsType(source, R.id.ll_hint, "field 'mLinearLayoutHint'", LinearLayout.class);
            target.mNTTextViewHint1 = finder.findRequiredViewAsType(source, R.id.tv_hint1, "field 'mNTTextViewHint1'", NTTextView.class);
            target.mNTTextViewHint2 = finder.findRequiredViewAsType(source, R.id.tv_hint2, "field 'mNTTextViewHint2'", NTTextView.class);
            target.mNTEditTextPatientName = finder.findRequiredViewAsType(source, R.id.et_patient_name, "field 'mNTEditTextPatientName'", NTEditText.class);
            target.mLinearLayoutLastImg = finder.findRequiredViewAsType(source, R.id.ll_last_img, "field 'mLinearLayoutLastImg'", LinearLayout.class);
            target.mNtBorderImageView1Last = finder.findRequiredViewAsType(source, R.id.iv1_last, "field 'mNtBorderImageView1Last'", NtBorderImageView.class);
            target.mNtBorderImageView2Last = finder.findRequiredViewAsType(source, R.id.iv2_last, "field 'mNtBorderImageView2Last'", NtBorderImageView.class);
            target.mNtBorderImageView3Last = finder.findRequiredViewAsType(source, R.id.iv3_last, "field 'mNtBorderImageView3Last'", NtBorderImageView.class);
            // Two fields share the EditDrugListView type: this one holds the drug list, and the
            // later fee_list_view one holds the fee breakdown.
            target.mDrugListView = finder.findRequiredViewAsType(source, R.id.drug_list_view, "field 'mDrugListView'", EditDrugListView.class);
            target.mLinearLayoutImg = finder.findRequiredViewAsType(source, R.id.ll_img, "field 'mLinearLayoutImg'", LinearLayout.class);
            target.mNtBorderImageView1 = finder.findRequiredViewAsType(source, R.id.iv1, "field 'mNtBorderImageView1'", NtBorderImageView.class);
            target.mNtBorderImageView2 = finder.findRequiredViewAsType(source, R.id.iv2, "field 'mNtBorderImageView2'", NtBorderImageView.class);
            target.mNtBorderImageView3 = finder.findRequiredViewAsType(source, R.id.iv3, "field 'mNtBorderImageView3'", NtBorderImageView.class);
            target.mLinearLayoutRecipel = finder.findRequiredViewAsType(source, R.id.ll_recipel, "field 'mLinearLayoutRecipel'", LinearLayout.class);
            target.mNTTextViewRecipelNum = finder.findRequiredViewAsType(source, R.id.tv_recipel_num, "field 'mNTTextViewRecipelNum'", NTTextView.class);
            // Bound as a plain TextView, matching the field's declared type in the page despite
            // the field's prefix.
            target.mNTTextViewType = finder.findRequiredViewAsType(source, R.id.tv_type_value, "field 'mNTTextViewType'", TextView.class);
            target.mViewPharmacy = finder.findRequiredViewAsType(source, R.id.view_pharmacy, "field 'mViewPharmacy'", RelativeLayout.class);
            target.mNTTextViewPharmaryValue = finder.findRequiredViewAsType(source, R.id.tv_pharmacy_value, "field 'mNTTextViewPharmaryValue'", TextView.class);
            target.mImageViewPharmacyLine = finder.findRequiredViewAsType(source, R.id.view_pharmacy_line, "field 'mImageViewPharmacyLine'", ImageView.class);
            target.mNTTextViewDosage = finder.findRequiredViewAsType(source, R.id.tv_dosage_value, "field 'mNTTextViewDosage'", TextView.class);
            target.mViewMethod = finder.findRequiredViewAsType(source, R.id.view_method, "field 'mViewMethod'", RelativeLayout.class);
            target.mNTTextViewMethodValue = finder.findRequiredViewAsType(source, R.id.tv_method_value, "field 'mNTTextViewMethodValue'", TextView.class);
            target.mImageViewMethodLine = finder.findRequiredViewAsType(source, R.id.view_method_line, "field 'mImageViewMethodLine'", ImageView.class);
            target.mNTTextVieAdvice = finder.findRequiredViewAsType(source, R.id.tv_advice_value, "field 'mNTTextVieAdvice'", TextView.class);
            target.mNTTextViewSetCost = finder.findRequiredViewAsType(source, R.id.tv_set_cost, "field 'mNTTextViewSetCost'", NTTextView.class);
            target.mLinearLayoutSetCost = finder.findRequiredViewAsType(source, R.id.ll_set_cost, "field 'mLinearLayoutSetCost'", LinearLayout.class);
            // Clickable views take two steps: an untyped lookup whose description names both the
            // field and onClick, then a cast to the field's type.
            view = finder.findRequiredView(source, R.id.ll_select_consulting_fees, "field 'mLinearLayoutSelectConsultingFees' and method 'onClick'");
            // castView checks the view against the field's declared type and fails on a mismatch.
            target.mLinearLayoutSelectConsultingFees = finder.castView(view, R.id.ll_select_consulting_fees, "field 'mLinearLayoutSelectConsultingFees'");
            // Saved here so unbind can remove this listener.
            viewSelectConsultingFees = view;
            // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
            // still being handled, so quick double taps do not open two screens.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // Every listener calls the same target.onClick, which switches on the view id
                    // to pick the action.
                    target.onClick(p0);
                }
            });
            target.mNTTextViewConsultingFees = finder.findRequiredViewAsType(source, R.id.tv_consulting_fees, "field 'mNTTextViewConsultingFees'", NTTextView.class);
            view = finder.findRequiredView(source, R.id.ll_medical_expense, "field 'mLinearLayoutMedicalExpense' and method 'onClick'");
            target.mLinearLayoutMedicalExpense = finder.castView(view, R.id.ll_medical_expense, "field 'mLinearLayoutMedicalExpense'");
            viewMedicalExpense = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.mNTTextViewMedicalExpense = finder.findRequiredViewAsType(source, R.id.tv_medical_expense, "field 'mNTTextViewMedicalExpense'", NTTextView.class);
            target.mLinearLayoutFeeList = finder.findRequiredViewAsType(source, R.id.ll_fee_list, "field 'mLinearLayoutFeeList'", LinearLayout.class);
            // A text view here gets the same click wiring as the layouts and buttons.
            view = finder.findRequiredView(source, R.id.tv_income_statement, "field 'mNTTextViewIncomeStatement' and method 'onClick'");
            target.mNTTextViewIncomeStatement = finder.castView(view, R.id.tv_income_statement, "field 'mNTTextViewIncomeStatement'");
            viewIncomeStatement = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.mEditDrugListView = finder.findRequiredViewAsType(source, R.id.fee_list_view, "field 'mEditDrugListView'", EditDrugListView.class);
            target.mLinearLayoutBottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLinearLayoutBottom'", LinearLayout.class);
            // This row and the tv_phone text view further down both lead to the same dialing
            // dialog in the page.
            view = finder.findRequiredView(source, R.id.ll_phone, "field 'mLinearLayoutPhone' and method 'onClick'");
            target.mLinearLayoutPhone = finder.castView(view, R.id.ll_phone, "field 'mLinearLayoutPhone'");
            viewPhone = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.btn_photo_again, "field 'mNTButtonPhotoAgain' and method 'onClick'");
            target.mNTButtonPhotoAgain = finder.castView(view, R.id.btn_photo_again, "field 'mNTButtonPhotoAgain'");
            viewPhotoAgain = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.mLinearLayoutBottom1 = finder.findRequiredViewAsType(source, R.id.ll_bottom1, "field 'mLinearLayoutBottom1'", LinearLayout.class);
            // Kept in viewTvPhone, not viewPhone, because the ll_phone row already uses that
            // field.
            view = finder.findRequiredView(source, R.id.tv_phone, "field 'mNTTextViewPhone' and method 'onClick'");
            target.mNTTextViewPhone = finder.castView(view, R.id.tv_phone, "field 'mNTTextViewPhone'");
            viewTvPhone = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_send, "field 'mNTTextViewSend' and method 'onClick'");
            target.mNTTextViewSend = finder.castView(view, R.id.tv_send, "field 'mNTTextViewSend'");
            viewSend = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // Last listener set up; after this line the page can receive all eight kinds of click.
            view = finder.findRequiredView(source, R.id.btn_purchase, "field 'mNTButtonPurchase' and method 'onClick'");
            target.mNTButtonPurchase = finder.castView(view, R.id.btn_purchase, "field 'mNTButtonPurchase'");
            viewPurchase = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        /**
         * Undoes the binding: it clears the page's view fields first, then removes listeners from
         * the saved views, then drops the target.
         */
        @Override public void unbind() {
            T target = this.target;
            // Guards against a second call, when target is already null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulls each field the constructor set, so the page keeps no references to its views
            // after unbinding.
            target.mImageViewStep = null;
            target.mLinearLayoutHint = null;
            target.mNTTextViewHint1 = null;
            target.mNTTextViewHint2 = null;
            target.mNTEditTextPatientName = null;
            target.mLinearLayoutLastImg = null;
            target.mNtBorderImageView1Last = null;
            target.mNtBorderImageView2Last = null;
            target.mNtBorderImageView3Last = null;
            target.mDrugListView = null;
            target.mLinearLayoutImg = null;
            target.mNtBorderImageView1 = null;
            target.mNtBorderImageView2 = null;
            target.mNtBorderImageView3 = null;
            target.mLinearLayoutRecipel = null;
            target.mNTTextViewRecipelNum = null;
            target.mNTTextViewType = null;
            target.mViewPharmacy = null;
            target.mNTTextViewPharmaryValue = null;
            target.mImageViewPharmacyLine = null;
            target.mNTTextViewDosage = null;
            target.mViewMethod = null;
            target.mNTTextViewMethodValue = null;
            target.mImageViewMethodLine = null;
            target.mNTTextVieAdvice = null;
            target.mNTTextViewSetCost = null;
            target.mLinearLayoutSetCost = null;
            target.mLinearLayoutSelectConsultingFees = null;
            target.mNTTextViewConsultingFees = null;
            target.mLinearLayoutMedicalExpense = null;
            target.mNTTextViewMedicalExpense = null;
            target.mLinearLayoutFeeList = null;
            target.mNTTextViewIncomeStatement = null;
            target.mEditDrugListView = null;
            target.mLinearLayoutBottom = null;
            target.mLinearLayoutPhone = null;
            target.mNTButtonPhotoAgain = null;
            target.mLinearLayoutBottom1 = null;
            target.mNTTextViewPhone = null;
            target.mNTTextViewSend = null;
            target.mNTButtonPurchase = null;

            // The listeners refer to the target, so removing them here means the views no longer
            // call into the page.
            viewSelectConsultingFees.setOnClickListener(null);
            viewSelectConsultingFees = null;
            viewMedicalExpense.setOnClickListener(null);
            viewMedicalExpense = null;
            viewIncomeStatement.setOnClickListener(null);
            viewIncomeStatement = null;
            viewPhone.setOnClickListener(null);
            viewPhone = null;
            viewPhotoAgain.setOnClickListener(null);
            viewPhotoAgain = null;
            viewTvPhone.setOnClickListener(null);
            viewTvPhone = null;
            viewSend.setOnClickListener(null);
            viewSend = null;
            viewPurchase.setOnClickListener(null);
            viewPurchase = null;

            // Set last, because this null is what the check at the top of unbind looks for.
            this.target = null;
        }
    }
}
