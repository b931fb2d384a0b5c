/*
 * Wires the page's appointment checkbox and four text views into the target's fields, and sends
 * clicks on the four text views to the target's one onClick method. bind only creates a Binding,
 * whose constructor does every lookup and attaches the listeners. unbind reverses this: it nulls
 * the target's fields, detaches the listeners and drops the target, so a second unbind throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class UpdateAppointmentTimePage$$ViewBinder<T extends com.belnora.zyj.ui.page.UpdateAppointmentTimePage> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends com.belnora.zyj.ui.page.UpdateAppointmentTimePage> implements Unbinder {
    protected T target;

    /**
     * These four views are kept only so unbind can remove the click listeners it attached here.
     */
    private View startTimeView;

    private View endTimeView;

    private View cancelView;

    private View confirmView;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      target.mCheckBoxOpenAppointment = finder.findRequiredViewAsType(source, R.id.cb_open_appointment, "field 'mCheckBoxOpenAppointment'", CheckBox.class);
      View view;
      // One lookup serves both the field and the click listener; the description string names both
      // so a missing view reports which bindings needed it.
      view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mNTTextViewStartTime' and method 'onClick'");
      target.mNTTextViewStartTime = (NTTextView) finder.castView(view, R.id.tv_start_time, "field 'mNTTextViewStartTime'");
      startTimeView = view;
      // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls
      // onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mNTTextViewEndTime' and method 'onClick'");
      target.mNTTextViewEndTime = (NTTextView) finder.castView(view, R.id.tv_end_time, "field 'mNTTextViewEndTime'");
      endTimeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mNTTextViewCancel' and method 'onClick'");
      target.mNTTextViewCancel = (NTTextView) finder.castView(view, R.id.tv_cancel, "field 'mNTTextViewCancel'");
      cancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mNTTextViewConfirm' and method 'onClick'");
      target.mNTTextViewConfirm = (NTTextView) finder.castView(view, R.id.tv_confirm, "field 'mNTTextViewConfirm'");
      confirmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so calling it twice fails here instead of on the
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mCheckBoxOpenAppointment = null;
      target.mNTTextViewStartTime = null;
      target.mNTTextViewEndTime = null;
      target.mNTTextViewCancel = null;
      target.mNTTextViewConfirm = null;

      // Clearing the listeners stops the views from holding the anonymous listeners, which hold
      // the target.
      startTimeView.setOnClickListener(null);
      startTimeView = null;
      endTimeView.setOnClickListener(null);
      endTimeView = null;
      cancelView.setOnClickListener(null);
      cancelView = null;
      confirmView.setOnClickListener(null);
      confirmView = null;

      // Cleared last, so the guard above trips on the next call.
      this.target = null;
    }
  }
}
