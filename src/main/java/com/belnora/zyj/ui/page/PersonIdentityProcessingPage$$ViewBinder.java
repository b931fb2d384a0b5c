/*
 * Looks up three views of a PersonIdentityProcessingPage by resource id and stores them in the
 * page's fields, and gives the two buttons debouncing click listeners that forward to the page's
 * onClick. All binding happens when the binder is built in bind. Calling unbind once nulls the
 * fields, detaches the listeners and releases the page.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;

public class PersonIdentityProcessingPage$$ViewBinder<T extends PersonIdentityProcessingPage> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new PersonIdentityProcessingPage$$ViewBinder.PersonIdentityProcessingBinder<>(target, finder, source);
  }

  public static class PersonIdentityProcessingBinder<T extends PersonIdentityProcessingPage> implements Unbinder {
    protected T target;

    private View viewTry;

    private View viewExit;

    protected PersonIdentityProcessingBinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // tvHint gets no listener, so it is found and cast in one call and no separate reference to
      // it is kept.
      target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_try, "field 'btnTry' and method 'onClick'");
      target.btnTry = (NTButton) finder.castView(view, R.id.btn_try, "field 'btnTry'");
      viewTry = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onClick'");
      target.btnExit = (Button) finder.castView(view, R.id.btn_exit, "field 'btnExit'");
      viewExit = view;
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
      // this.target is cleared only at the end of unbind, so a second call throws instead of
      // running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvHint = null;
      target.btnTry = null;
      target.btnExit = null;

      // The listeners capture target, so they are removed so that the views no longer reach the
      // page.
      viewTry.setOnClickListener(null);
      viewTry = null;
      viewExit.setOnClickListener(null);
      viewExit = null;

      this.target = null;
    }
  }
}
