/*
 * Wires GetResumePage's annotated fields and click handler to views found in a source, and undoes
 * that wiring later. bind does all its work by building a Bindings object. Its constructor looks
 * up seven required views, casts each into its field on the page, and gives four of them a
 * debouncing click listener that forwards to page.onClick. The returned Unbinder holds the page
 * and those four clickable views until unbind clears them, so unbind can succeed only once per
 * bind.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class GetResumePage$$ViewBinder<T extends com.belnora.zyj.ui.page.GetResumePage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen in the Bindings constructor, so a layout without one of the bound ids
    // fails here at bind time rather than on first use.
    return new Bindings<T>(target, finder, source);
  }

  public static class Bindings<T extends com.belnora.zyj.ui.page.GetResumePage> implements Unbinder {
    protected T page;

    /**
     * The four clickable views are kept apart from the page's fields so unbind can still detach
     * their listeners after it has nulled the page fields.
     */
    private View viewJobMarket;

    private View viewMySend;

    private View viewFold;

    private View viewPrivacySettings;

    protected Bindings(final T page, Finder finder, Object source) {
      this.page = page;

      View view;
      // The description string only feeds the error message: findRequiredView throws when the id
      // is not in the source, so the layout must contain every bound id.
      view = finder.findRequiredView(source, R.id.btn_job_market, "field 'mButtonJobMarket' and method 'onClick'");
      page.mButtonJobMarket = (Button) finder.castView(view, R.id.btn_job_market, "field 'mButtonJobMarket'");
      viewJobMarket = view;
      // Each listener passes the clicked view itself to page.onClick, which tells the four views
      // apart by id; the debouncing base class drops a repeat click that arrives before the first
      // one has been handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          page.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_my_send, "field 'mButtonMySend' and method 'onClick'");
      page.mButtonMySend = (Button) finder.castView(view, R.id.btn_my_send, "field 'mButtonMySend'");
      viewMySend = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          page.onClick(p0);
        }
      });
      // ll_main, tv_fold and iv_fold_arrow get no listener, so a typed lookup is all they need.
      page.mLinearLayoutMain = finder.findRequiredViewAsType(source, R.id.ll_main, "field 'mLinearLayoutMain'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.ll_fold, "field 'mLinearLayoutFold' and method 'onClick'");
      page.mLinearLayoutFold = (LinearLayout) finder.castView(view, R.id.ll_fold, "field 'mLinearLayoutFold'");
      viewFold = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          page.onClick(p0);
        }
      });
      page.mNTTextViewFold = finder.findRequiredViewAsType(source, R.id.tv_fold, "field 'mNTTextViewFold'", NTTextView.class);
      page.mImageViewFoldArrow = finder.findRequiredViewAsType(source, R.id.iv_fold_arrow, "field 'mImageViewFoldArrow'", ImageView.class);
      view = finder.findRequiredView(source, R.id.tv_privacy_settings, "field 'mNTTextViewPrivacySettings' and method 'onClick'");
      page.mNTTextViewPrivacySettings = (NTTextView) finder.castView(view, R.id.tv_privacy_settings, "field 'mNTTextViewPrivacySettings'");
      viewPrivacySettings = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          page.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T page = this.page;
      // After a first unbind, page is null, so a second call throws instead of clearing fields
      // twice.
      if (page == null) throw new IllegalStateException("Bindings already cleared.");

      page.mButtonJobMarket = null;
      page.mButtonMySend = null;
      page.mLinearLayoutMain = null;
      page.mLinearLayoutFold = null;
      page.mNTTextViewFold = null;
      page.mImageViewFoldArrow = null;
      page.mNTTextViewPrivacySettings = null;

      // Removing the listeners drops their captured page reference, so the views no longer keep
      // the page reachable.
      viewJobMarket.setOnClickListener(null);
      viewJobMarket = null;
      viewMySend.setOnClickListener(null);
      viewMySend = null;
      viewFold.setOnClickListener(null);
      viewFold = null;
      viewPrivacySettings.setOnClickListener(null);
      viewPrivacySettings = null;

      this.page = null;
    }
  }
}
