/*
 * Attaches a ColumnEditTitlePage to its layout. The binding's constructor looks up the title and
 * summary inputs, the character counter and the submit button by id, stores them in the page's
 * fields, and sends debounced submit clicks to the page's no-argument onClick. unbind clears those
 * fields, detaches the submit listener and drops the page, so a second unbind throws
 * IllegalStateException.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class ColumnEditTitlePage$$ViewBinder<T extends com.belnora.zyj.ui.page.ColumnEditTitlePage> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ColumnEditTitlePageBinding<>(target, finder, source);
  }

  public static class ColumnEditTitlePageBinding<T extends com.belnora.zyj.ui.page.ColumnEditTitlePage> implements Unbinder {
    protected T target;

    /**
     * Held separately so the listener can still be removed after the page's btSubmit field is
     * nulled.
     */
    private View submitView;

    protected ColumnEditTitlePageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      target.etTitle = finder.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
      target.etDes = finder.findRequiredViewAsType(source, R.id.etDes, "field 'etDes'", EditText.class);
      target.tvCountCur = finder.findRequiredViewAsType(source, R.id.tvCountCur, "field 'tvCountCur'", NTTextView.class);
      // Throws if the id is absent, so the layout must contain all four views.
      View view = finder.findRequiredView(source, R.id.btSubmit, "field 'btSubmit' and method 'onClick'");
      target.btSubmit = finder.castView(view, R.id.btSubmit, "field 'btSubmit'");
      submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etTitle = null;
      target.etDes = null;
      target.tvCountCur = null;
      target.btSubmit = null;

      submitView.setOnClickListener(null);
      submitView = null;

      this.target = null;
    }
  }
}
