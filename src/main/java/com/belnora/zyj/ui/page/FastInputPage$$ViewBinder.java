/*
 * Connects a FastInputPage's views to its fields and its click handler. bind wraps the work in a
 * Binding, whose constructor looks up each required view by id from the source and assigns it to
 * the page's field. For the three clickable views it also installs a listener that forwards to the
 * page's onClick. The Binding keeps its own references to those three views so unbind can still
 * detach their listeners after the page's fields are cleared.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import uilib.components.NTTextView;

public class FastInputPage$$ViewBinder<T extends com.belnora.zyj.ui.page.FastInputPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call makes a new Binding, so the caller must keep the returned Unbinder to undo this
    // particular binding.
    return new Binding<>(target, finder, source);
  }

  /**
   * Simplest possible implementation of {@link Unbinder}.
   */
  public static class Binding<T extends com.belnora.zyj.ui.page.FastInputPage>
      implements Unbinder {
    protected T target;

    /**
     * Held apart from the page's field so unbind can still reach the view after
     * target.mLinearLayoutFastInput has been nulled.
     */
    private View viewFastInput;

    private View viewCancel;

    private View viewConfirm;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails, with the description text in its message, if the id is absent from
      // the source.
      view = finder.findRequiredView(source, R.id.ll_fast_input, "field 'mLinearLayoutFastInput' and method 'onClick'");
      target.mLinearLayoutFastInput = (LinearLayout) finder.castView(view, R.id.ll_fast_input, "field 'mLinearLayoutFastInput'");
      viewFastInput = view;
      // The debouncing listener drops a click that arrives before the previous one's debounce
      // resets, so a double tap does not reach onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mNTTextViewCancel' and method 'onClick'");
      target.mNTTextViewCancel = (NTTextView) finder.castView(view, R.id.tv_cancel, "field 'mNTTextViewCancel'");
      viewCancel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mNTTextViewConfirm' and method 'onClick'");
      target.mNTTextViewConfirm = (NTTextView) finder.castView(view, R.id.tv_confirm, "field 'mNTTextViewConfirm'");
      viewConfirm = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The tag layouts get no listener here; FastInputPage sets their tag click listeners itself
      // after binding.
      target.mTagFlowLayoutSelectTime = finder.findRequiredViewAsType(source, R.id.tagFlowLayout_select_time, "field 'mTagFlowLayoutSelectTime'", TagFlowLayout.class);
      target.mTagFlowLayoutSelectDiet = finder.findRequiredViewAsType(source, R.id.tagFlowLayout_select_diet, "field 'mTagFlowLayoutSelectDiet'", TagFlowLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutFastInput = null;
      target.mNTTextViewCancel = null;
      target.mNTTextViewConfirm = null;
      target.mTagFlowLayoutSelectTime = null;
      target.mTagFlowLayoutSelectDiet = null;

      viewFastInput.setOnClickListener(null);
      viewFastInput = null;
      viewCancel.setOnClickListener(null);
      viewCancel = null;
      viewConfirm.setOnClickListener(null);
      viewConfirm = null;

      this.target = null;
    }
  }
}
