/*
 * Binds the privacy page's two option rows and their tick icons. Each of the four views is looked
 * up by id, stored in its page field and given a debounced click listener that calls the page's
 * onClick. unbind clears the fields, detaches all four listeners and may run only once.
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

public class PrivacySettingPage$$ViewBinder<T extends PrivacySettingPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // A fresh binder does every lookup in its constructor, so the fields are set by the time bind
    // returns.
    return new PrivacySettingBinder<T>(target, finder, source);
  }

  public static class PrivacySettingBinder<T extends PrivacySettingPage> implements Unbinder {
    protected T target;

    /**
     * The four views are held apart from the page fields so unbind can still reach them to detach
     * listeners after clearing those fields.
     */
    private View viewTickAllLayout;

    private View viewTickAllIcon;

    private View viewTickPartLayout;

    private View viewTickPartIcon;

    protected PrivacySettingBinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each view is found as a plain View, cast into its field and then kept here. A missing id
      // fails with the description string, which names both the field and the click method.
      View view = finder.findRequiredView(source, R.id.ll_tick_all, "field 'mLinearLayoutTickAll' and method 'onClick'");
      target.mLinearLayoutTickAll = (LinearLayout) finder.castView(view, R.id.ll_tick_all, "field 'mLinearLayoutTickAll'");
      viewTickAllLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_tick_all, "field 'mImageViewTickAll' and method 'onClick'");
      target.mImageViewTickAll = (ImageView) finder.castView(view, R.id.iv_tick_all, "field 'mImageViewTickAll'");
      viewTickAllIcon = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_tick_part, "field 'mLinearLayouttickPart' and method 'onClick'");
      target.mLinearLayouttickPart = (LinearLayout) finder.castView(view, R.id.ll_tick_part, "field 'mLinearLayouttickPart'");
      viewTickPartLayout = view;
      // Row and icon both call the same page onClick, which handles them alike, so tapping an
      // option's row or its icon has the same effect.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_tick_part, "field 'mImageViewTickPart' and method 'onClick'");
      target.mImageViewTickPart = (ImageView) finder.castView(view, R.id.iv_tick_part, "field 'mImageViewTickPart'");
      viewTickPartIcon = view;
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
      // A cleared target means the bindings were already released, so a second unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutTickAll = null;
      target.mImageViewTickAll = null;
      target.mLinearLayouttickPart = null;
      target.mImageViewTickPart = null;

      // Removing each listener drops the view's reference to the page through the anonymous class.
      viewTickAllLayout.setOnClickListener(null);
      viewTickAllLayout = null;
      viewTickAllIcon.setOnClickListener(null);
      viewTickAllIcon = null;
      viewTickPartLayout.setOnClickListener(null);
      viewTickPartLayout = null;
      viewTickPartIcon.setOnClickListener(null);
      viewTickPartIcon = null;

      this.target = null;
    }
  }
}
