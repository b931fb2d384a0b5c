/*
 * Wires PostJobPage to its inflated layout. bind returns a ViewBinderUnbinder, and that unbinder's
 * constructor looks up twenty-one views by id and stores them in the page's fields. Twenty of
 * those views also get a click listener that forwards to the page's single onClick. The unbinder
 * keeps its own reference to each clickable view so that unbind can later remove those listeners.
 * unbind then clears the page's fields and finally its own target. A binding can be released only
 * once, because a second unbind finds the target gone and throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTEditText;

/**
 * The type parameter lets this binder serve PostJobPage or a subclass of it, because only fields
 * and the onClick method declared on PostJobPage are touched.
 */
public class PostJobPage$$ViewBinder<T extends com.belnora.zyj.ui.page.PostJobPage> implements ViewBinder<T> {
  /**
   * All the work happens in the unbinder's constructor, so by the time this returns every view has
   * been found and wired. The caller must keep the returned Unbinder to release the bindings
   * later.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewBinderUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound page plus one reference per clickable view. These references exist so that
   * unbind can still reach each view to detach its listener after the page's own fields have been
   * nulled.
   */
  public static class ViewBinderUnbinder<T extends com.belnora.zyj.ui.page.PostJobPage> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to mark bindings that were
     * already released.
     */
    protected T target;

    /**
     * The fields come in pairs, a LinearLayout row and an NTEditText, for each of the ten chosen
     * form entries. Both views of a pair send clicks to the same handler, so tapping either one
     * behaves the same.
     */
    private View viewJobCategoryLayout;

    private View viewJobCategoryEdit;

    private View viewJobNatureLayout;

    private View viewJobNatureEdit;

    private View viewWorkExperienceLayout;

    private View viewWorkExperienceEdit;

    private View viewDegreeLayout;

    private View viewDegreeEdit;

    private View viewTitleLayout;

    private View viewTitleEdit;

    private View viewSalaryLayout;

    private View viewSalaryEdit;

    private View viewWorkplaceLayout;

    private View viewWorkplaceEdit;

    private View viewPositionTemptationLayout;

    private View viewPositionTemptationEdit;

    private View viewPositionLabelLayout;

    private View viewPositionLabelEdit;

    private View viewJobDescriptionLayout;

    private View viewJobDescriptionEdit;

    /**
     * finder and source decide where the ids are looked up. Each lookup is done once, and its
     * result is reused for the page field, the private reference and the listener.
     */
    protected ViewBinderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The job name field is bound without a click listener, so it has no private reference and
      // unbind only nulls it. findRequiredViewAsType fails at once if the id is missing from the
      // layout or the view is not an NTEditText, and the quoted text names the field in that
      // error.
      target.mNTEditTextJobName = finder.findRequiredViewAsType(source, R.id.et_job_name, "field 'mNTEditTextJobName'", NTEditText.class);
      // One local view variable is reused for every clickable id. Each block assigns it, copies it
      // into a private field and attaches a listener before the next lookup overwrites it.
      view = finder.findRequiredView(source, R.id.ll_job_category, "field 'mLinearLayoutJobCategory' and method 'onClick'");
      // castView checks that the found view is a LinearLayout, so a layout change that swaps the
      // row's type fails at bind time rather than at first use.
      target.mLinearLayoutJobCategory = (LinearLayout) finder.castView(view, R.id.ll_job_category, "field 'mLinearLayoutJobCategory'");
      viewJobCategoryLayout = view;
      // DebouncingOnClickListener drops a click that follows another too closely, so a quick
      // double tap does not run onClick twice. doClick passes the clicked view on, and onClick
      // switches on its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Same pattern as the row above, but with a different id, so onClick must list both ids of a
      // pair in one case to treat them alike.
      view = finder.findRequiredView(source, R.id.et_job_category, "field 'mNTEditTextJobCategory' and method 'onClick'");
      target.mNTEditTextJobCategory = (NTEditText) finder.castView(view, R.id.et_job_category, "field 'mNTEditTextJobCategory'");
      viewJobCategoryEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_job_nature, "field 'mLinearLayoutJobNature' and method 'onClick'");
      target.mLinearLayoutJobNature = (LinearLayout) finder.castView(view, R.id.ll_job_nature, "field 'mLinearLayoutJobNature'");
      viewJobNatureLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_job_nature, "field 'mNTEditTextJobNature' and method 'onClick'");
      target.mNTEditTextJobNature = (NTEditText) finder.castView(view, R.id.et_job_nature, "field 'mNTEditTextJobNature'");
      viewJobNatureEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_work_experience, "field 'mLinearLayoutWorkExperience' and method 'onClick'");
      target.mLinearLayoutWorkExperience = (LinearLayout) finder.castView(view, R.id.ll_work_experience, "field 'mLinearLayoutWorkExperience'");
      viewWorkExperienceLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_work_experience, "field 'mNTEditTextWorkExperience' and method 'onClick'");
      target.mNTEditTextWorkExperience = (NTEditText) finder.castView(view, R.id.et_work_experience, "field 'mNTEditTextWorkExperience'");
      viewWorkExperienceEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_degree, "field 'mLinearLayoutDegree' and method 'onClick'");
      target.mLinearLayoutDegree = (LinearLayout) finder.castView(view, R.id.ll_degree, "field 'mLinearLayoutDegree'");
      viewDegreeLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_degree, "field 'mNTEditTextDegree' and method 'onClick'");
      target.mNTEditTextDegree = (NTEditText) finder.castView(view, R.id.et_degree, "field 'mNTEditTextDegree'");
      viewDegreeEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_title, "field 'mLinearLayoutTitle' and method 'onClick'");
      target.mLinearLayoutTitle = (LinearLayout) finder.castView(view, R.id.ll_title, "field 'mLinearLayoutTitle'");
      viewTitleLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_title, "field 'mNTEditTextTitle' and method 'onClick'");
      target.mNTEditTextTitle = (NTEditText) finder.castView(view, R.id.et_title, "field 'mNTEditTextTitle'");
      viewTitleEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_salary, "field 'mLinearLayoutSalary' and method 'onClick'");
      target.mLinearLayoutSalary = (LinearLayout) finder.castView(view, R.id.ll_salary, "field 'mLinearLayoutSalary'");
      viewSalaryLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_salary, "field 'mNTEditTextSalary' and method 'onClick'");
      target.mNTEditTextSalary = (NTEditText) finder.castView(view, R.id.et_salary, "field 'mNTEditTextSalary'");
      viewSalaryEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_workplace, "field 'mLinearLayoutWorkplace' and method 'onClick'");
      target.mLinearLayoutWorkplace = (LinearLayout) finder.castView(view, R.id.ll_workplace, "field 'mLinearLayoutWorkplace'");
      viewWorkplaceLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_workplace, "field 'mNTEditTextWorkplace' and method 'onClick'");
      target.mNTEditTextWorkplace = (NTEditText) finder.castView(view, R.id.et_workplace, "field 'mNTEditTextWorkplace'");
      viewWorkplaceEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_position_temptation, "field 'mLinearLayoutPositionTemptation' and method 'onClick'");
      target.mLinearLayoutPositionTemptation = (LinearLayout) finder.castView(view, R.id.ll_position_temptation, "field 'mLinearLayoutPositionTemptation'");
      viewPositionTemptationLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_position_temptation, "field 'mNTEditTextPositionTemptation' and method 'onClick'");
      target.mNTEditTextPositionTemptation = (NTEditText) finder.castView(view, R.id.et_position_temptation, "field 'mNTEditTextPositionTemptation'");
      viewPositionTemptationEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_position_label, "field 'mLinearLayoutPositionLabel' and method 'onClick'");
      target.mLinearLayoutPositionLabel = (LinearLayout) finder.castView(view, R.id.ll_position_label, "field 'mLinearLayoutPositionLabel'");
      viewPositionLabelLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.et_position_label, "field 'mNTEditTextPositionLabel' and method 'onClick'");
      target.mNTEditTextPositionLabel = (NTEditText) finder.castView(view, R.id.et_position_label, "field 'mNTEditTextPositionLabel'");
      viewPositionLabelEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_job_description, "field 'mLinearLayoutJobDescription' and method 'onClick'");
      target.mLinearLayoutJobDescription = (LinearLayout) finder.castView(view, R.id.ll_job_description, "field 'mLinearLayoutJobDescription'");
      viewJobDescriptionLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // This is the last pair. A new form entry needs its lookup here, a private reference above,
      // and its clean-up lines in unbind; without those lines its listener stays attached after
      // unbind.
      view = finder.findRequiredView(source, R.id.et_job_description, "field 'mNTEditTextJobDescription' and method 'onClick'");
      target.mNTEditTextJobDescription = (NTEditText) finder.castView(view, R.id.et_job_description, "field 'mNTEditTextJobDescription'");
      viewJobDescriptionEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Fails fast on a second unbind rather than running the clean-up again on fields that are
      // already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The page fields are nulled first so the page stops holding views once the layout is
      // released. The job name field is the one bound view that has no listener to remove.
      target.mNTEditTextJobName = null;
      target.mLinearLayoutJobCategory = null;
      target.mNTEditTextJobCategory = null;
      target.mLinearLayoutJobNature = null;
      target.mNTEditTextJobNature = null;
      target.mLinearLayoutWorkExperience = null;
      target.mNTEditTextWorkExperience = null;
      target.mLinearLayoutDegree = null;
      target.mNTEditTextDegree = null;
      target.mLinearLayoutTitle = null;
      target.mNTEditTextTitle = null;
      target.mLinearLayoutSalary = null;
      target.mNTEditTextSalary = null;
      target.mLinearLayoutWorkplace = null;
      target.mNTEditTextWorkplace = null;
      target.mLinearLayoutPositionTemptation = null;
      target.mNTEditTextPositionTemptation = null;
      target.mLinearLayoutPositionLabel = null;
      target.mNTEditTextPositionLabel = null;
      target.mLinearLayoutJobDescription = null;
      target.mNTEditTextJobDescription = null;

      // Each listener is removed before its reference is dropped, because the anonymous listener
      // captures the target and would otherwise keep the page reachable through the view.
      viewJobCategoryLayout.setOnClickListener(null);
      viewJobCategoryLayout = null;
      viewJobCategoryEdit.setOnClickListener(null);
      viewJobCategoryEdit = null;
      viewJobNatureLayout.setOnClickListener(null);
      viewJobNatureLayout = null;
      viewJobNatureEdit.setOnClickListener(null);
      viewJobNatureEdit = null;
      viewWorkExperienceLayout.setOnClickListener(null);
      viewWorkExperienceLayout = null;
      viewWorkExperienceEdit.setOnClickListener(null);
      viewWorkExperienceEdit = null;
      viewDegreeLayout.setOnClickListener(null);
      viewDegreeLayout = null;
      viewDegreeEdit.setOnClickListener(null);
      viewDegreeEdit = null;
      viewTitleLayout.setOnClickListener(null);
      viewTitleLayout = null;
      viewTitleEdit.setOnClickListener(null);
      viewTitleEdit = null;
      viewSalaryLayout.setOnClickListener(null);
      viewSalaryLayout = null;
      viewSalaryEdit.setOnClickListener(null);
      viewSalaryEdit = null;
      viewWorkplaceLayout.setOnClickListener(null);
      viewWorkplaceLayout = null;
      viewWorkplaceEdit.setOnClickListener(null);
      viewWorkplaceEdit = null;
      viewPositionTemptationLayout.setOnClickListener(null);
      viewPositionTemptationLayout = null;
      viewPositionTemptationEdit.setOnClickListener(null);
      viewPositionTemptationEdit = null;
      viewPositionLabelLayout.setOnClickListener(null);
      viewPositionLabelLayout = null;
      viewPositionLabelEdit.setOnClickListener(null);
      viewPositionLabelEdit = null;
      viewJobDescriptionLayout.setOnClickListener(null);
      viewJobDescriptionLayout = null;
      viewJobDescriptionEdit.setOnClickListener(null);
      viewJobDescriptionEdit = null;

      // Cleared last, so the null check at the top of unbind only trips after every other
      // reference has been released.
      this.target = null;
    }
  }
}
