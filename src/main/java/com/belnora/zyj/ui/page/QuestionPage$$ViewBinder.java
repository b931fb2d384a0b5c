/*
 * Binds the view fields of QuestionPage and wires its two clickable views. The constructor assigns
 * eight views by type. Then, for tv_explain and btn_next, it looks up the view, casts it into its
 * field and attaches a listener that calls the page's onClick. It also keeps those two views in
 * its own fields, so unbind can detach the listeners after nulling the page's fields.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class QuestionPage$$ViewBinder<T extends QuestionPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new QuestionPageBinding<>(target, finder, source);
  }

  public static class QuestionPageBinding<T extends QuestionPage> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listener, since the page's own field is nulled first and
     * could not be used for that.
     */
    private View viewTvExplain;

    private View viewBtnNext;

    protected QuestionPageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mNtBorderImageView = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'mNtBorderImageView'", NtBorderImageView.class);
      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mLinearLayoutVerify = finder.findRequiredViewAsType(source, R.id.user_info_verify, "field 'mLinearLayoutVerify'", LinearLayout.class);
      target.mNTTextViewDegree = finder.findRequiredViewAsType(source, R.id.tv_degree, "field 'mNTTextViewDegree'", NTTextView.class);
      target.mNTTextViewAttention = finder.findRequiredViewAsType(source, R.id.tv_attention, "field 'mNTTextViewAttention'", NTTextView.class);
      target.mNTTextViewFollow = finder.findRequiredViewAsType(source, R.id.tv_follow, "field 'mNTTextViewFollow'", NTTextView.class);
      target.mNTEditTextPrice = finder.findRequiredViewAsType(source, R.id.edit_price, "field 'mNTEditTextPrice'", NTEditText.class);
      target.mCheckBoxSelect = finder.findRequiredViewAsType(source, R.id.cb_select, "field 'mCheckBoxSelect'", CheckBox.class);
      // findRequiredView plus castView is used here instead of one call because the same view is
      // needed both as a typed field and as the host of a listener.
      view = finder.findRequiredView(source, R.id.tv_explain, "field 'mTextViewExplain' and method 'onClick'");
      target.mTextViewExplain = (TextView) finder.castView(view, R.id.tv_explain, "field 'mTextViewExplain'");
      viewTvExplain = view;
      // DebouncingOnClickListener drops a repeat tap that arrives before the previous click has
      // been handled, so a double tap does not run onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_next, "field 'mNTButtonNext' and method 'onClick'");
      target.mNTButtonNext = (NTButton) finder.castView(view, R.id.btn_next, "field 'mNTButtonNext'");
      viewBtnNext = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws because target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNtBorderImageView = null;
      target.mNTTextViewName = null;
      target.mLinearLayoutVerify = null;
      target.mNTTextViewDegree = null;
      target.mNTTextViewAttention = null;
      target.mNTTextViewFollow = null;
      target.mNTEditTextPrice = null;
      target.mCheckBoxSelect = null;
      target.mTextViewExplain = null;
      target.mNTButtonNext = null;

      // Clearing the listeners releases the anonymous listeners, which hold the final target, so
      // these views no longer keep the page reachable.
      viewTvExplain.setOnClickListener(null);
      viewTvExplain = null;
      viewBtnNext.setOnClickListener(null);
      viewBtnNext = null;

      this.target = null;
    }
  }
}
