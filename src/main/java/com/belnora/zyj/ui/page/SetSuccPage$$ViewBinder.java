/*
 * Binds SetSuccPage's two text views and OK button from a source, and undoes the binding. The
 * constructor looks up each required view, stores the button both in the target field and in
 * viewBtnOk, and attaches a debounced listener that forwards clicks to target.onClick. unbind
 * nulls the three fields, removes the listener through viewBtnOk and clears its target, so a
 * repeat call throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;

// Generated code from Butter Knife. Do not modify!
public class SetSuccPage$$ViewBinder<T extends SetSuccPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SetSuccPageBinder<>(target, finder, source);
  }

  public static class SetSuccPageBinder<T extends SetSuccPage> implements Unbinder {
    protected T target;

    /**
     * Held separately so the listener can still be removed after the target's button field is
     * nulled.
     */
    private View viewBtnOk;

    protected SetSuccPageBinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mNTTextView1 = finder.findRequiredViewAsType(source, R.id.tv1, "field 'mNTTextView1'", NTTextView.class);
      target.mNTTextView2 = finder.findRequiredViewAsType(source, R.id.tv2, "field 'mNTTextView2'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.btn_ok, "field 'mNTButtonOK' and method 'onClick'");
      target.mNTButtonOK = finder.castView(view, R.id.btn_ok, "field 'mNTButtonOK'");
      viewBtnOk = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeat call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextView1 = null;
      target.mNTTextView2 = null;
      target.mNTButtonOK = null;

      viewBtnOk.setOnClickListener(null);
      viewBtnOk = null;

      this.target = null;
    }
  }
}
