/*
 * Fills and clears the four view fields of an NTFavoriteItemView. bind passes the finder, target
 * and source to FavoriteItemBinding, whose constructor looks up each layout id in the source,
 * checks it has the expected view type, and writes it into the target's package-private field.
 * unbind sets those fields back to null and then drops its own reference to the target.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTFavoriteItemView$$ViewBinder<T extends NTFavoriteItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new FavoriteItemBinding<>(target, finder, source);
    }

    public static class FavoriteItemBinding<T extends NTFavoriteItemView> implements Unbinder {
        protected T target;

        /**
         * Each lookup is required, so if the inflated layout lacks one of these ids, construction
         * fails instead of leaving a null field.
         */
        protected FavoriteItemBinding(T target, Finder finder, Object source) {
            this.target = target;
            target.mNtBorderImageView = finder.findRequiredViewAsType(source, R.id.imageview, "field 'mNtBorderImageView'", NtBorderImageView.class);
            target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
            target.mNTTextViewSummary = finder.findRequiredViewAsType(source, R.id.tv_summary, "field 'mNTTextViewSummary'", NTTextView.class);
            target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target is cleared at the end, so unbind works once and any second call throws
            // here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target.mNtBorderImageView = null;
            target.mNTTextViewTitle = null;
            target.mNTTextViewSummary = null;
            target.mNTTextViewName = null;

            this.target = null;
        }
    }
}
