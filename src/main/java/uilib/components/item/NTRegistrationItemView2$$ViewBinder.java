/*
 * Butter Knife view binder for the registration item. bind creates an unbinder whose constructor
 * finds each required child view in source by resource id and stores it in the target's
 * package-visible fields. unbind nulls those same fields and drops its target reference, so an
 * unbinder can be cleared once. A second call throws.
 */
package uilib.components.item;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTRegistrationItemView2$$ViewBinder<T extends NTRegistrationItemView2> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups happen eagerly in the unbinder's constructor, so the target's fields are
        // filled by the time this returns.
        return new RegistrationItemViewUnbinder<>(target, finder, source);
    }

    public static class RegistrationItemViewUnbinder<T extends NTRegistrationItemView2> implements Unbinder {
        protected T target;

        protected RegistrationItemViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The quoted field name is only used in the exception message when a required view is
            // missing from source. The resource id is what drives the lookup.
            target.mNtBorderImageViewCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'mNtBorderImageViewCover'", NtBorderImageView.class);
            target.mImageViewCategory = finder.findRequiredViewAsType(source, R.id.iv_category, "field 'mImageViewCategory'", ImageView.class);
            target.mImageViewFinished = finder.findRequiredViewAsType(source, R.id.iv_finished, "field 'mImageViewFinished'", ImageView.class);
            target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
            target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
            target.mNTTextViewAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'mNTTextViewAddress'", NTTextView.class);
            target.mNTTextViewEarn = finder.findRequiredViewAsType(source, R.id.tv_earn, "field 'mNTTextViewEarn'", NTTextView.class);
            target.mNTTextViewEarnValue = finder.findRequiredViewAsType(source, R.id.tv_earn_value, "field 'mNTTextViewEarnValue'", NTTextView.class);
            target.mNTTextViewFee = finder.findRequiredViewAsType(source, R.id.tv_fee, "field 'mNTTextViewFee'", NTTextView.class);
            target.mLinearLayoutCourseActivity = finder.findRequiredViewAsType(source, R.id.ll_course_activity, "field 'mLinearLayoutCourseActivity'", LinearLayout.class);
            // The plain lookup is used here because the field is typed as View, so no type check
            // is needed.
            target.mViewLine = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
            target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mNTTextViewStatus'", NTTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran. Throwing here makes a double unbind fail
            // loudly instead of silently passing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mNtBorderImageViewCover = null;
            target.mImageViewCategory = null;
            target.mImageViewFinished = null;
            target.mNTTextViewTitle = null;
            target.mNTTextViewTime = null;
            target.mNTTextViewAddress = null;
            target.mNTTextViewEarn = null;
            target.mNTTextViewEarnValue = null;
            target.mNTTextViewFee = null;
            target.mLinearLayoutCourseActivity = null;
            target.mViewLine = null;
            target.mNTTextViewStatus = null;

            // Dropping the reference is what arms the guard above for any later call.
            this.target = null;
        }
    }
}
