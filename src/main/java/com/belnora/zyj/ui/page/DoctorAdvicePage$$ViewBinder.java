/*
 * Connects DoctorAdvicePage's view fields to views found by id in the given source, and sends
 * clicks on four of them to the page's onClick. unbind later undoes all of this. bind does no
 * lookups itself: the ViewUnbinder constructor performs them and also keeps each clickable view,
 * so unbind can detach its listener. unbind works only once, because it clears its target and a
 * second call throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

/**
 * bind does all its work through the ViewUnbinder it returns, and that object is the only handle
 * for undoing the bindings.
 */
public class DoctorAdvicePage$$ViewBinder<T extends DoctorAdvicePage> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewUnbinder<>(target, finder, source);
    }

    public static class ViewUnbinder<T extends DoctorAdvicePage> implements Unbinder {
        /**
         * Holds the page until unbind runs; a null value afterwards marks the bindings as cleared.
         */
        protected T target;

        /**
         * Each clickable view is kept here, separate from the page's field, so unbind can still
         * remove its listener after the page field has been nulled.
         */
        private View viewSave;
        private View viewClear;
        private View viewFastInput;
        private View viewCommonDoctorAdvice;

        protected ViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails if the id is missing from source or the view has
            // another type, so a layout mismatch shows up when binding rather than later.
            target.mNTEditTextDoctorAdvice = finder.findRequiredViewAsType(source, R.id.et_doctor_advice, "field 'mNTEditTextDoctorAdvice'", NTEditText.class);
            target.mCheckBoxSave = finder.findRequiredViewAsType(source, R.id.cb_save, "field 'mCheckBoxSave'", CheckBox.class);
            // A single lookup serves both the field and the click handler, and the description
            // names both uses so a failure message points at each.
            View view = finder.findRequiredView(source, R.id.tv_save, "field 'mNTTextViewSave' and method 'onClick'");
            target.mNTTextViewSave = finder.castView(view, R.id.tv_save, "field 'mNTTextViewSave'");
            viewSave = view;
            // Every listener forwards to the same onClick, which tells the views apart by their
            // id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.tv_clear, "field 'mNTTextViewClear' and method 'onClick'");
            target.mNTTextViewClear = finder.castView(view, R.id.tv_clear, "field 'mNTTextViewClear'");
            viewClear = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_fast_input, "field 'mLinearLayoutFastInput' and method 'onClick'");
            target.mLinearLayoutFastInput = finder.castView(view, R.id.ll_fast_input, "field 'mLinearLayoutFastInput'");
            viewFastInput = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_common_doctor_advice, "field 'mLinearLayoutCommonDoctorAdvice' and method 'onClick'");
            target.mLinearLayoutCommonDoctorAdvice = finder.castView(view, R.id.ll_common_doctor_advice, "field 'mLinearLayoutCommonDoctorAdvice'");
            viewCommonDoctorAdvice = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call throws here, because target is set to null at the end of the
            // first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mNTEditTextDoctorAdvice = null;
            target.mCheckBoxSave = null;
            target.mNTTextViewSave = null;
            target.mNTTextViewClear = null;
            target.mLinearLayoutFastInput = null;
            target.mLinearLayoutCommonDoctorAdvice = null;

            // Listeners are detached so these views stop holding the anonymous listeners that
            // reference the page.
            viewSave.setOnClickListener(null);
            viewSave = null;
            viewClear.setOnClickListener(null);
            viewClear = null;
            viewFastInput.setOnClickListener(null);
            viewFastInput = null;
            viewCommonDoctorAdvice.setOnClickListener(null);
            viewCommonDoctorAdvice = null;

            this.target = null;
        }
    }
}
