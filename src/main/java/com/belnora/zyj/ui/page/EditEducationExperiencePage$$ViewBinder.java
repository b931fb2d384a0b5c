/*
 * Binds the views of EditEducationExperiencePage's layout into its fields and sends clicks on five
 * of them to the page's onClick, then undoes all of it on unbind. bind builds a ViewBinding, whose
 * constructor does every lookup at once. The returned Unbinder must be unbound exactly once, after
 * which the page's view fields are null again. School and major are bound without listeners, so
 * only the five clickable views are kept in private fields for later listener removal.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTEditText;

public class EditEducationExperiencePage$$ViewBinder<T extends EditEducationExperiencePage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call returns a fresh ViewBinding, and all lookups happen in its constructor, so a
    // required id missing from the layout fails here rather than later.
    return new ViewBinding<T>(target, finder, source);
  }

  public static class ViewBinding<T extends EditEducationExperiencePage> implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can detach its click listener; the same holds for the other four View
     * fields.
     */
    private View educationSelectView;

    private View educationView;

    private View graduationTimeSelectView;

    private View graduationTimeView;

    private View deleteView;

    protected ViewBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string is used only in the error raised when the id is missing, naming
      // both the field and the click method bound to it.
      view = finder.findRequiredView(source, R.id.ll_education_select, "field 'mLinearLayoutEducationSelect' and method 'onClick'");
      target.mLinearLayoutEducationSelect = finder.castView(view, R.id.ll_education_select, "field 'mLinearLayoutEducationSelect'");
      educationSelectView = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens one menu or
      // picker, not two.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.et_education, "field 'mNTEditTextEducation' and method 'onClick'");
      target.mNTEditTextEducation = finder.castView(view, R.id.et_education, "field 'mNTEditTextEducation'");
      educationView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      // School and major get no listener, so they need no saved View for unbind.
      target.mNTEditTextSchool = finder.findRequiredViewAsType(source, R.id.et_school, "field 'mNTEditTextSchool'", NTEditText.class);
      target.mNTEditTextMajor = finder.findRequiredViewAsType(source, R.id.et_major, "field 'mNTEditTextMajor'", NTEditText.class);
      view = finder.findRequiredView(source, R.id.ll_graduation_time_select, "field 'mLinearLayoutGraduationTimeSelect' and method 'onClick'");
      target.mLinearLayoutGraduationTimeSelect = finder.castView(view, R.id.ll_graduation_time_select, "field 'mLinearLayoutGraduationTimeSelect'");
      graduationTimeSelectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.et_graduation_time, "field 'mNTEditTextGraduationTime' and method 'onClick'");
      target.mNTEditTextGraduationTime = finder.castView(view, R.id.et_graduation_time, "field 'mNTEditTextGraduationTime'");
      graduationTimeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_delete, "field 'mNTButtonDelete' and method 'onClick'");
      target.mNTButtonDelete = finder.castView(view, R.id.btn_delete, "field 'mNTButtonDelete'");
      deleteView = view;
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
      // A second unbind fails fast here instead of dereferencing the already nulled views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutEducationSelect = null;
      target.mNTEditTextEducation = null;
      target.mNTEditTextSchool = null;
      target.mNTEditTextMajor = null;
      target.mLinearLayoutGraduationTimeSelect = null;
      target.mNTEditTextGraduationTime = null;
      target.mNTButtonDelete = null;

      // Listeners are removed before the references are dropped, so the anonymous listeners, which
      // capture target, no longer keep the page reachable from its views.
      educationSelectView.setOnClickListener(null);
      educationSelectView = null;
      educationView.setOnClickListener(null);
      educationView = null;
      graduationTimeSelectView.setOnClickListener(null);
      graduationTimeSelectView = null;
      graduationTimeView.setOnClickListener(null);
      graduationTimeView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;

      this.target = null;
    }
  }
}
