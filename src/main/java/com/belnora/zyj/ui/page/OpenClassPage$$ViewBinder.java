/*
 * Connects an OpenClassPage to its layout. The Binding constructor looks up four required views
 * and stores them in the page's fields. It also attaches debounced click listeners to three views,
 * and all three forward to the page's single onClick. The Binding keeps its own references to
 * those three clickable views so that unbind can detach their listeners. Call unbind once after
 * bind: it clears the page fields and listeners and then drops the target, so a second call
 * throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTCourseHeaderView;
import uilib.pages.scrollablelayoutlib.ScrollableLayout;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

public class OpenClassPage$$ViewBinder<T extends OpenClassPage> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Each call returns a new Binding, so the caller must keep the returned Unbinder to
        // release that particular set of bindings.
        return new Binding<>(target, finder, source);
    }

    public static class Binding<T extends OpenClassPage> implements Unbinder {
        /**
         * Set in the constructor and nulled at the end of unbind; a null value here is what marks
         * the binding as already cleared.
         */
        protected T target;

        private View nextButtonView;

        private View shareSellLayoutView;

        private View shareSellIconView;

        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.sweep_view_pager, "field 'mViewPager'", TTHomeViewPager.class);
            target.mScrollLayout = finder.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'mScrollLayout'", ScrollableLayout.class);
            target.mNTCourseHeaderView = finder.findRequiredViewAsType(source, R.id.course_header_view, "field 'mNTCourseHeaderView'", NTCourseHeaderView.class);
            // The button is looked up once and used both for the page field and for the click
            // listener, which is why the description names both the field and the method.
            view = finder.findRequiredView(source, R.id.btn_next, "field 'mNTButtonNext' and method 'onClick'");
            target.mNTButtonNext = finder.castView(view, R.id.btn_next, "field 'mNTButtonNext'");
            nextButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            // The share layout and share icon are not stored on the page; they are kept only here
            // so that unbind can remove their listeners.
            view = finder.findRequiredView(source, R.id.rl_share_sell, "method 'onClick'");
            shareSellLayoutView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.iv_share_sell, "method 'onClick'");
            shareSellIconView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind reaches this throw because the last step below sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mViewPager = null;
            target.mScrollLayout = null;
            target.mNTCourseHeaderView = null;
            target.mNTButtonNext = null;

            // Listeners are removed before the references are dropped, because the views could
            // otherwise keep calling into a page that is no longer bound.
            nextButtonView.setOnClickListener(null);
            nextButtonView = null;
            shareSellLayoutView.setOnClickListener(null);
            shareSellLayoutView = null;
            shareSellIconView.setOnClickListener(null);
            shareSellIconView = null;

            this.target = null;
        }
    }
}
