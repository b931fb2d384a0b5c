/*
 * Binds the views of a ConsultingSetPage from a layout source and releases them again. bind
 * creates a PageUnbinder whose constructor looks up eight required views and stores them in the
 * page's fields. On four of them it also attaches a debouncing click listener that forwards to the
 * page's onClick. The unbinder keeps its own references to those four clickable views so that
 * unbind can detach their listeners after the page's fields are cleared. unbind may run only once
 * per bind.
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

import uilib.components.NTTextView;

public class ConsultingSetPage$$ViewBinder<T extends ConsultingSetPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen inside the constructor, so a missing view fails here rather than on first
    // use.
    return new PageUnbinder<>(target, finder, source);
  }

  public static class PageUnbinder<T extends ConsultingSetPage> implements Unbinder {
    protected T target;

    /**
     * These four View fields mirror the clickable views; unbind needs them because it sets the
     * target's fields to null before removing the listeners.
     */
    private View viewConsultingFee;

    private View viewSubsequentVisit;

    private View viewStartTime;

    private View viewEndTime;

    protected PageUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mCheckBoxStartConsultingServices = finder.findRequiredViewAsType(source, R.id.cb_start_consulting_services, "field 'mCheckBoxStartConsultingServices'", CheckBox.class);
      // One lookup serves both the field and the click binding, and the description names both, so
      // the error raised for a missing view points at each of them.
      view = finder.findRequiredView(source, R.id.ll_consulting_fee, "field 'mLinearLayoutConsultingFee' and method 'onClick'");
      target.mLinearLayoutConsultingFee = finder.castView(view, R.id.ll_consulting_fee, "field 'mLinearLayoutConsultingFee'");
      viewConsultingFee = view;
      // Clicks from all four views reach the same target.onClick, which must tell them apart by
      // view id; the debouncing wrapper drops repeat taps that arrive before the first one is
      // handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewConsultingFee = finder.findRequiredViewAsType(source, R.id.tv_consulting_fee, "field 'mNTTextViewConsultingFee'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.ll_subsequent_visit, "field 'mLinearLayoutSubsequentVisit' and method 'onClick'");
      target.mLinearLayoutSubsequentVisit = finder.castView(view, R.id.ll_subsequent_visit, "field 'mLinearLayoutSubsequentVisit'");
      viewSubsequentVisit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewSubsequentVisit = finder.findRequiredViewAsType(source, R.id.tv_subsequent_visit, "field 'mNTTextViewSubsequentVisit'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mNTTextViewStartTime' and method 'onClick'");
      target.mNTTextViewStartTime = finder.castView(view, R.id.tv_start_time, "field 'mNTTextViewStartTime'");
      viewStartTime = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mNTTextViewEndTime' and method 'onClick'");
      target.mNTTextViewEndTime = finder.castView(view, R.id.tv_end_time, "field 'mNTTextViewEndTime'");
      viewEndTime = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mCheckBoxGenerateCaseAuto = finder.findRequiredViewAsType(source, R.id.cb_generate_case_auto, "field 'mCheckBoxGenerateCaseAuto'", CheckBox.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call fails here because target was set to null at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCheckBoxStartConsultingServices = null;
      target.mLinearLayoutConsultingFee = null;
      target.mNTTextViewConsultingFee = null;
      target.mLinearLayoutSubsequentVisit = null;
      target.mNTTextViewSubsequentVisit = null;
      target.mNTTextViewStartTime = null;
      target.mNTTextViewEndTime = null;
      target.mCheckBoxGenerateCaseAuto = null;

      // Listeners are removed through the unbinder's own references, since the matching target
      // fields were just set to null.
      viewConsultingFee.setOnClickListener(null);
      viewConsultingFee = null;
      viewSubsequentVisit.setOnClickListener(null);
      viewSubsequentVisit = null;
      viewStartTime.setOnClickListener(null);
      viewStartTime = null;
      viewEndTime.setOnClickListener(null);
      viewEndTime = null;

      this.target = null;
    }
  }
}
