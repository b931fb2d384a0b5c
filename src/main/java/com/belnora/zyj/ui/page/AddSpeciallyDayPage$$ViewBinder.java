/*
 * Connects the views of AddSpeciallyDayPage's layout to its fields and sends their clicks to its
 * onClick method. bind creates one binding object. Its constructor looks up every view by id and
 * stores it in the page. For the six clickable views it also keeps a reference here and installs a
 * listener that forwards to target.onClick. unbind reverses all of this exactly once: it clears
 * the page's fields, detaches those listeners and drops the references.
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

public class AddSpeciallyDayPage$$ViewBinder<T extends AddSpeciallyDayPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The returned Unbinder is the only handle for undoing the binding, so the caller must keep it
    // until the page's views are released.
    return new AddSpeciallyDayPageBinding<>(target, finder, source);
  }

  public static class AddSpeciallyDayPageBinding<T extends AddSpeciallyDayPage> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    protected T target;

    /**
     * The six View fields hold the clickable views themselves, so unbind can still remove their
     * listeners after the page's own fields have been nulled.
     */
    private View dayClickView;

    private View mClickView;

    private View startTimeView;

    private View endTimeView;

    private View cancelView;

    private View confirmView;

    protected AddSpeciallyDayPageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent from source or the view has another
      // type; the quoted description names the field in that error.
      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      View view;
      // One lookup serves both the field and the click handler; castView then checks that the view
      // is a LinearLayout before it is stored.
      view = finder.findRequiredView(source, R.id.ll_day, "field 'mLinearLayoutDay' and method 'onClick'");
      target.mLinearLayoutDay = (LinearLayout) finder.castView(view, R.id.ll_day, "field 'mLinearLayoutDay'");
      dayClickView = view;
      // DebouncingOnClickListener ignores a click that follows another in quick succession, so a
      // double tap does not run onClick twice. Each of the six handlers passes its view on, and
      // the page tells them apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewDay = finder.findRequiredViewAsType(source, R.id.tv_day, "field 'mNTTextViewDay'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.ll_m, "field 'mLinearLayoutM' and method 'onClick'");
      target.mLinearLayoutM = (LinearLayout) finder.castView(view, R.id.ll_m, "field 'mLinearLayoutM'");
      mClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewM = finder.findRequiredViewAsType(source, R.id.tv_m, "field 'mNTTextViewM'", NTTextView.class);
      target.mCheckBoxOpenAppointment = finder.findRequiredViewAsType(source, R.id.cb_open_appointment, "field 'mCheckBoxOpenAppointment'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.tv_start_time, "field 'mNTTextViewStartTime' and method 'onClick'");
      target.mNTTextViewStartTime = (NTTextView) finder.castView(view, R.id.tv_start_time, "field 'mNTTextViewStartTime'");
      startTimeView = view;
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

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of touching listeners on views whose references were
      // already dropped.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewTitle = null;
      target.mLinearLayoutDay = null;
      target.mNTTextViewDay = null;
      target.mLinearLayoutM = null;
      target.mNTTextViewM = null;
      target.mCheckBoxOpenAppointment = null;
      target.mNTTextViewStartTime = null;
      target.mNTTextViewEndTime = null;
      target.mNTTextViewCancel = null;
      target.mNTTextViewConfirm = null;

      // Listeners are detached through the references kept in this object, because the page fields
      // were just set to null.
      dayClickView.setOnClickListener(null);
      dayClickView = null;
      mClickView.setOnClickListener(null);
      mClickView = null;
      startTimeView.setOnClickListener(null);
      startTimeView = null;
      endTimeView.setOnClickListener(null);
      endTimeView = null;
      cancelView.setOnClickListener(null);
      cancelView = null;
      confirmView.setOnClickListener(null);
      confirmView = null;

      // Nulling target last makes any later unbind call throw at the check above.
      this.target = null;
    }
  }
}
