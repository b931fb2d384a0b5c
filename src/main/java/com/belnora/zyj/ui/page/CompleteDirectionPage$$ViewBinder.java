/*
 * Binds the ten form views of the job-intention page with ButterKnife. Each of the five form rows
 * has a row layout and an edit text. For each of them, the Binding constructor looks the view up,
 * stores it on the page and gives it a debouncing listener that forwards to the page's single
 * onClick. unbind clears the page fields, detaches every listener and drops the page, and may only
 * run once.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class CompleteDirectionPage$$ViewBinder<T extends CompleteDirectionPage> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    /**
     * Keeps the page plus one View per bound control so unbind can detach each listener. view2
     * through view10 hold the first nine views in bind order, and view holds the last one, the
     * salary edit text.
     */
    public static class Binding<T extends CompleteDirectionPage> implements Unbinder {
        /**
         * Set to null at the end of unbind, so a second unbind call sees null and throws.
         */
        protected T target;
        private View view;

        private View view2;

        private View view3;

        private View view4;

        private View view5;

        private View view6;

        private View view7;

        private View view8;

        private View view9;

        private View view10;

        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            // One local is reused for every lookup. It shadows the field of the same name, which
            // is why the final assignment writes this.view.
            View view;
            // findRequiredView fails when the id is absent from the layout. The description string
            // names the page field and method for that error.
            view = finder.findRequiredView(source, R.id.ll_job_status_select, "field 'mLinearLayoutJobStatusSelect' and method 'onClick'");
            // castView turns the found view into the declared type of the page field: LinearLayout
            // for the ll_ ids and NTEditText for the et_ ids.
            target.mLinearLayoutJobStatusSelect = finder.castView(view, R.id.ll_job_status_select, "field 'mLinearLayoutJobStatusSelect'");
            view2 = view;
            // The row layout and its edit text both forward to the same onClick, and the page
            // groups their ids so a tap on either opens the same picker.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.et_job_status, "field 'mNTEditTextJobStatus' and method 'onClick'");
            target.mNTEditTextJobStatus = finder.castView(view, R.id.et_job_status, "field 'mNTEditTextJobStatus'");
            view3 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_intention_job_select, "field 'mLinearLayoutIntentionJobSelect' and method 'onClick'");
            target.mLinearLayoutIntentionJobSelect = finder.castView(view, R.id.ll_intention_job_select, "field 'mLinearLayoutIntentionJobSelect'");
            view4 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.et_intention_job, "field 'mNTEditTextIntentionJob' and method 'onClick'");
            target.mNTEditTextIntentionJob = finder.castView(view, R.id.et_intention_job, "field 'mNTEditTextIntentionJob'");
            view5 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_intention_city_select, "field 'mLinearLayoutIntentionCitySelect' and method 'onClick'");
            target.mLinearLayoutIntentionCitySelect = finder.castView(view, R.id.ll_intention_city_select, "field 'mLinearLayoutIntentionCitySelect'");
            view6 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.et_intention_city, "field 'mNTEditTextIntentionCity' and method 'onClick'");
            target.mNTEditTextIntentionCity = finder.castView(view, R.id.et_intention_city, "field 'mNTEditTextIntentionCity'");
            view7 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_job_nature_select, "field 'mLinearLayoutJobNatureSelect' and method 'onClick'");
            target.mLinearLayoutJobNatureSelect = finder.castView(view, R.id.ll_job_nature_select, "field 'mLinearLayoutJobNatureSelect'");
            view8 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.et_job_nature, "field 'mNTEditTextJobNature' and method 'onClick'");
            target.mNTEditTextJobNature = finder.castView(view, R.id.et_job_nature, "field 'mNTEditTextJobNature'");
            view9 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_expected_salary_select, "field 'mLinearLayoutExpectedsalarySelect' and method 'onClick'");
            target.mLinearLayoutExpectedsalarySelect = finder.castView(view, R.id.ll_expected_salary_select, "field 'mLinearLayoutExpectedsalarySelect'");
            view10 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.et_expected_salary, "field 'mNTEditTextExpectedsalary' and method 'onClick'");
            target.mNTEditTextExpectedsalary = finder.castView(view, R.id.et_expected_salary, "field 'mNTEditTextExpectedsalary'");
            // The last bound view goes into the unnumbered field view rather than a numbered one,
            // and unbind also clears it last.
            this.view = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            // Makes unbind single-use: a second call throws here instead of calling
            // setOnClickListener on views that were already cleared.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mLinearLayoutJobStatusSelect = null;
            target.mNTEditTextJobStatus = null;
            target.mLinearLayoutIntentionJobSelect = null;
            target.mNTEditTextIntentionJob = null;
            target.mLinearLayoutIntentionCitySelect = null;
            target.mNTEditTextIntentionCity = null;
            target.mLinearLayoutJobNatureSelect = null;
            target.mNTEditTextJobNature = null;
            target.mLinearLayoutExpectedsalarySelect = null;
            target.mNTEditTextExpectedsalary = null;

            // The anonymous listeners capture target, so removing them stops the views from
            // keeping the page reachable.
            view2.setOnClickListener(null);
            view2 = null;
            view3.setOnClickListener(null);
            view3 = null;
            view4.setOnClickListener(null);
            view4 = null;
            view5.setOnClickListener(null);
            view5 = null;
            view6.setOnClickListener(null);
            view6 = null;
            view7.setOnClickListener(null);
            view7 = null;
            view8.setOnClickListener(null);
            view8 = null;
            view9.setOnClickListener(null);
            view9 = null;
            view10.setOnClickListener(null);
            view10 = null;
            view.setOnClickListener(null);
            view = null;

            // Cleared only after every use of target above, which arms the guard at the top of
            // unbind.
            target = null;
        }
    }
}
