/*
 * Wires the popup page's two views for ButterKnife. The constructor looks up the image and close
 * views in the source, stores them in the page's fields and sends clicks on both to the page's
 * onClick through debouncing listeners. unbind reverses that: it nulls the page fields, removes
 * the listeners and clears its own references. It may run only once, since a second call finds
 * target null and throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NtBorderImageView;

public class HomepageWindowPage$$ViewBinder<T extends HomepageWindowPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new HomepageWindowPageBinding<>(target, finder, source);
  }

  public static class HomepageWindowPageBinding<T extends HomepageWindowPage> implements Unbinder {
    protected T target;

    private View viewIv;

    private View viewIvClose;

    protected HomepageWindowPageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookup: a layout without this id makes binding fail, and the quoted text names
      // the field and method in that error.
      view = finder.findRequiredView(source, R.id.iv, "field 'mNtBorderImageView' and method 'onClick'");
      target.mNtBorderImageView = finder.castView(view, R.id.iv, "field 'mNtBorderImageView'");
      // The view is kept here so unbind can still detach its listener after the page field has
      // been cleared.
      viewIv = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_close, "field 'mImageViewClose' and method 'onClick'");
      target.mImageViewClose = finder.castView(view, R.id.iv_close, "field 'mImageViewClose'");
      viewIvClose = view;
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mNtBorderImageView = null;
      target.mImageViewClose = null;

      viewIv.setOnClickListener(null);
      viewIv = null;
      viewIvClose.setOnClickListener(null);
      viewIvClose = null;

      this.target = null;
    }
  }
}
