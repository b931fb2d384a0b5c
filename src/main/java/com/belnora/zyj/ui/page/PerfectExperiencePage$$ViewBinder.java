/*
 * Binds the experience page's six form views by id and routes clicks on four of them to the page's
 * single onClick. The whole binding happens in the PageUnbinder constructor, so the page's fields
 * are set and its listeners are attached before bind returns. Each clickable view is also kept
 * privately so that unbind can later detach its listener. That same unbind clears the page's
 * fields, and it can be called only once per binding.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTEditText;

public class PerfectExperiencePage$$ViewBinder<T extends PerfectExperiencePage> implements ViewBinder<T> {

    /**
     * The returned object is the only handle that can later clear these bindings and detach the
     * listeners.
     */
    public Unbinder bind(Finder finder, T target, Object source) {
        return new PageUnbinder<>(target, finder, source);
    }


    public static class PageUnbinder<T extends PerfectExperiencePage> implements Unbinder {

        protected T target;

        /**
         * Each clickable view is kept here only so unbind can remove its listener. School and
         * major get no listener, so they have no field of their own.
         */
        private View educationSelectView;
        private View educationView;
        private View graduationSelectView;
        private View graduationView;

        protected PageUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView fails with the given description when the id is missing from the
            // inflated layout. A renamed or removed id therefore shows up as an error at binding
            // time, not as a null field later.
            view = finder.findRequiredView(source, R.id.ll_education_select,
                                           "field 'mLinearLayoutEducationSelect' and method 'onClick'");
            target.mLinearLayoutEducationSelect = finder.castView(view, R.id.ll_education_select,
                                                                  "field 'mLinearLayoutEducationSelect'");
            educationSelectView = view;
            // The layout and its text field both go to the page's onClick, which switches on the
            // clicked view's id. The debouncing listener drops a click that arrives too soon after
            // another one.
            view.setOnClickListener(new DebouncingOnClickListener() {

                public void doClick(View v) {
                    target.onClick(v);
                }

            });

            view = finder.findRequiredView(source, R.id.et_education, "field 'mNTEditTextEducation' and method 'onClick'");
            target.mNTEditTextEducation = finder.castView(view, R.id.et_education, "field 'mNTEditTextEducation'");
            educationView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {

                public void doClick(View v) {
                    target.onClick(v);
                }

            });

            // These two views only need a typed reference, and findRequiredViewAsType does the
            // lookup and the cast in one call.
            target.mNTEditTextSchool =
                    finder.findRequiredViewAsType(source, R.id.et_school, "field 'mNTEditTextSchool'",
                                                  NTEditText.class);
            target.mNTEditTextMajor =
                    finder.findRequiredViewAsType(source, R.id.et_major, "field 'mNTEditTextMajor'",
                                                  NTEditText.class);

            view = finder.findRequiredView(source, R.id.ll_graduation_time_select,
                                           "field 'mLinearLayoutGraduationTimeSelect' and method 'onClick'");
            target.mLinearLayoutGraduationTimeSelect = finder.castView(view, R.id.ll_graduation_time_select,
                                                                       "field 'mLinearLayoutGraduationTimeSelect'");
            graduationSelectView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {

                public void doClick(View v) {
                    target.onClick(v);
                }

            });

            view =
                    finder.findRequiredView(source, R.id.et_graduation_time,
                                            "field 'mNTEditTextGraduationTime' and method 'onClick'");
            target.mNTEditTextGraduationTime =
                    finder.castView(view, R.id.et_graduation_time, "field 'mNTEditTextGraduationTime'");
            graduationView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {

                public void doClick(View v) {
                    target.onClick(v);
                }

            });



        }

        public void unbind() {
            T target = this.target;
            // A null target marks a finished unbind, so a second call throws here instead of
            // dereferencing the view fields that were already nulled.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mLinearLayoutEducationSelect = null;
            target.mNTEditTextEducation = null;
            target.mNTEditTextSchool = null;
            target.mNTEditTextMajor = null;
            target.mLinearLayoutGraduationTimeSelect = null;
            target.mNTEditTextGraduationTime = null;

            // Listeners are detached before the references are dropped, so the views stop holding
            // anonymous listeners that point back to the page.
            educationSelectView.setOnClickListener(null);
            educationSelectView = null;
            educationView.setOnClickListener(null);
            educationView = null;
            graduationSelectView.setOnClickListener(null);
            graduationSelectView = null;
            graduationView.setOnClickListener(null);
            graduationView = null;


            this.target = null;
        }
    }
}
