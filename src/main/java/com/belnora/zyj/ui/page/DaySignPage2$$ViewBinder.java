/*
 * Wires DaySignPage2 to its layout. bind returns a PageBinding whose constructor looks up each
 * annotated view in source through the Finder and stores it in the matching field of the target
 * page. It also attaches click listeners to five of those views, and each listener forwards to the
 * page's onClick. The binding keeps the target and the five clickable views so that unbind can
 * later null the page's view fields and detach those listeners. One bind is followed by at most
 * one unbind.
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
import com.belnora.zyj.ui.view.TextViewVertical;

import uilib.components.NTTextView;

public class DaySignPage2$$ViewBinder<T extends DaySignPage2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups and listener wiring happen inside the PageBinding constructor, so a missing or
    // mistyped view fails here, during bind, rather than later inside the page.
    return new PageBinding<>(target, finder, source);
  }

  public static class PageBinding<T extends DaySignPage2> implements Unbinder {
    /**
     * Cleared to null by unbind; a null target marks this binding as already released.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener; viewShare, viewDown, viewContainer and
     * viewClose exist for the same reason.
     */
    private View viewDaySign;

    private View viewShare;

    private View viewDown;

    private View viewContainer;

    private View viewClose;

    protected PageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each findRequiredViewAsType throws when the id is absent from source or the view is not of
      // the given class; the quoted string names the field in that error message.
      target.mLinearLayoutDaySign2 = finder.findRequiredViewAsType(source, R.id.ll_day_sign2, "field 'mLinearLayoutDaySign2'", LinearLayout.class);
      target.mTextViewVerticalAuthor2 = finder.findRequiredViewAsType(source, R.id.tv_author2, "field 'mTextViewVerticalAuthor2'", NTTextView.class);
      target.mTextViewVerticalTitle2 = finder.findRequiredViewAsType(source, R.id.tv_title2, "field 'mTextViewVerticalTitle2'", NTTextView.class);
      target.mTextViewVerticalContent2 = finder.findRequiredViewAsType(source, R.id.tv_content2, "field 'mTextViewVerticalContent2'", TextViewVertical.class);
      target.mTextViewVerticalLunar2 = finder.findRequiredViewAsType(source, R.id.tv_lunar2, "field 'mTextViewVerticalLunar2'", NTTextView.class);
      target.mNTTextViewTime2 = finder.findRequiredViewAsType(source, R.id.tv_time_share, "field 'mNTTextViewTime2'", NTTextView.class);
      // Lookup and cast are split for the clickable views because the raw View is also needed to
      // attach the listener and to remember it for unbind.
      view = finder.findRequiredView(source, R.id.ll_day_sign, "field 'mLinearLayoutDaySign' and method 'onClick'");
      target.mLinearLayoutDaySign = finder.castView(view, R.id.ll_day_sign, "field 'mLinearLayoutDaySign'");
      viewDaySign = view;
      // DebouncingOnClickListener calls doClick but drops repeat clicks that arrive before the
      // previous one has been handled, so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Same lookup pattern for the visible card's text views, none of which gets a click handler.
      target.mTextViewVerticalAuthor = finder.findRequiredViewAsType(source, R.id.tv_author, "field 'mTextViewVerticalAuthor'", NTTextView.class);
      target.mTextViewVerticalTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewVerticalTitle'", NTTextView.class);
      target.mTextViewVerticalContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTextViewVerticalContent'", TextViewVertical.class);
      target.mTextViewVerticalLunar = finder.findRequiredViewAsType(source, R.id.tv_lunar, "field 'mTextViewVerticalLunar'", NTTextView.class);
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.ll_share, "field 'mLinearLayoutShare' and method 'onClick'");
      target.mLinearLayoutShare = finder.castView(view, R.id.ll_share, "field 'mLinearLayoutShare'");
      viewShare = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The three praise views get no listener here; the page attaches its own listener to
      // mLinearLayoutPraise at runtime, and only when a lot exists.
      target.mImageViewShare = finder.findRequiredViewAsType(source, R.id.iv_praise, "field 'mImageViewShare'", ImageView.class);
      target.mNTTextViewShare = finder.findRequiredViewAsType(source, R.id.tv_praise, "field 'mNTTextViewShare'", NTTextView.class);
      target.mLinearLayoutPraise = finder.findRequiredViewAsType(source, R.id.ll_praise, "field 'mLinearLayoutPraise'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.ll_down, "field 'mLinearLayoutDown' and method 'onClick'");
      target.mLinearLayoutDown = finder.castView(view, R.id.ll_down, "field 'mLinearLayoutDown'");
      viewDown = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_container, "field 'mLinearLayoutContainer' and method 'onClick'");
      target.mLinearLayoutContainer = finder.castView(view, R.id.ll_container, "field 'mLinearLayoutContainer'");
      viewContainer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_close, "field 'mImageViewClose' and method 'onClick'");
      target.mImageViewClose = finder.castView(view, R.id.iv_close, "field 'mImageViewClose'");
      viewClose = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Copied into a local so that the check and the clearing below use the same reference.
      T target = this.target;
      // A second unbind finds target already null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the page fields lets the views be collected while the page object lives on; any
      // page code that runs afterwards sees null in these fields.
      target.mLinearLayoutDaySign2 = null;
      target.mTextViewVerticalAuthor2 = null;
      target.mTextViewVerticalTitle2 = null;
      target.mTextViewVerticalContent2 = null;
      target.mTextViewVerticalLunar2 = null;
      target.mNTTextViewTime2 = null;
      target.mLinearLayoutDaySign = null;
      target.mTextViewVerticalAuthor = null;
      target.mTextViewVerticalTitle = null;
      target.mTextViewVerticalContent = null;
      target.mTextViewVerticalLunar = null;
      target.mNTTextViewTime = null;
      target.mLinearLayoutShare = null;
      target.mImageViewShare = null;
      target.mNTTextViewShare = null;
      target.mLinearLayoutPraise = null;
      target.mLinearLayoutDown = null;
      target.mLinearLayoutContainer = null;
      target.mImageViewClose = null;

      // Listeners are detached because each anonymous listener holds the target, which would
      // otherwise keep the page reachable from the view tree.
      viewDaySign.setOnClickListener(null);
      viewDaySign = null;
      viewShare.setOnClickListener(null);
      viewShare = null;
      viewDown.setOnClickListener(null);
      viewDown = null;
      viewContainer.setOnClickListener(null);
      viewContainer = null;
      viewClose.setOnClickListener(null);
      viewClose = null;

      // Clearing target last is what makes the check above reject a repeated unbind.
      this.target = null;
    }
  }
}
