/*
 * Copies the seven child views that NTQAAskView declares with @BindView out of an inflated layout
 * into its fields, and nulls them again. bind only creates an AskViewUnbinder, whose constructor
 * does every lookup. unbind clears the same fields and then drops its own target reference, so it
 * can run only once per bind. The ids and field names here must stay in step with the annotations
 * in NTQAAskView, since each field is written directly.
 */
package uilib.components.item;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTQAAskView$$ViewBinder<T extends NTQAAskView> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new AskViewUnbinder<>(target, finder, source);
    }

    public static class AskViewUnbinder<T extends NTQAAskView> implements Unbinder {
        protected T target;

        /**
         * Each lookup searches source, the inflated layout, not the target itself, and uses Butter
         * Knife's required variant, so a missing id or a view of another class fails the bind
         * instead of leaving a null field.
         */
        protected AskViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mNtBorderImageView =
                    finder.findRequiredViewAsType(source, R.id.iv_image, "field 'mNtBorderImageView'",
                            NtBorderImageView.class);
            target.mNTTextViewName =
                    finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
            target.mNTTextViewMoney =
                    finder.findRequiredViewAsType(source, R.id.tv_money, "field 'mNTTextViewMoney'", NTTextView.class);
            target.mNTTextViewTitle =
                    finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
            target.mNTTextViewContent =
                    finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mNTTextViewContent'",
                            NTTextView.class);
            target.mNTTextViewValue =
                    finder.findRequiredViewAsType(source, R.id.tv_value, "field 'mNTTextViewValue'", NTTextView.class);
            // The like icon is bound here even though NTQAAskView's data methods never set it.
            target.mImageViewLike =
                    finder.findRequiredViewAsType(source, R.id.iv_like, "field 'mImageViewLike'", ImageView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // target is set to null at the end of this method, so a second unbind on the same
            // object always reaches this throw.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mNtBorderImageView = null;
            target.mNTTextViewName = null;
            target.mNTTextViewMoney = null;
            target.mNTTextViewTitle = null;
            target.mNTTextViewContent = null;
            target.mNTTextViewValue = null;
            target.mImageViewLike = null;

            // Dropping the reference lets the view be collected while this unbinder is still held.
            this.target = null;
        }
    }
}
