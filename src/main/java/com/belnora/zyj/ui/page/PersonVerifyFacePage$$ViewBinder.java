/*
 * Wires PersonVerifyFacePage's views from a source view. The Binding constructor fills the button,
 * both hint texts, the number row and the image view, and routes the button's clicks to
 * target.onClick. unbind nulls those five fields, detaches the click listener through
 * viewTakeVideo and drops the target, so a second unbind throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;

public class PersonVerifyFacePage$$ViewBinder<T extends PersonVerifyFacePage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends PersonVerifyFacePage> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from the same view it was set on.
     */
    private View viewTakeVideo;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Uses findRequiredView plus castView because the raw view is also needed for the listener;
      // a missing or wrongly typed view throws, quoting the field name.
      view = finder.findRequiredView(source, R.id.bt_take_video, "field 'btTakeVideo' and method 'onClick'");
      target.btTakeVideo = (NTButton) finder.castView(view, R.id.bt_take_video, "field 'btTakeVideo'");
      viewTakeVideo = view;
      // DebouncingOnClickListener ignores repeated taps in quick succession, so a burst of taps
      // starts the camera flow once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick();
        }
      });
      target.tvHint1 = finder.findRequiredViewAsType(source, R.id.tv_hint1, "field 'tvHint1'", TextView.class);
      target.tvHint2 = finder.findRequiredViewAsType(source, R.id.tv_hint2, "field 'tvHint2'", TextView.class);
      target.llNumber = finder.findRequiredViewAsType(source, R.id.ll_number, "field 'llNumber'", LinearLayout.class);
      target.mImageViewShow = finder.findRequiredViewAsType(source, R.id.iv_show, "field 'mImageViewShow'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btTakeVideo = null;
      target.tvHint1 = null;
      target.tvHint2 = null;
      target.llNumber = null;
      target.mImageViewShow = null;

      viewTakeVideo.setOnClickListener(null);
      viewTakeVideo = null;

      this.target = null;
    }
  }
}
