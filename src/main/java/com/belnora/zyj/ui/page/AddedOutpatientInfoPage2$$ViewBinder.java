/*
 * Binds the views of an AddedOutpatientInfoPage2 layout to the page's fields and routes their
 * clicks to the page's single onClick handler. bind creates a Binding, whose constructor looks up
 * each required view in the source, casts it into the matching target field and, for clickable
 * views, attaches a debouncing listener. Each clickable view is also kept in a private field of
 * the Binding so unbind can detach its listener later. unbind clears every target field and
 * listener and then drops the target, so a Binding can be unbound only once.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

/**
 * Entry point that hands back a Binding; the Binding itself is the Unbinder the caller keeps to
 * release the views later.
 */
public class AddedOutpatientInfoPage2$$ViewBinder<T extends AddedOutpatientInfoPage2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener wiring happen inside the Binding constructor, so the returned
    // object is fully bound when bind returns.
    return new Binding<>(target, finder, source);
  }

  /**
   * Holds the bound page and the clickable views, the state that unbind needs to reverse the work
   * of the constructor.
   */
  public static class Binding<T extends AddedOutpatientInfoPage2> implements Unbinder {
    /**
     * Set in the constructor and cleared at the end of unbind; a null value is how unbind detects
     * that it already ran.
     */
    protected T target;

    /**
     * This and the following private View fields each keep one clickable view so that unbind can
     * remove its click listener without looking the view up again.
     */
    private View view2131558878;

    private View view2131558880;

    private View view2131558882;

    private View view2131558884;

    private View view2131558886;

    private View view2131558888;

    private View view2131558890;

    private View view2131558879;

    private View view2131558881;

    private View view2131558883;

    private View view2131558885;

    private View view2131558887;

    private View view2131558889;

    private View view2131558891;

    private View view2131558857;

    private View view2131558861;

    private View view2131558854;

    /**
     * Binds the seventeen clickable views (fourteen slot text views plus the number, time and rest
     * rows) with listeners, and six more views as plain fields. A missing view makes
     * findRequiredView throw, with the quoted description naming the field in the message, so a
     * layout without any of these ids fails here rather than later with a null field.
     */
    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The same view object is stored three ways: as the typed field on the page, in a Binding
      // field for unbind, and as the receiver of the listener set just below.
      view = finder.findRequiredView(source, R.id.tv_am1, "field 'mNTTextViewam1' and method 'onClick'");
      target.mNTTextViewam1 = finder.castView(view, R.id.tv_am1, "field 'mNTTextViewam1'");
      view2131558878 = view;
      // The debouncing listener filters rapid repeated clicks before forwarding, and every
      // clickable view forwards to the same target.onClick, which tells them apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm1, "field 'mNTTextViewpm1' and method 'onClick'");
      target.mNTTextViewpm1 = finder.castView(view, R.id.tv_pm1, "field 'mNTTextViewpm1'");
      view2131558880 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am2, "field 'mNTTextViewam2' and method 'onClick'");
      target.mNTTextViewam2 = finder.castView(view, R.id.tv_am2, "field 'mNTTextViewam2'");
      view2131558882 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm2, "field 'mNTTextViewpm2' and method 'onClick'");
      target.mNTTextViewpm2 = finder.castView(view, R.id.tv_pm2, "field 'mNTTextViewpm2'");
      view2131558884 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am3, "field 'mNTTextViewam3' and method 'onClick'");
      target.mNTTextViewam3 = finder.castView(view, R.id.tv_am3, "field 'mNTTextViewam3'");
      view2131558886 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm3, "field 'mNTTextViewpm3' and method 'onClick'");
      target.mNTTextViewpm3 = finder.castView(view, R.id.tv_pm3, "field 'mNTTextViewpm3'");
      view2131558888 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am4, "field 'mNTTextViewam4' and method 'onClick'");
      target.mNTTextViewam4 = finder.castView(view, R.id.tv_am4, "field 'mNTTextViewam4'");
      view2131558890 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm4, "field 'mNTTextViewpm4' and method 'onClick'");
      target.mNTTextViewpm4 = finder.castView(view, R.id.tv_pm4, "field 'mNTTextViewpm4'");
      view2131558879 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am5, "field 'mNTTextViewam5' and method 'onClick'");
      target.mNTTextViewam5 = finder.castView(view, R.id.tv_am5, "field 'mNTTextViewam5'");
      view2131558881 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm5, "field 'mNTTextViewpm5' and method 'onClick'");
      target.mNTTextViewpm5 = finder.castView(view, R.id.tv_pm5, "field 'mNTTextViewpm5'");
      view2131558883 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am6, "field 'mNTTextViewam6' and method 'onClick'");
      target.mNTTextViewam6 = finder.castView(view, R.id.tv_am6, "field 'mNTTextViewam6'");
      view2131558885 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm6, "field 'mNTTextViewpm6' and method 'onClick'");
      target.mNTTextViewpm6 = finder.castView(view, R.id.tv_pm6, "field 'mNTTextViewpm6'");
      view2131558887 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_am7, "field 'mNTTextViewam7' and method 'onClick'");
      target.mNTTextViewam7 = finder.castView(view, R.id.tv_am7, "field 'mNTTextViewam7'");
      view2131558889 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_pm7, "field 'mNTTextViewpm7' and method 'onClick'");
      target.mNTTextViewpm7 = finder.castView(view, R.id.tv_pm7, "field 'mNTTextViewpm7'");
      view2131558891 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The number, time and rest rows are the clickable containers; their value text views are
      // bound separately below without listeners.
      view = finder.findRequiredView(source, R.id.rl_number, "field 'mRelativeLayoutNumber' and method 'onClick'");
      target.mRelativeLayoutNumber = finder.castView(view, R.id.rl_number, "field 'mRelativeLayoutNumber'");
      view2131558857 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views that only show or take values are bound by type in one call and get no listener, so
      // unbind only nulls their fields.
      target.mNTTextViewNumber = finder.findRequiredViewAsType(source, R.id.tv_number, "field 'mNTTextViewNumber'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.rl_time, "field 'mRelativeLayoutTime' and method 'onClick'");
      target.mRelativeLayoutTime = finder.castView(view, R.id.rl_time, "field 'mRelativeLayoutTime'");
      view2131558861 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      // The fee field is an edit text bound without a click listener; the page reads its text
      // directly when checking and saving.
      target.mNTEditTextFee = finder.findRequiredViewAsType(source, R.id.et_fee, "field 'mNTEditTextFee'", NTEditText.class);
      view = finder.findRequiredView(source, R.id.rl_rest, "field 'mRelativeLayoutRest' and method 'onClick'");
      target.mRelativeLayoutRest = finder.castView(view, R.id.rl_rest, "field 'mRelativeLayoutRest'");
      view2131558854 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewRest = finder.findRequiredViewAsType(source, R.id.tv_rest, "field 'mNTTextViewRest'", NTTextView.class);
      target.mLinearLayoutHint = finder.findRequiredViewAsType(source, R.id.ll_hint, "field 'mLinearLayoutHint'", LinearLayout.class);
      target.mNTTextViewHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mNTTextViewHint'", NTTextView.class);
    }

    /**
     * Reverses the constructor: page fields are set to null, then each kept view loses its
     * listener, then the target is dropped.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the page fields means any page code that touches these views after unbind meets
      // null.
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
      target.mRelativeLayoutNumber = null;
      target.mNTTextViewNumber = null;
      target.mRelativeLayoutTime = null;
      target.mNTTextViewTime = null;
      target.mNTEditTextFee = null;
      target.mRelativeLayoutRest = null;
      target.mNTTextViewRest = null;
      target.mLinearLayoutHint = null;
      target.mNTTextViewHint = null;

      // Removing the listener stops the view from holding the anonymous listener, which in turn
      // holds the page.
      view2131558878.setOnClickListener(null);
      view2131558878 = null;
      view2131558880.setOnClickListener(null);
      view2131558880 = null;
      view2131558882.setOnClickListener(null);
      view2131558882 = null;
      view2131558884.setOnClickListener(null);
      view2131558884 = null;
      view2131558886.setOnClickListener(null);
      view2131558886 = null;
      view2131558888.setOnClickListener(null);
      view2131558888 = null;
      view2131558890.setOnClickListener(null);
      view2131558890 = null;
      view2131558879.setOnClickListener(null);
      view2131558879 = null;
      view2131558881.setOnClickListener(null);
      view2131558881 = null;
      view2131558883.setOnClickListener(null);
      view2131558883 = null;
      view2131558885.setOnClickListener(null);
      view2131558885 = null;
      view2131558887.setOnClickListener(null);
      view2131558887 = null;
      view2131558889.setOnClickListener(null);
      view2131558889 = null;
      view2131558891.setOnClickListener(null);
      view2131558891 = null;
      view2131558857.setOnClickListener(null);
      view2131558857 = null;
      view2131558861.setOnClickListener(null);
      view2131558861 = null;
      view2131558854.setOnClickListener(null);
      view2131558854 = null;

      // Clearing the target last marks this Binding as used, which the null check at the top
      // relies on.
      this.target = null;
    }
  }
}
