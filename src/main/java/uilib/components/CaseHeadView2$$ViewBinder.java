/*
 * Binds a CaseHeadView2 to its inflated views and undoes that binding later. bind builds a
 * ViewUnbinder, whose constructor looks up seven required views in source, stores them into the
 * target's fields, and routes clicks on four of them to target.onClick. The unbinder keeps its own
 * references to those four clickable views, so unbind can still detach their listeners after the
 * target's fields have been nulled. A second unbind call on the same unbinder throws instead of
 * repeating the cleanup.
 */
package uilib.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class CaseHeadView2$$ViewBinder<T extends CaseHeadView2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Every lookup happens eagerly in the ViewUnbinder constructor, so the returned Unbinder is
    // the only handle for undoing the binding.
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends CaseHeadView2> implements Unbinder {
    /**
     * Set to null by unbind, which makes it the marker for whether the bindings have already been
     * cleared.
     */
    protected T target;

    /**
     * This field and the next three hold the views that got click listeners, so that unbind can
     * remove those listeners without going through the target.
     */
    private View sexView;

    private View birthdayView;

    private View ageView;

    private View selectPatientView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names both the field and the click method; it is the text the
      // finder reports if ll_select_patient is absent from source.
      view = finder.findRequiredView(source, R.id.ll_select_patient, "field 'mLinearLayoutSelectPatient' and method 'onClick'");
      target.mLinearLayoutSelectPatient = finder.castView(view, R.id.ll_select_patient, "field 'mLinearLayoutSelectPatient'");
      selectPatientView = view;
      // ButterKnife's debouncing listener collapses rapid repeat clicks into one, then hands the
      // clicked view to the target's onClick, which switches on its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // The name field only needs binding, not click handling, so no view reference is kept for
      // it.
      target.mNTEditTextPatientName = finder.findRequiredViewAsType(source, R.id.et_patient_name, "field 'mNTEditTextPatientName'", NTEditText.class);
      view = finder.findRequiredView(source, R.id.et_sex, "field 'mNTEditTextPatientSex' and method 'onClick'");
      target.mNTEditTextPatientSex = finder.castView(view, R.id.et_sex, "field 'mNTEditTextPatientSex'");
      sexView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.et_birthday, "field 'mNTEditTextPatientBirthday' and method 'onClick'");
      target.mNTEditTextPatientBirthday = finder.castView(view, R.id.et_birthday, "field 'mNTEditTextPatientBirthday'");
      birthdayView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.et_age, "field 'mNTEditTextPatientAge' and method 'onClick'");
      target.mNTEditTextPatientAge = finder.castView(view, R.id.et_age, "field 'mNTEditTextPatientAge'");
      ageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // The course and sort views are bound as fields only; the sort view gets its click listener
      // later, through CaseHeadView2.setOnClickSort.
      target.mLinearLayoutCourse = finder.findRequiredViewAsType(source, R.id.ll_course, "field 'mLinearLayoutCourse'", LinearLayout.class);
      target.mImageViewSort = finder.findRequiredViewAsType(source, R.id.iv_sort, "field 'mImageViewSort'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws here, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutSelectPatient = null;
      target.mNTEditTextPatientName = null;
      target.mNTEditTextPatientSex = null;
      target.mNTEditTextPatientBirthday = null;
      target.mNTEditTextPatientAge = null;
      target.mLinearLayoutCourse = null;
      target.mImageViewSort = null;

      // The listeners are removed through the unbinder's own references, which remain valid after
      // the target fields above were nulled.
      selectPatientView.setOnClickListener(null);
      selectPatientView = null;
      sexView.setOnClickListener(null);
      sexView = null;
      birthdayView.setOnClickListener(null);
      birthdayView = null;
      ageView.setOnClickListener(null);
      ageView = null;

      this.target = null;
    }
  }
}
