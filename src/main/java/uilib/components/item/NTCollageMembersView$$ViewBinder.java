/*
 * Butter Knife binder for NTCollageMembersView. The unbinder's constructor looks up the avatar
 * image and three text views by id in the source view and assigns them to the member view's
 * fields. It also attaches a debouncing click listener to the avatar that forwards to the target's
 * onClick. unbind nulls the fields, detaches that listener and clears the target, and it throws if
 * called a second time.
 */
package uilib.components.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTCollageMembersView$$ViewBinder<T extends NTCollageMembersView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new CollageMembersViewUnbinder<>(target, finder, source);
    }

    public static class CollageMembersViewUnbinder<T extends NTCollageMembersView> implements Unbinder {
        protected T target;

        /**
         * Kept apart from the target's field, so unbind can still remove the click listener after
         * the target's fields have been nulled.
         */
        private View avatarView;

        protected CollageMembersViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // NTCollageMembersView members:
            // mNtBorderImageViewAvatar
            // mNTTextViewName
            // mNTTextViewDegree
            // mNTTextViewTime
            View view;
            // findRequiredView and castView are used here instead of findRequiredViewAsType,
            // because the raw view is also needed to attach the click listener.
            view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar' and method 'onClick'");
            target.mNtBorderImageViewAvatar = finder.castView(view, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'");
            avatarView = view;
            // target is final so the anonymous listener can capture it; each debounced click calls
            // target.onClick with the clicked view.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onClick(clickedView);
                }
            });
            target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
            target.mNTTextViewDegree = finder.findRequiredViewAsType(source, R.id.tv_degree, "field 'mNTTextViewDegree'", NTTextView.class);
            target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
        }

        @Override
        public void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // NTCollageMembersView members:
            // mNtBorderImageViewAvatar
            // mNTTextViewName
            // mNTTextViewDegree
            // mNTTextViewTime
            target.mNtBorderImageViewAvatar = null;
            target.mNTTextViewName = null;
            target.mNTTextViewDegree = null;
            target.mNTTextViewTime = null;

            // Removing the listener drops its reference to target, so the released avatar view no
            // longer calls into the member view.
            avatarView.setOnClickListener(null);
            avatarView = null;

            target = null;
        }
    }
}
