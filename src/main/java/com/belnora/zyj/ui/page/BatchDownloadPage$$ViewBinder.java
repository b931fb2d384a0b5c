/*
 * Connects BatchDownloadPage's views to its fields and its download-button click handler. bind
 * creates a PageBinding, which looks up each required view in source by id, stores it into the
 * page's fields, and sends debounced clicks on the download button to the page's onClick. unbind
 * undoes this: it clears the fields, detaches the listener and drops the target, so a second
 * unbind fails.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;

/**
 * Each bind call returns a new PageBinding that holds the views it looked up and can later release
 * them.
 */
public class BatchDownloadPage$$ViewBinder<T extends BatchDownloadPage> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new PageBinding<>(target, finder, source);
  }

  public static class PageBinding<T extends BatchDownloadPage> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the page's field so that unbind can still remove the click listener after
     * that field has been cleared.
     */
    private View downloadButtonView;

    protected PageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      target.mFrameLayoutItem = finder.findRequiredViewAsType(source, R.id.fl_item, "field 'mFrameLayoutItem'", FrameLayout.class);
      target.mImageViewLoading = finder.findRequiredViewAsType(source, R.id.iv_loading, "field 'mImageViewLoading'", ImageView.class);
      target.mNTTextViewHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mNTTextViewHint'", NTTextView.class);
      target.mLinearLayoutSelected = finder.findRequiredViewAsType(source, R.id.ll_select_all, "field 'mLinearLayoutSelected'", LinearLayout.class);
      target.mNTTextViewSelected = finder.findRequiredViewAsType(source, R.id.tv_selected, "field 'mNTTextViewSelected'", NTTextView.class);
      target.mCheckBoxSelectAll = finder.findRequiredViewAsType(source, R.id.cb_select_all, "field 'mCheckBoxSelectAll'", CheckBox.class);
      target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
      // Fetched as a plain View first so that one lookup both fills the typed field and receives
      // the listener; the description names both uses, so a missing id reports both.
      View view = finder.findRequiredView(source, R.id.btn_download, "field 'mNTButtonDownload' and method 'onClick'");
      target.mNTButtonDownload = (NTButton) finder.castView(view, R.id.btn_download, "field 'mNTButtonDownload'");
      downloadButtonView = view;
      // The debouncing listener keeps rapid repeated taps from each reaching the page's onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second unbind call fails here instead of
      // running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mFrameLayoutItem = null;
      target.mImageViewLoading = null;
      target.mNTTextViewHint = null;
      target.mLinearLayoutSelected = null;
      target.mNTTextViewSelected = null;
      target.mCheckBoxSelectAll = null;
      target.listview = null;
      target.mNTButtonDownload = null;

      // Detached before the reference is dropped, so the button no longer holds a listener that
      // captures the page.
      downloadButtonView.setOnClickListener(null);
      downloadButtonView = null;

      this.target = null;
    }
  }
}
