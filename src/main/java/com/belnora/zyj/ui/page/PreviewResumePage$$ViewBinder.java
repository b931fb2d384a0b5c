/*
 * Connects a preview page to its inflated layout: seven required views are looked up by id and
 * stored in the page's fields, and the avatar view gets a debounced click listener that forwards
 * to the page's onClick. unbind reverses this and may run only once per binding.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class PreviewResumePage$$ViewBinder<T extends PreviewResumePage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All lookups and listener wiring happen in the binder's constructor, so the page's fields are
    // set by the time bind returns.
    return new ResumePreviewBinder<T>(target, finder, source);
  }

  public static class ResumePreviewBinder<T extends PreviewResumePage> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can still detach the avatar's listener after the page field has been cleared.
     */
    private View viewAvatar;

    protected ResumePreviewBinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mScrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
      target.mImageViewReturn = finder.findRequiredViewAsType(source, R.id.left_top_return, "field 'mImageViewReturn'", ImageView.class);
      target.mNTTextViewExportResume = finder.findRequiredViewAsType(source, R.id.tv_export_resume, "field 'mNTTextViewExportResume'", NTTextView.class);
      // Fetched as a plain View so the same instance can be cast into the page field and kept for
      // unbind; the description names both uses in the error raised for a missing id.
      View view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar' and method 'onClick'");
      target.mNtBorderImageViewAvatar = (NtBorderImageView) finder.castView(view, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'");
      viewAvatar = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'mNTTextViewInfo'", NTTextView.class);
      target.mLinearLayoutMain = finder.findRequiredViewAsType(source, R.id.ll_main, "field 'mLinearLayoutMain'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means the bindings were already cleared, so a second call throws instead of
      // passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mScrollView = null;
      target.mImageViewReturn = null;
      target.mNTTextViewExportResume = null;
      target.mNtBorderImageViewAvatar = null;
      target.mNTTextViewName = null;
      target.mNTTextViewInfo = null;
      target.mLinearLayoutMain = null;

      // Detaching the listener drops the view's path back to the page through the anonymous class.
      viewAvatar.setOnClickListener(null);
      viewAvatar = null;

      this.target = null;
    }
  }
}
