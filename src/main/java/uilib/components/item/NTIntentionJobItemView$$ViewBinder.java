/*
 * Fills and clears the single name field of an NTIntentionJobItemView. bind creates an
 * IntentionJobItemBinding, whose constructor requires tv_name in the source as an NTTextView and
 * stores it in the target. unbind nulls that field and its own target reference, so calling it
 * twice throws IllegalStateException.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class NTIntentionJobItemView$$ViewBinder<T extends NTIntentionJobItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new IntentionJobItemBinding<>(target, finder, source);
    }

    public static class IntentionJobItemBinding<T extends NTIntentionJobItemView> implements Unbinder {
        protected T target;

        protected IntentionJobItemBinding(T target, Finder finder, Object source) {
            this.target = target;
            target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mNTTextViewName = null;

            this.target = null;
        }
    }
}
