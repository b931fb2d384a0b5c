/*
 * Connects the five clickable text views in the result page's layout to that page's fields and
 * sends every click to its single onClick method. The work happens as soon as bind creates a
 * ResultPageBinder, because the constructor runs the lookups directly. The binder keeps its own
 * reference to each view. That lets unbind detach the listeners after it has already cleared the
 * page's fields. A binder can be unbound only once.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class ResultPage$$ViewBinder<T extends ResultPage> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The returned Unbinder is the only handle that can later clear these bindings, so the
        // caller must keep it.
        return new ResultPageBinder<>(target, finder, source);
    }

    public static class ResultPageBinder<T extends ResultPage> implements Unbinder {
        private View installBetaView;
        /**
         * Set to null by unbind. A null value here marks the binder as already cleared.
         */
        protected T target;
        private View changeNetView;
        private View showInfoView;
        private View showWinView;
        private View reviewGuardView;

        protected ResultPageBinder(final T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredView fails when the id is missing from the source. The description
            // string names the field and method for that failure message.
            View view = finder.findRequiredView(source, R.id.show_info, "field 'mNTTextViewShowInfo' and method 'onClick'");
            target.mNTTextViewShowInfo = (NTTextView) finder.castView(view, R.id.show_info, "field 'mNTTextViewShowInfo'");
            this.showInfoView = view;
            // The Butter Knife debouncing listener drops a click that arrives before the previous
            // click has been handled, so a quick double tap reaches onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.change_network, "field 'mNTTextViewChangeNet' and method 'onClick'");
            target.mNTTextViewChangeNet = (NTTextView) finder.castView(view, R.id.change_network, "field 'mNTTextViewChangeNet'");
            this.changeNetView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.show_win, "field 'mNTTextViewShowWin' and method 'onClick'");
            target.mNTTextViewShowWin = (NTTextView) finder.castView(view, R.id.show_win, "field 'mNTTextViewShowWin'");
            this.showWinView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The install_beta view goes into mNTTextViewReviewGuard, as the @BindView on the page
            // declares. Click handling switches on the view id, not on the field.
            view = finder.findRequiredView(source, R.id.install_beta, "field 'mNTTextViewReviewGuard' and method 'onClick'");
            target.mNTTextViewReviewGuard = (NTTextView) finder.castView(view, R.id.install_beta, "field 'mNTTextViewReviewGuard'");
            this.installBetaView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The review_guard view goes into mNTTextViewInstallBeta, matching the page's
            // @BindView declaration.
            view = finder.findRequiredView(source, R.id.review_guard, "field 'mNTTextViewInstallBeta' and method 'onClick'");
            target.mNTTextViewInstallBeta = (NTTextView) finder.castView(view, R.id.review_guard, "field 'mNTTextViewInstallBeta'");
            this.reviewGuardView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            // A second unbind call throws here, before anything is touched.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target.mNTTextViewShowInfo = null;
            this.target.mNTTextViewChangeNet = null;
            this.target.mNTTextViewShowWin = null;
            this.target.mNTTextViewReviewGuard = null;
            this.target.mNTTextViewInstallBeta = null;
            // Listeners are removed through the views this binder kept, because the page's own
            // references were cleared just above.
            this.showInfoView.setOnClickListener(null);
            this.showInfoView = null;
            this.changeNetView.setOnClickListener(null);
            this.changeNetView = null;
            this.showWinView.setOnClickListener(null);
            this.showWinView = null;
            this.installBetaView.setOnClickListener(null);
            this.installBetaView = null;
            this.reviewGuardView.setOnClickListener(null);
            this.reviewGuardView = null;
            this.target = null;
        }
    }
}
