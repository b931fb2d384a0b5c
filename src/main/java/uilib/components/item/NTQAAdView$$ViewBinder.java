/*
 * Fills the six view fields of an NTQAAdView from a source view by resource id, and clears them
 * again. bind creates a Binding, whose constructor performs every lookup in turn. unbind sets each
 * field and the stored target to null, so one Binding can be unbound only once.
 */
package uilib.components.item;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTQAAdView$$ViewBinder<T extends NTQAAdView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    public static class Binding<T extends NTQAAdView> implements Unbinder {
        protected T target;

        protected Binding(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails when the id is absent or the view has another type; the
            // quoted text names the field in that error.
            target.mNtBorderImageViewCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'mNtBorderImageViewCover'", NtBorderImageView.class);
            target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
            target.mNTTextViewContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mNTTextViewContent'", NTTextView.class);

            target.mNTTextViewAdTitle = finder.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'mNTTextViewAdTitle'", NTTextView.class);
            target.mNTTextViewAdDes = finder.findRequiredViewAsType(source, R.id.tv_ad_des, "field 'mNTTextViewAdDes'", NTTextView.class);

            target.mImageViewDelete = finder.findRequiredViewAsType(source, R.id.iv_delete, "field 'mImageViewDelete'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is set to null at the end of unbind, so a second unbind on the same Binding
            // throws instead of clearing the fields again.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            target.mNtBorderImageViewCover = null;
            target.mNTTextViewTitle = null;
            target.mNTTextViewContent = null;
            target.mNTTextViewAdTitle = null;
            target.mNTTextViewAdDes = null;
            target.mImageViewDelete = null;


            this.target = null;
        }
    }
}
