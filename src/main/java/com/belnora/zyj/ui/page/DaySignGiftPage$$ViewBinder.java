/*
 * Binds the views of the inflated sign-gift layout to the page's fields and routes clicks on the
 * background image and the share button to the page's onClick. The nested unbinder does every
 * lookup in its constructor, so bind must run before the page touches any bound field. Its unbind
 * method clears those fields and listeners, and it may run only once.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;

/**
 * Returns a new unbinder whose constructor performs every lookup, so all fields are already set
 * when bind returns.
 */
public class DaySignGiftPage$$ViewBinder<T extends DaySignGiftPage> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new DaySignGiftPage$$ViewBinder.ViewUnbinder<>(target, finder, source);
    }

    public static class ViewUnbinder<T extends DaySignGiftPage> implements Unbinder {
        protected T target;

        /**
         * Keeps the two clickable views so that unbind can detach the listeners from the same
         * instances it attached them to.
         */
        private View bgView;
        private View shareView;

        protected ViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Each required lookup throws an exception naming the quoted field if the id is
            // missing from the source or the view has the wrong type.
            target.mFrameLayoutShareContent = finder.findRequiredViewAsType(source, R.id.fl_share_content, "field 'mFrameLayoutShareContent'", FrameLayout.class);
            View view;
            // Looked up as a plain View first because the same instance needs both a field
            // assignment and a click listener.
            view = finder.findRequiredView(source, R.id.iv_bg, "field 'mImageViewBg' and method 'onClick'");
            target.mImageViewBg = finder.castView(view, R.id.iv_bg, "field 'mImageViewBg'");
            bgView = view;
            // The debouncing listener collapses rapid repeated taps into a single forwarded
            // onClick call.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mNTTextViewDayNum = finder.findRequiredViewAsType(source, R.id.tv_day_num, "field 'mNTTextViewDayNum'", NTTextView.class);
            target.mLinearLayoutContent = finder.findRequiredViewAsType(source, R.id.ll_gift_content, "field 'mLinearLayoutContent'", LinearLayout.class);
            target.mImageViewGift = finder.findRequiredViewAsType(source, R.id.iv_gift, "field 'mImageViewGift'", ImageView.class);
            target.mNTTextViewGiftName = finder.findRequiredViewAsType(source, R.id.tv_gift_name, "field 'mNTTextViewGiftName'", NTTextView.class);
            view = finder.findRequiredView(source, R.id.btn_share, "field 'mNTButtonShare' and method 'onClick'");
            target.mNTButtonShare = finder.castView(view, R.id.btn_share, "field 'mNTButtonShare'");
            shareView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mImageViewClose = finder.findRequiredViewAsType(source, R.id.iv_close, "field 'mImageViewClose'", ImageView.class);
            target.mImageViewZyj = finder.findRequiredViewAsType(source, R.id.iv_zyj, "field 'mImageViewZyj'", ImageView.class);
        }

        @Override
        public void unbind() {
            // A null target means unbind already ran, so a second call fails instead of silently
            // doing nothing.
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.mFrameLayoutShareContent = null;
            target.mImageViewBg = null;
            target.mNTTextViewDayNum = null;
            target.mLinearLayoutContent = null;
            target.mImageViewGift = null;
            target.mNTTextViewGiftName = null;
            target.mNTButtonShare = null;
            target.mImageViewClose = null;
            target.mImageViewZyj = null;

            // Listeners are removed before dropping the references, so the views no longer hold
            // the anonymous classes that capture the page.
            bgView.setOnClickListener(null);
            bgView = null;
            shareView.setOnClickListener(null);
            shareView = null;
            // Clearing the target marks this unbinder as spent for the check at the top.
            this.target = null;
        }
    }
}
