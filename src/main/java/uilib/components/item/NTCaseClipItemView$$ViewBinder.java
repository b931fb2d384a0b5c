/*
 * Butter Knife binder for NTCaseClipItemView. bind wraps the target in an unbinder, and that
 * unbinder's constructor looks up the two text views by id in the source view and stores them in
 * the item's package-visible fields. unbind nulls those fields and then the target reference, so
 * it may run only once per bind.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class NTCaseClipItemView$$ViewBinder<T extends NTCaseClipItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new CaseClipItemViewUnbinder<>(target, finder, source);
    }

    public static class CaseClipItemViewUnbinder<T extends NTCaseClipItemView> implements Unbinder {
        /**
         * Set to null at the end of unbind, so a null value here means the bindings have already
         * been cleared.
         */
        protected T target;

        protected CaseClipItemViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // NTCaseClipItemView members:
            // mNTTextViewCaseClipName
            // mNTTextViewCaseNum
            target.mNTTextViewCaseClipName = finder.findRequiredViewAsType(source, R.id.tv_case_clip_name, "field 'mNTTextViewCaseClipName'", NTTextView.class);
            target.mNTTextViewCaseNum = finder.findRequiredViewAsType(source, R.id.tv_case_num, "field 'mNTTextViewCaseNum'", NTTextView.class);
        }

        @Override
        public void unbind() {
            // A second unbind call reaches this point and throws instead of quietly doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // NTCaseClipItemView members:
            // mNTTextViewCaseClipName
            // mNTTextViewCaseNum
            target.mNTTextViewCaseClipName = null;
            target.mNTTextViewCaseNum = null;
            target = null;
        }
    }
}
