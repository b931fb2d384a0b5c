/*
 * Binds MeFragment's view fields to views in its layout and routes the clicks of 17 of those views
 * to the fragment's onClick(View). bind creates a MeFragmentBinding, and its constructor does all
 * the lookups, writes the fragment's fields and installs the listeners. The binding keeps its own
 * reference to each clickable view. unbind later uses these to null every fragment field and
 * remove each listener. unbind must be called at most once per binding, because a second call
 * throws.
 */
package com.belnora.zyj.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

/**
 * Entry point that the ButterKnife runtime calls for a MeFragment target. It returns a fresh
 * binding for each call, so every inflated view gets its own Unbinder.
 */
public class MeFragment$$ViewBinder<T extends com.belnora.zyj.ui.fragment.MeFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The finder resolves the layout ids against source. The returned object is what
        // MeFragment keeps as its unbinder and calls in onDestroyView.
        return new MeFragment$$ViewBinder.MeFragmentBinding<>(target, finder, source);
    }

    /**
     * Owns one set of bindings between a fragment and one inflated view tree. It keeps the target
     * and every clickable view so that unbind can undo exactly what the constructor did.
     */
    public static class MeFragmentBinding<T extends com.belnora.zyj.ui.fragment.MeFragment> implements Unbinder {
        /**
         * Becomes null at the end of unbind. unbind checks it to reject a second call.
         */
        protected T target;

        /**
         * The 17 view fields below are private copies of the views that got click listeners.
         * unbind uses them to clear the listeners after it has already nulled the matching
         * fragment fields.
         */
        private View headView;

        private View verifyView;

        private View settingView;

        private View teamView;

        private View favoriteView;

        private View myQuestionView;

        private View downloadManageView;

        private View subscribeView;

        private View walletView;

        private View fuliView;

        private View registrationView;

        private View resumeView;

        private View attentionView;

        private View fansView;

        private View scoreView;

        private View cardView;

        private View shareAppView;

        /**
         * Lookups run in declaration order, and each one is required. If an id is missing or has
         * the wrong type, the finder throws partway through, and the fields bound before it stay
         * set on the target.
         */
        protected MeFragmentBinding(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The tips bar is bound only as a field, with no listener here.
            // MeFragment.updateCertStatus attaches and replaces its click listeners at runtime.
            view = finder.findRequiredView(source, R.id.rl_tips, "field 'mViewTips'");
            target.mViewTips = view;
            // findRequiredViewAsType looks up and casts in one step. It is used for views that are
            // only read or updated, never clicked through this binder.
            target.mTextViewTips = finder.findRequiredViewAsType(source, R.id.tips_tv, "field 'mTextViewTips'", TextView.class);
            target.mImageViewCancel = finder.findRequiredViewAsType(source, R.id.iv_cancel, "field 'mImageViewCancel'", ImageView.class);
            // The description names both the field and the method, so a lookup failure message
            // identifies which binding needed the view.
            view = finder.findRequiredView(source, R.id.tab_me_view_info, "field 'mViewHead' and method 'onClick'");
            target.mViewHead = view;
            headView = view;
            // Every listener in this constructor forwards to the same target.onClick. The fragment
            // tells the views apart by their id. The debouncing base class drops a click that
            // arrives while another click is still being handled.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The avatar, nickname container and signature views are plain fields. Clicks on the
            // header go through mViewHead, not through these views.
            target.mNtBorderImageView = finder.findRequiredViewAsType(source, R.id.tab_me_view_info_avatar, "field 'mNtBorderImageView'", NtBorderImageView.class);
            target.mLinearLayoutNickName = finder.findRequiredViewAsType(source, R.id.tab_me_info_nickname, "field 'mLinearLayoutNickName'", LinearLayout.class);
            target.mNTTextViewTechTitle = finder.findRequiredViewAsType(source, R.id.tab_me_info_techtitle_value, "field 'mNTTextViewTechTitle'", NTTextView.class);
            // The score, attention, fans and card areas are bound as generic Views and made
            // clickable. Their numeric labels are bound separately a few lines later.
            view = finder.findRequiredView(source, R.id.view_score, "field 'mViewScore' and method 'onClick'");
            target.mViewScore = view;
            scoreView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.view_attention, "field 'mViewAttention' and method 'onClick'");
            target.mViewAttention = view;
            attentionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.view_fans, "field 'mViewFans' and method 'onClick'");
            target.mViewFans = view;
            fansView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.view_card, "field 'mViewCard' and method 'onClick'");
            target.mViewCard = view;
            cardView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // Text labels for the three counters. MeFragment.updateUserSum writes formatted
            // numbers into them.
            target.mNTTextViewScore = finder.findRequiredViewAsType(source, R.id.tv_score, "field 'mNTTextViewScore'", NTTextView.class);
            target.mNTTextViewAttention = finder.findRequiredViewAsType(source, R.id.tv_attention, "field 'mNTTextViewAttention'", NTTextView.class);
            target.mNTTextViewFans = finder.findRequiredViewAsType(source, R.id.tv_fans, "field 'mNTTextViewFans'", NTTextView.class);
            // For typed clickable rows, the view is first fetched untyped so the listener can be
            // attached to it. castView then gives the RelativeLayout-typed field and fails with
            // the field description if the type does not match.
            view = finder.findRequiredView(source, R.id.rl_verify, "field 'mRelativeLayoutVerify' and method 'onClick'");
            target.mRelativeLayoutVerify = finder.castView(view, R.id.rl_verify, "field 'mRelativeLayoutVerify'");
            verifyView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // Status label inside the verify row. updateCertStatus sets it from the certification
            // state.
            target.mNTTextViewVerifyStatus = finder.findRequiredViewAsType(source, R.id.tv_verify_status, "field 'mNTTextViewVerifyStatus'", NTTextView.class);
            view = finder.findRequiredView(source, R.id.rl_resume, "field 'mRelativeLayoutResume' and method 'onClick'");
            target.mRelativeLayoutResume = finder.castView(view, R.id.rl_resume, "field 'mRelativeLayoutResume'");
            resumeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // Resume completeness label and its red-dot icon. Neither is clickable on its own, and
            // the row above carries the listener.
            target.mNTTextViewResume = finder.findRequiredViewAsType(source, R.id.tv_resume, "field 'mNTTextViewResume'", NTTextView.class);
            target.mImageViewResumeUpdateTip = finder.findRequiredViewAsType(source, R.id.resume_update_tip, "field 'mImageViewResumeUpdateTip'", ImageView.class);
            view = finder.findRequiredView(source, R.id.rl_registration, "field 'mRelativeLayoutRegistration' and method 'onClick'");
            target.mRelativeLayoutRegistration = finder.castView(view, R.id.rl_registration, "field 'mRelativeLayoutRegistration'");
            registrationView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.rl_my_question, "field 'mRelativeLayoutMyQuestion' and method 'onClick'");
            target.mRelativeLayoutMyQuestion = finder.castView(view, R.id.rl_my_question, "field 'mRelativeLayoutMyQuestion'");
            myQuestionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.rl_favorite, "field 'mRelativeLayoutFavorite' and method 'onClick'");
            target.mRelativeLayoutFavorite = finder.castView(view, R.id.rl_favorite, "field 'mRelativeLayoutFavorite'");
            favoriteView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.rl_team, "field 'mRelativeLayoutTeam' and method 'onClick'");
            target.mRelativeLayoutTeam = finder.castView(view, R.id.rl_team, "field 'mRelativeLayoutTeam'");
            teamView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The id is rl_suscribe as spelled in the layout. It is stored in subscribeView, and
            // unbind must keep using that name.
            view = finder.findRequiredView(source, R.id.rl_suscribe, "field 'mRelativeLayoutSuscribe' and method 'onClick'");
            target.mRelativeLayoutSuscribe = finder.castView(view, R.id.rl_suscribe, "field 'mRelativeLayoutSuscribe'");
            subscribeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.rl_download_manage, "field 'mRelativeLayoutDownloadManage' and method 'onClick'");
            target.mRelativeLayoutDownloadManage = finder.castView(view, R.id.rl_download_manage, "field 'mRelativeLayoutDownloadManage'");
            downloadManageView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.rl_wallet, "field 'mRelativeLayoutWallet' and method 'onClick'");
            target.mRelativeLayoutWallet = finder.castView(view, R.id.rl_wallet, "field 'mRelativeLayoutWallet'");
            walletView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // Same pattern as the other rows: an untyped view for the listener and a
            // RelativeLayout field for the fragment.
            view = finder.findRequiredView(source, R.id.rl_fuli, "field 'mRelativeLayoutFuli' and method 'onClick'");
            target.mRelativeLayoutFuli = finder.castView(view, R.id.rl_fuli, "field 'mRelativeLayoutFuli'");
            fuliView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The update-tip icon is only a field. MeFragment shows or hides it from preferences
            // and through setTipVisibility.
            target.mImageViewUpdateTip = finder.findRequiredViewAsType(source, R.id.update_tip, "field 'mImageViewUpdateTip'", ImageView.class);
            view = finder.findRequiredView(source, R.id.rl_share_app, "field 'mRelativeLayoutShareApp' and method 'onClick'");
            target.mRelativeLayoutShareApp = finder.castView(view, R.id.rl_share_app, "field 'mRelativeLayoutShareApp'");
            shareAppView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The setting row is the last binding. If any lookup before it throws, this row keeps
            // no listener and its fields stay unset.
            view = finder.findRequiredView(source, R.id.rl_setting, "field 'mRelativeLayoutSetting' and method 'onClick'");
            target.mRelativeLayoutSetting = finder.castView(view, R.id.rl_setting, "field 'mRelativeLayoutSetting'");
            settingView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        /**
         * Reverses the constructor. It first clears the fragment's fields, then detaches each
         * listener, then drops the target.
         */
        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind, or an unbind after a partial failure that already cleared target,
            // ends here with an exception instead of touching the views again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fragment fields lets the fragment outlive its view tree without holding
            // views. MeFragment's update methods return early when they see these nulls.
            target.mViewTips = null;
            target.mTextViewTips = null;
            target.mImageViewCancel = null;
            target.mViewHead = null;
            target.mNtBorderImageView = null;
            target.mLinearLayoutNickName = null;
            target.mNTTextViewTechTitle = null;
            target.mViewScore = null;
            target.mViewAttention = null;
            target.mViewFans = null;
            target.mViewCard = null;
            target.mNTTextViewScore = null;
            target.mNTTextViewAttention = null;
            target.mNTTextViewFans = null;
            target.mRelativeLayoutVerify = null;
            target.mNTTextViewVerifyStatus = null;
            target.mRelativeLayoutResume = null;
            target.mNTTextViewResume = null;
            target.mImageViewResumeUpdateTip = null;
            target.mRelativeLayoutRegistration = null;
            target.mRelativeLayoutMyQuestion = null;
            target.mRelativeLayoutFavorite = null;
            target.mRelativeLayoutTeam = null;
            target.mRelativeLayoutSuscribe = null;
            target.mRelativeLayoutDownloadManage = null;
            target.mRelativeLayoutWallet = null;
            target.mRelativeLayoutFuli = null;
            target.mImageViewUpdateTip = null;
            target.mRelativeLayoutShareApp = null;
            target.mRelativeLayoutSetting = null;

            // Each listener is an anonymous class that captures target. Clearing it removes the
            // view's path back to the fragment. The local copies are then nulled as well.
            headView.setOnClickListener(null);
            headView = null;
            verifyView.setOnClickListener(null);
            verifyView = null;
            settingView.setOnClickListener(null);
            settingView = null;
            teamView.setOnClickListener(null);
            teamView = null;
            favoriteView.setOnClickListener(null);
            favoriteView = null;
            myQuestionView.setOnClickListener(null);
            myQuestionView = null;
            downloadManageView.setOnClickListener(null);
            downloadManageView = null;
            subscribeView.setOnClickListener(null);
            subscribeView = null;
            walletView.setOnClickListener(null);
            walletView = null;
            fuliView.setOnClickListener(null);
            fuliView = null;
            registrationView.setOnClickListener(null);
            registrationView = null;
            resumeView.setOnClickListener(null);
            resumeView = null;
            attentionView.setOnClickListener(null);
            attentionView = null;
            fansView.setOnClickListener(null);
            fansView = null;
            scoreView.setOnClickListener(null);
            scoreView = null;
            cardView.setOnClickListener(null);
            cardView = null;
            shareAppView.setOnClickListener(null);
            shareAppView = null;

            // Done last. A concurrent reader sees target non-null until every field and listener
            // has been cleared.
            this.target = null;
        }
    }
}
