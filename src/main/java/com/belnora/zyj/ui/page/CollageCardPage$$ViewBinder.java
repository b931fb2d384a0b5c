/*
 * Binds CollageCardPage's card image and its five clickable views by resource id, sending every
 * click to the page's onClick through a debouncing listener. bind creates a CollageCardBinding
 * whose constructor does all lookups and keeps each clickable view. unbind nulls the page's
 * fields, removes the five listeners and clears the target, and throws if it is called again.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class CollageCardPage$$ViewBinder<T extends CollageCardPage> implements ViewBinder<T> {
  /**
   * Each call returns a new binding, which must be unbound on its own.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new CollageCardBinding<>(target, finder, source);
  }

  /**
   * A non-null target means the bindings are live; unbind clears it.
   */
  public static class CollageCardBinding<T extends CollageCardPage> implements Unbinder {
    protected T target;

    /**
     * These five View fields keep the clickable views so unbind can still detach their listeners
     * after the page's fields are nulled.
     */
    private View shareWxView;

    private View sharePyqView;

    private View shareQqView;

    private View shareWbView;

    private View cancelView;

    /**
     * All lookups are required ones; a missing id makes Finder throw with the quoted field and
     * method description.
     */
    protected CollageCardBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The card image is only looked up; it gets no click listener.
      target.mImageViewCard = finder.findRequiredViewAsType(source, R.id.iv_card, "field 'mImageViewCard'", ImageView.class);
      // Each clickable view is found as a plain View, then cast for the field, so the field and
      // the listener share one instance.
      view = finder.findRequiredView(source, R.id.ll_share_wx, "field 'mLinearLayoutShareWX' and method 'onClick'");
      target.mLinearLayoutShareWX = finder.castView(view, R.id.ll_share_wx, "field 'mLinearLayoutShareWX'");
      shareWxView = view;
      // The debouncing listener drops a second click that comes before the first has been handled;
      // onClick tells the five views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_share_pyq, "field 'mLinearLayoutSharePYQ' and method 'onClick'");
      target.mLinearLayoutSharePYQ = finder.castView(view, R.id.ll_share_pyq, "field 'mLinearLayoutSharePYQ'");
      sharePyqView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_share_qq, "field 'mLinearLayoutShareQQ' and method 'onClick'");
      target.mLinearLayoutShareQQ = finder.castView(view, R.id.ll_share_qq, "field 'mLinearLayoutShareQQ'");
      shareQqView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_share_wb, "field 'mLinearLayoutShareWB' and method 'onClick'");
      target.mLinearLayoutShareWB = finder.castView(view, R.id.ll_share_wb, "field 'mLinearLayoutShareWB'");
      shareWbView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The cancel text view is wired like the share rows and reaches the same onClick.
      view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mNTTextViewCancel' and method 'onClick'");
      target.mNTTextViewCancel = finder.castView(view, R.id.tv_cancel, "field 'mNTTextViewCancel'");
      cancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Throws on a second unbind, since target is nulled only once an unbind has finished.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mImageViewCard = null;
      target.mLinearLayoutShareWX = null;
      target.mLinearLayoutSharePYQ = null;
      target.mLinearLayoutShareQQ = null;
      target.mLinearLayoutShareWB = null;
      target.mNTTextViewCancel = null;

      // Detaching each listener stops later clicks from reaching the page.
      shareWxView.setOnClickListener(null);
      shareWxView = null;
      sharePyqView.setOnClickListener(null);
      sharePyqView = null;
      shareQqView.setOnClickListener(null);
      shareQqView = null;
      shareWbView.setOnClickListener(null);
      shareWbView = null;
      cancelView.setOnClickListener(null);
      cancelView = null;

      // Cleared last so the guard above catches any further call.
      this.target = null;
    }
  }
}
