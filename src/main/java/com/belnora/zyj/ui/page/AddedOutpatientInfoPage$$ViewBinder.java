/*
 * Binds the views of the AddedOutpatientInfoPage layout onto the page's fields, wires their click
 * handling, and undoes both on request. bind creates a Binding. The Binding constructor looks up
 * each view by resource id in the source through the Finder and assigns it to the matching
 * package-visible field of the target. For the eighteen clickable views it also installs a
 * DebouncingOnClickListener that forwards to target.onClick. Binding keeps its own references to
 * those eighteen views so unbind can detach their listeners after nulling the target's
 * thirty-three fields, and a second unbind throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

/**
 * Bound to AddedOutpatientInfoPage or a subclass, so every field and the onClick(View) method
 * written by Binding must stay reachable from this package with the same names and types.
 */
public class AddedOutpatientInfoPage$$ViewBinder<T extends AddedOutpatientInfoPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups and listener wiring happen eagerly in the Binding constructor, so the returned
    // Unbinder is only produced once every required view has been found.
    return new Binding<>(target, finder, source);
  }

  /**
   * Holds the target until unbind so the target's fields can be cleared, plus one reference per
   * clickable view whose listener must later be removed.
   */
  public static class Binding<T extends AddedOutpatientInfoPage> implements Unbinder {
    /**
     * Set in the constructor and cleared at the end of unbind; a null value is how unbind detects
     * that it already ran.
     */
    protected T target;

    /**
     * This field and the seventeen that follow are the same View objects stored in the target's
     * NTTextView or RelativeLayout fields. They are kept here so unbind can still reach them after
     * it has nulled the target's fields.
     */
    private View am1View;

    private View pm1View;

    private View am2View;

    private View pm2View;

    private View am3View;

    private View pm3View;

    private View am4View;

    private View pm4View;

    private View am5View;

    private View pm5View;

    private View am6View;

    private View pm6View;

    private View am7View;

    private View pm7View;

    private View numberView;

    private View timeView;

    private View restView;

    private View addSpeciallyDayView;

    /**
     * Runs every lookup in layout order. If any id is absent from the source, the Finder's
     * required lookup throws IllegalStateException, and the quoted field description in each call
     * names the missing binding in that message. Views bound before the failure stay assigned on
     * the target.
     */
    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view: it is found once, cast into the target field, remembered
      // in the matching local field, and given a listener.
      View view;
      // Plain fields use findRequiredViewAsType, which both finds and checks the type in one call;
      // only views that also need a click listener take the two-step findRequiredView and castView
      // path below.
      target.mNTButtonDelete = finder.findRequiredViewAsType(source, R.id.btn_delete, "field 'mNTButtonDelete'", NTButton.class);
      target.mLinearLayoutHint = finder.findRequiredViewAsType(source, R.id.ll_hint, "field 'mLinearLayoutHint'", LinearLayout.class);
      target.mNTTextViewHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mNTTextViewHint'", NTTextView.class);
      target.mImageViewReserve = finder.findRequiredViewAsType(source, R.id.iv_reserve, "field 'mImageViewReserve'", ImageView.class);
      target.mNTEditTextPhone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'mNTEditTextPhone'", NTEditText.class);
      target.mLinearLayoutTime = finder.findRequiredViewAsType(source, R.id.ll_time, "field 'mLinearLayoutTime'", LinearLayout.class);
      target.mNTEditTextTime = finder.findRequiredViewAsType(source, R.id.et_time, "field 'mNTEditTextTime'", NTEditText.class);
      target.mNTTextViewAppointmentTime = finder.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'mNTTextViewAppointmentTime'", NTTextView.class);
      target.mLinearLayoutAppointmentTime = finder.findRequiredViewAsType(source, R.id.ll_appointment_time, "field 'mLinearLayoutAppointmentTime'", LinearLayout.class);
      // The description mentions both the field and method 'onClick' because this view serves both
      // purposes, so a failure message identifies both bindings.
      view = finder.findRequiredView(source, R.id.tv_am1, "field 'mNTTextViewam1' and method 'onClick'");
      target.mNTTextViewam1 = finder.castView(view, R.id.tv_am1, "field 'mNTTextViewam1'");
      am1View = view;
      // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables, so a
      // double tap on a duty slot opens one editor rather than two.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The page's onClick receives the clicked view and switches on its id. The same method
          // serves all eighteen listeners, so the id passed here is what selects the action.
          target.onClick(p0);
        }
      });
      // Each am/pm pair below follows the same pattern for one weekday, numbered 1 to 7. The ids
      // must match the cases in the page's onClick switch, or a click reaches onClick and is
      // silently ignored.
      view = finder.findRequiredView(source, R.id.tv_pm1, "field 'mNTTextViewpm1' and method 'onClick'");
      target.mNTTextViewpm1 = finder.castView(view, R.id.tv_pm1, "field 'mNTTextViewpm1'");
      pm1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am2, "field 'mNTTextViewam2' and method 'onClick'");
      target.mNTTextViewam2 = finder.castView(view, R.id.tv_am2, "field 'mNTTextViewam2'");
      am2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm2, "field 'mNTTextViewpm2' and method 'onClick'");
      target.mNTTextViewpm2 = finder.castView(view, R.id.tv_pm2, "field 'mNTTextViewpm2'");
      pm2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am3, "field 'mNTTextViewam3' and method 'onClick'");
      target.mNTTextViewam3 = finder.castView(view, R.id.tv_am3, "field 'mNTTextViewam3'");
      am3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm3, "field 'mNTTextViewpm3' and method 'onClick'");
      target.mNTTextViewpm3 = finder.castView(view, R.id.tv_pm3, "field 'mNTTextViewpm3'");
      pm3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am4, "field 'mNTTextViewam4' and method 'onClick'");
      target.mNTTextViewam4 = finder.castView(view, R.id.tv_am4, "field 'mNTTextViewam4'");
      am4View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm4, "field 'mNTTextViewpm4' and method 'onClick'");
      target.mNTTextViewpm4 = finder.castView(view, R.id.tv_pm4, "field 'mNTTextViewpm4'");
      pm4View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am5, "field 'mNTTextViewam5' and method 'onClick'");
      target.mNTTextViewam5 = finder.castView(view, R.id.tv_am5, "field 'mNTTextViewam5'");
      am5View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm5, "field 'mNTTextViewpm5' and method 'onClick'");
      target.mNTTextViewpm5 = finder.castView(view, R.id.tv_pm5, "field 'mNTTextViewpm5'");
      pm5View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am6, "field 'mNTTextViewam6' and method 'onClick'");
      target.mNTTextViewam6 = finder.castView(view, R.id.tv_am6, "field 'mNTTextViewam6'");
      am6View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm6, "field 'mNTTextViewpm6' and method 'onClick'");
      target.mNTTextViewpm6 = finder.castView(view, R.id.tv_pm6, "field 'mNTTextViewpm6'");
      pm6View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am7, "field 'mNTTextViewam7' and method 'onClick'");
      target.mNTTextViewam7 = finder.castView(view, R.id.tv_am7, "field 'mNTTextViewam7'");
      am7View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Last of the fourteen duty slots; after it come the reservation rows, where plain and
      // clickable lookups are interleaved in layout order.
      view = finder.findRequiredView(source, R.id.tv_pm7, "field 'mNTTextViewpm7' and method 'onClick'");
      target.mNTTextViewpm7 = finder.castView(view, R.id.tv_pm7, "field 'mNTTextViewpm7'");
      pm7View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The LinearLayout ll_number only gets its visibility toggled by the page. The clickable row
      // inside it, rl_number, is bound next with a listener.
      target.mLinearLayoutNumber = finder.findRequiredViewAsType(source, R.id.ll_number, "field 'mLinearLayoutNumber'", LinearLayout.class);
      // A click on this row reaches onClick, which opens the offer-count picker anchored to
      // mRelativeLayoutNumber, so this assignment must stay before any click can happen.
      view = finder.findRequiredView(source, R.id.rl_number, "field 'mRelativeLayoutNumber' and method 'onClick'");
      target.mRelativeLayoutNumber = finder.castView(view, R.id.rl_number, "field 'mRelativeLayoutNumber'");
      numberView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewNumber = finder.findRequiredViewAsType(source, R.id.tv_number, "field 'mNTTextViewNumber'", NTTextView.class);
      // A click here opens the advance-booking window menu, whose choice is written into
      // mNTTextViewTime, bound just below.
      view = finder.findRequiredView(source, R.id.rl_time, "field 'mRelativeLayoutTime' and method 'onClick'");
      target.mRelativeLayoutTime = finder.castView(view, R.id.rl_time, "field 'mRelativeLayoutTime'");
      timeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mNTEditTextFee = finder.findRequiredViewAsType(source, R.id.et_fee, "field 'mNTEditTextFee'", NTEditText.class);
      // A click here opens the work-or-rest menu for holidays, whose choice is written into
      // mNTTextViewRest.
      view = finder.findRequiredView(source, R.id.rl_rest, "field 'mRelativeLayoutRest' and method 'onClick'");
      target.mRelativeLayoutRest = finder.castView(view, R.id.rl_rest, "field 'mRelativeLayoutRest'");
      restView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewRest = finder.findRequiredViewAsType(source, R.id.tv_rest, "field 'mNTTextViewRest'", NTTextView.class);
      // A click here starts adding a special day. The page reads that result back into its
      // special-day list.
      view = finder.findRequiredView(source, R.id.tv_add_specially_day, "field 'mNTTextViewAddSpeciallyDay' and method 'onClick'");
      target.mNTTextViewAddSpeciallyDay = finder.castView(view, R.id.tv_add_specially_day, "field 'mNTTextViewAddSpeciallyDay'");
      addSpeciallyDayView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Last lookup; after it the target is fully bound and the page's initViews can start using
      // these fields.
      target.mNTTextViewHintSpeciallyDay = finder.findRequiredViewAsType(source, R.id.tv_hint_specially_day, "field 'mNTTextViewHintSpeciallyDay'", NTTextView.class);
    }

    /**
     * Must run at most once per Binding. It clears the target's view fields first and then
     * detaches listeners through the references held here, since the target fields are already
     * null by then.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // Second call guard: target is only null after a completed unbind, so a repeated call fails
      // fast instead of dereferencing the null view fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls all thirty-three fields assigned in the constructor. Any page code that runs after
      // this and touches these fields will see null.
      target.mNTButtonDelete = null;
      target.mLinearLayoutHint = null;
      target.mNTTextViewHint = null;
      target.mImageViewReserve = null;
      target.mNTEditTextPhone = null;
      target.mLinearLayoutTime = null;
      target.mNTEditTextTime = null;
      target.mNTTextViewAppointmentTime = null;
      target.mLinearLayoutAppointmentTime = null;
      target.mNTTextViewam1 = null;
      target.mNTTextViewpm1 = null;
      target.mNTTextViewam2 = null;
      target.mNTTextViewpm2 = null;
      target.mNTTextViewam3 = null;
      target.mNTTextViewpm3 = null;
      target.mNTTextViewam4 = null;
      target.mNTTextViewpm4 = null;
      target.mNTTextViewam5 = null;
      target.mNTTextViewpm5 = null;
      target.mNTTextViewam6 = null;
      target.mNTTextViewpm6 = null;
      target.mNTTextViewam7 = null;
      target.mNTTextViewpm7 = null;
      target.mLinearLayoutNumber = null;
      target.mRelativeLayoutNumber = null;
      target.mNTTextViewNumber = null;
      target.mRelativeLayoutTime = null;
      target.mNTTextViewTime = null;
      target.mNTEditTextFee = null;
      target.mRelativeLayoutRest = null;
      target.mNTTextViewRest = null;
      target.mNTTextViewAddSpeciallyDay = null;
      target.mNTTextViewHintSpeciallyDay = null;

      // Removing each listener drops the anonymous DebouncingOnClickListener, which captures
      // target. Otherwise a view that outlives the binding would keep the page reachable.
      am1View.setOnClickListener(null);
      am1View = null;
      pm1View.setOnClickListener(null);
      pm1View = null;
      am2View.setOnClickListener(null);
      am2View = null;
      pm2View.setOnClickListener(null);
      pm2View = null;
      am3View.setOnClickListener(null);
      am3View = null;
      pm3View.setOnClickListener(null);
      pm3View = null;
      am4View.setOnClickListener(null);
      am4View = null;
      pm4View.setOnClickListener(null);
      pm4View = null;
      am5View.setOnClickListener(null);
      am5View = null;
      pm5View.setOnClickListener(null);
      pm5View = null;
      am6View.setOnClickListener(null);
      am6View = null;
      pm6View.setOnClickListener(null);
      pm6View = null;
      am7View.setOnClickListener(null);
      am7View = null;
      pm7View.setOnClickListener(null);
      pm7View = null;
      // The four reservation-row views are released the same way as the fourteen duty slots.
      numberView.setOnClickListener(null);
      numberView = null;
      timeView.setOnClickListener(null);
      timeView = null;
      restView.setOnClickListener(null);
      restView = null;
      addSpeciallyDayView.setOnClickListener(null);
      addSpeciallyDayView = null;

      // Cleared last so the guard above triggers on any later call.
      this.target = null;
    }
  }
}
