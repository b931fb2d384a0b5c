/*
 * Wires the page's eight views to the page. The constructor looks up each required id in source,
 * stores it in the matching target field, keeps its own reference to it, and sends its clicks
 * through a debouncing listener to target.onClick. Each select-row id is paired with an edit-text
 * id, and both reach the same handler. unbind undoes all of this in turn: it clears the target
 * fields, detaches the listeners and drops every reference, and it may be called only once per
 * holder.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

/**
 * bind only builds a ViewHolder, which does all the binding in its constructor, and returns it so
 * the caller can later undo the binding.
 */
public class PerfectDirectionPage$$ViewBinder<T extends PerfectDirectionPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewHolder<>(target, finder, source);
  }

  /**
   * Keeps its own references to the views because unbind nulls the target's fields before it
   * removes the listeners, so it cannot read the views back from target at that point.
   */
  public static class ViewHolder<T extends PerfectDirectionPage> implements Unbinder {
    /**
     * Non-null from construction until unbind. Null marks the bindings as cleared, and unbind
     * checks it to reject a second call.
     */
    protected T target;

    /**
     * One private copy per clickable view, kept only so unbind can remove its click listener after
     * the target fields are nulled.
     */
    private View jobStatusSelectView;

    private View jobStatusView;

    private View intentionJobSelectView;

    private View intentionJobView;

    private View intentionCitySelectView;

    private View intentionCityView;

    private View expectedSalarySelectView;

    private View expectedSalaryView;

    /**
     * findRequiredView throws, with the quoted field description, when an id is missing from
     * source. A layout lacking any of the eight views therefore stops binding at that view, and
     * the fields assigned before it stay set.
     */
    protected ViewHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.ll_job_status_select, "field 'mLinearLayoutJobStatusSelect' and method 'onClick'");
      target.mLinearLayoutJobStatusSelect = finder.castView(view, R.id.ll_job_status_select, "field 'mLinearLayoutJobStatusSelect'");
      jobStatusSelectView = view;
      // A DebouncingOnClickListener drops a click that arrives before the main thread re-enables
      // it, so a quick double tap opens only one dialog or activity.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The text field gets its own listener, so tapping either the row or the field reaches the
      // same onClick case.
      view = finder.findRequiredView(source, R.id.et_job_status, "field 'mNTEditTextJobStatus' and method 'onClick'");
      target.mNTEditTextJobStatus = finder.castView(view, R.id.et_job_status, "field 'mNTEditTextJobStatus'");
      jobStatusView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_intention_job_select, "field 'mLinearLayoutIntentionJobSelect' and method 'onClick'");
      target.mLinearLayoutIntentionJobSelect = finder.castView(view, R.id.ll_intention_job_select, "field 'mLinearLayoutIntentionJobSelect'");
      intentionJobSelectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_intention_job, "field 'mNTEditTextIntentionJob' and method 'onClick'");
      target.mNTEditTextIntentionJob = finder.castView(view, R.id.et_intention_job, "field 'mNTEditTextIntentionJob'");
      intentionJobView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_intention_city_select, "field 'mLinearLayoutIntentionCitySelect' and method 'onClick'");
      target.mLinearLayoutIntentionCitySelect = finder.castView(view, R.id.ll_intention_city_select, "field 'mLinearLayoutIntentionCitySelect'");
      intentionCitySelectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_intention_city, "field 'mNTEditTextIntentionCity' and method 'onClick'");
      target.mNTEditTextIntentionCity = finder.castView(view, R.id.et_intention_city, "field 'mNTEditTextIntentionCity'");
      intentionCityView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_expected_salary_select, "field 'mLinearLayoutExpectedsalarySelect' and method 'onClick'");
      target.mLinearLayoutExpectedsalarySelect = finder.castView(view, R.id.ll_expected_salary_select, "field 'mLinearLayoutExpectedsalarySelect'");
      expectedSalarySelectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_expected_salary, "field 'mNTEditTextExpectedsalary' and method 'onClick'");
      target.mNTEditTextExpectedsalary = finder.castView(view, R.id.et_expected_salary, "field 'mNTEditTextExpectedsalary'");
      expectedSalaryView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      // After the first unbind this.target is null, so any further call throws here before
      // anything is touched.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The page's fields are nulled first, so later page code sees null rather than views from an
      // old binding.
      target.mLinearLayoutJobStatusSelect = null;
      target.mNTEditTextJobStatus = null;
      target.mLinearLayoutIntentionJobSelect = null;
      target.mNTEditTextIntentionJob = null;
      target.mLinearLayoutIntentionCitySelect = null;
      target.mNTEditTextIntentionCity = null;
      target.mLinearLayoutExpectedsalarySelect = null;
      target.mNTEditTextExpectedsalary = null;

      // Each anonymous listener captures target, so removing the listeners stops a view that
      // outlives the binding from keeping the page reachable.
      jobStatusSelectView.setOnClickListener(null);
      jobStatusSelectView = null;
      jobStatusView.setOnClickListener(null);
      jobStatusView = null;
      intentionJobSelectView.setOnClickListener(null);
      intentionJobSelectView = null;
      intentionJobView.setOnClickListener(null);
      intentionJobView = null;
      intentionCitySelectView.setOnClickListener(null);
      intentionCitySelectView = null;
      intentionCityView.setOnClickListener(null);
      intentionCityView = null;
      expectedSalarySelectView.setOnClickListener(null);
      expectedSalarySelectView = null;
      expectedSalaryView.setOnClickListener(null);
      expectedSalaryView = null;

      // Cleared last; this is the value the null check at the top of unbind reads.
      this.target = null;
    }
  }
}
